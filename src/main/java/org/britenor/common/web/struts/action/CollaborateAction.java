/*
 * Routes collaboration requests on the actionmethod parameter to one of three handlers:
 * CollaborateBusiness for workflow steps, tags, archiving, opinion replies, tracking, forwarding
 * and reminders, TemplateBusiness for the template operations, and UploadBusiness for downloading
 * reply attachments. Each matching branch builds a fresh handler from the request and response and
 * calls a single method, so the action keeps no state between requests. An unknown or absent
 * actionmethod runs nothing.
 */
package org.britenor.common.web.struts.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.britenor.common.business.UploadBusiness;
import org.britenor.oa.business.CollaborateBusiness;
import org.britenor.oa.business.TemplateBusiness;

/**
 * 协作struts实现类
 */
public class CollaborateAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// Values are compared case-sensitively: "save" matches the first branch, but "Save"
		// matches no branch at all.
		String actionmethod = request.getParameter("actionmethod");
		if ("save".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.save();
		} 
		else if ("ok".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.ok();
		} 
		else if ("stop".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.stop();
		} 
		else if ("keeptag".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.keeptag();
		} 
		else if ("undotag".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.undotag();
		} 
		else if ("undo".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.undo();
		} 
		else if ("del".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.del();
		} 
		else if ("delinstance".equals(actionmethod)) {
			// delinstance, fileinstance and filetodoinstance are separate operations from del and
			// file, each with its own method on the handler.
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.delinstance();
		} 
		else if ("file".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.file();
		} 
		else if ("fileinstance".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.fileinstance();
		} 
		else if ("filetodoinstance".equals(actionmethod)) 
		{
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.filetodoinstance();
		} 
		else if ("saveTemplate".equals(actionmethod)) 
		{
			// The four Template branches use a TemplateBusiness instead, so their save, update,
			// del and authorize are that class's methods, not the collaboration ones reached
			// earlier by save and del.
			TemplateBusiness business = new TemplateBusiness(request,response);
			business.save();
		}
		else if ("updateTemplate".equals(actionmethod)) 
		{
			TemplateBusiness business = new TemplateBusiness(request,response);
			business.update();
		}
		else if ("delTemplate".equals(actionmethod)) 
		{
			TemplateBusiness business = new TemplateBusiness(request,response);
			business.del();
		}
		else if ("authorizeTemplate".equals(actionmethod)) 
		{
			TemplateBusiness business = new TemplateBusiness(request,response);
			business.authorize();
		}
		else if ("saveopinionreply".equals(actionmethod)) 
		{
			CollaborateBusiness business = new CollaborateBusiness(request,response);
			business.saveOpinionReply();
		}
		else if ("queryOpinionReplyHTML".equals(actionmethod)) 
		{
			// queryOpinionReplyHTML uses the same handler class as saveopinionreply; the two keys
			// differ in letter case style and both must be sent exactly as written.
			CollaborateBusiness business = new CollaborateBusiness(request,response);
			business.queryOpinionReplyHTML();
		}
		else if ("checkTrack".equals(actionmethod)) 
		{
			CollaborateBusiness business = new CollaborateBusiness(request,response);
			business.checkTrack();
		}
		else if ("forward".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.forward();
		} 
		else if ("remind".equals(actionmethod)) {
			CollaborateBusiness business = new CollaborateBusiness(request, response);
			business.remind();
		} 
		else if ("downReplyAttach".equals(actionmethod)) {
			// The only branch that uses UploadBusiness, calling downloadAttach without keeping a
			// reference.
			new UploadBusiness(request, response).downloadAttach();
		}
		// A null return means Struts does no forward, so the chosen handler is left to produce the
		// whole response.
		return null;
	}
}
