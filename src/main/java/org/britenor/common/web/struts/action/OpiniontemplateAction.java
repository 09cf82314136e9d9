/*
 * Routes opinion template requests to a new OpinionTemplateBusiness, calling save or del according
 * to actionmethod.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.OpinionTemplateBusiness;

/**
 * 意见模版struts实现类
 */
public class OpiniontemplateAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// A null or unlisted value matches neither literal, so nothing is called.
		String actionmethod = request.getParameter("actionmethod");
		if ("save".equals(actionmethod)) {
			OpinionTemplateBusiness business = new OpinionTemplateBusiness(request, response);
			business.save();
		} 
		else if ("del".equals(actionmethod)) {
			OpinionTemplateBusiness business = new OpinionTemplateBusiness(request, response);
			business.del();
		} 
		// A null return leaves the response to the handler; Struts does no forward.
		return null;
	}
}
