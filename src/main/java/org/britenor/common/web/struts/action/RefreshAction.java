/*
 * Dispatches refresh requests by actionmethod. "refresh" and "getTipList" each construct a
 * RefreshBusiness on the request and response and call the same-named method, which writes the
 * reply. The action returns null so Struts does not forward.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.RefreshBusiness;

public class RefreshAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		
		if("refresh".equals(actionmethod)){
			RefreshBusiness business = new RefreshBusiness(request, response);
			business.refresh();
		}else if ("getTipList".equals(actionmethod)){
			RefreshBusiness business = new RefreshBusiness(request, response);
			business.getTipList();
		}
		
	      // Any other actionmethod value, including a missing one, makes no call, and nothing is
	      // written here.
	      return null;  
	}
}
