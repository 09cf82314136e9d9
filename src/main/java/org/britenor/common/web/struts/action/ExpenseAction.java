/*
 * Struts action for direct expense sheets. The actionmethod parameter selects one operation, run
 * on a new ExpenseBusiness wrapping the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.pb.business.ExpenseBusiness;

/**
 * 直接支出单
 * 
 *
 */
public class ExpenseAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		// Each value maps to exactly one branch; anything else, including null, runs nothing.
		String actionmethod = request.getParameter("actionmethod");
		
		if ("save".equals(actionmethod))
		{
			ExpenseBusiness business = new ExpenseBusiness(request, response);
			
			business.save();
		}
		else if ("process".equals(actionmethod))
		{
			ExpenseBusiness business = new ExpenseBusiness(request, response);
			
			business.process();
		}
		else if ("undo".equals(actionmethod))
		{
			ExpenseBusiness business = new ExpenseBusiness(request, response);
			
			business.undo();
		}
		else if ("delete".equals(actionmethod))
		{
			ExpenseBusiness business = new ExpenseBusiness(request, response);
			
			business.delete();
		}
		else if ("logPrint".equals(actionmethod))
		{
			// logPrint is the one operation here that the other payment-sheet actions in this
			// document do not route.
			ExpenseBusiness business = new ExpenseBusiness(request, response);
			
			business.logPrint();
		}

		// Null tells Struts that no forward follows.
		return null;
	}
}
