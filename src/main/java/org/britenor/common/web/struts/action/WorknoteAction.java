/*
 * Dispatches work-note requests by the actionmethod parameter to save, reply, del or undo on a new
 * WorkNoteBusiness built from the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.WorkNoteBusiness;

public class WorknoteAction extends Action {

	/**
	 * At most one branch runs and null is returned in every case, so Struts does no forward and
	 * WorkNoteBusiness owns the response; a missing or unknown actionmethod does nothing.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if("save".equals(actionmethod)){
			WorkNoteBusiness business = new WorkNoteBusiness(request, response);
			business.save();
		}else if("reply".equals(actionmethod)){
			WorkNoteBusiness business = new WorkNoteBusiness(request, response);
			business.reply();
		}else if("del".equals(actionmethod)){
			WorkNoteBusiness business = new WorkNoteBusiness(request, response);
			business.del();
		}else if("undo".equals(actionmethod)){
			WorkNoteBusiness business = new WorkNoteBusiness(request, response);
			business.undo();
		}
		return null;
	}
}
