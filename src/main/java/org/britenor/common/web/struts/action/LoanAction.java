/*
 * Struts action for loan requests that maps the actionmethod parameter to one call on a fresh
 * LoanBusiness built from the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.pb.business.LoanBusiness;

/**
 * 借款
 * 
 *
 */
public class LoanAction extends Action
{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		// Accepts the same four values as the contract payment action; a missing parameter skips
		// every branch.
		String actionmethod = request.getParameter("actionmethod");
		
		if ("save".equals(actionmethod))
		{
			LoanBusiness business = new LoanBusiness(request, response);
			
			business.save();
		}
		else if ("process".equals(actionmethod))
		{
			LoanBusiness business = new LoanBusiness(request, response);
			
			business.process();
		}
		else if ("undo".equals(actionmethod))
		{
			LoanBusiness business = new LoanBusiness(request, response);
			
			business.undo();
		}
		else if ("delete".equals(actionmethod))
		{
			LoanBusiness business = new LoanBusiness(request, response);
			
			business.delete();
		}

		// Returning null means Struts performs no forward after the call.
		return null;
	}
}
