/*
 * Saves sales actions and serves their attachments, each method writing its result straight to the
 * response. save either builds a new SalesAction or loads an existing one, fills it from request
 * parameters and rebuilds its attachment list, all in one Hibernate transaction, then replies
 * "success" or "fail". The current employee comes from the session attribute "session_employee".
 * The uploaded files come from the session attribute named "upload_" plus the page's uuid
 * parameter. downloadAttach finds an attachment by id and copies the file at its stored server
 * path to the response.
 */
package org.britenor.crm.business;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.SalesActionAttachmentDAO;
import org.britenor.crm.dao.SalesActionDAO;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.SalesAction;
import org.britenor.crm.domain.SalesActionAttachment;
import org.britenor.crm.domain.SalesActionType;
import org.britenor.crm.domain.SalesChance;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 销售行动业务类
 *
 */
public class SalesActionBusiness extends AbstractBusiness {

	/**
	 * Passes the request and response to the base class; both methods read parameters from that
	 * request and write to that response.
	 */
	public SalesActionBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * An empty id, as judged by ValidateUtil.isNull, creates a new action; any other id loads the
	 * stored one, whose fields are then overwritten. Any exception, such as a
	 * NumberFormatException from a missing or non-numeric number parameter, skips the commit and
	 * replies "fail".
	 */
	public void save(){
		try{
			String id=request.getParameter("id");
			
			SalesActionDAO dao=new SalesActionDAO();
			SalesAction action=null;
			
			String subject=request.getParameter("subject");
			String actionTypeId=request.getParameter("actionTypeId");
			String actionStatus=request.getParameter("actionStatus");
			String begTime=request.getParameter("begTime");
			String endTime=request.getParameter("endTime");
			String place=request.getParameter("place");
			String people=request.getParameter("people");
			String customerId=request.getParameter("customerId");
			String contactId=request.getParameter("contactId");
			String salesChanceId=request.getParameter("salesChanceId");
			String empId=request.getParameter("empId");
			String content=request.getParameter("content");
			String description=request.getParameter("description");
			
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();
			
			Session hsession=dao.getSession();
			Transaction tx=hsession.beginTransaction();
			
			if(ValidateUtil.isNull(id)){
				/*不是更新销售行动*/
				action=new SalesAction();
				// The new id is the high 64 bits of a random UUID, so it can be negative.
				action.setId(UUID.randomUUID().getMostSignificantBits());
				action.setCreateEmp(self);
				action.setCreateTime(now);
			}else{
				/*更新当前销售行动对象*/
				action=dao.findById(Long.valueOf(id));
			}
			
			action.setSubject(subject);
			// Each related entity is a fresh object with only its id set, so the saved action just
			// points at an existing row.
			SalesActionType actionType=new SalesActionType();
			actionType.setId(Long.valueOf(actionTypeId));
			action.setActionType(actionType);
			action.setActionStatus(Integer.valueOf(actionStatus));
			// Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...]; any other form
			// throws, and the reply is "fail".
			action.setBegTime(java.sql.Timestamp.valueOf(begTime));
			action.setEndTime(java.sql.Timestamp.valueOf(endTime));
			action.setPlace(place);
			action.setPeople(people);
			
			Customer customer=new Customer();
			customer.setId(Long.valueOf(customerId));
			action.setCustomer(customer);
			
			// A contactId of 0 means no contact: "0" clears the link, and "15" links a Contact
			// with id 15.
			if(Long.valueOf(contactId)==0){
				action.setContact(null);
			}else{
				Contact contact=new Contact();
				contact.setId(Long.valueOf(contactId));
				action.setContact(contact);
			}
			
			if(Long.valueOf(salesChanceId)==0){
				action.setChance(null);
			}else{
				SalesChance chance=new SalesChance();
				chance.setId(Long.valueOf(salesChanceId));
				action.setChance(chance);
			}
			
			Employee emp=new Employee();
			emp.setId(Integer.valueOf(empId));
			action.setEmployee(emp);
			
			action.setContent(content);
			action.setDescription(description);
			
			/*删除之前已上传的附件(如果有的话)*/
			String delAttachHQL=new StringBuilder()
										.append("delete from org.britenor.crm.domain.SalesActionAttachment as attach")
										.append(" where attach.action.id=")
										.append(action.getId())
										.toString();
			// A bulk HQL delete removes this action's stored attachment rows before the list is
			// rebuilt. For a new action, no rows match.
			hsession.createQuery(delAttachHQL).executeUpdate();
			/*清楚以上删除语句删除不掉的内容（如果有的话）*/
			action.getSalesActionAttachments().clear();
			
			/*重读用户上传的附件*/
			String uuid=request.getParameter("uuid"); //取出销售行动附件在页面保存的intemid
			/*看该集合内是否有上传的附件*/
			UploadSessionManager uploadmanager= (UploadSessionManager)request.getSession().getAttribute(new StringBuilder().append("upload_").append(uuid).toString());
			if(uploadmanager!=null){//说明上传的有附件
				// Attachment numbers start at 1 and follow the order of the upload list, so three
				// files get 1, 2 and 3.
				int attachNo=1;
				List<UploadFile> filelist=uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					for(UploadFile uploadFile:filelist){
						SalesActionAttachment attach=new SalesActionAttachment();
						attach.setId(UUIDUtil.getLongId());
						// The absolute server path stored here is the file that downloadAttach
						// later opens.
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setAction(action);
						attach.setAttachNo(attachNo);
						action.getSalesActionAttachments().add(attach);
						attachNo++;
					}
				}
				
			}
			
			// Saving and committing come last, so nothing from this request is committed unless
			// every step above succeeded.
			hsession.save(action);
			tx.commit();
			
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the attachment by the attachId parameter. The name sets the content type and the
	 * download file name, and the stored path gives the bytes to send.
	 */
	public void downloadAttach(){
		SalesActionAttachmentDAO attachdao=new SalesActionAttachmentDAO();
		String attachId=request.getParameter("attachId");
		
		SalesActionAttachment attach=attachdao.findById(Long.valueOf(attachId));
		
		String fileName=StringUtil.getFileName(attach.getAttachName());
		String filePath=attach.getAttachUrl();
		
		try {
			response.setContentType(StringUtil.getContentType(fileName)); 
			
			// The name is encoded as GBK bytes and read back as ISO-8859-1, so each byte reaches
			// the header unchanged for clients that decode it as GBK.
			response.addHeader("Content-Disposition", new StringBuilder().append("attachment; filename=\"")
	                .append(new String(fileName.getBytes("GBK"),"ISO-8859-1")).append("\"")
	                .toString());
			File uploadedFile=new File(filePath);
			DataInputStream is=new DataInputStream(new FileInputStream(uploadedFile));
			DataOutputStream os=new DataOutputStream(response.getOutputStream());
			byte[] readBytes=new byte[128];
			int buffflag=-1;
			
			// read returns -1 at end of file, and each pass writes only the count of bytes
			// actually read, so the last, shorter chunk is copied exactly.
			while((buffflag=is.read(readBytes))>-1){
				os.write(readBytes, 0, buffflag);
			}
			
			os.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
}
