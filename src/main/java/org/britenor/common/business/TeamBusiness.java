/*
 * Manages personal teams owned by the logged-in employee held in session_employee. save creates or
 * updates one, del marks selected ones with use status 3, and getTeamJSON returns the caller's
 * team tree as JSON. Saved teams get team type 3 and use status 1, and the duplicate checks
 * consider only the caller's teams with those values. Results go back through renderText as
 * message text, "success"/"fail", or JSON.
 */
package org.britenor.common.business;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.common.components.ztree.impl.TeamTreeBuilder;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.ValidateUtil;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * @comments 团队业务类 
 */
public class TeamBusiness extends AbstractBusiness{ 
	public TeamBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}
	
	/**
	 * 保存团队
	 */
	public void save(){
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			
			String id = request.getParameter("id");
			String empStr = request.getParameter("empStr");
			String name = request.getParameter("name");
			String code = request.getParameter("code");
			
			// The code is checked before any query, and it is then inserted into the
			// duplicate-check HQL as it stands.
			if(!ValidateUtil.isNumeric(code)){
				this.renderText("编号应该输入数字！");
				return ;
			}
			
			TeamDAO teamdao = new TeamDAO();
			
			Team team = null;
			if(ValidateUtil.isNull(id)){
				team = new Team();
			}else{
				team = teamdao.findById(Integer.valueOf(id));
				// Editing a team owned by someone else answers "fail" and changes nothing.
				if(team.getEmployee().getId()!=self.getId()){
					this.renderText("fail");
					return ;
				}
			}
			// When editing, the team's own row is excluded so it does not count as its own
			// duplicate.
			String idCond = ValidateUtil.isNull(id) ? "" : " and team.id!="+id;
			
			//验证编号重复
			String codeRepeatHQL = "select count(*) from org.britenor.cc.domain.Team as team where team.code ='"+code+"'"+idCond+" and team.teamType=3 and team.useStatus=1 and team.employee.id="+self.getId();
			if(teamdao.queryCountByHQL(codeRepeatHQL)>0){
				this.renderText("编号不允许重复！");
				return ;
			}
			
			//验证名称重复，名称中的单引号需转义
			String safeName = name==null ? null : name.replace("'", "''");
			String nameRepeatHQL = "select count(*) from org.britenor.cc.domain.Team as team where team.name ='"+safeName+"'"+idCond+" and team.teamType=3 and team.useStatus=1 and team.employee.id="+self.getId();
			if(teamdao.queryCountByHQL(nameRepeatHQL)>0){
				this.renderText("名称不允许重复！");
				return ;
			}
			
			// The owner is always reset to the caller, and type and status are forced to the
			// personal-team values.
			team.setEmployee(self);
			team.setEmpStr(empStr);
			team.setCode(code);
			team.setName(name);
			team.setTeamType((short)3);
			team.setUseStatus((short)1);
			
			teamdao.save(team);
			
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除团队
	 */
	public void del(){
		try {
			String delIdStr = request.getParameter("delIdStr");
			
			TeamDAO teamdao = new TeamDAO();
			Session hsession = teamdao.getSession();
			// All updates share one transaction that is committed after the loop. Teams the caller
			// does not own are skipped without notice, and a non-numeric id throws, which answers
			// "fail".
			Transaction tx = hsession.beginTransaction();
			String[] delIds = delIdStr.split(",");
			Team team = null;
			
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			for(String id:delIds){
				team = teamdao.findById(Integer.valueOf(id));
				
				if(team.getEmployee().getId()==self.getId()){
					// Deletion is a soft delete: status 3 takes the team out of the status-1 set
					// used by the save checks.
					team.setUseStatus((short)3);
					hsession.save(team);
				}
			}
			tx.commit();
			
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 个人团队JSON
	 */
	public void getTeamJSON(){
		Employee self = (Employee)request.getSession().getAttribute("session_employee");
		
		TeamTreeBuilder teamTreeBuilder = new TeamTreeBuilder();
		TreeRoot teamTreeRoot = teamTreeBuilder.buildTree(self.getId());
		
		// Only the root's children are serialized, so the client receives a top-level array of
		// nodes.
		this.renderText(JSONObject.toJSONString(teamTreeRoot.getChildren()));
	}
}
