/*
 * Sends news requests to a new NewsBusiness, calling save or del as the actionmethod parameter
 * says; any other value does nothing.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.NewsBusiness;

/**
 * 新闻struts实现类
 */
public class NewsAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if ("save".equals(actionmethod)) {
			NewsBusiness business = new NewsBusiness(request, response);
			business.save();
		} 
		else if ("del".equals(actionmethod)) {
			NewsBusiness business = new NewsBusiness(request, response);
			business.del();
		} 
		// Returning null tells Struts no forward is needed, so the handler's output is all the
		// client gets.
		return null;
	}
}
