/*
 * Dispatches mail requests on actionmethod to MailBusiness: account configuration, fetching and
 * sending, delete, recover, clear and permanent delete, attachment display and download, read
 * receipts and marking all read. Each branch makes a fresh handler from the request and response
 * and calls one method.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.MailBusiness;

/**
 * 邮件struts实现类
 */
public class MailAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// An absent or unknown value falls through every branch, and the method then only returns
		// null.
		String actionmethod = request.getParameter("actionmethod");
		if ("saveConf".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.saveConf();
		} else if ("delAccount".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.delAccount();
		} else if ("fetchMail".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.fetchMail();
		} else if ("sendMail".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.sendMail();
		} else if ("recover".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.recover();
		} else if ("clearall".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.clearall();
		} else if ("delMail".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.delMail();
		} else if ("delMailForever".equals(actionmethod)) {
			// delMailForever is a separate operation from delMail and is reached only by its exact
			// key.
			MailBusiness business = new MailBusiness(request, response);
			business.delMailForever();
		}
		else if ("showAttach".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			// showAttach and downAttach both go to MailBusiness; unlike the download in
			// CollaborateAction, no UploadBusiness is involved.
			business.showAttach();
		} else if ("downAttach".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.downAttach();
		} else if ("sendReceiptNotification".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.sendReceiptNotification();
		}
		else if ("setAllRead".equals(actionmethod)) {
			MailBusiness business = new MailBusiness(request, response);
			business.setAllRead();
		}
		// Returning null makes Struts skip forwarding, leaving the response to the handler.
		return null;
	}
}
