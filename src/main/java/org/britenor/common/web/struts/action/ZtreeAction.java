/*
 * Serves tree data requests by actionmethod. "department", "duty" and "findEmpList" each build a
 * ZTreeBusiness on this request and response and call the same-named method. That object writes
 * the reply, and execute returns null so Struts does not forward.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.ZTreeBusiness;

public class ZtreeAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		String actionmethod = request.getParameter("actionmethod");
		
		// "department" sits in its own if, while "duty" and "findEmpList" form a separate else-if
		// chain. The three values differ, so at most one method still runs per request.
		if("department".equals(actionmethod)){
			ZTreeBusiness business = new ZTreeBusiness(request, response);
			business.department();
		}
		if("duty".equals(actionmethod)){
			ZTreeBusiness business = new ZTreeBusiness(request, response);
			business.duty();
		}else if("findEmpList".equals(actionmethod)){
			ZTreeBusiness business = new ZTreeBusiness(request, response);
			business.findEmpList();
		}
	      return null;  
	}
}
