/*
 * Routes organization requests by the actionmethod request parameter to a freshly built business
 * object that gets the request and response and writes the reply itself. Most names go to
 * OrgnizeBusiness; getTeamJSON goes to TeamBusiness and newFlowChart to FlowChartBusiness.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.FlowChartBusiness;
import org.britenor.common.business.OrgnizeBusiness;
import org.britenor.common.business.TeamBusiness;

public class OrgnizeAction extends Action {

	/**
	 * Returns null in every case, which tells Struts not to forward, so the called business method
	 * owns the whole response; an absent or unknown actionmethod does nothing.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		// Stands apart from the else-if chain below, so after department() runs the chain is still
		// checked, but none of its names can match.
		if("department".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.department();
		}
		if("duty".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.duty();
		}else if("findEmpList".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.findEmpList();
		}else if("getTeamJSON".equals(actionmethod)){
			TeamBusiness business = new TeamBusiness(request, response);
			business.getTeamJSON();
		}else if("parseTrackStr".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.parseTrackStr();
		}else if("parseTemplateTrackStr".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.parseTemplateTrackStr();
		}else if("parseEmpStr".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.parseEmpStr();
		}else if("parseSelectStr".equals(actionmethod)){
			OrgnizeBusiness business = new OrgnizeBusiness(request, response);
			business.parseSelectStr();
		}else if("newFlowChart".equals(actionmethod)){
			FlowChartBusiness business = new FlowChartBusiness(request, response);
			business.newFlowChart();
		}
		return null;
	}
}
