/*
 * Stores and drives loan requests, each kept as a PaySheet linked to an approval Track. save()
 * checks the requester's chosen approver chain against the active 'loan' TrackRule records, then
 * builds the sheet, its attachments and related affairs, and a Track whose TrackInstance nodes are
 * chained through parentId and end in a pay-admin node. process() lets the active node approve or
 * return, undo() withdraws an in-progress request, and delete() removes a request its creator
 * owns. Each method uses one Hibernate transaction from a DAO session and saves MessageTip rows
 * inside it. SMS, mail and third-party notes go out only after the commit, and the outcome goes
 * back through renderText.
 */
package org.britenor.pb.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.jeval.Evaluator;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.britenor.cc.domain.SettleType;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.myaffair.MyAffair;
import org.britenor.common.components.myaffair.MyAffairSessionManager;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.components.sequence.SequenceNumberException;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MessageNoteUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.pb.dao.PaySheetDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.dao.TrackInstanceDAO;
import org.britenor.pb.dao.TrackRuleDAO;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.PaySheetAffair;
import org.britenor.pb.domain.PaySheetAttachment;
import org.britenor.pb.domain.Track;
import org.britenor.pb.domain.TrackInstance;
import org.britenor.pb.domain.TrackRule;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * @describe   借款申请功能类。
 */
public class LoanBusiness extends AbstractBusiness {
  public LoanBusiness(HttpServletRequest request, HttpServletResponse response) {
    super(request, response);
  }

  /**
   * Creates a loan request, or replaces one when trackId is given. The form's trackStatus becomes
   * both the track status and the sheet's pay status. With status 1 the approval chain is built
   * and its first node is notified. Other statuses store the sheet and track with no nodes. The
   * reply is "success", "fail", the name of the first violated rule, or a localized message.
   */
  public void save() {
    try {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      // A missing or non-numeric trackStatus throws NumberFormatException here, and the catch at
      // the end turns it into "fail".
      short trackStatus = Short.valueOf(request.getParameter("trackStatus")); 
      String trackId = request.getParameter("trackId");
      // The logged-in employee is read from the session. Its id and department fill in the rule
      // placeholders, the sheet's owner fields and the track's creator.
      Employee self =(Employee) request.getSession().getAttribute("session_employee");
      java.util.Date now = new java.util.Date();
      // A request cannot be saved directly as approved (status 3).
      if(trackStatus == 3){
        this.renderText("fail");
        return ;
      }
    
      TrackDAO trackdao = new TrackDAO();
      PaySheetDAO sheetdao = new PaySheetDAO();
      EmployeeDAO empdao = new EmployeeDAO();
      TrackRuleDAO ruledao = new TrackRuleDAO();
      QueryTemplateDAO templatedao = new QueryTemplateDAO();
      
      // Every delete and save below uses this one session and transaction, so removing an old
      // request and storing its replacement are committed together at the end.
      org.hibernate.Session session =trackdao.getSession();
      org.hibernate.Transaction tx = session.beginTransaction();
      
      // Editing removes the old sheet and track, and the new pair gets fresh ids. The same owner
      // and status checks as delete() apply: only the creator may edit, and not while the track
      // status is 1 or 3.
      if(!ValidateUtil.isNull(trackId)){
        Track _track = trackdao.findById(Long.valueOf(trackId));
        if(_track.getCreateEmp().getId()!=self.getId()){
          this.renderText(bundle.getString("common.message.NoAuthToDel"));
          return ;
        }
        if(_track.getStatus()==1||_track.getStatus()==3){
          this.renderText(bundle.getString("common.message.NoAuthToDel"));
          return ;
        }
        PaySheet _sheet = sheetdao.findById(_track.getRelaObjectId());
        session.delete(_sheet);
        session.delete(_track);
      }
   
      String subject = request.getParameter("subject");
      String trackStr = request.getParameter("trackStr");
      String adminTrackStr = request.getParameter("adminStr");
      // The amount is parsed once and used twice: in the rule expressions as @payMoneyXx, and as
      // the stored payMoneyXx.
      double payMoney = Double.valueOf(request.getParameter("PayXX"));
      
      // Builds an HQL condition that matches the creator and every person in the chain. Each entry
      // carries one leading character that substring(1) drops. For self id 7, approvers 12 and 15,
      // and admin 30, the result is "(emp.id=7 or emp.id=12 or emp.id=15 or emp.id=30 )".
      String trackEmpCondition = new StringBuilder("(emp.id=")
      .append(self.getId()).toString();
      
      for (String empId : trackStr.split(",")) {
        // An empty entry, such as the one an empty trackStr produces, makes substring(1) throw,
        // and the reply becomes "fail".
        empId = empId.substring(1);
        // 只把数字形式的员工ID拼入HQL
        if(!empId.matches("-?\\d+")){
          continue;
        }
        trackEmpCondition = new StringBuilder(trackEmpCondition)
        .append(" or emp.id=").append(empId).toString();
      }
      
      // The last node must be a pay administrator. A missing adminStr or a non-numeric id throws,
      // and the reply becomes "fail".
      String adminId = adminTrackStr.substring(1);
      if(!empdao.isPayAdmin(Integer.valueOf(adminId))){
        this.renderText("流程最后一个节点必须选择付款管理员！");
        return ;
      }
      
      trackEmpCondition = new StringBuilder(trackEmpCondition)
      .append(" or emp.id=").append(adminId).append(" )").toString();
      
      // Active loan rules (useStatus 0) are checked in code order, and the first rule that applies
      // and is violated stops the save. Each rule has a business template, which decides whether
      // it applies to this request, and a user template, which says which employees must or must
      // not be in the chain.
      String hql_trackrule 
      = "from org.britenor.pb.domain.TrackRule as rule where rule.relaObject='loan' and useStatus=0 order by code";
      List<TrackRule> rulelist =
        ruledao.queryByHQL(hql_trackrule);
      for(TrackRule rule : rulelist){
        String bizExp = "";
        QueryTemplate biztemplate = templatedao.findById(rule.getBizTemplateId());
        java.util.Iterator<QueryTemplateItem> biziter = biztemplate.getTemplateItems().iterator();
        // The business condition becomes a JEval expression: "(1==1 ", then each item's toEXP()
        // text, then ")". A template with no items gives "(1==1 )", which is true, so that rule
        // applies to every request.
        bizExp = "(1==1 ";
        while(biziter.hasNext()){
          QueryTemplateItem item = biziter.next();
          bizExp = new StringBuilder(bizExp).append(item.toEXP()).toString();
        }
        bizExp = new StringBuilder(bizExp).append(")").toString();
        
        // Fills in the placeholders. The amount is formatted with String.valueOf(double), so 2500
        // becomes "2500.0". replaceAll reads the first argument as a regex, and these placeholders
        // contain no special characters.
        bizExp = bizExp.replaceAll("@createDeptId", String.valueOf(self.getDepartment().getId()));
        bizExp = bizExp.replaceAll("@payMoneyXx",new StringBuilder(String.valueOf(payMoney)).toString());
       
        Evaluator evaluator = new Evaluator();
        
        // JEval reports a true comparison as the string "1.0". Any other result, including "0.0",
        // skips the rule.
        if("1.0".equals(evaluator.evaluate(bizExp))){
          String userHQL = "";
          QueryTemplate usertemplate = templatedao.findById(rule.getUserTemplateId());
          java.util.Iterator<QueryTemplateItem> useriter = usertemplate.getTemplateItems().iterator();
          // The user template becomes HQL conditions, and the template's employee alias is renamed
          // to emp to fit the count query. The query counts chain members, creator included, who
          // meet those conditions.
          userHQL = "(1=1 ";
          while(useriter.hasNext()){
            QueryTemplateItem item = useriter.next();
            userHQL = new StringBuilder(userHQL).append(item.toHQL()).toString();
          }
          userHQL = new StringBuilder(userHQL).append(") ").toString();
          userHQL=userHQL.replaceAll("empfile.oaTblEmployee", "emp");
          userHQL = new StringBuilder("select count(*) from org.britenor.cc.domain.Employee as emp where ")
          .append(trackEmpCondition).append(" and ").append(userHQL).toString();
          int userCount = empdao.queryCountByHQL(userHQL);
          // Constraint type 1 needs at least one chain member to match, and any other type needs
          // none to match. For example, a type-1 rule whose count is 0 rejects the save with the
          // rule's name.
          if(rule.getConstraintType().shortValue() == 1){
            if(userCount==0){
              this.renderText(rule.getName());
              return;
            }
          }else {
            if(userCount>0){
              this.renderText(rule.getName());
              return ;
            }
          }
        }
      }
      String payMemo = request.getParameter("PayMemo");
      String payUsage = request.getParameter("PayUsage");
      String payDate = request.getParameter("PayDate");
      
      // The date is compared as a string, which orders correctly because both sides use
      // yyyy-MM-dd. Today and the 90th day after today are both accepted, and anything outside
      // that window is refused.
      if(payDate.compareTo(FormatUtil.formatDate("yyyy-MM-dd", now))<0){
        this.renderText(bundle.getString("loan.message.PayPlanDateLimt"));
        return ;
      }
      if(payDate.compareTo(FormatUtil.formatDate("yyyy-MM-dd", DateUtils.addDays(now, 90)))>0){
        this.renderText(bundle.getString("loan.message.PayPlanDateLimt"));
        return ;
      }
      String payMoneyDx = request.getParameter("PayDX");
      String payAccount = request.getParameter("PayAccount");
      String payBank = request.getParameter("PayBank");
      String paySellerName = request.getParameter("sellerName");
      String settleTypeId = request.getParameter("settleTypeId");
      String currencyId = request.getParameter("currencyId");
     
      SettleTypeDAO settletypedao = new SettleTypeDAO();
      CurrencyDAO currencydao = new CurrencyDAO();
      // A missing settleTypeId or currencyId throws NumberFormatException, and the reply becomes
      // "fail".
      SettleType settleType = settletypedao.findById(Long.valueOf(settleTypeId));
      Currency currency = currencydao.findById(Long.valueOf(currencyId));
      
      PaySheet paysheet = new PaySheet();
      // The id is assigned before saving so the track can point at the sheet through relaObjectId
      // further down.
      paysheet.setId(UUIDUtil.getLongId());//生成id
      paysheet.setCashierEmpId(0);
      paysheet.setContractSubId(0L);
      paysheet.setCreateDeptId(self.getDepartment().getId());
      paysheet.setCreateDeptName(self.getDepartment().getName());
      paysheet.setDeptId(self.getDepartment().getId());
      paysheet.setEmpId(self.getId());
      paysheet.setCreateEmp(self);
      paysheet.setCreateTime(now);//设置创建时间
      paysheet.setPlanPayDate(java.sql.Date.valueOf(payDate));
      paysheet.setPayMemo(payMemo);
      paysheet.setPayAccount(payAccount==null?"":payAccount);
      paysheet.setPayBank(payBank==null?"":payBank);
      paysheet.setPayMoneyDx(payMoneyDx);
      paysheet.setPayMoneyXx(payMoney);
      paysheet.setPaySellerName(paySellerName);
      paysheet.setPayStatus(trackStatus);
      paysheet.setSettleType(settleType);
      paysheet.setCurrency(currency);
      paysheet.setPayUsage(payUsage);
      paysheet.setPaySheetType((short)3);//设置付款类型为借款申请
      // The code comes from a sequence. If it throws SequenceNumberException, the dedicated catch
      // at the end replies with the daily-limit message instead of "fail".
      paysheet.setCode(sheetdao.generatePaySheetCode());
      paysheet.setSubject(subject);
      paysheet.setCashierEmpId(0);
      paysheet.setCheckEmpId(0);
      paysheet.setRepayEmpId(0);
      paysheet.setPayEmpId(0);
      paysheet.setUndoEmpId(0);
      paysheet.setCheckStatus((short)0);
      paysheet.setRealPayStatus((short)0);//设置付款状态为未付款
      paysheet.setCorpId(self.getDepartment().getSellCorpId());
    //处理借款申请附件
      String uuid = request.getParameter("uuid");
      UploadSessionManager uploadmanager = (UploadSessionManager) request.getSession().getAttribute("upload_" + uuid);
      if(uploadmanager != null){
       List<UploadFile> filelist = uploadmanager.getUploadfilelist();
       if(filelist.size()>0){
         for(UploadFile uploadFile : filelist){
           PaySheetAttachment attach = new PaySheetAttachment();
           attach.setId(UUIDUtil.getLongId());
           // The attachment stores the absolute server path of the uploaded file together with the
           // user's original file name.
           attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
           attach.setAttachName(uploadFile.getRealFileName());
           attach.setCreateTime(now);
           // Both sides of the link are set: the attachment points at the sheet, and the sheet's
           // collection holds the attachment.
           attach.setPaySheet(paysheet);
           paysheet.getPaySheetAttachments().add(attach);
         }
       }
      }
      
    //处理相关事务
      MyAffairSessionManager afairManager = (MyAffairSessionManager) request.getSession().getAttribute("myaffair_" + uuid);
      
      if(afairManager != null){
        List<MyAffair> affairList = afairManager.getAffairList();
        if(affairList.size()>0){
          // orderNo starts at 1 and follows the order of the session's affair list.
          int orderNo = 0;
          for(MyAffair affair : affairList){
            orderNo++;
            PaySheetAffair docAffair = new PaySheetAffair();
            docAffair.setId(UUIDUtil.getLongId());
            docAffair.setPaySheet(paysheet);
            docAffair.setOrderNo(orderNo);
            docAffair.setRelaId(Long.valueOf(affair.getRelaId()));
            docAffair.setName(affair.getName());
            docAffair.setRelaTimeStamp(affair.getRelaTimeStamp());
            docAffair.setRelaType(affair.getType());
            paysheet.getPaySheetAffairs().add(docAffair);
          }
        }
      }
      
      // The track links to the sheet through relaObject "loan" and the sheet id. The raw trackStr
      // and adminTrackStr are kept as they came in.
      Track track = new Track();
      track.setCreateEmp(self);// 设置创建者为当前员工
      track.setCreateTime(now);
      track.setModifyTime(now);
      track.setTrackStr(trackStr);
      track.setAdminTrackStr(adminTrackStr);
      track.setRelaObject("loan");// 借款申请
      track.setId(UUIDUtil.getLongId());// 设置流程的ID
      track.setRelaObjectId(paysheet.getId());// 设置相关对象的ID
      track.setSubject(paysheet.getSubject());
      track.setDescription(request.getParameter("description"));
      track.setStatus(trackStatus);
      track.setTagFlag((short)(0));
      
      List<Employee> smsNoteEmpList = new ArrayList<Employee>();
      List<Employee> mailNoteEmpList = new ArrayList<Employee>();
      List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
      
      //处理消息提醒
      Short smsNoteType = Short.valueOf(request.getParameter("smsNoteType"));//0为不提醒，1为自动智能判定(如果收件人不在线，则发短信提醒)，2为立刻通知
      // The mail and third-party note types use the same 0/1/2 meanings as the SMS type, as the
      // branches below show. A missing value throws, and the reply becomes "fail".
      Short mailNoteType = Short.valueOf(request.getParameter("mailNoteType"));
      Short thirdPartyNoteType = Short.valueOf(request.getParameter("thirdPartyNoteType"));
      track.setSmsNoteType(smsNoteType);
      track.setMailNoteType(mailNoteType);
      track.setThirdPartyNoteType(thirdPartyNoteType);
      // The same text is used for the first node's MessageTip and for all three external channels
      // after the commit.
      String msgContent =  new StringBuilder(String.valueOf(self.getName()))
      .append("给您发送了借款申请【").append(track.getSubject()).append("】，请处理。 ").toString(); 
      // Only a status-1 submission builds the chain. For any other status the three recipient
      // lists stay empty.
      if(trackStatus == 1){
        String [] trackStrs = trackStr.split(",");
        // The nodes form a linked list. Each node's parentId is the previous node's id, the first
        // node has parentId 0, and instanceNo counts from 1. For approvers 12 and 15 plus admin
        // 30, the nodes are 1 (parent 0, status 1), 2 (parent is node 1, status 0) and 3 (the
        // admin, parent is node 2). process() walks this chain with findByUnique("parentId").
        int trackNo = 1;
        long parentId = 0;
        for(String empId: trackStrs){
          // Entries are not filtered for digits here as they were when building the condition. A
          // non-numeric id makes Integer.valueOf throw, and the reply becomes "fail".
          empId = empId.substring(1);
          TrackInstance instance = new TrackInstance();
          instance.setId(UUIDUtil.getLongId());
          instance.setCreateTime(now);
          instance.setModifyTime(now);
          instance.setInstanceEmp(empdao.findById(Integer.valueOf(empId)));
          instance.setIsAdmin((short)0);
          instance.setTrack(track);
          instance.setInstanceNo(trackNo);
          instance.setParentId(parentId);
          instance.setTagFlag((short)(0));
          // parentId is updated before the check below runs, but the instance already holds the
          // earlier value. The check therefore still sees this node's own parent.
          parentId = instance.getId();
          // Only the first node starts active (status 1) and gets a MessageTip. The other nodes
          // wait at status 0 until process() activates them.
          if(instance.getParentId()==0&&instance.getInstanceNo()==1){
            instance.setStatus((short)1);
            
            MessageTip msgtip = new MessageTip();
            msgtip.setLastSendTime(now);
            msgtip.setTipContent(msgContent);
            msgtip.setTipRelaId(instance.getId().toString());
            msgtip.setTipKey("loan.message.HaveSentToYou");
            msgtip.setTipParams(
                new StringBuilder(String.valueOf(self.getName())).append("\r\n").append(track.getSubject()).toString()
            );
            msgtip.setTipCreateTime(now);
            msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
            msgtip.setTipSendCount(0);
            msgtip.setTipSenderId(self.getId());
            msgtip.setTipStatus((short)0);
            msgtip.setTipType((short)1);
            msgtip.setSystemCode("1003");
            session.save(msgtip);
            
            Employee receiver = instance.getInstanceEmp();
            // The recipient is picked for each channel. Type 2 always adds them, type 1 adds them
            // only if OnlineUserManager says they are offline, and type 0 skips the channel.
            if(track.getSmsNoteType()>0){
              if(track.getSmsNoteType()==2){
                smsNoteEmpList.add(receiver);
              }else{
                if(track.getSmsNoteType()==1){
                  if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                    smsNoteEmpList.add(receiver);
                  }
                }
              }
            }
            if( track.getMailNoteType()>0){
              if( track.getMailNoteType()==2){
                mailNoteEmpList.add(receiver);
              }else{
                if( track.getMailNoteType()==1){
                  if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                    mailNoteEmpList.add(receiver);
                  }
                }
              }
            }
            if(track.getThirdPartyNoteType()>0){
              if(track.getThirdPartyNoteType()==2){
                thirdPartyNoteEmpList.add(receiver);
              }else{
                if(track.getThirdPartyNoteType()==1){
                  if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                    thirdPartyNoteEmpList.add(receiver);
                  }
                }
              }
            }
            
          }else{
            instance.setStatus((short)0);
          }
          track.getTrackInstances().add(instance);
          trackNo++;
        }
        
        // The pay-admin node always comes last. It is marked isAdmin 1, takes the next number, and
        // its parent is the last approver, so in process() its approval is the one that brings in
        // a cashier.
        TrackInstance instance = new TrackInstance();
        instance.setId(UUIDUtil.getLongId());
        instance.setCreateTime(now);
        instance.setModifyTime(now);
        instance.setInstanceEmp(empdao.findById(Integer.valueOf(adminId)));
        instance.setIsAdmin((short)1);
        instance.setStatus((short)0);
        instance.setTrack(track);
        instance.setInstanceNo(trackNo);
        instance.setParentId(parentId);
        instance.setTagFlag((short)(0));
        track.getTrackInstances().add(instance);
      }
      // The track is saved first. Then the sheet gets the track id and is saved, and one commit
      // writes both of them together with any deletes from an edit.
      session.save(track);
      paysheet.setTrackId(track.getId());
      session.save(paysheet);
      tx.commit();
      //工作流提交成功之后再发提醒
      MessageNoteUtil noteUtil = new MessageNoteUtil();
      // If a send throws at this point, the data is already committed, but the reply is still
      // "fail".
      if(track.getSmsNoteType()>0){
        noteUtil.sendSMS(smsNoteEmpList, track.getId(),msgContent,self.getId());
      }
      if( track.getMailNoteType()>0){
        noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent, self.getId());
      }
      if(track.getThirdPartyNoteType()>0){
        noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track.getId(), msgContent, self.getId());
      }
      
      this.renderText("success");
    } catch(SequenceNumberException sex) {
      this.renderText("每天提交的付款审批单数量不能超过999999个");
    } catch(Exception ex) {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }
  /**
   * @describe   审批或退回（审批不通过）。
   */
  public void process() {
    // Approves or returns one node. The checks run in order: the node must exist, belong to the
    // caller, not be decided yet (status at most 2), belong to a track still at status 1, and not
    // be waiting (status 0). Only an active node can act.
    try {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      Employee self =(Employee) request.getSession().getAttribute("session_employee");
      Date now = new Date();
      String instanceId = request.getParameter("instanceId");
      TrackInstanceDAO instancedao = new TrackInstanceDAO();
      Session session =instancedao.getSession();
      Transaction tx = session.beginTransaction();
      TrackInstance instance = instancedao.findById(Long.valueOf(instanceId));
      // If findById returns null, the request was cancelled and then deleted, which removed its
      // nodes.
      if(instance == null){
        this.renderText("此申请已撤销后被删除！");
        return ;
      }
      
      if(instance.getInstanceEmp().getId() != self.getId() ){
        this.renderText("您无权处理此申请！");
        return ;
      }
      if(instance.getStatus()>2){
        this.renderText("此申请已处理完成，不允许重复处理！");
        return ;
      }
      Track track = instance.getTrack();
      if(track.getStatus()!=1){
        this.renderText("该申请已被申请人撤销，不可以再处理！");
        return ;
      }
      // A waiting node (status 0) cannot decide before the nodes ahead of it.
      if(instance.getStatus()==0){
        this.renderText("您无权处理此申请！");
        return ;
      }
      // Only "3" (agree) and "4" (return) change state. Any other value just updates the node's
      // modify time and replies "success" with no notes sent.
      String  opinionStatus = request.getParameter("opinionStatus");
      String  opinion  = request.getParameter("opinion");
      // Agreeing marks this node 3 and sends the creator a MessageTip. The tip type depends on
      // whether this is the admin node. Which party acts next is decided further down.
      if("3".equals(opinionStatus)){//点击同意按钮
         instance.setOpinion(opinion);
         instance.setStatus((short)3);
         
         MessageTip msgtip = new MessageTip();
         msgtip.setLastSendTime(now);
         msgtip.setTipContent(new StringBuilder(String.valueOf(self.getName()))
         .append("审批通过了您的借款申请【").append(track.getSubject()).append("】，请查阅 ").toString()
         );
         msgtip.setTipRelaId(instance.getId().toString());
         msgtip.setTipKey("loan.message.HaveApprovedYourRequest");
         msgtip.setTipParams(
             new StringBuilder(String.valueOf(self.getName())).append("\r\n").append(track.getSubject()).toString()
         );
         msgtip.setTipCreateTime(now);
         msgtip.setTipRecieverId(track.getCreateEmp().getId());
         msgtip.setTipSendCount(0);
         msgtip.setTipSenderId(self.getId());
         msgtip.setTipStatus((short)0);
         if(instance.getIsAdmin()==1){
           msgtip.setTipType((short)23);
         }else{
           msgtip.setTipType((short)0);
         }
         msgtip.setSystemCode("1003");
         session.save(msgtip);
      } else if("4".equals(opinionStatus)){//点击退回按钮
        // Returning marks both the node and the track 4 and puts the sheet's pay status back to 0.
        // Later nodes keep their waiting status.
        instance.setOpinion(opinion);
        instance.setStatus((short)4);
        track.setStatus((short)(4));
        track.setModifyTime(now);
        session.save(track);
        
        PaySheetDAO sheetdao = new PaySheetDAO();
        PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
        paysheet.setPayStatus((short)0);
        session.save(paysheet);
        
        // 发提醒通知申请人，申请被退回了
        MessageTip msgtip = new MessageTip();
        msgtip.setLastSendTime(now);
        msgtip.setTipContent(new StringBuilder(String.valueOf(self.getName())).append("退回了您的借款申请【").append(track.getSubject())
            .append("】 ").toString());
        msgtip.setTipRelaId(instance.getId().toString());
        msgtip.setTipKey("loan.message.HaveReturnedYourRequest");
        msgtip.setTipParams(
            new StringBuilder(String.valueOf(self.getName())).append("\r\n").append(track.getSubject()).toString()
         );
        msgtip.setTipCreateTime(now);
        msgtip.setTipRecieverId(track.getCreateEmp().getId());
        msgtip.setTipSendCount(0);
        msgtip.setTipSenderId(self.getId());
        msgtip.setTipStatus((short)0);
        msgtip.setTipType((short)24);
        msgtip.setSystemCode("1003");
        session.save(msgtip);
      }
      instance.setModifyTime(now);
      session.save(instance);
      
      List<Employee> smsNoteEmpList = new ArrayList<Employee>();
      List<Employee> mailNoteEmpList = new ArrayList<Employee>();
      List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
      // This text names the creator as the sender. It goes to whoever acts next: the cashier or
      // the next approver.
      String msgContent =  new StringBuilder(String.valueOf(track.getCreateEmp().getName()))
      .append("给您发送了借款申请【").append(track.getSubject()).append("】，请处理。 ").toString(); 
      if(instance.getStatus()==3){
        // Approval by the admin node hands the request to the cashier chosen in the form. Approval
        // by an ordinary node activates the next node in the chain.
        if(instance.getIsAdmin()==1){
          PaySheetDAO sheetdao = new PaySheetDAO();
          PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
          // A missing or non-numeric cashierEmpId throws before the commit, and the reply becomes
          // "fail".
          String cashierEmpId = request.getParameter("cashierEmpId");
          paysheet.setCashierEmpId(Integer.valueOf(cashierEmpId));
          session.save(paysheet);
          
          //给出纳员审核人发提醒

          MessageTip msgtip = new MessageTip();
          msgtip.setLastSendTime(now);
          msgtip.setTipContent(msgContent);
          msgtip.setTipRelaId(instance.getId().toString());
          msgtip.setTipKey("loan.message.HaveSentToYou");
          msgtip.setTipParams(
              new StringBuilder(String.valueOf(track.getCreateEmp().getName())).append("\r\n").append(track.getSubject()).toString()
          );
          msgtip.setTipCreateTime(now);
          msgtip.setTipRecieverId(paysheet.getCashierEmpId());
          msgtip.setTipSendCount(0);
          msgtip.setTipSenderId(track.getCreateEmp().getId());
          msgtip.setTipStatus((short)0);
          msgtip.setTipType((short)5);
          msgtip.setSystemCode("1003");
          session.save(msgtip);
          
          EmployeeDAO empDAO = new EmployeeDAO();
          // The cashier is loaded by id so the online check and the external notes can use the
          // Employee record.
          Employee receiver = empDAO.findById(paysheet.getCashierEmpId());
          if(track.getSmsNoteType()>0){
            if(track.getSmsNoteType()==2){
              smsNoteEmpList.add(receiver);
            }else{
              if(track.getSmsNoteType()==1){
                if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                  smsNoteEmpList.add(receiver);
                }
              }
            }
          }
          if( track.getMailNoteType()>0){
            if( track.getMailNoteType()==2){
              mailNoteEmpList.add(receiver);
            }else{
              if( track.getMailNoteType()==1){
                if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                  mailNoteEmpList.add(receiver);
                }
              }
            }
          }
          if(track.getThirdPartyNoteType()>0){
            if(track.getThirdPartyNoteType()==2){
              thirdPartyNoteEmpList.add(receiver);
            }else{
              if(track.getThirdPartyNoteType()==1){
                if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                  thirdPartyNoteEmpList.add(receiver);
                }
              }
            }
          }
           
        }else if(instance.getIsAdmin()==0){
          
          // This finds the node whose parentId is the current node's id. In save(), every
          // non-admin node is followed by another node, with the admin node last.
          TrackInstance nextinstance = 
            (TrackInstance)instancedao.findByUnique("parentId", instance.getId());
          
          // createTime is reset when a node becomes active, so it records when that node received
          // the request.
          nextinstance.setCreateTime(now);
          nextinstance.setStatus((short)1);
          session.save(nextinstance);
          
          //发提醒
          MessageTip msgtip = new MessageTip();
          msgtip.setLastSendTime(now);
          msgtip.setTipContent(msgContent);
          msgtip.setTipRelaId(nextinstance.getId().toString());
          msgtip.setTipKey("loan.message.HaveSentToYou");
          msgtip.setTipParams(
              new StringBuilder(String.valueOf(track.getCreateEmp().getName())).append("\r\n").append(track.getSubject()).toString()
          );
          msgtip.setTipCreateTime(now);
          msgtip.setTipRecieverId(nextinstance.getInstanceEmp().getId());
          msgtip.setTipSendCount(0);
          // The tip's sender is the approver who just acted, even though msgContent names the
          // creator.
          msgtip.setTipSenderId(self.getId());
          msgtip.setTipStatus((short)0);
          msgtip.setTipType((short)1);
          msgtip.setSystemCode("1003");
          session.save(msgtip);
          
          Employee receiver = nextinstance.getInstanceEmp();
          if(track.getSmsNoteType()>0){
            if(track.getSmsNoteType()==2){
              smsNoteEmpList.add(receiver);
            }else{
              if(track.getSmsNoteType()==1){
                if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                  smsNoteEmpList.add(receiver);
                }
              }
            }
          }
          if( track.getMailNoteType()>0){
            if( track.getMailNoteType()==2){
              mailNoteEmpList.add(receiver);
            }else{
              if( track.getMailNoteType()==1){
                if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                  mailNoteEmpList.add(receiver);
                }
              }
            }
          }
          if(track.getThirdPartyNoteType()>0){
            if(track.getThirdPartyNoteType()==2){
              thirdPartyNoteEmpList.add(receiver);
            }else{
              if(track.getThirdPartyNoteType()==1){
                if(!OnlineUserManager.getInstance().isUserOnline(receiver.getId())){
                  thirdPartyNoteEmpList.add(receiver);
                }
              }
            }
          }
        }
      }
      
      // The commit comes first and the external notes follow. After a return, or an unrecognized
      // opinion, the recipient lists are empty.
      tx.commit();
      //工作流提交成功之后再发提醒
      MessageNoteUtil noteUtil = new MessageNoteUtil();
      if(track.getSmsNoteType()>0){
        noteUtil.sendSMS(smsNoteEmpList, track.getId(),msgContent,self.getId());
      }
      if( track.getMailNoteType()>0){
        noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent, self.getId());
      }
      if(track.getThirdPartyNoteType()>0){
        noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track.getId(), msgContent, self.getId());
      }
      
      
      this.renderText("success");
    } catch(Exception ex) {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }
  /**
   * @describe 借款申请撤销。
   */
  public void undo() {
    // Withdraws a request. Only the creator may do it, and only while the track status is 1.
    // Status 3, status 12 (already withdrawn) and every other status each get their own localized
    // refusal.
    try {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      Employee self =(Employee) request.getSession().getAttribute("session_employee");
      Date now = new Date();
      String trackId = request.getParameter("trackId");
      TrackDAO trackdao = new TrackDAO();
      // An unknown trackId makes findById return null and the next line throw, and the reply
      // becomes "fail".
      Track track = trackdao.findById(Long.valueOf(trackId));
      if(track.getCreateEmp().getId()!=self.getId()){
        this.renderText(bundle.getString("common.message.NoAuthToCancel"));
        return ;
      }
      if(track.getStatus()!=1){
        if(track.getStatus()==3){
          this.renderText(bundle.getString("cashier.message.CashierApprovedNotAllowCancle"));//您的申请已被审核，不能撤销。 
          return ;
        }
        if(track.getStatus()==12){
          this.renderText(bundle.getString("common.message.NotAllowReaptCancel"));
          return ;
        }
        this.renderText(bundle.getString("common.message.NotAllowFinishedRequestCancel"));
        return ;
      }
      Session session = trackdao.getSession();
      org.hibernate.Transaction tx = session.beginTransaction();
      // The track is set to 12 and the sheet's pay status to 0. The nodes' own statuses are left
      // unchanged.
      track.setStatus((short)(12));
      track.setModifyTime(now);
      session.save(track);
      PaySheetDAO sheetdao = new PaySheetDAO();
      PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
      paysheet.setPayStatus((short)0);
      session.save(paysheet);
      // Only nodes the request has already reached (status 1, 2 or 3) are told about the
      // cancellation. Waiting nodes at status 0 are skipped.
      for(TrackInstance instance :track.getTrackInstances()){
        if(instance.getStatus()!=1&&instance.getStatus()!=2&&instance.getStatus()!=3){
          continue;
        }
        MessageTip msgtip = new MessageTip();
        msgtip.setLastSendTime(now);
        msgtip.setTipContent(new StringBuilder(String.valueOf(track.getCreateEmp().getName()))
        .append("撤销了借款申请【").append(track.getSubject()).append("】 ").toString());
        msgtip.setTipRelaId(instance.getId().toString());
        msgtip.setTipKey("loan.message.HaveCanceledHisRequest");
        msgtip.setTipParams(
            new StringBuilder(String.valueOf(track.getCreateEmp().getName())).append("\r\n").append(track.getSubject()).toString()
        );
        msgtip.setTipCreateTime(now);
        msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
        msgtip.setTipSendCount(0);
        msgtip.setTipSenderId(self.getId());
        msgtip.setTipStatus((short)0);
        // Nodes still pending (status 1 or 2) get tip type 1, and nodes that already approved get
        // type 0.
        if(instance.getStatus()<3){
          msgtip.setTipType((short)1);
        }else{
          msgtip.setTipType((short)0);
        }
        msgtip.setSystemCode("1003");
        session.save(msgtip);
      }
      tx.commit();
      this.renderText("success");
    } catch(Exception ex) {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }
  /**
   * @describe 借款申请删除。
   */
  public void delete() {
    // Deletes a request. Only the creator may do it, and not while the track status is 1 or 3,
    // which is the same rule save() uses for editing.
    try {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      Employee self =(Employee) request.getSession().getAttribute("session_employee");
      String trackId = request.getParameter("trackId");
      TrackDAO trackdao = new TrackDAO();
      Track track = trackdao.findById(Long.valueOf(trackId));
      if(track.getCreateEmp().getId()!=self.getId()){
        this.renderText(bundle.getString("common.message.NoAuthToDel"));
        return ;
      }
      if(track.getStatus()==1||track.getStatus()==3){
        this.renderText(bundle.getString("common.message.NoAuthToDel"));
        return ;
      }
      PaySheetDAO sheetdao = new PaySheetDAO();
      PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
      Session session =trackdao.getSession();
      org.hibernate.Transaction tx = session.beginTransaction();
      // The sheet and the track are deleted in one transaction, so neither is removed without the
      // other.
      session.delete(paysheet);
      session.delete(track);
      tx.commit();
      this.renderText("success");
    } catch(Exception ex) {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }
}
