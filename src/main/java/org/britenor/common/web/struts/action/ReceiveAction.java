/*
 * Dispatches receive requests by actionmethod. "receive", "undo" and "modify" each get a new
 * ReceiveBusiness bound to the current request and response, and the matching method is called.
 * That object writes the reply, and execute returns null so Struts does not forward.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.ReceiveBusiness;

public class ReceiveAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		
		// One else-if chain, so exactly one method runs when the value matches and none runs
		// otherwise.
		if("receive".equals(actionmethod)){
			ReceiveBusiness business = new ReceiveBusiness(request, response);
			business.receive();
		}else if("undo".equals(actionmethod)){
			ReceiveBusiness business = new ReceiveBusiness(request, response);
			business.undo();
		}else if("modify".equals(actionmethod)){
			ReceiveBusiness business = new ReceiveBusiness(request, response);
			business.modify();
		}
	      return null;  
	}
}
