/*
 * Struts action that routes contract requests by the actionmethod parameter to one call on a fresh
 * ContractBusiness wrapping the request and response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.pb.business.ContractBusiness;

/**
 * 合同
 * 
 *
 */
public class ContractAction extends Action
{

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		// equals is called on the constant, so a null parameter falls through every branch without
		// error.
		String actionmethod = request.getParameter("actionmethod");

		if ("save".equals(actionmethod))
		{
			ContractBusiness business = new ContractBusiness(request, response);

			business.save();
		}
		else if ("delete".equals(actionmethod))
		{
			ContractBusiness business = new ContractBusiness(request, response);

			business.delete();
		}
		else if ("undo".equals(actionmethod))
		{
			ContractBusiness business = new ContractBusiness(request, response);

			business.undo();
		}
		else if ("process".equals(actionmethod))
		{
			ContractBusiness business = new ContractBusiness(request, response);
			
			business.process();
		}
		else if ("stop".equals(actionmethod))
		{
			ContractBusiness business = new ContractBusiness(request, response);
			
			business.stop();
		}
		else if ("getContractCode".equals(actionmethod))
		{
			// As with the other branches, nothing is taken back from this call here; any reply
			// goes through the response object the business was given.
			ContractBusiness business = new ContractBusiness(request, response);
			
			business.getContractCode();
		}
		
		// Null means no Struts forward follows the business call.
		return null;
	}
	

}
