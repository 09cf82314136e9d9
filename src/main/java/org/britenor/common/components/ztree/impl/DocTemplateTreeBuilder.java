/*
 * Builds a template picker tree for the employee stored in the session, with a personal branch and
 * a system branch. Each branch holds three groups, for format, flow and combined templates, and
 * each leaf carries its template's data in its param map. Personal templates are filtered by
 * creator. System templates are filtered by the template's relaEmps scope string, which is checked
 * against the employee's id, department, title, teams and department path. If any exception is
 * thrown while the tree is built, its stack trace is printed and buildTree returns null.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.oa.dao.DocTemplateDAO;
import org.britenor.oa.domain.DocTemplate;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 公文模板树形节点生成器
 *
 */
public class DocTemplateTreeBuilder{

    public TreeRoot buildTree(HttpServletRequest request) {
        try{
            Employee self = (Employee) request.getSession().getAttribute("session_employee");
            TreeRoot root = new TreeRoot();
            // The root gets only a name; its children are the personal branch followed by the
            // system branch.
            root.setName("模板调用");
            
            //个人模板
            TreeNode personalNode = new TreeNode();
            personalNode.setId("1");
            personalNode.setName("个人模板");
            // Icon paths are prefixed with the request's context path, so they resolve wherever
            // the application is mounted.
            personalNode.setIcon(request.getContextPath()+"/common/images/person.png");
            personalNode.getChildren().addAll(this.buildPersonalTreeNodes(self,request));
            root.getChildren().add(personalNode);
            
            //系统模板
            TreeNode systemNode = new TreeNode();
            systemNode.setId("1");
            systemNode.setName("系统模板");
            systemNode.setIcon(request.getContextPath()+"/common/images/corp.png");
            systemNode.getChildren().addAll(this.buildSystemTreeNodes(self,request));
            root.getChildren().add(systemNode);
            
            return root;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns three group nodes in this order: format (id "1", templateType 1), flow (id "2", type
     * 2) and combined (id "3", type 3). Each group holds the templates this employee created that
     * have useStatus 1, sorted by code.
     */
    public List<TreeNode> buildPersonalTreeNodes(Employee self,HttpServletRequest request){
        List<TreeNode> list = new ArrayList<TreeNode>();
        
        //公文模板
        DocTemplateDAO templatedao = new DocTemplateDAO();
        
        TreeNode formNode = new TreeNode();
        formNode.setName("格式模板");
        formNode.setId("1");
        formNode.setIcon(request.getContextPath()+"/common/images/toolbar/content.png");
        List<DocTemplate> list10 = templatedao.createCriteria()
                .add(Restrictions.eq("templateType", 1))
                .add(Restrictions.eq("useStatus", (short) 1))
                .add(Restrictions.eq("createEmp.id", self.getId()))
                .addOrder(Order.asc("code")).list();
        for(DocTemplate template : list10){
            TreeNode node = new TreeNode();
            node.setName(template.getName());
            node.setId(String.valueOf(template.getId()));
            // Format leaves carry only templateType and content.
            node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
            node.getParamMap().put("content", template.getContent());
            formNode.getChildren().add(node);
        }
        list.add(formNode);
        
        TreeNode trackNode = new TreeNode();
        trackNode.setName("流程模板");
        trackNode.setId("2");
        trackNode.setIcon(request.getContextPath()+"/common/images/toolbar/flow.png");
        // The flow group is added to the list before its leaves are filled; the list holds the
        // same object, so the leaves still appear under it.
        list.add(trackNode);
        
        List<DocTemplate> list20 = templatedao.createCriteria()
                .add(Restrictions.eq("templateType", 2))
                .add(Restrictions.eq("useStatus", (short) 1))
                .add(Restrictions.eq("createEmp.id", self.getId()))
                .addOrder(Order.asc("code")).list();
        for(DocTemplate template : list20){
            TreeNode node = new TreeNode();
            node.setName(template.getName());
            node.setId(String.valueOf(template.getId()));
            node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
            node.getParamMap().put("trackStr", template.getTrackStr());
            // instanceType is filled from trackType.
            node.getParamMap().put("instanceType", String.valueOf(template.getTrackType()));
            trackNode.getChildren().add(node);
        }
        
        TreeNode complexNode = new TreeNode();
        complexNode.setName("综合模板");
        complexNode.setIcon(request.getContextPath()+"/common/images/toolbar/template.png");
        complexNode.setId("3");
        List<DocTemplate> list30 = templatedao.createCriteria()
                .add(Restrictions.eq("templateType", 3))
                .add(Restrictions.eq("useStatus", (short) 1))
                .add(Restrictions.eq("createEmp.id", self.getId()))
                .addOrder(Order.asc("code")).list();
        for(DocTemplate template : list30){
            TreeNode node = new TreeNode();
            node.setName(template.getName());
            node.setId(String.valueOf(template.getId()));
            node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
            // Combined leaves carry both the content and the flow data.
            node.getParamMap().put("content", template.getContent());
            node.getParamMap().put("trackStr", template.getTrackStr());
            node.getParamMap().put("instanceType", String.valueOf(template.getTrackType()));
            complexNode.getChildren().add(node);
        }
        list.add(complexNode);
        return list;
    }
    
    /**
     * Returns the format, flow and combined groups with ids "11", "12" and "13". They query
     * templateType 11, 12 and 13 with useStatus 1, whoever created the template, and keep only
     * templates whose scope check accepts this employee.
     */
    public List<TreeNode> buildSystemTreeNodes(Employee self,HttpServletRequest request){
        List<TreeNode> list = new ArrayList<TreeNode>();
        
        TreeNode formNode = new TreeNode();
        formNode.setName("格式模板");
        formNode.setId("11");
        formNode.setIcon(request.getContextPath()+"/common/images/toolbar/content.png");
        //公文模板
        DocTemplateDAO templatedao = new DocTemplateDAO();
        List<DocTemplate> list10 = templatedao.createCriteria()
                .add(Restrictions.eq("templateType", 11))
                .add(Restrictions.eq("useStatus", (short) 1))
                .addOrder(Order.asc("code")).list();
        for(DocTemplate template : list10){
            String relaEmps = template.getRelaEmps();
            boolean isRelaEmp = false;
            if("All".equals(relaEmps)){
                isRelaEmp = true;
            }else if(relaEmps.indexOf("P"+self.getId()+",")!=-1||relaEmps.indexOf("P"+self.getId()+"[")!=-1){
                isRelaEmp = true;
            }else if(!(relaEmps.indexOf("D"+self.getDepartment().getId()+",")!=-1||
                    relaEmps.indexOf("I"+self.getTitle().getId()+",")!=-1)){
                // The team lookup runs only if "T" appears anywhere in the string, and a match
                // here does not stop the department scan below.
                if(relaEmps.indexOf("T")!=-1 && isEmpOfTeam(relaEmps,"P"+self.getId()+",")){
                    isRelaEmp = true;
                }
                if(relaEmps.indexOf("D")!=-1){
                    String[] strs = relaEmps.split(",");
                    for(int i=0;i<strs.length;i++){
                        if(strs[i].startsWith("D")){
                            int index = strs[i].indexOf("[");
                            String deptId = "0";
                            if(index == -1){
                                // Without a bracket, the id runs to the end of the entry, e.g.
                                // "D12" gives "12"; with one, it stops before the bracket, e.g.
                                // "D12[x]" gives "12".
                                deptId = strs[i].substring(1, strs[i].length());
                            }else{
                                deptId = strs[i].substring(1, index);
                            }
                            JDBCUtil jdbcUtil = new JDBCUtil();
                            // The path depends only on the employee's department, not on the
                            // entry, and is looked up again for each D entry reached.
                            String path = jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
                            // Commas on both sides make this an exact id match within the path.
                            // For example, entry "D1[x]" accepts an employee whose department path
                            // contains ",1,", while ",11," would not match.
                            if(path.indexOf(","+deptId+",")>=0){
                                isRelaEmp = true;
                                break;
                            }
                        }
                    }
                }
            }else{
                // Reached when the list names the employee's own department directly ("D" + id +
                // ",") or their title ("I" + id + ",").
                isRelaEmp = true;
            }
            
            // Templates that fail the scope check are skipped, but their group is still added even
            // if it ends up with no leaves.
            if(!isRelaEmp){
                continue;
            }
            TreeNode node = new TreeNode();
            node.setName(template.getName());
            node.setId(String.valueOf(template.getId()));
            node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
            node.getParamMap().put("content", template.getContent());
            formNode.getChildren().add(node);
        }
        list.add(formNode);
        
        TreeNode trackNode = new TreeNode();
        trackNode.setName("流程模板");
        trackNode.setId("12");
        trackNode.setIcon(request.getContextPath()+"/common/images/toolbar/flow.png");
        List<DocTemplate> list20 = templatedao.createCriteria()
                .add(Restrictions.eq("templateType", 12))
                .add(Restrictions.eq("useStatus", (short) 1))
                .addOrder(Order.asc("code")).addOrder(Order.asc("code")).list();
        for(DocTemplate template : list20){
            // Uses the same scope check as the format group; only the leaf parameters differ.
            String relaEmps = template.getRelaEmps();
            boolean isRelaEmp = false;
            if("All".equals(relaEmps)){
                isRelaEmp = true;
            }else if(relaEmps.indexOf("P"+self.getId()+",")!=-1||relaEmps.indexOf("P"+self.getId()+"[")!=-1){
                isRelaEmp = true;
            }else if(!(relaEmps.indexOf("D"+self.getDepartment().getId()+",")!=-1||
                    relaEmps.indexOf("I"+self.getTitle().getId()+",")!=-1)){
                if(relaEmps.indexOf("T")!=-1 && isEmpOfTeam(relaEmps,"P"+self.getId()+",")){
                    isRelaEmp = true;
                }
                if(relaEmps.indexOf("D")!=-1){
                    String[] strs = relaEmps.split(",");
                    for(int i=0;i<strs.length;i++){
                        if(strs[i].startsWith("D")){
                            int index = strs[i].indexOf("[");
                            String deptId = "0";
                            if(index == -1){
                                deptId = strs[i].substring(1, strs[i].length());
                            }else{
                                deptId = strs[i].substring(1, index);
                            }
                            JDBCUtil jdbcUtil = new JDBCUtil();
                            String path = jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
                            if(path.indexOf(","+deptId+",") >= 0){
                                isRelaEmp = true;
                                break;
                            }
                        }
                    }
                }
            }else{
                isRelaEmp = true;
            }
            
            if(!isRelaEmp){
                continue;
            }
            TreeNode node = new TreeNode();
            node.setName(template.getName());
            node.setId(String.valueOf(template.getId()));
            node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
            node.getParamMap().put("trackStr", template.getTrackStr());
            node.getParamMap().put("instanceType", String.valueOf(template.getTrackType()));
            trackNode.getChildren().add(node);
        }
        list.add(trackNode);
        
        TreeNode complexNode = new TreeNode();
        complexNode.setName("综合模板");
        complexNode.setId("13");
        complexNode.setIcon(request.getContextPath()+"/common/images/toolbar/template.png");
        List<DocTemplate> list30 = templatedao.createCriteria()
                .add(Restrictions.eq("templateType", 13))
                .add(Restrictions.eq("useStatus", (short) 1))
                .addOrder(Order.asc("code")).list();
        for(DocTemplate template : list30){
            // Uses the same scope check again; combined leaves carry content and flow data
            // together.
            String relaEmps = template.getRelaEmps();
            boolean isRelaEmp = false;
            if("All".equals(relaEmps)){
                isRelaEmp = true;
            }else if(relaEmps.indexOf("P"+self.getId()+",")!=-1||relaEmps.indexOf("P"+self.getId()+"[")!=-1){
                isRelaEmp = true;
            }else if(!(relaEmps.indexOf("D"+self.getDepartment().getId()+",")!=-1||
                    relaEmps.indexOf("I"+self.getTitle().getId()+",")!=-1)){
                if(relaEmps.indexOf("T")!=-1 && isEmpOfTeam(relaEmps,"P"+self.getId()+",")){
                    isRelaEmp = true;
                }
                if(relaEmps.indexOf("D")!=-1){
                    String[] strs = relaEmps.split(",");
                    for(int i=0;i<strs.length;i++){
                        if(strs[i].startsWith("D")){
                            int index = strs[i].indexOf("[");
                            String deptId = "0";
                            if(index == -1){
                                deptId = strs[i].substring(1, strs[i].length());
                            }else{
                                deptId = strs[i].substring(1, index);
                            }
                            JDBCUtil jdbcUtil = new JDBCUtil();
                            String path = jdbcUtil.getDeptPath(self.getDepartment().getId(), new DepartmentDAO());
                            if(path.indexOf(","+deptId+",") >= 0){
                                isRelaEmp = true;
                                break;
                            }
                        }
                    }
                }
            }else{
                isRelaEmp = true;
            }
            
            if(!isRelaEmp){
                continue;
            }
            TreeNode node = new TreeNode();
            node.setName(template.getName());
            node.setId(String.valueOf(template.getId()));
            node.getParamMap().put("templateType", String.valueOf(template.getTemplateType()));
            node.getParamMap().put("content", template.getContent());
            node.getParamMap().put("trackStr", template.getTrackStr());
            node.getParamMap().put("instanceType", String.valueOf(template.getTrackType()));
            complexNode.getChildren().add(node);
        }
        list.add(complexNode);
        return list;
    }
    
    /**
     * Splits relaEmps and, for each T entry, loads the team by the id before any bracket. It
     * returns true as soon as that team's empStr contains emp. The callers pass "P" + id + ",", so
     * that text is what is searched for.
     */
    public boolean isEmpOfTeam(String relaEmps,String emp){
        String[] strs = relaEmps.split(",");
        
        //判断权限分组中的员工是否包含指定员工
        TeamDAO teamdao = new TeamDAO();
        
        for(int i=0;i<strs.length;i++){
            if(strs[i].startsWith("T")){
                int index = strs[i].indexOf("[");
                String teamid = "0";
                if(index == -1){
                    teamid = strs[i].substring(1, strs[i].length());
                }else{
                    teamid = strs[i].substring(1, index);
                }
                // A team id that is not numeric makes Integer.valueOf throw NumberFormatException,
                // which reaches buildTree's catch and turns the whole tree into null.
                Team team = teamdao.findById(Integer.valueOf(teamid));
                // A team that is not found is skipped, and the search continues with later T
                // entries.
                if(team!=null && team.getEmpStr().indexOf(emp)!=-1){
                    return true;
                }
            }
        }
        return false;
    }
}
