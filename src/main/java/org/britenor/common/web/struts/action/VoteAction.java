/*
 * Dispatches vote requests by the actionmethod parameter to save, del, stop or vote on a new
 * VoteBusiness built from the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.oa.business.VoteBusiness;

public class VoteAction extends Action {

	/**
	 * At most one branch runs; the method returns null, so Struts does no forward and VoteBusiness
	 * writes the response, while an absent or unknown actionmethod does nothing.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if("save".equals(actionmethod)){
			VoteBusiness business = new VoteBusiness(request, response);
			business.save();
		}else if("del".equals(actionmethod)){
			VoteBusiness business = new VoteBusiness(request, response);
			business.del();
		}else if("stop".equals(actionmethod)){
			VoteBusiness business = new VoteBusiness(request, response);
			business.stop();
		}else if("vote".equals(actionmethod)){
			VoteBusiness business = new VoteBusiness(request, response);
			business.vote();
		}
		return null;
	}
}
