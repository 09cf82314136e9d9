/*
 * Sends notice requests to a new NoticeBusiness, calling save or del as the actionmethod parameter
 * says; missing or other values run nothing.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.NoticeBusiness;

/**
 * 通知struts实现类
 */
public class NoticeAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if ("save".equals(actionmethod)) {
			NoticeBusiness business = new NoticeBusiness(request, response);
			business.save();
		} 
		else if ("del".equals(actionmethod)) {
			NoticeBusiness business = new NoticeBusiness(request, response);
			business.del();
		} 
		// With a null return Struts forwards nowhere, and the reply is whatever NoticeBusiness put
		// in the response, if anything.
		return null;
	}
}
