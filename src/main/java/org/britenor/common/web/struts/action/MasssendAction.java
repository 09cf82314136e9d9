/*
 * Routes mass-send requests by the actionmethod parameter. "save" and "delete" each create a
 * MassSendBusiness on this request and response and call the method of the same name, which
 * produces the reply.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.crm.business.MassSendBusiness;

public class MasssendAction extends Action {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		String actionmethod = request.getParameter("actionmethod");
		
		if("save".equals(actionmethod)){
			MassSendBusiness business = new MassSendBusiness(request, response);
			business.save();
		}
		if("delete".equals(actionmethod)){
			MassSendBusiness business = new MassSendBusiness(request, response);
			business.delete();
		}
	      // Null stops Struts from forwarding. An actionmethod other than the two above causes no
	      // call and no output here.
	      return null;  
	}
}
