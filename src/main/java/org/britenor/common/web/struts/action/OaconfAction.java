/*
 * Dispatches system configuration requests on actionmethod to two handlers. TeamBusiness saves and
 * deletes teams; OAConfigBusiness handles related employees, password and auth-code changes, trust
 * employees, chat employee info and message tip settings. A fresh handler is built from the
 * request and response for each matching branch.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.OAConfigBusiness;
import org.britenor.common.business.TeamBusiness;

/**
 * oa系统配置struts实现类
 */
public class OaconfAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		// Team keys are checked first, but all keys are distinct, so the order does not change
		// which branch runs.
		if ("saveTeam".equals(actionmethod)) {
			TeamBusiness business = new TeamBusiness(request, response);
			business.save();
		} else if ("delTeam".equals(actionmethod)) {
			TeamBusiness business = new TeamBusiness(request, response);
			business.del();
		} else if ("saveRelaEmp".equals(actionmethod)) {
			// From here on every branch uses OAConfigBusiness.
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.saveRelaEmp();
		} else if ("modifyPassword".equals(actionmethod)) {
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.modifyPassword();
		} else if ("modifyAuthCode".equals(actionmethod)) {
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.modifyAuthCode();
		} else if ("saveTrustEmp".equals(actionmethod)) {
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.saveTrustEmp();
		} else if ("cancelTrustEmp".equals(actionmethod)) {
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.cancelTrustEmp();
		} else if ("saveChatEmpInfo".equals(actionmethod)) {
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.saveChatEmpInfo();
		} else if ("saveMessageTipConfig".equals(actionmethod)) {
			OAConfigBusiness business = new OAConfigBusiness(request, response);
			business.saveMessageTipConfig();
		} 
		
		
		// Unmatched values reach here untouched; null tells Struts not to forward.
		return null;
	}
}
