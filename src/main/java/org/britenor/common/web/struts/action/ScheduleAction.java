/*
 * Dispatches schedule requests by actionmethod to save or del on a new ScheduleBusiness built from
 * the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.ScheduleBusiness;

public class ScheduleAction extends Action {

	/**
	 * Returns null, so no Struts forward follows and ScheduleBusiness writes the reply; a missing
	 * or other actionmethod does nothing.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if("save".equals(actionmethod)){
			ScheduleBusiness business = new ScheduleBusiness(request, response);
			business.save();
		}else if("del".equals(actionmethod)){
			ScheduleBusiness business = new ScheduleBusiness(request, response);
			business.del();
		}
		return null;
	}
}
