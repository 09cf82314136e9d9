/*
 * Handles login through LoginBusiness, forwarding to whatever mapping name its login method
 * returns. It also acts as a session listener that logs the session's user out when the container
 * destroys the session.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.LoginBusiness;

/**
 * 登录struts实现类
 */
public class LoginAction extends Action implements HttpSessionListener {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		LoginBusiness business = new LoginBusiness(request, response);
		return mapping.findForward(business.login());
	}
	
	public void sessionCreated(HttpSessionEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		// No request or response exists when a session expires, so the handler is built with nulls
		// and given the dying session directly.
		LoginBusiness business = new LoginBusiness(null, null);
		business.logout(event.getSession());
	}
}
