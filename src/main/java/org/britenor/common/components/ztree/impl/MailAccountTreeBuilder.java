package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.oa.dao.MailConfDAO;
import org.britenor.oa.domain.MailConf;

/**
 * 内部邮件文件夹树形节点生成器
 *
 */
public class MailAccountTreeBuilder {

    /**
     * Builds one root per active mail account of the logged-in employee, each with inbox, sent,
     * draft and waste folders.
     */
    public List<TreeRoot> buildTree(HttpServletRequest request) {
        List<TreeRoot> resultList = new ArrayList<TreeRoot>();
        try{
            Employee self = (Employee) request.getSession().getAttribute("session_employee");
            // The resource bundle must be in the session under "bundle", or naming the folders
            // fails.
            ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");
            String ctx = request.getContextPath();
            // The employee id is concatenated into HQL; the space before order by is added by
            // writing "order by" after "0"+id with no separator, so orderby must keep a leading
            // space if the query changes.
            String hql = "from org.britenor.oa.domain.MailConf where useStatus=0 and empId="+self.getId();
            String orderby = "order by code";
            MailConfDAO confdao = new MailConfDAO();
            List<MailConf> querylist = confdao.queryByHQL(hql + orderby);
            // num is counted but not used.
            int num = 0;
            for(MailConf mailConf : querylist) {
                num++;
                TreeRoot account = new TreeRoot();
                resultList.add(account);
                account.setIconOpen(ctx+"/common/images/webmail/account_open.gif");
                account.setIconClose(ctx+"/common/images/webmail/account_close.gif");
                account.setName(mailConf.getAccountName());
                account.setOpen(true);
                
                TreeNode inbox = new TreeNode();
                inbox.setCode("inbox");
                inbox.setIcon(ctx+"/common/images/webmail/inbox.gif");
                // All four folders of an account share the account id; the code field tells them
                // apart.
                inbox.setId(mailConf.getId()+"");
                String inboxHQL = "select count(*) from org.britenor.oa.domain.MailBox as mail where mail.mailDir=1"
                        +" and mail.readStatus=0 and useStatus=0 and mail.mailConf.id="+mailConf.getId();
                // Counts unread active inbox mail for this account; the count is shown after the
                // name only when above zero, e.g. "Inbox(3)".
                int inboxNum = confdao.queryCountByHQL(inboxHQL);
                if(inboxNum==0){
                    inbox.setName(bundle.getString("common.menu.webmail.Inbox"));
                }else{
                    inbox.setName(bundle.getString("common.menu.webmail.Inbox")+"("+inboxNum+")");
                }
                account.getChildren().add(inbox);
                
                TreeNode sent = new TreeNode();
                sent.setCode("sent");
                sent.setIcon(ctx+"/common/images/webmail/sent.gif");
                sent.setId(mailConf.getId()+"");
                sent.setName(bundle.getString("common.menu.webmail.Sent"));
                account.getChildren().add(sent);
                
                TreeNode draft = new TreeNode();
                draft.setCode("draft");
                draft.setIcon(ctx+"/common/images/webmail/draft.gif");
                draft.setId(mailConf.getId()+"");
                draft.setName(bundle.getString("common.menu.webmail.Draft"));
                account.getChildren().add(draft);
                
                TreeNode wastebox = new TreeNode();
                wastebox.setCode("wastebox");
                wastebox.setIcon(ctx+"/common/images/webmail/wastebox.gif");
                wastebox.setId(mailConf.getId()+"");
                wastebox.setName(bundle.getString("common.menu.webmail.Wastebox"));
                account.getChildren().add(wastebox);
            }
            return resultList;
        }catch(Exception e){
            e.printStackTrace();
        }
        return resultList;
    }
    

}
