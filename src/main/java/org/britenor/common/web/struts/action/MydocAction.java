/*
 * Dispatches personal document requests on actionmethod to MyDocBusiness. It covers category
 * creation, rename, link, remove and move; sharing of documents and categories and removal of
 * either kind of share; their share begin and end times; and share level. Each branch builds its
 * own handler from the request and response and calls one method.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.MyDocBusiness;

/**
 * 资料维护struts实现类
 */
public class MydocAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// Null or unlisted values fall through every branch, and nothing is done.
		String actionmethod = request.getParameter("actionmethod");
		if ("addCategory".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.addCategory();
		} else if ("rename".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.rename();
		} else if ("link".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			// This is the only key whose handler method has a different name: link calls linkdoc.
			business.linkdoc();
		} else if ("remove".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.remove();
		} else if ("move".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.move();
		} else if ("shareCategory".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.shareCategory();
		} else if ("shareDoc".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.shareDoc();
		} else if ("delDocShare".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.delDocShare();
		} else if ("delCategoryShare".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.delCategoryShare();
		} else if ("setDocShareBegTime".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			// Begin and end times are set by separate requests, one per bound, and separately for
			// documents and for categories.
			business.setDocShareBegTime();
		} else if ("setDocShareEndTime".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.setDocShareEndTime();
		} else if ("setCategoryShareBegTime".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.setCategoryShareBegTime();
		} else if ("setCategoryShareEndTime".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.setCategoryShareEndTime();
		} else if ("changeShareLevel".equals(actionmethod)) {
			MyDocBusiness business = new MyDocBusiness(request, response);
			business.changeShareLevel();
		}
		// Struts does no forward on null; the handler is left to answer.
		return null;
	}
}
