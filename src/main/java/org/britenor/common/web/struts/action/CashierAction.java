/*
 * Struts action that picks a cashier operation from the actionmethod request parameter and runs it
 * on a new CashierBusiness built from the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.pb.business.CashierBusiness;

/**
 * 
 * 出纳人员
 * 
 *
 */
public class CashierAction extends Action
{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		// A missing or unknown actionmethod matches no branch, and nothing runs.
		String actionmethod = request.getParameter("actionmethod");
		
		if ("dopay".equals(actionmethod))
		{
			CashierBusiness business = new CashierBusiness(request, response);
			
			business.dopay();
		}
		else if ("unpay".equals(actionmethod))
		{
			CashierBusiness business = new CashierBusiness(request, response);
			
			business.unpay();
		}
		else if ("repay".equals(actionmethod))
		{
			CashierBusiness business = new CashierBusiness(request, response);
			
			business.repay();
		}
		else if ("checkpay".equals(actionmethod))
		{
			CashierBusiness business = new CashierBusiness(request, response);
			
			business.checkpay();
		}
		
		// Null tells Struts not to forward, so whatever the business call wrote to the response is
		// the reply.
		return null;
	}
}
