/*
 * Saves sales chances and serves their attachments. When save updates an existing chance, it first
 * compares each stored field with the submitted parameter and saves one ChangeLog per difference.
 * It then applies the submitted values, replaces the attachment rows with the files uploaded in
 * this session and commits everything in one Hibernate transaction. The current employee comes
 * from the session attribute "session_employee", and the upload list from "upload_" plus the uuid
 * parameter. Replies are plain text: "success", "fail", or a message when the chance to update no
 * longer exists. downloadAttach streams a stored attachment file from its server path.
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

import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.SalesChanceAttachmentDAO;
import org.britenor.crm.dao.SalesChanceDAO;
import org.britenor.crm.domain.ChangeLog;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.SalesChance;
import org.britenor.crm.domain.SalesChanceAttachment;
import org.britenor.crm.domain.SalesStage;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 编辑销售机会的后台处理类
 *
 */
public class SalesChanceBusiness extends AbstractBusiness {

	/**
	 * Passes the request and response to the base class; save and downloadAttach both read from
	 * and write to these.
	 */
	public SalesChanceBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}
	
	/**
	 * The change logs are built before the new values are applied, so each one compares the stored
	 * value with the submitted string. The logs and the chance commit together, or, on any
	 * exception, none of them commit and the reply is "fail".
	 */
	public void save(){
		try{
			String id=request.getParameter("id");
			
			SalesChanceDAO dao=new SalesChanceDAO();
			SalesChance chance=null;
			
			String subject=request.getParameter("subject");
			String chanceDate=request.getParameter("chanceDate");
			String planFinishDate=request.getParameter("planFinishDate");
			String salesStageId=request.getParameter("salesStageId");
			String successChance=request.getParameter("successChance");
			String currencyId=request.getParameter("currencyId");
			String amount=request.getParameter("amount");
			String customerId=request.getParameter("customerId");
			String contactId=request.getParameter("contactId");
			String sourceId=request.getParameter("sourceId");
			String competitor=request.getParameter("competitor");
			String empId=request.getParameter("empId");
			String description=request.getParameter("description");
			
			Employee self=(Employee)request.getSession().getAttribute("session_employee");
			Date now=new Date();
			
			Session hsession=dao.getSession();
			Transaction tx=hsession.beginTransaction();
			
			if(ValidateUtil.isNull(id)){
				/*不是更新销售机会*/
				chance=new SalesChance();
				// The new id is the high 64 bits of a random UUID, so it can be negative.
				chance.setId(UUID.randomUUID().getMostSignificantBits());
				chance.setCreateEmp(self);
				chance.setCreateTime(now);
			}else{
				/*更新当前销售机会*/
				chance=dao.findById(Long.valueOf(id));
				// A chance that cannot be found ends the request before the commit, so nothing
				// from this request is written.
				if(chance==null){
					renderText("该销售机会已删除，不允许修改！");
					return;
				}
				
				//创建变更日志
				if(!subject.equals(chance.getSubject())){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("subject");
					log.setInitValue(chance.getSubject());
					log.setCurrentValue(subject);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				// Dates are compared as yyyy-MM-dd strings. A submitted date without zero padding
				// differs from the formatted stored one, so it is logged as a change even when the
				// day is the same.
				String chanceDateInit=FormatUtil.formatDate("yyyy-MM-dd", chance.getChanceDate());
				if(!chanceDateInit.equals(chanceDate)){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("chanceDate");
					log.setInitValue(chanceDateInit);
					log.setCurrentValue(chanceDate);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				String planFinishDateInit=FormatUtil.formatDate("yyyy-MM-dd", chance.getPlanFinishDate());
				if(!planFinishDateInit.equals(planFinishDate)){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("planFinishDate");
					log.setInitValue(planFinishDateInit);
					log.setCurrentValue(planFinishDate);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				// Associations are compared by id, with the parameter parsed as a number and
				// checked against the id of the stored related object.
				if(Long.valueOf(salesStageId).longValue()!=chance.getSalesStage().getId()){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("salesStage");
					log.setInitValue(String.valueOf(chance.getSalesStage().getId()));
					log.setCurrentValue(salesStageId);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				// Numbers are compared as doubles. The old value is logged through FormatUtil with
				// 0 decimals here and with 2 for the amount, while the new value is logged exactly
				// as submitted.
				if(chance.getSuccessChance()!=Double.valueOf(successChance).doubleValue()){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("successChance");
					log.setInitValue(FormatUtil.formatDouble(chance.getSuccessChance(), 0));
					log.setCurrentValue(successChance);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				if(Long.valueOf(currencyId).longValue()!=chance.getCurrency().getId()){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("currency");
					log.setInitValue(String.valueOf(chance.getCurrency().getId()));
					log.setCurrentValue(currencyId);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				if(chance.getAmount()!=Double.valueOf(amount).doubleValue()){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("amount");
					log.setInitValue(FormatUtil.formatDouble(chance.getAmount(), 2));
					log.setCurrentValue(amount);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				if(Long.valueOf(customerId).longValue()!=chance.getCustomer().getId()){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("customer");
					log.setInitValue(String.valueOf(chance.getCustomer().getId()));
					log.setCurrentValue(customerId);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				// A stored null contact counts as "0". For example, null to "0" logs nothing,
				// while null to "12" logs old value "0" and new value "12". A stored contact whose
				// id differs from the parsed parameter is also logged.
				if((chance.getContact()==null && !("0".equals(contactId)))
						|| (chance.getContact()!=null&& chance.getContact().getId()!=Long.valueOf(contactId).longValue())){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("contact");
					log.setInitValue(chance.getContact()==null?"0":String.valueOf(chance.getContact().getId()));
					log.setCurrentValue(contactId);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				// The source follows the same rule as the contact, using the data dictionary item
				// id parsed as an int.
				if((chance.getSource()==null && !("0".equals(sourceId)))
						|| (chance.getSource()!=null && chance.getSource().getItemId()!=Integer.valueOf(sourceId).intValue())){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("source");
					log.setInitValue(chance.getSource()==null?"0":String.valueOf(chance.getSource().getItemId()));
					log.setCurrentValue(sourceId);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}

				// Text fields use equals on the submitted value, so a stored null compared with
				// any submitted text is logged as a change.
				if(!competitor.equals(chance.getCompetitor())){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("competitor");
					log.setInitValue(chance.getCompetitor());
					log.setCurrentValue(competitor);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				if(Integer.valueOf(empId).intValue()!=chance.getEmployee().getId()){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("employee");
					log.setInitValue(String.valueOf(chance.getEmployee().getId()));
					log.setCurrentValue(empId);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				if(!description.equals(chance.getDescription())){
					ChangeLog log=new ChangeLog();
					log.setId(UUID.randomUUID().getMostSignificantBits());
					log.setRelaObjectId(chance.getId());
					log.setAttributeName("description");
					log.setInitValue(chance.getDescription());
					log.setCurrentValue(description);
					log.setDescription("SalesChance");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
			}
			
			// New and existing chances take the submitted values the same way.
			// java.sql.Date.valueOf needs yyyy-[m]m-[d]d and throws on any other form, which leads
			// to "fail".
			chance.setSubject(subject);
			chance.setChanceDate(java.sql.Date.valueOf(chanceDate));
			chance.setPlanFinishDate(java.sql.Date.valueOf(planFinishDate));
			// Each association is a fresh object with only its id set, so the chance just
			// references existing rows.
			SalesStage salesStage=new SalesStage();
			salesStage.setId(Long.valueOf(salesStageId));
			chance.setSalesStage(salesStage);
			chance.setSuccessChance(Double.valueOf(successChance));
			Currency currency=new Currency();
			currency.setId(Long.valueOf(currencyId));
			chance.setCurrency(currency);
			chance.setAmount(Double.valueOf(amount));
			Customer customer=new Customer();
			customer.setId(Long.valueOf(customerId));
			chance.setCustomer(customer);
			// A contact of "0" clears the link; any other value must parse as a long.
			if("0".equals(contactId)){
				chance.setContact(null);
			}else{
				Contact contact=new Contact();
				contact.setId(Long.valueOf(contactId));
				chance.setContact(contact);
			}
			// The source is set only when it is numeric and not "0"; at this step a non-numeric or
			// "0" value clears the source instead of throwing.
			if(ValidateUtil.isNumeric(sourceId) && !"0".equals(sourceId)){
				DataDicItem source=new DataDicItem();
				source.setItemId(Integer.valueOf(sourceId));
				chance.setSource(source);
			}else{
				chance.setSource(null);
			}
			chance.setCompetitor(competitor);
			Employee emp=new Employee();
			emp.setId(Integer.valueOf(empId));
			chance.setEmployee(emp);
			chance.setDescription(description);
			
			/*删除之前已上传的附件(如果有的话)*/
			String delAttachHQL=new StringBuilder()
										.append("delete from org.britenor.crm.domain.SalesChanceAttachment as attach")
										.append(" where attach.chance.id=")
										.append(chance.getId())
										.toString();
			// A bulk HQL delete removes this chance's attachment rows in the database. The
			// in-memory collection is cleared next, so only the rebuilt list remains.
			hsession.createQuery(delAttachHQL).executeUpdate();
			/*清除以上删除语句删除不掉的内容*/
			chance.getSalesChanceAttachments().clear();
			
			/*重读用户上传的附件*/
			String uuid=request.getParameter("uuid"); //取出销售机会附件在页面保存的intemid
			/*看该集合内是否有上传的附件*/
			UploadSessionManager uploadmanager= (UploadSessionManager)request.getSession().getAttribute(new StringBuilder().append("upload_").append(uuid).toString());
			if(uploadmanager!=null){//说明上传的有附件
				// Attachment numbers start at 1 and follow the upload list order, so three files
				// get 1, 2 and 3.
				int attachNo=1;
				List<UploadFile> filelist=uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					for(UploadFile uploadFile:filelist){
						SalesChanceAttachment attach=new SalesChanceAttachment();
						attach.setId(UUIDUtil.getLongId());
						// The absolute server path stored here is the file that downloadAttach
						// later opens.
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setChance(chance);
						attach.setAttachNo(attachNo);
						chance.getSalesChanceAttachments().add(attach);
						attachNo++;
					}
				}
				
			}
			
			// Commits the chance and every ChangeLog saved above in a single transaction.
			hsession.save(chance);
			tx.commit();
			
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the attachment by the attachId parameter and copies its file to the response in
	 * 128-byte chunks, with the stored name as the download file name.
	 */
	public void downloadAttach(){
		SalesChanceAttachmentDAO attachdao=new SalesChanceAttachmentDAO();
		String attachId=request.getParameter("attachId");
		
		SalesChanceAttachment attach=attachdao.findById(Long.valueOf(attachId));
		
		String fileName=StringUtil.getFileName(attach.getAttachName());
		String filePath=attach.getAttachUrl();
		
		try {
			response.setContentType(StringUtil.getContentType(fileName)); 
			// This call replaces the type set by the line above, so the response goes out as
			// application/x-msdownload.
			response.setContentType("application/x-msdownload");
			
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
			
			// read returns -1 at end of file, and each pass writes only the bytes actually read,
			// so the last, shorter chunk is copied exactly.
			while((buffflag=is.read(readBytes))>-1){
				os.write(readBytes, 0, buffflag);
			}
			
			os.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			// Encoding and missing-file errors are printed, while other IO errors during the copy
			// are ignored; the client keeps whatever was already sent.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			//下载过程中的IO异常不做处理
		}
		
	}

}
