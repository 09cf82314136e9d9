/*
 * Saves and deactivates opinion templates for the servlet request, replying with a text message.
 * Saving creates a template when id is empty or loads it by id otherwise, rejects a non-numeric
 * code, and rejects a code or content already used by another active template (useStatus 0) of the
 * same type, where type 1 is checked only among the current employee's templates. Deleting sets
 * useStatus to 1 instead of removing rows.
 */
package org.britenor.oa.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.DocOpinionTemplateDAO;
import org.britenor.oa.domain.DocOpinionTemplate;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class OpinionTemplateBusiness extends AbstractBusiness{
	
	public OpinionTemplateBusiness(HttpServletRequest request, HttpServletResponse response){
		super(request,response);
	}
	
	public void save(){
		try{
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			String id = request.getParameter("id");
			String content = request.getParameter("content");
			String code = request.getParameter("code");
			String templateType = request.getParameter("templateType");
			
			// The code is checked to be numeric before it is placed inside the duplicate-check HQL
			// string.
			if(!ValidateUtil.isNumeric(code)){
				renderText("编号应该输入数字！");
				return;
			}
			
			DocOpinionTemplateDAO dao = new DocOpinionTemplateDAO();
			DocOpinionTemplate template = null;
			if(ValidateUtil.isNull(id)){
				template = new DocOpinionTemplate();
				template.setId(UUIDUtil.getLongId());
				template.setTemplateType(Short.valueOf(templateType).shortValue());
			}else{
				template = dao.findById(Long.valueOf(id));
			}
			
			// New templates use their just-generated id and edits reuse the given id parsed as a
			// long, so the row being saved is left out of both duplicate counts; a null
			// templateType puts the text "null" into the query.
			String idValue = ValidateUtil.isNull(id) ? String.valueOf(template.getId()) : String.valueOf(Long.valueOf(id));
			String typeValue = templateType==null ? "null" : String.valueOf(Short.valueOf(templateType));
			String codeRepeatHQL = "select count(*) from org.britenor.oa.domain.DocOpinionTemplate as template where template.code ='"+code+"'"+
							" and template.id!="+idValue+" and template.templateType="+typeValue+" and template.useStatus=0";
			// Type 1 templates are compared only against the current employee's own; every other
			// type is compared across all active templates of that type.
			if("1".equals(templateType)){//个人模板只在本人的模板中检查重复
				codeRepeatHQL+=" and template.createEmpId="+self.getId();
			}
			if(dao.queryCountByHQL(codeRepeatHQL)>0){
				renderText("编号不允许重复！");
				return;
			}
			// Single quotes in the content are doubled so it stays inside the HQL string literal;
			// String.valueOf turns a null content into "null".
			String contentRepeatHQL = "select count(*) from org.britenor.oa.domain.DocOpinionTemplate as template where template.content ='"+String.valueOf(content).replace("'","''")+"'"+
							" and template.id!="+idValue+" and template.templateType="+typeValue+" and template.useStatus=0";
			if("1".equals(templateType)){
				contentRepeatHQL+=" and template.createEmpId="+self.getId();
			}
			if(dao.queryCountByHQL(contentRepeatHQL)>0){
				renderText("内容不允许重复！");
				return;
			}
			Date now = new Date();
			// Creator and creation time are set only for new templates; edits keep them and
			// refresh modifyTime.
			if(ValidateUtil.isNull(id)){
				template.setCreateEmpId(self.getId());
			}
			template.setAuthStr("");
			template.setCode(code);
			template.setContent(content);
			// useStatus is set to 1 and then to 0, so the saved template ends up with 0, the value
			// the duplicate checks and del treat as active.
			template.setUseStatus((short)1);
			if(ValidateUtil.isNull(id)){
				template.setCreateTime(now);
			}
			template.setModifyTime(now);
			template.setUseStatus((short)0);
			dao.save(template);
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	public void del(){
		try{
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			String delIdStr = request.getParameter("delIdStr");
			// The length check only catches input made solely of commas such as ",,"; an empty
			// string splits into one empty entry, whose parse throws and replies "fail".
			String[] delIds = delIdStr.split(",");
			if(delIds.length==0){
				renderText("请选择要删除的模板！");
				return;
			}
			// Only active templates change, and a type 1 template only when the current employee
			// created it; modifyTime comes from the database's now(), and "(1=0" lets each id be
			// appended as " or template.id=...".
			String delHQL ="update org.britenor.oa.domain.DocOpinionTemplate as template set template.useStatus=1,template.modifyTime=now()" +
							" where template.useStatus=0 and (template.templateType!=1 or template.createEmpId="+self.getId()+") and(1=0 ";
			for(String id : delIds){
				delHQL+=" or template.id="+Long.valueOf(id.trim());
			}
			delHQL+=")";
			DocOpinionTemplateDAO templatedao = new DocOpinionTemplateDAO();
			Session hsession = templatedao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.createQuery(delHQL).executeUpdate();
			tx.commit();
			renderText("success");
		}catch(Exception ex){
			renderText("fail");
			ex.printStackTrace();
		}
	}
	
	public void authorize(){
		
	}
}
