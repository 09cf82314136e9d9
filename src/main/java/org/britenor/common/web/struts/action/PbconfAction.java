/*
 * Struts action for payment-module settings. It routes by the actionmethod parameter to
 * PBConfigBusiness for password and authorization code changes, or to TrackTemplateBusiness for
 * saving, updating, deleting and authorizing templates.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.PBConfigBusiness;
import org.britenor.pb.business.TrackTemplateBusiness;

/**
 * 付款模块配置
 * 
 *
 */
public class PbconfAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		String actionmethod = request.getParameter("actionmethod");
		
		// The first two values go to PBConfigBusiness, and each branch builds its own business
		// object from the request and response.
		if ("modifyPassword".equals(actionmethod))
		{
			PBConfigBusiness business = new PBConfigBusiness(request,response);
			
			business.modifyPassword();
		}
		else if ("modifyAuthCode".equals(actionmethod))
		{
			PBConfigBusiness business = new PBConfigBusiness(request,response);
			
			business.modifyAuthCode();
		}
		else if ("saveTemplate".equals(actionmethod))
		{
			TrackTemplateBusiness business = new TrackTemplateBusiness(request,response);
			
			business.save();
			
		}
		else if ("updateTemplate".equals(actionmethod))
		{
			TrackTemplateBusiness business = new TrackTemplateBusiness(request,response);
			
			business.update();
			
		}
		else if ("delTemplate".equals(actionmethod))
		{
			TrackTemplateBusiness business = new TrackTemplateBusiness(request,response);
			
			business.del();
			
		}
		else if ("authorizeTemplate".equals(actionmethod))
		{
			TrackTemplateBusiness business = new TrackTemplateBusiness(request,response);
			
			business.authorize();
			
		}
		// No forward is returned for any branch, unmatched ones included.
		return null;
	}
}
