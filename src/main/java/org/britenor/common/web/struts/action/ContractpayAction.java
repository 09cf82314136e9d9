/*
 * Struts action for contract payment sheets that reads actionmethod and runs the matching
 * operation on a new ContractPayBusiness bound to this request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.pb.business.ContractPayBusiness;

/**
 * 合同支出单
 * 
 *
 */
public class ContractpayAction extends Action
{

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		// Matching is exact and case-sensitive, so a value such as "Save" does nothing.
		String actionmethod = request.getParameter("actionmethod");

		if ("save".equals(actionmethod))
		{
			ContractPayBusiness business = new ContractPayBusiness(request, response);

			business.save();
		}
		else if ("process".equals(actionmethod))
		{
			ContractPayBusiness business = new ContractPayBusiness(request, response);

			business.process();
		}
		else if ("undo".equals(actionmethod))
		{
			ContractPayBusiness business = new ContractPayBusiness(request, response);

			business.undo();
		}
		else if ("delete".equals(actionmethod))
		{
			ContractPayBusiness business = new ContractPayBusiness(request, response);

			business.delete();
		}

		// No forward is returned, so the response is left as the business call wrote it.
		return null;
	}
}
