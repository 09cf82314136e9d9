/*
 * Handles requests that create or edit a project and that attach documents, notices, discussions,
 * votes or news items to a project or detach them. Each method reads the logged-in employee from
 * the session attribute "session_employee" and its inputs from request parameters. It checks that
 * employee's ownership, persists through the matching DAO and answers with plain text. A rejection
 * renders a message and returns at once, any exception renders "fail", and otherwise the answer is
 * "success", so each request gets exactly one reply.
 */
package org.britenor.oa.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.BBSDAO;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.dao.NewsDAO;
import org.britenor.oa.dao.NoticeDAO;
import org.britenor.oa.dao.ProjectDAO;
import org.britenor.oa.dao.VoteDAO;
import org.britenor.oa.domain.BBS;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.News;
import org.britenor.oa.domain.Notice;
import org.britenor.oa.domain.Project;
import org.britenor.oa.domain.Vote;

public class ProjectBusiness extends AbstractBusiness {

	/**
	 * The request and response go to AbstractBusiness, whose inherited request field and
	 * renderText method every method here relies on.
	 */
	public ProjectBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * With no id a new Project gets a fresh long id, the current time as both timestamps and self
	 * as creator. With an id the stored project is loaded and edited instead. Both paths then run
	 * the same two uniqueness queries before copying the remaining fields.
	 */
	public void save() {
		try {
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();
			String id = request.getParameter("id");
			String name = request.getParameter("name");
			String code = request.getParameter("code");
			// The code is checked first, so a non-numeric code is rejected before any database
			// work.
			if(!ValidateUtil.isNumeric(code)) {
				renderText("编号应该输入数字！");
				return;
			}
			ProjectDAO dao = new ProjectDAO();
			EmployeeDAO empDAO = new EmployeeDAO();
			Project project = null;
			if(ValidateUtil.isNull(id)) {
				project = new Project();
				project.setId(UUIDUtil.getLongId());
				project.setCreateTime(now);
				project.setModifyTime(now);
				project.setCreateEmp(self);
			}
			else {
				project = dao.findById(Long.valueOf(id));
				// Editing is allowed when self is either the project's creator or its admin
				// employee.
				if(project.getCreateEmp().getId()!=self.getId() && project.getAdminEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此项目！");
					return;
				}
			}
			// Excluding the project's own id lets a re-save keep its code. For example, project 42
			// saved with its unchanged code counts only rows whose id is not 42, giving 0, so the
			// save passes.
			String codeRepeatHQL = "select count(*) from org.britenor.oa.domain.Project as project where project.code ='"+code.replace("'", "''")+"' and project.id!="+project.getId();
			if(dao.queryCountByHQL(codeRepeatHQL)>0) {
				renderText("编号不允许重复！");
				return;
			}
			// quotes are doubled so the name stays inside the HQL string literal
			String contentRepeatHQL = "select count(*) from org.britenor.oa.domain.Project as project where project.name ='"+(name == null ? null : name.replace("'", "''"))+"' and project.id!="+project.getId();
			if(dao.queryCountByHQL(contentRepeatHQL)>0) {
				renderText("名称不允许重复！");
				return;
			}
			String begDate = request.getParameter("begDate");
			String endDate = request.getParameter("endDate");
			String status = request.getParameter("status");
			String adminEmpId = request.getParameter("adminEmpId");
			String trackStr = request.getParameter("trackStr");
			String description = request.getParameter("description");
			String process = request.getParameter("process");
			project.setCode(code);
			project.setName(name);
			// java.sql.Date.valueOf needs the yyyy-[m]m-[d]d form. A missing or differently
			// formatted date throws, the catch renders "fail" and nothing is saved.
			project.setBegDate(java.sql.Date.valueOf(begDate));
			project.setEndDate(java.sql.Date.valueOf(endDate));
			project.setStatus(Integer.valueOf(status));
			// Progress comes from the parameter named "process".
			project.setProgress(Integer.valueOf(process));
			// The admin employee is looked up by an int id, while project ids are longs.
			project.setAdminEmp(empDAO.findById(Integer.valueOf(adminEmpId)));
			project.setMemberStr(trackStr);
			project.setDescription(description);
			dao.save(project);
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * The type parameter picks one of five entity kinds, and only that item's creator may change
	 * which project it belongs to. A type matching none of the branches changes nothing and still
	 * answers "success".
	 */
	public void set() {
		try {
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String type = request.getParameter("type");
			String id = request.getParameter("id");
			String projectId = request.getParameter("projectId");
			if("doc".equals(type)) {
				DocDAO docDAO = new DocDAO();
				Doc doc = docDAO.findById(Long.valueOf(id));
				if(doc.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此协同的关联项目！");
					return;
				}
				// A non-numeric projectId throws here, before save, so the stored item keeps its
				// old link and the reply is "fail".
				doc.setProjectId(Long.valueOf(projectId));
				docDAO.save(doc);
			}
			else if("notice".equals(type)) {
				NoticeDAO noticeDAO = new NoticeDAO();
				Notice notice = noticeDAO.findById(Long.valueOf(id));
				if(notice.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此公告的关联项目！");
					return;
				}
				notice.setProjectId(Long.valueOf(projectId));
				noticeDAO.save(notice);
			}
			else if("bbs".equals(type)) {
				BBSDAO bbsDAO = new BBSDAO();
				BBS bbs = bbsDAO.findById(Long.valueOf(id));
				if(bbs.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此讨论的关联项目！");
					return;
				}
				bbs.setProjectId(Long.valueOf(projectId));
				bbsDAO.save(bbs);
			}
			else if("vote".equals(type)) {
				VoteDAO voteDAO = new VoteDAO();
				Vote vote = voteDAO.findById(Long.valueOf(id));
				if(vote.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此调查的关联项目！");
					return;
				}
				vote.setProjectId(Long.valueOf(projectId));
				voteDAO.save(vote);
			}
			else if("news".equals(type)) {
				NewsDAO newsDAO = new NewsDAO();
				News news = newsDAO.findById(Long.valueOf(id));
				if(news.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此新闻的关联项目！");
					return;
				}
				news.setProjectId(Long.valueOf(projectId));
				newsDAO.save(news);
			}
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors set() with the same ownership checks and messages, but writes 0 as the project id
	 * instead of reading a projectId parameter.
	 */
	public void remove() {
		try {
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String type = request.getParameter("type");
			String id = request.getParameter("id");
			if("doc".equals(type)) {
				DocDAO docDAO = new DocDAO();
				Doc doc = docDAO.findById(Long.valueOf(id));
				if(doc.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此协同的关联项目！");
					return;
				}
				doc.setProjectId(0l);
				docDAO.save(doc);
			}
			else if("notice".equals(type)) {
				NoticeDAO noticeDAO = new NoticeDAO();
				Notice notice = noticeDAO.findById(Long.valueOf(id));
				if(notice.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此公告的关联项目！");
					return;
				}
				notice.setProjectId(0l);
				noticeDAO.save(notice);
			}
			else if("bbs".equals(type)) {
				BBSDAO bbsDAO = new BBSDAO();
				BBS bbs = bbsDAO.findById(Long.valueOf(id));
				if(bbs.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此讨论的关联项目！");
					return;
				}
				bbs.setProjectId(0l);
				bbsDAO.save(bbs);
			}
			else if("vote".equals(type)) {
				VoteDAO voteDAO = new VoteDAO();
				Vote vote = voteDAO.findById(Long.valueOf(id));
				if(vote.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此调查的关联项目！");
					return;
				}
				vote.setProjectId(0l);
				voteDAO.save(vote);
			}
			else if("news".equals(type)) {
				NewsDAO newsDAO = new NewsDAO();
				News news = newsDAO.findById(Long.valueOf(id));
				if(news.getCreateEmp().getId()!=self.getId()) {
					renderText("您没有权限修改此新闻的关联项目！");
					return;
				}
				news.setProjectId(0l);
				newsDAO.save(news);
			}
			// Reached only when no ownership check returned early.
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

}
