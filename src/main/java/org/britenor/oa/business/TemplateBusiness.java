/*
 * Manages document templates for the session employee: save creates one, update changes its code
 * and name, del soft-deletes a batch, and authorize sets relaEmps on a batch, each replying with a
 * text message. Before writing, save and update run HQL count queries so that no code or name
 * repeats among in-use templates (useStatus 1) of the same templateType. Strings placed into HQL
 * have their single quotes doubled, and ids are parsed with Long.valueOf, so a non-numeric id
 * throws and is rendered as "fail". del and authorize each build one bulk update over all given
 * ids and run it in their own transaction.
 */
package org.britenor.oa.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.components.flowchart.svg.expand.TrackParser;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.DocTemplateDAO;
import org.britenor.oa.domain.DocTemplate;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TemplateBusiness extends AbstractBusiness {

	public TemplateBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	public void save() {
		try {
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Date now = new Date();
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			String templateType = request.getParameter("templateType");
			String subject = request.getParameter("subject");
			String content = request.getParameter("templateContent");
			String urgentLevel = request.getParameter("urgentLevel");
			String secretLevel = request.getParameter("secretLevel");
			DocTemplateDAO templatedao = new DocTemplateDAO();
			// A code that ValidateUtil does not accept as numeric ends the call with a message
			// before any query runs.
			if(!ValidateUtil.isNumeric(code)) {
				renderText("编号必须为数字类型！");
				return;
			}
			// templateType is parsed with Integer.valueOf here, so a missing or non-numeric type
			// throws and renders "fail".
			String repeatCodeHQL = "select count(*) from org.britenor.oa.domain.DocTemplate where useStatus=1 and code='"+code.replace("'", "''")+"' and templateType="+Integer.valueOf(templateType);
			if(templatedao.queryCountByHQL(repeatCodeHQL)>0) {
				renderText("已存在同样编号的模板，模板编号不可以重复！");
				return;
			}
			// quotes are doubled so the name stays inside the HQL string literal
			String repeatNameHQL = "select count(*) from org.britenor.oa.domain.DocTemplate where useStatus=1 and name='"+name.trim().replace("'", "''")+"' and templateType="+Integer.valueOf(templateType);
			if(templatedao.queryCountByHQL(repeatNameHQL)>0) {
				renderText("已存在同样名称的模板，模板名称不可以重复！");
				return;
			}
			DocTemplate template = new DocTemplate();
			template.setId(UUIDUtil.getLongId());
			// Types "1" and "11" carry no track: trackType 0 and an empty track string; every
			// other type takes instanceType as its trackType.
			if("1".equals(templateType)||"11".equals(templateType)){
				template.setTrackType((short)0);
				template.setTrackStr("");
			}
			else{
				String instanceType = request.getParameter("instanceType");
				String trackStr = request.getParameter("trackStr");
				if("5".equals(instanceType)){
					// For instanceType "5" the track is built from the Root object kept in the
					// session under "root", and the XML from TrackParser replaces any posted
					// trackStr.
					Root root = (Root)request.getSession().getAttribute("root");
					trackStr = TrackParser.rootToTrackXML(root);
				}
				template.setTrackType(Short.valueOf(instanceType));
				template.setTrackStr(trackStr);
			}
			template.setContent(content);
			template.setSecretLevel(Integer.valueOf(secretLevel));
			template.setSubject(subject);
			template.setUrgentLevel(Integer.valueOf(urgentLevel));
			template.setCode(code);
			template.setName(name);
			template.setTemplateType(Integer.valueOf(templateType));
			template.setCreateEmp(self);
			// New templates start in use with an empty relaEmps, which authorize fills later.
			template.setUseStatus((short) 1);
			template.setRelaEmps("");
			template.setCreateTime(now);
			template.setModifyTime(now);
			templatedao.save(template);
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}
	
	public void update() {
		try {
			Date now = new Date();
			String id = request.getParameter("id");
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			DocTemplateDAO templatedao = new DocTemplateDAO();
			DocTemplate template = templatedao.findById(Long.valueOf(id));
			if(!ValidateUtil.isNumeric(code)) {
				renderText("编号必须为数字类型！");
				return;
			}
			// The duplicate checks run only when the value changed, so resubmitting the stored
			// code or name does not count the template against itself.
			if(!code.equals(template.getCode())) {
				String repeatHQL = "select count(*) from org.britenor.oa.domain.DocTemplate where useStatus=1 and code='"+code.replace("'", "''")+"' and templateType="+template.getTemplateType();
				if(templatedao.queryCountByHQL(repeatHQL)>0) {
					renderText("已存在同样编号的模板，模板编号不可以重复！");
					return;
				}
			}
			if(!name.equals(template.getName())) {
				String repeatHQL = "select count(*) from org.britenor.oa.domain.DocTemplate where useStatus=1 and name='"+name.trim().replace("'", "''")+"' and templateType="+template.getTemplateType();
				if(templatedao.queryCountByHQL(repeatHQL)>0) {
					renderText("已存在同样名称的模板，模板名称不可以重复！");
					return;
				}
			}
			template.setCode(code);
			template.setName(name);
			template.setModifyTime(now);
			templatedao.save(template);
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}
	
	public void del(){
		try{
			String delIdStr = request.getParameter("delIdStr");
			// Splitting "3,7" gives two ids; an empty string gives one empty element that
			// Long.valueOf rejects with "fail", and only a string of commas alone, such as ",",
			// gives zero elements and reaches this message.
			String[] delIds = delIdStr.split(",");
			if(delIds.length==0) {
				renderText("请选择要删除的模板！");
				return;
			}
			// soft delete: templates are marked with useStatus=0
			String delHQL = "update org.britenor.oa.domain.DocTemplate as template set template.useStatus=0,template.modifyTime=now() where template.useStatus=1 and(1=0 ";
			for(String id:delIds) {
				delHQL += " or template.id="+Long.valueOf(id);
			}
			delHQL += ")";
			DocTemplateDAO templatedao =  new DocTemplateDAO();
			Session hsession = templatedao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		}catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}
	
	
	public void authorize() {
		try {
			String authorizeType = request.getParameter("authorizeType");
			String selectStr = "";
			// authorizeType "1" stores "All", "2" stores the posted selectStr, and any other value
			// stores an empty string.
			if("1".equals(authorizeType)) {
				selectStr = "All";
			}
			else if("2".equals(authorizeType)) {
				selectStr = request.getParameter("selectStr");
			}
			String idStr = request.getParameter("idStr");
			String[] ids = idStr.split(",");
			// If selectStr is null, the concatenation writes the text null between the quotes.
			String updateHQL = "update org.britenor.oa.domain.DocTemplate as template set template.relaEmps='"+(selectStr == null ? null : selectStr.replace("'", "''"))+"',modifyTime=now() where template.id=0 ";
			// Starting from template.id=0 lets every id join with "or"; ids "4,9" update templates
			// 4 and 9, with no useStatus filter, so deleted templates are updated too.
			for(String id:ids) {
				updateHQL += " or template.id="+Long.valueOf(id);
			}
			DocTemplateDAO templatedao =  new DocTemplateDAO();
			Session hsession = templatedao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(updateHQL).executeUpdate();
			tx.commit();
			renderText("success");
		}catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

}
