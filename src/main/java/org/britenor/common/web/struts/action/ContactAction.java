/*
 * Dispatches address-book requests on actionmethod to ContactBusiness, covering save and delete
 * for both contacts and their categories. Each call gets a fresh handler built from the request
 * and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.ContactBusiness;

/**
 * 通讯录struts实现类
 */
public class ContactAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// No parameter or an unlisted value matches no branch, so nothing runs and null is still
		// returned.
		String actionmethod = request.getParameter("actionmethod");
		if ("saveContact".equals(actionmethod)) {
			ContactBusiness business = new ContactBusiness(request, response);
			business.saveContact();
		} else if ("delContact".equals(actionmethod)) {
			ContactBusiness business = new ContactBusiness(request, response);
			business.delContact();
		} else if ("saveCategory".equals(actionmethod)) {
			ContactBusiness business = new ContactBusiness(request, response);
			business.saveCategory();
		} else if ("delCategory".equals(actionmethod)) {
			ContactBusiness business = new ContactBusiness(request, response);
			business.delCategory();
		}
		// Returning null leaves the response to the handler; Struts performs no forward.
		return null;
	}
}
