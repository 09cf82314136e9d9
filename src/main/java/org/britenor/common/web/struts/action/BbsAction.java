/*
 * Routes forum requests by the actionmethod request parameter to one method of a new BBSBusiness
 * built from the request and response, one object per request. Unknown or missing values match no
 * branch and do nothing.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.BBSBusiness;

/**
 * BBS struts实现类
 */
public class BbsAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// A missing parameter gives null, which no literal equals, so the request falls through
		// every branch.
		String actionmethod = request.getParameter("actionmethod");
		if ("save".equals(actionmethod)) {
			BBSBusiness business = new BBSBusiness(request, response);
			business.save();
		} else if ("stop".equals(actionmethod)) {
			BBSBusiness business = new BBSBusiness(request, response);
			business.stop();
		} else if ("del".equals(actionmethod)) {
			BBSBusiness business = new BBSBusiness(request, response);
			business.del();
		} else if ("addEmp".equals(actionmethod)) {
			BBSBusiness business = new BBSBusiness(request, response);
			business.addEmp();
		} else if ("reply".equals(actionmethod)) {
			BBSBusiness business = new BBSBusiness(request, response);
			business.reply();
		} else if ("delReply".equals(actionmethod)) {
			BBSBusiness business = new BBSBusiness(request, response);
			business.delReply();
		}
		// Returning null tells Struts not to forward, so the response is whatever the business
		// call left in it.
		return null;
	}
}
