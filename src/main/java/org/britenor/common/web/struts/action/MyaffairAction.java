/*
 * Dispatches to-do requests on actionmethod to a fresh MyAffairBusiness for add, remove or list.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.MyAffairBusiness;

/**
 * 待办事宜struts实现类
 */
public class MyaffairAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// Missing or other values run nothing; the comparison is exact and case-sensitive.
		String actionmethod = request.getParameter("actionmethod");
		if ("add".equals(actionmethod)) {
			MyAffairBusiness business = new MyAffairBusiness(request, response);
			business.add();
		} else if ("remove".equals(actionmethod)) {
			MyAffairBusiness business = new MyAffairBusiness(request, response);
			business.remove();
		} else if ("list".equals(actionmethod)) {
			MyAffairBusiness business = new MyAffairBusiness(request, response);
			business.list();
		}
		// A null return means Struts performs no forward, so any output of list comes from the
		// handler itself.
		return null;
	}
}
