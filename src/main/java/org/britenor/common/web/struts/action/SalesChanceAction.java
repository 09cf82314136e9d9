/*
 * Dispatches sales chance requests by actionmethod. "save" and "downloadAttach" each create a
 * SalesChanceBusiness from the request and response and call the method of that name, which
 * produces the response. Returning null keeps Struts from forwarding.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.SalesChanceBusiness;

public class SalesChanceAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		String actionmethod = request.getParameter("actionmethod");
		
		if("save".equals(actionmethod)){
			SalesChanceBusiness business = new SalesChanceBusiness(request, response);
			business.save();
		}else if("downloadAttach".equals(actionmethod)){
			SalesChanceBusiness business = new SalesChanceBusiness(request, response);
			business.downloadAttach();
		}
	      // An actionmethod other than the two handled values causes no business call here.
	      return null;  
	}
}
