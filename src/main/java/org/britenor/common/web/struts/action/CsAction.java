/*
 * Dispatches customer service saves by actionmethod. "saveFeedBack" goes to FeedBackBusiness.save
 * and "saveService" goes to ServiceBusiness.save. Each gets the request and response and writes
 * its own reply, while execute returns null so Struts does not forward.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.FeedBackBusiness;
import org.britenor.crm.business.ServiceBusiness;

public class CsAction extends Action {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		String actionmethod = request.getParameter("actionmethod");
		
		// Both branches call a method named save, but on different business classes, so the
		// actionmethod value alone picks which record type is stored.
		if("saveFeedBack".equals(actionmethod)){
			FeedBackBusiness business = new FeedBackBusiness(request, response);
			business.save();
		}else if("saveService".equals(actionmethod)){
			ServiceBusiness business = new ServiceBusiness(request, response);
			business.save();
		}
	      return null;  
	}
}
