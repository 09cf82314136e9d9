/*
 * Handles HTTP actions that create, edit, soft-delete and share track templates, reading request
 * parameters and answering through renderText with "success", "fail" or a message. Each action
 * builds its own TrackTemplateDAO. save and update run HQL count queries over useStatus 0 rows to
 * reject duplicate codes and names before saving. del and authorize build one bulk HQL update,
 * begin a transaction on the DAO's session, run the update and commit. Every action catches any
 * exception, renders "fail" and prints the stack trace.
 */
package org.britenor.pb.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.pb.dao.TrackTemplateDAO;
import org.britenor.pb.domain.TrackTemplate;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TrackTemplateBusiness extends AbstractBusiness {

	public TrackTemplateBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	public void save() {
		try {
			// The employee stored under session_employee becomes createEmp and, for templateType
			// 1, narrows the duplicate checks to that creator.
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			Date now = new Date();
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			String flowType = request.getParameter("flowType");
			String templateType = request.getParameter("templateType");
			String trackStr = request.getParameter("trackStr");
			String adminStr = request.getParameter("adminStr");
			String repeatCodeHQL, repeatNameHQL;
			TrackTemplateDAO templatedao = new TrackTemplateDAO();
			// The numeric check runs before any query, so a rejected code returns a message and
			// nothing is saved.
			if (!ValidateUtil.isNumeric(code)) {
				this.renderText("编号必须为数字类型！");
				return;
			}
			// Short.valueOf throws on a missing or non-numeric templateType or flowType; the catch
			// then renders "fail".
			repeatCodeHQL = "select count(*) from org.britenor.pb.domain.TrackTemplate where useStatus=0 and code='"
					+ code + "' and templateType=" + Short.valueOf(templateType)
					+ " and flowType=" + Short.valueOf(flowType);
			// For templateType "1" codes only need to be unique per creating employee; for any
			// other type they must be unique across all active templates of that type and
			// flowType.
			if ("1".equals(templateType)) {
				repeatCodeHQL += " and createEmp.id=" + self.getId();
			}
			// Codes are checked before names, so when both clash only the code message is
			// rendered.
			if (templatedao.queryCountByHQL(repeatCodeHQL) > 0) {
				this.renderText("已存在同样编号的流程，流程编号不可以重复！");
				return;
			}
			// single quotes are doubled so the name stays inside the HQL literal
			repeatNameHQL = "select count(*) from org.britenor.pb.domain.TrackTemplate where useStatus=0 and name='"
					+ name.trim().replace("'", "''")
					+ "' and templateType="
					+ Short.valueOf(templateType)
					+ " and flowType=" + Short.valueOf(flowType);
			if ("1".equals(templateType)) {
				repeatNameHQL += " and createEmp.id=" + self.getId();
			}
			if (templatedao.queryCountByHQL(repeatNameHQL) > 0) {
				this.renderText("已存在同样名称的流程，流程名称不可以重复！");
				return;
			}
			TrackTemplate template = new TrackTemplate();
			template.setId(UUIDUtil.getLongId());
			template.setCode(code);
			template.setName(name);
			template.setTemplateType(Short.valueOf(templateType));
			template.setFlowType(Short.valueOf(flowType));
			template.setCreateEmp(self);
			template.setUseStatus((short) 0);
			// relaEmps starts empty until authorize writes it.
			template.setRelaEmps("");
			template.setCreateTime(now);
			template.setModifyTime(now);
			template.setTrackStr(trackStr);
			// Every "P" is removed before parsing, so adminStr "P12" gives admin id 12; a null or
			// non-numeric value throws and renders "fail".
			template.setAdminEmpId(Integer.valueOf(adminStr.replace("P", "")));
			templatedao.save(template);
			this.renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}
	}

	public void update() {
		try {
			Date now = new Date();
			String id = request.getParameter("id");
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			String repeatHQL;
			TrackTemplateDAO templatedao = new TrackTemplateDAO();
			TrackTemplate template = templatedao.findById(Long.valueOf(id));
			if (!ValidateUtil.isNumeric(code)) {
				this.renderText("编号必须为数字类型！");
				return;
			}
			// A check runs only when the value differs from the stored one, so resubmitting a
			// template's own code or name is not counted against it. Type and flow come from the
			// stored row, and unlike save no creator filter is added for templateType 1.
			if (!code.equals(template.getCode())) {
				repeatHQL = "select count(*) from org.britenor.pb.domain.TrackTemplate where useStatus=0 and code='"
						+ code
						+ "' and templateType="
						+ template.getTemplateType()
						+ " and flowType=" + template.getFlowType();
				if (templatedao.queryCountByHQL(repeatHQL) > 0) {
					this.renderText("已存在同样编号的流程，流程编号不可以重复！");
					return;
				}
			}
			if (!name.equals(template.getName())) {
				repeatHQL = "select count(*) from org.britenor.pb.domain.TrackTemplate where useStatus=0 and name='"
						+ name.trim().replace("'", "''")
						+ "' and templateType="
						+ template.getTemplateType()
						+ " and flowType=" + template.getFlowType();
				if (templatedao.queryCountByHQL(repeatHQL) > 0) {
					this.renderText("已存在同样名称的流程，流程名称不可以重复！");
					return;
				}
			}
			// Only code, name and modifyTime change; type, flow, creator and trackStr stay as
			// stored.
			template.setCode(code);
			template.setName(name);
			template.setModifyTime(now);
			templatedao.save(template);
			this.renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}
	}

	public void del() {
		try {
			String delIdStr = request.getParameter("delIdStr");
			String delHQL;
			String[] delIds;
			delIds = delIdStr.split(",");
			// split drops trailing empty strings, so the array is empty only for input made of
			// commas, such as ",,". An empty delIdStr gives one empty element, which Long.valueOf
			// rejects, so "fail" is rendered.
			if (delIds.length == 0) {
				this.renderText("请选择要删除的流程！");
				return;
			}
			// Setting useStatus to 1 removes the rows from the useStatus=0 duplicate checks in
			// save and update.
			delHQL = "update org.britenor.pb.domain.TrackTemplate as template set template.useStatus=1,template.modifyTime=now()"
					+ " where template.useStatus=0 and(1=0 ";
			for (String id : delIds) {
				// Long.valueOf makes each id a number; any bad id throws before the query runs.
				delHQL += " or template.id=" + Long.valueOf(id.trim());
			}
			delHQL += ")";
			TrackTemplateDAO templatedao = new TrackTemplateDAO();
			Session hsession = templatedao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			this.renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}
	}

	public void authorize() {
		try {
			String authorizeType = request.getParameter("authorizeType");
			String selectStr = "", idStr, updateHQL;
			String[] ids;
			// Type 1 grants "All", type 2 uses the submitted selectStr, and any other type keeps
			// the empty string.
			if ("1".equals(authorizeType)) {
				selectStr = "All";
			} else if ("2".equals(authorizeType)) {
				selectStr = request.getParameter("selectStr");
			}
			idStr = request.getParameter("idStr");
			ids = idStr.split(",");
			updateHQL = "update org.britenor.pb.domain.TrackTemplate as template set template.relaEmps='"
					+ String.valueOf(selectStr).replace("'", "''")
					+ "',modifyTime=now() where template.id=0 ";
			for (String id : ids) {
				updateHQL += " or template.id=" + Long.valueOf(id.trim());
			}
			TrackTemplateDAO templatedao = new TrackTemplateDAO();
			Session hsession = templatedao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(updateHQL).executeUpdate();
			tx.commit();
			this.renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}
	}
}
