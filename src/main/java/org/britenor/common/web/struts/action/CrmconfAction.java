/*
 * Routes account settings requests by the actionmethod parameter. "modifyPassword" and
 * "modifyAuthCode" each build a CRMConfBusiness bound to this request and response, and that
 * object writes the reply.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.CRMConfBusiness;

public class CrmconfAction extends Action{

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		  
		  if("modifyPassword".equals(actionmethod)){
		    CRMConfBusiness business = new CRMConfBusiness(request, response);
		    business.modifyPassword();
		  }else if("modifyAuthCode".equals(actionmethod)) {
			  CRMConfBusiness business = new CRMConfBusiness(request, response);
			  business.modifyAuthCode();
		  }
	      // Null means Struts does no forwarding. Any other actionmethod value, or none, runs no
	      // business call.
	      return null;  
	}
}
