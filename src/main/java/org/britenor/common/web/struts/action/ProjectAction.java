/*
 * Dispatches project requests by the actionmethod parameter to save, set or remove on a new
 * ProjectBusiness built from the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.ProjectBusiness;

public class ProjectAction extends Action {

	/**
	 * Returns null so Struts does no forward and ProjectBusiness writes the response; any other or
	 * missing actionmethod leaves the response untouched.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if("save".equals(actionmethod)){
			ProjectBusiness business = new ProjectBusiness(request, response);
			business.save();
		}else if("set".equals(actionmethod)){
			ProjectBusiness business = new ProjectBusiness(request, response);
			business.set();
		}else if("remove".equals(actionmethod)){
			ProjectBusiness business = new ProjectBusiness(request, response);
			business.remove();
		}
		return null;
	}
}
