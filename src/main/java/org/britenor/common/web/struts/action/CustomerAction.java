/*
 * Dispatches customer requests by actionmethod to one CustomerBusiness method per value. The
 * values cover saving, attachment download, spreadsheet download and import, and the temp record
 * calls (saveTemp, tempToReal, tempToRealBatch, delTemp). A fresh business object is built on the
 * request and response in each branch, and the chosen method writes the response.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.CustomerBusiness;

public class CustomerAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");

		// The values are tested in order as one else-if chain, so at most one business method runs
		// per request. A value not listed falls through with no call.
		if ("save".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.save();
		} else if ("downloadAttach".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.downloadAttach();
		} else if ("downloadXLS".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.downloadXLS();
		} else if ("importXLS".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.importXLS();
		} else if ("saveTemp".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.saveTemp();
		} else if ("tempToReal".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.tempToReal();
		} else if ("tempToRealBatch".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.tempToRealBatch();
		} else if ("delTemp".equals(actionmethod)) {
			CustomerBusiness business = new CustomerBusiness(request, response);
			business.delTemp();
		}
		// Null tells Struts not to forward, because any reply, including file downloads, is
		// produced by the business method.
		return null;
	}
}
