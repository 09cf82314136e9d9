/*
 * Sends upload, download and file-removal requests to UploadBusiness, choosing the method from the
 * actionmethod request parameter. Each match builds a new UploadBusiness from the request and
 * response, so this class carries no state across requests, and the business method writes the
 * reply.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.UploadBusiness;

public class UploadAction extends Action {

	/**
	 * The else-if chain runs at most one method, and null is returned in every case so Struts
	 * forwards nowhere. An absent actionmethod is null, which none of the equals checks match, so
	 * it leaves the response empty, as does an unknown name.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String actionmethod = request.getParameter("actionmethod");
		if("uploadRTEImage".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.uploadRTEImage();
		}else if("getprogress".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.getprogress();
		}else if("downloadfile".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.downloadfile();
		}else if("removefile".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.removefile();
		}else if("getlastuploadfile".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.getlastuploadfile();
		}else if("showRTEAttach".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.showRTEAttach();
		}else if("uploadDocAttach".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.uploadDocAttach();
		}else if("uploadIMAttach".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.uploadIMAttach();
		}else if("uploadMyDocAttach".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.uploadMyDocAttach();
		}else if("downloadAttach".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.downloadAttach();
		}else if("removeallfiles".equals(actionmethod)){
			UploadBusiness business = new UploadBusiness(request, response);
			business.removeallfiles();
		}
		return null;
	}
}
