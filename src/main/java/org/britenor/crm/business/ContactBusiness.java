/*
 * Handles the web actions for CRM contacts: saving a contact from form fields with per-field
 * change logging and attachment replacement, streaming an attachment or the Excel import template,
 * importing a spreadsheet into temporary contact rows, editing those rows, promoting them to real
 * contacts singly or in batches, and deleting them. Each action reads parameters from the request
 * held by AbstractBusiness, opens a transaction on a DAO-supplied Hibernate session and commits
 * it. Most actions answer with renderText, while importXLS reports only through an UploadProgress
 * object. Upload state lives in the HTTP session under "upload_"+uuid (an UploadSessionManager
 * file list that importXLS fills and save turns into attachments) and "progress_"+uuid.
 */
package org.britenor.crm.business;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Cell;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.biff.EmptyCell;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.britenor.cc.dao.DataDicItemDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadProgress;
import org.britenor.common.components.upload.UploadProgressListener;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.ConfigUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.JXLUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.ContactAttachmentDAO;
import org.britenor.crm.dao.ContactDAO;
import org.britenor.crm.dao.ContactTempDAO;
import org.britenor.crm.dao.CustomerDAO;
import org.britenor.crm.domain.ChangeLog;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.ContactAttachment;
import org.britenor.crm.domain.ContactTemp;
import org.britenor.crm.domain.Customer;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * One instance serves one request/response pair, and each public method is a separate request
 * handler that reads its own parameters.
 */
public class ContactBusiness extends AbstractBusiness {

	/**
	 * AbstractBusiness keeps the pair and exposes it as this.request and this.response, which
	 * every handler below uses.
	 */
	public ContactBusiness(HttpServletRequest request,HttpServletResponse response) {
		super(request,response);
	}

	//联系人添加和修改
	public void save() {
		// Any exception ends in the text "fail". That includes a NumberFormatException from
		// parsing sex, dutyId, sourceId, useStatus or customerId, and a NullPointerException from
		// a missing string parameter compared with equals. Validation returns before a transaction
		// is begun.
		try {
			String id = this.request.getParameter("id");
			// One timestamp is shared by a new contact's createTime, every change log and every
			// attachment written in this call, so they all carry the same moment.
			Date now = new Date();
			ContactDAO dao = new ContactDAO();
			Contact contact = null;
			boolean isModify = false;
			// The logged-in employee is read from session attribute "session_employee". It becomes
			// createEmp of a new contact and of each change log.
			Employee self = (Employee) this.request.getSession().getAttribute("session_employee");
			// A null or empty id means create, with the id taken from the high 64 bits of a random
			// UUID. Otherwise the stored contact is loaded and change logging is switched on.
			if (ValidateUtil.isNull(id)) {
				contact = new Contact();
				contact.setId(UUID.randomUUID().getMostSignificantBits());
				contact.setCreateEmp(self);
				contact.setCreateTime(now);
			} else {
				// A non-numeric id throws here. If findById finds nothing, the later
				// contact.getCode() call throws, and either way the caller receives "fail".
				contact = dao.findById(Long.valueOf(id));
				isModify = true;
			}
			
			String code = this.request.getParameter("code");
			String name = this.request.getParameter("name");
			// The short-typed fields are parsed straight from text. For example, sex "1" gives 1,
			// while "" or a missing parameter throws and the whole save answers "fail".
			short sex = Short.valueOf(this.request.getParameter("sex")).shortValue();	
			String title = this.request.getParameter("title");
			String department = this.request.getParameter("department");
			String position = this.request.getParameter("position");
			String business = this.request.getParameter("business");
			String birthday = this.request.getParameter("birthday");
			String interest = this.request.getParameter("interest");
			String nativePlace = this.request.getParameter("nativePlace");
			String mobilePhone = this.request.getParameter("mobilePhone");
			String officePhone = this.request.getParameter("officePhone");
			String homePhone = this.request.getParameter("homePhone");
			String fax = this.request.getParameter("fax");
			String email = this.request.getParameter("email");
			String webSite = this.request.getParameter("webSite");
			String qq = this.request.getParameter("qq");
			String msn = this.request.getParameter("msn");
			String skype = this.request.getParameter("skype");
			String receivePostCode = this.request.getParameter("receivePostCode");
			String receiveCountry = this.request.getParameter("receiveCountry");
			String receiveProvince = this.request.getParameter("receiveProvince");
			String receiveCity = this.request.getParameter("receiveCity");
			String receiveAddress = this.request.getParameter("receiveAddress");
			int dutyId = Integer.valueOf(this.request.getParameter("dutyId")).intValue();
			// sourceId is parsed as a short and widened to int, so a value outside the short range
			// such as "40000" throws even though the variable is an int.
			int sourceId =Short.valueOf(this.request.getParameter("sourceId")).shortValue();
			String description = this.request.getParameter("description");
			short useStatus = Short.valueOf(this.request.getParameter("useStatus"));
			long customerId = Long.valueOf(this.request.getParameter("customerId")).longValue();
			
			// The format check runs before the uniqueness check, so a non-numeric code gets its
			// message without any uniqueness lookup.
			if(!ValidateUtil.isNumeric(code)){
				renderText("编号应该输入数字！");
				return;
			}
			// The contact's current code is passed alongside the new one. For a new contact it is
			// still null at this point.
			if(!dao.isPropertyUnique("code", code, contact.getCode())){
				renderText("编号不允许重复！");
				return;
			}
			
			// Change logs, the attachment delete and the contact save all run in this one
			// transaction. An exception before commit means none of them is committed.
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			//开始输出日志
			if (isModify) {
				
				// Logging has to run before the assignments further down, because each block
				// compares the form value with the still-unchanged stored value. Each block writes
				// one ChangeLog carrying the contact id, the attribute name, the old and new text,
				// and description "Contact". For example, code "1001" edited to "1002" gives
				// attribute "code", initValue "1001", currentValue "1002".
				if(!code.equals(contact.getCode())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("code");
					log.setInitValue(contact.getCode());
					log.setCurrentValue(code);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// The name is compared and logged in trimmed form, the same form that is stored,
				// so surrounding spaces alone produce no log. The attribute is recorded as
				// "userName".
				if(!name.trim().equals(contact.getName())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("userName");
					log.setInitValue(contact.getName());
					log.setCurrentValue(name.trim());
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// Primitive comparison for sex. Both old and new values are logged as decimal
				// text, for example "1" to "2".
				if(sex!=contact.getSex()){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("sex");
					log.setInitValue(String.valueOf(contact.getSex()));
					log.setCurrentValue(String.valueOf(sex));
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!title.equals(contact.getTitle())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("title");
					log.setInitValue(contact.getTitle());
					log.setCurrentValue(title);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!department.equals(contact.getDepartment())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("department");
					log.setInitValue(contact.getDepartment());
					log.setCurrentValue(department);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!position.equals(contact.getPosition())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("position");
					log.setInitValue(contact.getPosition());
					log.setCurrentValue(position);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// The customer is compared by id only. An existing contact is expected to have a
				// customer here, because getCustomer().getId() is dereferenced directly.
				if(customerId!=contact.getCustomer().getId()){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("customer");
					log.setInitValue(String.valueOf(contact.getCustomer().getId()));
					log.setCurrentValue(String.valueOf(customerId));
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!business.equals(contact.getBusiness())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("business");
					log.setInitValue(contact.getBusiness());
					log.setCurrentValue(business);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// The stored birthday is formatted as yyyy-MM-dd so it can be compared as text
				// with the form value. For example, a stored 1980-05-03 and parameter "1980-05-03"
				// produce no log.
				String initBirthday = FormatUtil.formatDate("yyyy-MM-dd", contact.getBirthday());
				if(!birthday.equals(initBirthday)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("birthday");
					log.setInitValue(initBirthday);
					log.setCurrentValue(birthday);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!interest.equals(contact.getInterest())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("interest");
					log.setInitValue(contact.getInterest());
					log.setCurrentValue(interest);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!nativePlace.equals(contact.getNativePlace())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("nativePlace");
					// Unlike the other fields, a missing native place is logged as an empty
					// initial value rather than null.
					log.setInitValue(contact.getNativePlace()==null?"":contact.getNativePlace());
					log.setCurrentValue(nativePlace);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!mobilePhone.equals(contact.getMobilePhone())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("mobilePhone");
					log.setInitValue(contact.getMobilePhone());
					log.setCurrentValue(mobilePhone);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!officePhone.equals(contact.getOfficePhone())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("officePhone");
					log.setInitValue(contact.getOfficePhone());
					log.setCurrentValue(officePhone);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!homePhone.equals(contact.getHomePhone())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("homePhone");
					log.setInitValue(contact.getHomePhone());
					log.setCurrentValue(homePhone);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!fax.equals(contact.getFax())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("fax");
					log.setInitValue(contact.getFax());
					log.setCurrentValue(fax);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!email.equals(contact.getEmail())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("email");
					log.setInitValue(contact.getEmail());
					log.setCurrentValue(email);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!webSite.equals(contact.getWebSite())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("webSite");
					log.setInitValue(contact.getWebSite());
					log.setCurrentValue(webSite);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!qq.equals(contact.getQq())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("qq");
					log.setInitValue(contact.getQq());
					log.setCurrentValue(qq);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!msn.equals(contact.getMsn())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("msn");
					log.setInitValue(contact.getMsn());
					log.setCurrentValue(msn);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!skype.equals(contact.getSkype())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("skype");
					log.setInitValue(contact.getSkype());
					log.setCurrentValue(skype);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!receiveCountry.equals(contact.getReceiveCountry())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("receiveCountry");
					log.setInitValue(contact.getReceiveCountry());
					log.setCurrentValue(receiveCountry);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!receiveProvince.equals(contact.getReceiveProvince())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("receiveProvince");
					log.setInitValue(contact.getReceiveProvince());
					log.setCurrentValue(receiveProvince);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!receiveCity.equals(contact.getReceiveCity())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("receiveCity");
					log.setInitValue(contact.getReceiveCity());
					log.setCurrentValue(receiveCity);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!receivePostCode.equals(contact.getReceivePostCode())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("receivePostCode");
					log.setInitValue(contact.getReceivePostCode());
					log.setCurrentValue(receivePostCode);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!receiveAddress.equals(contact.getReceiveAddress())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("receiveAddress");
					log.setInitValue(contact.getReceiveAddress());
					log.setCurrentValue(receiveAddress);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(customerId!=contact.getCustomer().getId()){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("customer");
					log.setInitValue(String.valueOf(contact.getCustomer().getId()));
					log.setCurrentValue(String.valueOf(customerId));
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				// Source is compared by dictionary item id, with 0 used when the contact has no
				// source. This matches the assignment below, where sourceId 0 clears the source.
				// For example, no stored source and form value 7 log "0" to "7".
				int initSourceId = 0;
				if(contact.getSource()!=null){
					initSourceId = contact.getSource().getItemId();
				}
				if(initSourceId!=sourceId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("source");
				
					log.setInitValue(String.valueOf(initSourceId));
					log.setCurrentValue(String.valueOf(sourceId));
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!description.equals(contact.getDescription())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("description");
					log.setInitValue(contact.getDescription());
					log.setCurrentValue(description);
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// useStatus is compared as a primitive short and logged as decimal text.
				if(useStatus!=contact.getUseStatus()){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(contact.getId());
					log.setAttributeName("useStatus");
					log.setInitValue(String.valueOf(contact.getUseStatus()));
					log.setCurrentValue(String.valueOf(useStatus));
					log.setDescription("Contact");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
			}
			//日志输出完毕
			
			//属性赋值,先赋基本属性值
			contact.setCode(code);
			// Assignment happens only after every change log has been built, so the logs above
			// hold the pre-edit values.
			contact.setName(name.trim());
			contact.setSex(Short.valueOf(sex).shortValue());
			contact.setTitle(title);
			contact.setDepartment(department);
			contact.setPosition(position);
			
			// Customer, Duty and DataDicItem are attached as new objects carrying only an id. No
			// lookup confirms the ids exist, so any such check happens at save time in the
			// database, if at all.
			Customer customer = new Customer();
			customer.setId(Long.valueOf(customerId));
			contact.setCustomer(customer);
			
			contact.setBusiness(business);
			// An empty birthday clears the date. Otherwise java.sql.Date.valueOf requires
			// yyyy-[m]m-[d]d text such as "1980-5-3"; any other form throws
			// IllegalArgumentException and the caller gets "fail".
			if(ValidateUtil.isNull(birthday)){
				contact.setBirthday(null);
			}else{
				contact.setBirthday(java.sql.Date.valueOf(birthday));
			}
			
			contact.setInterest(interest);
			contact.setNativePlace(nativePlace);
			contact.setMobilePhone(mobilePhone);
			contact.setOfficePhone(officePhone);
			contact.setHomePhone(homePhone);
			contact.setFax(fax);
			contact.setEmail(email);
			contact.setWebSite(webSite);
			contact.setQq(qq);
			contact.setMsn(msn);
			contact.setSkype(skype);
			contact.setReceiveCountry(receiveCountry);	
			contact.setReceiveProvince(receiveProvince);
			contact.setReceiveCity(receiveCity);
			contact.setReceivePostCode(receivePostCode);
			
			contact.setReceiveAddress(receiveAddress);
			Duty duty = new Duty();
			duty.setDutyId(Integer.valueOf(dutyId));
			contact.setDuty(duty);
			
			// parentId is set to 0 on every save through this method.
			contact.setParentId(0L);
			// sourceId 0 means no lead source; any other value becomes an id-only dictionary item
			// reference.
			if(sourceId==0){
				contact.setSource(null);
			}else{
				DataDicItem source = new DataDicItem();
				source.setItemId(Integer.valueOf(sourceId));
				contact.setSource(source);
			}
			
			
			contact.setDescription(description);
			contact.setUseStatus(Short.valueOf(useStatus));
			//附件处理
			//先删除contact下的所有附件对象
			String delAttachHQL = "delete from " +
					"org.britenor.crm.domain.ContactAttachment as attach " +
					"where attach.contact.id=" + contact.getId();
			// Every attachment row of this contact is bulk-deleted and the in-memory set is
			// cleared, then the list is rebuilt only from the session upload manager. An edit with
			// no uploads in the session therefore leaves the contact with no attachments. The id
			// is a long, so the concatenated HQL contains only digits.
			hsession.createQuery(delAttachHQL).executeUpdate();
			contact.getContactAttachments().clear();
				
			//从session中获取新上传的附件对象
			String uuid = this.request.getParameter("uuid");
			// This is the same session key importXLS writes to. It is null when nothing was
			// uploaded under this uuid.
			UploadSessionManager uploadmanager = (UploadSessionManager)this.request.getSession().getAttribute("upload_" + uuid);
			if(uploadmanager!=null){
				// Attachment numbers start at 1 in upload-list order, so three uploaded files
				// become numbers 1, 2 and 3.
				int attachNo = 1;
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if(filelist.size()>0){
					for(UploadFile uploadFile:filelist){
						ContactAttachment attach = new ContactAttachment();
						attach.setId(UUIDUtil.getLongId());
						// The absolute server path is stored as attachUrl, and downloadAttach
						// later opens the file from that path.
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setContact(contact);
						attach.setAttachNo(Integer.valueOf(attachNo));
						contact.getContactAttachments().add(attach);
						attachNo++;
					}
				}
			}
			
			//保存联系人信息
			hsession.save(contact);
			
			// Commit comes before the success text, so "success" is sent only once the contact,
			// its logs and its attachments are written.
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

	//下载附件
	public void downloadAttach() {
		// Id parsing and lookup happen outside the try. A non-numeric attachId or an unknown id
		// throws out of this method instead of being caught below.
		ContactAttachmentDAO attachdao = new ContactAttachmentDAO();
		
		String attachId = this.request.getParameter("attachId");
		ContactAttachment attach = attachdao.findById(Long.valueOf(attachId));
		// The download name comes from the stored original name, and the bytes come from the
		// server path recorded at save time.
		String fileName = StringUtil.getFileName(attach.getAttachName());
		String filePath = attach.getAttachUrl();
		// A missing file or an encoding error is printed to stderr. Any other IOException during
		// the copy ends the download with no log.
		try {
			this.response.setContentType(StringUtil.getContentType(fileName));
			// The file name is encoded as GBK bytes and reinterpreted one byte per char as
			// ISO-8859-1, so the header carries the raw GBK bytes. For example, a name of two
			// Chinese characters plus ".doc" becomes 4+4 = 8 header chars.
			this.response.addHeader("Content-Disposition","attachment; filename=\"" + new String(fileName.getBytes("GBK"), "ISO-8859-1") + "\"");
			File uploadedFile = new File(filePath);
			
			DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
			
			DataOutputStream os = new DataOutputStream(this.response.getOutputStream());
			// The copy moves at most 128 bytes per read and writes exactly the count read, so the
			// final partial chunk is not padded; the loop ends when read returns -1.
			byte readBytes[] = new byte[128];
			int buffflag = -1;
			while ((buffflag = is.read(readBytes)) > -1) {
				os.write(readBytes, 0, buffflag);
			}
			os.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}
	}
	
	//下载联系人Excel导入模板
	public void downloadXLS(){
		// Streams the blank import template whose 28 header cells importXLS checks for.
		try {
			this.response.setContentType(StringUtil.getContentType("联系人信息空表.xls"));
			
			// The same GBK-to-ISO-8859-1 header trick as downloadAttach, applied to the fixed
			// template name.
			this.response.addHeader("Content-Disposition","attachment; filename=\"" + new String("联系人信息空表.xls".getBytes("GBK"), "ISO-8859-1") + "\"");
			// The template is loaded from the classpath at /template/contact.xls. If it is absent,
			// getResourceAsStream returns null and the NullPointerException from read is not one
			// of the caught types, so it leaves the method.
			InputStream is = CustomerBusiness.class.getResourceAsStream("/template/contact.xls");
			DataOutputStream os = new DataOutputStream(this.response.getOutputStream());
			byte readBytes[] = new byte[128];
			int buffflag = -1;
			while ((buffflag = is.read(readBytes)) > -1) {
				os.write(readBytes, 0, buffflag);
			}
			os.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//联系人导入
	public void importXLS(){
		// All outcomes are reported by setting fields on this object rather than by writing a
		// response. iserror 1 plus errorstring signal failure, and isfinish 1 signals success.
		// progresstype moves through stages 1 (upload), 2 (sheet and header checks), 3 (row
		// validation) and 4 (saving).
		UploadProgress progress = new UploadProgress();
		try{		
			// Only multipart requests carry a file, so anything else is rejected before parsing.
			boolean isfile = ServletFileUpload.isMultipartContent(request);
			String uuid = this.request.getParameter("uuid");
			// The upload manager is reused or created under "upload_"+uuid, so the imported file
			// is also appended to the list that save converts into attachments for the same uuid.
			UploadSessionManager uploadmanager = (UploadSessionManager)this.request.getSession().getAttribute("upload_" + uuid);
			if(uploadmanager==null){
				uploadmanager = new UploadSessionManager();
				this.request.getSession().setAttribute("upload_" + uuid, uploadmanager);
			}
			if(!isfile){
				progress.setIserror(Short.valueOf((short)1));
				progress.setErrorstring("文件上传有误，请重新上传！");
				
				return;
			}
			DiskFileItemFactory factory = new DiskFileItemFactory();
			factory.setSizeThreshold(1024);
			// The factory's temporary repository is the UPLOAD_TEMP_DIR from crm.properties, the
			// same directory the spreadsheet is copied into below.
			factory.setRepository(new File(ConfigUtil.getInstance().getPropertyValue("crm.properties", "UPLOAD_TEMP_DIR")));
			ServletFileUpload upload = new ServletFileUpload(factory);
			ProgressListener progressListener = null;
			// The progress object is stored in the session and wired to a listener only when uuid
			// is non-empty. Stage 1 starts with begintime in whole seconds.
			if(uuid!=null && !"".equals(uuid)){
				progress.setIsfinish(Short.valueOf((short)0));
				progress.setIserror(Short.valueOf((short)0));
				progress.setBegintime(Long.valueOf(System.currentTimeMillis()/1000));
				progress.setErrorstring("");
				progress.setProgresstype(Short.valueOf((short)1));
				this.request.getSession().setAttribute("progress_" + uuid, progress);
				progressListener = new UploadProgressListener(progress);
				upload.setProgressListener(progressListener);
			}
			// The streaming iterator gives each part as a stream that must be read or closed
			// before moving to the next part.
			FileItemIterator iter = upload.getItemIterator(request);	
			File xlsfile = null;
			while (iter.hasNext()) {
				FileItemStream item = iter.next();
				InputStream stream = item.openStream();
				// Plain form fields have no file name, so only parts with a non-blank file name
				// are written to disk.
				if((item.getName()!=null) && !"".equals(item.getName().trim())){
					String realFileName = StringUtil.getFileName(item.getName());
					String fileType = StringUtil.getFileType(realFileName,"unkown");
					// The stored name is the uuid plus the extension of the original name, or
					// "unkown" when there is none. For example, uuid "ab12" with "contacts.xls"
					// gives "ab12.xls". Several file parts reuse one name, so xlsfile ends up as
					// the last one.
					String serverFileName = uuid + "." + fileType;
					String filepath = ConfigUtil.getInstance().getPropertyValue("crm.properties", "UPLOAD_TEMP_DIR") + File.separator;
					File uploadfiledir = new File(filepath);
					if(!uploadfiledir.exists()){
						uploadfiledir.mkdirs();
					}
					xlsfile = new File(uploadfiledir,serverFileName);
					// Canonical paths must show the file sits directly in the upload directory. A
					// uuid containing separators or ".." that resolves elsewhere stops the import
					// with the upload error.
					if(!uploadfiledir.getCanonicalFile().equals(xlsfile.getCanonicalFile().getParentFile())){
						stream.close();
						progress.setIserror(Short.valueOf((short)1));
						progress.setErrorstring("文件上传有误，请重新上传！");
						return;
					}
					FileOutputStream fos = new FileOutputStream(xlsfile);
					byte[] buffer = new byte[4096];
					int count = 0;
					while (-1 != (count = stream.read(buffer))) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					// fileCount is incremented and saved, and the new value is the file id. For
					// example, a manager that already held 2 files gives this file id 3.
					int fileCount = uploadmanager.getFileCount() + 1;
					UploadFile uploadfile = new UploadFile();
					uploadfile.setFileId(fileCount);
					uploadfile.setFileType(fileType);
					uploadfile.setRealFileName(realFileName);
					uploadfile.setServerFile(xlsfile);
					uploadmanager.getUploadfilelist().add(uploadfile);
					uploadmanager.setFileCount(fileCount);
				}
				stream.close();
			}
			// Stage 2: only the first sheet of the last saved file is read.
			progress.setProgresstype(Short.valueOf((short)2));
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("cn","CN"));
			Workbook wb = Workbook.getWorkbook(xlsfile);
			
			Sheet sh = wb.getSheet(0);
			// total is the raw row count including the header. Fewer than 2 rows means there is no
			// data row, so the import stops.
			int rowCount = sh.getRows();
			progress.setTotal(Integer.valueOf(rowCount));
			if(rowCount<2){
				progress.setIserror(Short.valueOf((short)1));
				progress.setErrorstring("导入的excel行数不允许为0");
				return;
			}
			int colCount = sh.getColumns();
			// Exactly 28 columns are required, matching the 28 header names checked below in
			// order.
			if(colCount!=28){
				progress.setIserror(Short.valueOf((short)1));
				progress.setErrorstring("导入的excel的列数与模板列数不符");
				return;
			}
			// result gathers every message, each ending with "\r\n", so the user sees all problems
			// at once rather than only the first.
			String result = "";
			//首先校验第一行的列头
			int col = 0,row = 0;
			// Header cells in row 0 are checked left to right against fixed names, and the message
			// uses the 1-based column. For example, a wrong first header adds "第1列名称应为“编号”"
			// (column 1 should be named “编号”).
			Cell[] cell0 = sh.getRow(row);
			col = 0;
			if(!"编号".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“编号”\r\n";
			}
			col++;
			if(!"姓名".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“姓名”\r\n";
			}
			col++;
			if(!"性别".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“性别”\r\n";
			}
			col++;
			if(!"称谓".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“称谓”\r\n";
			}
			col++;
			if(!"部门".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“部门”\r\n";
			}
			col++;
			if(!"职务".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“职务”\r\n";
			}
			col++;
			if(!"负责业务".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“负责业务”\r\n";
			}
			col++;
			if(!"出生日期".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“出生日期”\r\n";
			}
			col++;
			if(!"籍贯".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“籍贯”\r\n";
			}
			col++;
			if(!"兴趣爱好".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“兴趣爱好”\r\n";
			}
			col++;
			// toLowerCase has no effect on these Chinese names. The Latin headers "Email", "QQ",
			// "MSN" and "Skype" are compared without lowercasing and so must match case exactly.
			if(!"所属客户".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“所属客户”\r\n";
			}
			col++;
			if(!"负责岗位".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“负责岗位”\r\n";
			}
			col++;
			if(!"线索来源".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“线索来源”\r\n";
			}
			col++;
			if(!"备注".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“备注”\r\n";
			}
			col++;
			if(!"手机".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“手机”\r\n";
			}
			col++;
			if(!"办公电话".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“办公电话”\r\n";
			}
			col++;
			if(!"家庭电话".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“家庭电话”\r\n";
			}
			col++;
			if(!"传真".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“传真”\r\n";
			}
			col++;
			if(!"Email".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“Email”\r\n";
			}
			col++;
			if(!"个人主页".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“个人主页”\r\n";
			}
			col++;
			if(!"QQ".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“QQ”\r\n";
			}
			col++;
			if(!"MSN".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“MSN”\r\n";
			}
			col++;
			if(!"Skype".equals(cell0[col].getContents().trim())){
				result += "第" + (col + 1) + "列名称应为“Skype”\r\n";
			}
			col++;
			if(!"国家".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“国家”\r\n";
			}
			col++;
			if(!"省".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“省”\r\n";
			}
			col++;
			if(!"市".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“市”\r\n";
			}
			col++;
			if(!"邮编".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“邮编”\r\n";
			}
			col++;
			if(!"详细地址".equals(cell0[col].getContents().trim().toLowerCase())){
				result += "第" + (col + 1) + "列名称应为“详细地址”\r\n";
			}
			
			// A single header mismatch stops the import before any data row is read.
			if(!"".equals(result)){
				progress.setIserror(Short.valueOf((short)1));
				progress.setErrorstring(result);
				return;
			}
			//从数据字典、职务中取出相应的对象
			DataDicItemDAO itemDAO = new DataDicItemDAO();
			// These DAOs resolve customer, duty and lead-source names to stored objects; the
			// customer DAO's session is later used for the save.
			DutyDAO dutyDAO = new DutyDAO();
			CustomerDAO customerDAO = new CustomerDAO();
			
			progress.setProgresstype(Short.valueOf((short)3));
			// Rows are staged in memory and written only if no row produced a message.
			List<ContactTemp> saveDataList = new ArrayList<ContactTemp>();
			// Data starts at row index 1, and messages use row+1 to match the sheet's visible
			// numbering. For example, index 1 is reported as "第2行" (row 2).
			for(row=1;row<rowCount;row++){
				progress.setFinished(Integer.valueOf(row));
				Cell[] rowCell = sh.getRow(row);
				Cell[] cell = null;
				// Rows shorter than 28 cells are padded with EmptyCell, whose contents are empty
				// text, so the fixed indexes below stay in range.
				if(rowCell.length < 28){
					cell = new Cell[28];
					for(int i=0;i<rowCell.length;i++){
						cell[i] = rowCell[i];
					}
					for(int i=rowCell.length;i<28;i++){
						cell[i] = new EmptyCell(0,0);
					}
				}else{
					cell = rowCell;
				}
				col = 0;
				String code = cell.length>col?cell[col].getContents().trim():"";
				// The code must be numeric and at most 20 characters, and both messages can appear
				// for the same cell.
				if(!ValidateUtil.isNumeric(code)){
					result += "第" + (row + 1) + "行“编号”应输入数字类型\r\n";
				}
				if(code.length()>20){
					result += "第" + (row + 1) + "行“编号”长度超长\r\n";
				}
				col++;
				// The name is required and limited to 40 characters.
				String name = cell[col].getContents().trim();
				if(ValidateUtil.isNull(name)){
					result += "第" + (row + 1) + "行“姓名”不允许为空\r\n";
				}
				if(name.length() > 40){
					result += "第" + (row + 1) + "行“姓名”超长\r\n";
				}
				col++;
				// A blank sex stays 0, "男" (male) becomes 1, "女" (female) becomes 2, and anything
				// else is an error. A stored 0 later blocks batch promotion.
				short sex = 0;
				String sexName = cell.length>col?cell[col].getContents().trim():"";
				if(!ValidateUtil.isNull(sexName)){
					if("男".equals(sexName)){
						sex = 1;
					}else if("女".equals(sexName)){
						sex = 2;
					}else{
						result += "第" + (row + 1) + "行“性别”仅能输入“男”或“女”\r\n";
					}
				}
				col++;
				String title = cell[col].getContents().trim();
				if(title.length()>40){
					result += "第" + (row + 1) + "行“称谓”超长\r\n";
				}
				col++;
				String department = cell[col].getContents().trim();
				if(department.length()>100){
					result += "第" + (row + 1) + "行“部门”超长\r\n";
				}
				col++;
				String position = cell[col].getContents().trim();
				if(position.length()>100){
					result += "第" + (row + 1) + "行“职务”超长\r\n";
				}
				col++;
				String business = cell[col].getContents().trim();
				if(business.length()>100){
					result += "第" + (row + 1) + "行“负责业务”超长\r\n";
				}
				col++;
				Date birthday = null;
				// A birthday is taken only from cells the spreadsheet reader typed as dates. Text
				// such as "1980-5-3" in a label cell is silently left null rather than reported.
				if(cell[col] instanceof DateCell){			
					DateCell birthdayCell = (DateCell)cell[col];
					try{
						birthday = JXLUtil.convertDate4JXL(birthdayCell.getDate());
					}catch(Exception e){
						result += "第" + (row + 1) + "行“出生日期”格式有误\r\n";
						e.printStackTrace();
					}
				}
				col++;
				String nativePlace = cell[col].getContents().trim();
				if(nativePlace.length()>100){
					result += "第" + (row + 1) + "行“籍贯”超长\r\n";
				}
				col++;
				String interest = cell[col].getContents().trim();
				if(interest.length()>100){
					result += "第" + (row + 1) + "行“兴趣爱好”超长\r\n";
				}
				col++;
				//验证所属客户是否存在
				Customer customer = null;
				// A customer name must match exactly one record with customerType 1. Zero or
				// several matches add a message. Single quotes are doubled for the HQL literal, so
				// a'b becomes 'a''b'.
				String custName = cell.length>col?cell[col].getContents().trim():"";
				if(!ValidateUtil.isNull(custName)){
					//单引号转义，防止HQL注入
					String customerCountHQL = "from org.britenor.crm.domain.Customer where customerType=1 and name ='" + custName.replace("'", "''") + "'";
					List<Customer> customerList = customerDAO.queryByHQL(customerCountHQL);
					if(customerList.size()!=1){
						result += "第" + (row + 1) + "行“所属客户”：“" + custName + "”没有与之对应的客户\r\n";
					}else{
						customer = customerList.get(0);
					}
				}
				col++;
				//验证负责岗位是否存在
				Duty duty = null;
				String dutyName = cell.length>col?cell[col].getContents().trim():"";
				if(!ValidateUtil.isNull(dutyName)){
					// A duty is looked up by its unique dutyName, and an unknown name adds a
					// message.
					duty = dutyDAO.findByUnique("dutyName", dutyName);
					if(duty==null){
						result += "第" + (row + 1) + "行“负责岗位”：“" + dutyName + "”没有与之对应的岗位\r\n";
					}
				}
				col++;
				//验证线索来源是否存在
				DataDicItem source = null;
				String sourceName = cell.length>col?cell[col].getContents().trim():"";
				if(!ValidateUtil.isNull(sourceName)){
					// A lead source is looked up by itemName with the extra argument 35 passed to
					// the DAO as given, and an unknown name adds a message.
					source = itemDAO.findByUnique("itemName", sourceName, 35);
					if(source==null){
						result += "第" + (row + 1) + "行“线索来源”：“" + sourceName + "”没有与之对应的线索来源\r\n";
					}
				}
				col++;
				String description = cell.length>col?cell[col].getContents().trim():"";
				// The remark is optional and limited to 200 characters.
				if(!ValidateUtil.isNull(description) && description.length()>200){
					result += "第" + (row + 1) + "行“备注”长度超长\r\n";
				}
				col++;
				String mobilePhone = cell[col].getContents().trim();
				if(mobilePhone.length()>40){
					result += "第" + (row + 1) + "行“手机”超长\r\n";
				}
				col++;
				String officePhone = cell[col].getContents().trim();
				if(officePhone.length()>100){
					result += "第" + (row + 1) + "行“办公电话”超长\r\n";
				}
				col++;
				String homePhone = cell[col].getContents().trim();
				if(homePhone.length()>100){
					result += "第" + (row + 1) + "行“家庭电话”超长\r\n";
				}
				col++;
				String fax = cell[col].getContents().trim();
				if(fax.length()>40){
					result += "第" + (row + 1) + "行“传真”超长\r\n";
				}
				col++;
				String email = cell.length>col?cell[col].getContents().trim():"";
				if(!ValidateUtil.isNull(email)){
					Pattern pattern = Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
					if(!pattern.matcher(email).matches()){
						result += "第" + (row + 1) + "行“email”格式有误\r\n";
					}
					if(email.length()>100){
						result += "第" + (row + 1) + "行“email”长度超长\r\n";
					}
				}
				col++;
				String webSite = cell[col].getContents().trim();
				if(webSite.length()>100){
					result += "第" + (row + 1) + "行“个人主页”超长\r\n";
				}
				col++;
				String qq = cell[col].getContents().trim();
				if(qq.length()>40){
					result += "第" + (row + 1) + "行“QQ”超长\r\n";
				}
				col++;
				String msn = cell[col].getContents().trim();
				if(msn.length()>40){
					result += "第" + (row + 1) + "行“MSN”超长\r\n";
				}
				col++;
				String skype = cell[col].getContents().trim();
				if(skype.length()>40){
					result += "第" + (row + 1) + "行“Skype”超长\r\n";
				}
				col++;
				String receiveCountry = cell[col].getContents().trim();
				if(receiveCountry.length()>40){
					result += "第" + (row + 1) + "行“国家”超长\r\n";
				}
				col++;
				String receiveProvince = cell[col].getContents().trim();
				if(receiveProvince.length()>40){
					result += "第" + (row + 1) + "行“省”超长\r\n";
				}
				col++;
				String receiveCity = cell[col].getContents().trim();
				if(receiveCity.length()>40){
					result += "第" + (row + 1) + "行“市”超长\r\n";
				}
				col++;
				String receivePostCode = cell[col].getContents().trim();
				if(receivePostCode.length()>10){
					result += "第" + (row + 1) + "行“邮编”超长\r\n";
				}
				col++;
				String receiveAddress = cell[col].getContents().trim();
				if(receiveAddress.length()>200){
					result += "第" + (row + 1) + "行“详细地址”超长\r\n";
				}
				col++;
				
				// Each row is staged even if it produced messages; nothing is saved unless result
				// ends empty. Customer, duty and source stay null when their cells were blank, and
				// such rows are refused later by tempToRealBatch.
				ContactTemp contact = new ContactTemp();
				contact.setCode(code);
				contact.setName(name.trim());
				contact.setSex(Short.valueOf(sex).shortValue());
				contact.setTitle(title);
				contact.setDepartment(department);
				contact.setPosition(position);
				
				contact.setCustomer(customer);
				
				contact.setBusiness(business);
				contact.setBirthday(birthday);
				contact.setInterest(interest);
				contact.setNativePlace(nativePlace);
				contact.setMobilePhone(mobilePhone);
				contact.setOfficePhone(officePhone);
				contact.setHomePhone(homePhone);
				contact.setFax(fax);
				contact.setEmail(email);
				contact.setWebSite(webSite);
				contact.setQq(qq);
				contact.setMsn(msn);
				contact.setSkype(skype);
				contact.setReceiveCountry(receiveCountry);
				contact.setReceiveProvince(receiveProvince);
				contact.setReceiveCity(receiveCity);
				contact.setReceivePostCode(receivePostCode);
				
				contact.setReceiveAddress(receiveAddress);
				contact.setDuty(duty);
				contact.setSource(source);
				contact.setDescription(description);
				saveDataList.add(contact);
			}
			
			// Any row message cancels the whole import, so either every row is saved or none is.
			if (!"".equals(result)) {
				progress.setIserror(Short.valueOf((short) 1));
				progress.setErrorstring(result);

				return;
			}
			progress.setProgresstype(Short.valueOf((short) 4));
			// Stage 4 saves every staged row in one transaction, with ids from the high 64 bits of
			// a random UUID. isfinish is set only after commit.
			Session hsession = customerDAO.getSession();
			Transaction tx = hsession.beginTransaction();
			for(ContactTemp contactTemp : saveDataList){
				contactTemp.setId(UUID.randomUUID().getMostSignificantBits());
				hsession.save(contactTemp);
			}
			tx.commit();
			progress.setIsfinish(Short.valueOf((short) 1));
		}catch(Exception e){
			// Unexpected exceptions, including spreadsheet read errors, are reported with the
			// prefix "联系人导入时发生异常：" (exception during contact import) followed by the exception
			// message.
			progress.setIserror(Short.valueOf((short) 1));
			progress.setErrorstring("联系人导入时发生异常：" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	//临时联系人平时保存
	public void saveTemp(){
		// Edits an existing temporary contact only. It writes no change log and no creator, and
		// any parse error or unknown id answers "fail".
		try{
			ContactTempDAO dao = new ContactTempDAO();
			
			String id = request.getParameter("id");
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			short sex = Short.valueOf(request.getParameter("sex")).shortValue();	
			String title = request.getParameter("title");
			String department = request.getParameter("department");
			String position = request.getParameter("position");
			String business = request.getParameter("business");
			String birthday = request.getParameter("birthday");
			String interest = request.getParameter("interest");
			String nativePlace = request.getParameter("nativePlace");
			String mobilePhone = request.getParameter("mobilePhone");
			String officePhone = request.getParameter("officePhone");
			String homePhone = request.getParameter("homePhone");
			String fax = request.getParameter("fax");
			String email = request.getParameter("email");
			
			String webSite = request.getParameter("webSite");
			String qq = request.getParameter("qq");
			String msn = request.getParameter("msn");
			String skype = request.getParameter("skype");
			String receivePostCode = request.getParameter("receivePostCode");
			
			String receiveCountry = request.getParameter("receiveCountry");
			String receiveProvince = request.getParameter("receiveProvince");
			String receiveCity = request.getParameter("receiveCity");
			String receiveAddress = request.getParameter("receiveAddress");
			int dutyId = Integer.valueOf(request.getParameter("dutyId")).intValue();
			
			int sourceId = Short.valueOf(request.getParameter("sourceId")).shortValue();
			String description = request.getParameter("description");
			long customerId = Long.valueOf(request.getParameter("customerId")).longValue();
			
			// The id is required, because a missing or non-numeric id throws and the caller gets
			// "fail".
			ContactTemp contact = dao.findById(Long.valueOf(id));
			
			if(!ValidateUtil.isNumeric(code)){
				renderText("编号应该输入数字！");
				return;
			}
			// Uniqueness is checked against other temporary contacts, passing this row's stored
			// code so the DAO can compare with it.
			if(!dao.isPropertyUnique("code", code, contact.getCode())){
				renderText("编号不允许重复！");
				return;
			}
			// Name uniqueness applies here, among temporary contacts, while save performs no name
			// check.
			if(!dao.isPropertyUnique("name", name, contact.getName())){
				renderText("姓名不允许重复！");
				return;
			}
			
			// The transaction opens only after all three checks pass, so a rejected edit starts
			// none.
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			//属性赋值,先赋基本属性值
			contact.setCode(code);
			contact.setName(name.trim());
			contact.setSex(Short.valueOf(sex).shortValue());
			contact.setTitle(title);
			contact.setDepartment(department);
			contact.setPosition(position);
			
			// As in save, customer, duty and source are id-only references, and sourceId 0 clears
			// the source.
			Customer customer = new Customer();
			customer.setId(Long.valueOf(customerId));
			contact.setCustomer(customer);
			
			contact.setBusiness(business);
			if(ValidateUtil.isNull(birthday)){
				contact.setBirthday(null);
			}else{
				contact.setBirthday(java.sql.Date.valueOf(birthday));
			}
			
			contact.setInterest(interest);
			contact.setNativePlace(nativePlace);
			contact.setMobilePhone(mobilePhone);
			contact.setOfficePhone(officePhone);
			contact.setHomePhone(homePhone);
			contact.setFax(fax);
			contact.setEmail(email);
			contact.setWebSite(webSite);
			contact.setQq(qq);
			contact.setMsn(msn);
			contact.setSkype(skype);
			contact.setReceiveCountry(receiveCountry);	
			contact.setReceiveProvince(receiveProvince);
			contact.setReceiveCity(receiveCity);
			contact.setReceivePostCode(receivePostCode);
			
			contact.setReceiveAddress(receiveAddress);
			Duty duty = new Duty();
			duty.setDutyId(Integer.valueOf(dutyId));
			contact.setDuty(duty);
			
			if(sourceId==0){
				contact.setSource(null);
			}else{
				DataDicItem source = new DataDicItem();
				source.setItemId(Integer.valueOf(sourceId));
				contact.setSource(source);
			}

			contact.setDescription(description);
			//保存
			hsession.save(contact);	
			// The edited row is saved and committed before "success" is sent.
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	//将临时联系人转化为真实联系人
	public void tempToReal(){
		// Builds a brand-new Contact from the submitted form values, not from the stored temporary
		// row. It then deletes the temporary row by id in the same transaction, so the insert and
		// the delete commit together.
		try{
			Date now = new Date();
			Employee self = (Employee) this.request.getSession().getAttribute("session_employee");
			
			ContactDAO dao = new ContactDAO();
			
			String id = request.getParameter("id");
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			short sex = Short.valueOf(request.getParameter("sex")).shortValue();	
			String title = request.getParameter("title");
			String department = request.getParameter("department");
			String position = request.getParameter("position");
			String business = request.getParameter("business");
			String birthday = request.getParameter("birthday");
			String interest = request.getParameter("interest");
			String nativePlace = request.getParameter("nativePlace");
			String mobilePhone = request.getParameter("mobilePhone");
			String officePhone = request.getParameter("officePhone");
			String homePhone = request.getParameter("homePhone");
			String fax = request.getParameter("fax");
			String email = request.getParameter("email");
		
			String webSite = request.getParameter("webSite");
			String qq = request.getParameter("qq");
			String msn = request.getParameter("msn");
			String skype = request.getParameter("skype");
			String receivePostCode = request.getParameter("receivePostCode");
			
			String receiveCountry = request.getParameter("receiveCountry");
			String receiveProvince = request.getParameter("receiveProvince");
			String receiveCity = request.getParameter("receiveCity");
			String receiveAddress = request.getParameter("receiveAddress");
			int dutyId = Integer.valueOf(request.getParameter("dutyId")).intValue();
			
			int sourceId = Short.valueOf(request.getParameter("sourceId")).shortValue();
			String description = request.getParameter("description");
			long customerId = Long.valueOf(request.getParameter("customerId")).longValue();

			
			// The id comes from UUIDUtil.getLongId here, unlike save, which uses random UUID bits.
			Contact contact = new Contact();
			contact.setId(UUIDUtil.getLongId());
			if(!ValidateUtil.isNumeric(code)){
				renderText("编号应该输入数字！");
				return;
			}
			// The new contact has no code yet, so null is passed as its current code.
			if(!dao.isPropertyUnique("code", code, contact.getCode())){
				renderText("编号不允许重复！");
				return;
			}
			
			// No change log is written, because the contact is new; createEmp and createTime are
			// set below instead.
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			//属性赋值,先赋基本属性值
			contact.setCode(code);
			contact.setName(name.trim());
			contact.setSex(Short.valueOf(sex).shortValue());
			contact.setTitle(title);
			contact.setDepartment(department);
			contact.setPosition(position);
			
			Customer customer = new Customer();
			customer.setId(Long.valueOf(customerId));
			contact.setCustomer(customer);
			
			contact.setBusiness(business);
			if(ValidateUtil.isNull(birthday)){
				contact.setBirthday(null);
			}else{
				contact.setBirthday(java.sql.Date.valueOf(birthday));
			}
			
			contact.setInterest(interest);
			contact.setNativePlace(nativePlace);
			contact.setMobilePhone(mobilePhone);
			contact.setOfficePhone(officePhone);
			contact.setHomePhone(homePhone);
			contact.setFax(fax);
			contact.setEmail(email);
			contact.setWebSite(webSite);
			contact.setQq(qq);
			contact.setMsn(msn);
			contact.setSkype(skype);
			contact.setReceiveCountry(receiveCountry);	
			contact.setReceiveProvince(receiveProvince);
			contact.setReceiveCity(receiveCity);
			contact.setReceivePostCode(receivePostCode);
			
			contact.setReceiveAddress(receiveAddress);
			Duty duty = new Duty();
			duty.setDutyId(Integer.valueOf(dutyId));
			contact.setDuty(duty);
			
			if(sourceId==0){
				contact.setSource(null);
			}else{
				DataDicItem source = new DataDicItem();
				source.setItemId(Integer.valueOf(sourceId));
				contact.setSource(source);
			}

			contact.setDescription(description);
			contact.setCreateEmp(self);
			contact.setCreateTime(now);
			//保存
			hsession.save(contact);	
			//删除当前临时联系人
			ContactTempDAO tempDAO = new ContactTempDAO();		
			// The temporary row is loaded by the submitted id only after the new contact is saved
			// in the session. Both changes become permanent only at the commit below.
			ContactTemp contactTemp = tempDAO.findById(Long.valueOf(id));
			hsession.delete(contactTemp);		
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	//将临时联系人批量转化为真实联系人
	public void tempToRealBatch(){
		// Promotes each stored temporary row named in batchIdStr, copying its values rather than
		// form values. Every promotion shares one transaction, and the first failing check returns
		// with a message naming that contact before commit is reached.
		try{
			Date now = new Date();
			Employee self = (Employee) this.request.getSession().getAttribute("session_employee");
			String idStr = this.request.getParameter("batchIdStr");
			ContactDAO dao = new ContactDAO();
			ContactTempDAO tempDAO = new ContactTempDAO();
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			// Ids are comma-separated with no trimming. "11,12" promotes two rows, while "11, 12"
			// throws on " 12" and answers "fail".
			String[] ids = idStr.split(",");
			for (String id : ids) {
				ContactTemp contactTemp = tempDAO.findById(Long.valueOf(id));
				Contact contact = new Contact();
				// A new id is assigned and the code is then checked for uniqueness against real
				// contacts, with null as the new contact's current code.
				contact.setId(UUIDUtil.getLongId());
				/**************************必订项目验证************************************/

				//验证编号的唯一性
				if(!dao.isPropertyUnique("code", contactTemp.getCode(), contact.getCode())){
					renderText("联系人“" + contactTemp.getName() + "”的编号不允许重复！");
					return;
				}
				contact.setCode(contactTemp.getCode());
				
				//属性赋值,先赋基本属性值
				contact.setName(contactTemp.getName().trim());	
				// Sex 0, the value an import stores for a blank cell, blocks promotion.
				if(contactTemp.getSex()==0){
					renderText("联系人“" + contactTemp.getName() + "”的性别不允许为空！");
					return;
				}
				contact.setSex(contactTemp.getSex());
				contact.setTitle(contactTemp.getTitle());
				contact.setDepartment(contactTemp.getDepartment());
				contact.setPosition(contactTemp.getPosition());

				// Customer, duty and source are optional in temporary rows but required for real
				// contacts, so a null in any of them stops the batch.
				if(contactTemp.getCustomer()==null){
					renderText("联系人“" + contactTemp.getName() + "”的所属客户不允许为空！");
					return;
				}
				contact.setCustomer(contactTemp.getCustomer());
				contact.setBusiness(contactTemp.getBusiness());
				
				contact.setBirthday(contactTemp.getBirthday());
				contact.setInterest(contactTemp.getInterest());
				contact.setNativePlace(contactTemp.getNativePlace());
				contact.setMobilePhone(contactTemp.getMobilePhone());
				contact.setOfficePhone(contactTemp.getOfficePhone());
				contact.setHomePhone(contactTemp.getHomePhone());
				contact.setFax(contactTemp.getFax());
				contact.setEmail(contactTemp.getEmail());
				contact.setWebSite(contactTemp.getWebSite());
				contact.setQq(contactTemp.getQq());
				contact.setMsn(contactTemp.getMsn());
				contact.setSkype(contactTemp.getSkype());
				contact.setReceiveCountry(contactTemp.getReceiveCountry());	
				contact.setReceiveProvince(contactTemp.getReceiveProvince());
				contact.setReceiveCity(contactTemp.getReceiveCity());
				contact.setReceivePostCode(contactTemp.getReceivePostCode());
				
				contact.setReceiveAddress(contactTemp.getReceiveAddress());
				if(contactTemp.getDuty()==null){
					renderText("联系人“" + contactTemp.getName() + "”的负责岗位不允许为空！");
					return;
				}
				contact.setDuty(contactTemp.getDuty());
				
				if(contactTemp.getSource()==null){
					renderText("联系人“" + contactTemp.getName() + "”的线索来源不允许为空！");
					return;
				}
				contact.setSource(contactTemp.getSource());

				contact.setDescription(contactTemp.getDescription());

				contact.setCreateEmp(self);
				contact.setCreateTime(now);
				//保存
				hsession.save(contact);	
				// The temporary row is deleted in the same transaction as the insert of its real
				// contact.
				hsession.delete(contactTemp);
			}
				
			// Commit runs only after every id in the list has passed its checks, so a batch such
			// as "12,13" where 13 fails ends before commit.
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	//删除临时联系人
	public void delTemp(){
		// Deletes temporary contacts listed in delIdStr. A missing parameter or an empty or
		// non-numeric id throws and answers "fail"; for example, "" splits into one empty id.
		try{
			String idStr = this.request.getParameter("delIdStr");
			ContactTempDAO dao = new ContactTempDAO();
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			// All deletions share one transaction, so they are committed together at the end.
			String[] ids = idStr.split(",");
			for (String id : ids) {
				ContactTemp contact = dao.findById(Long.valueOf(id));
				// An id that no longer exists returns a message before commit. The message says
				// deletion failed because a contact was already deleted and cannot be deleted
				// again.
				if(contact == null){
					renderText("删除失败，存在已被删除的联系人，不允序重复删除！");
					return;
				}
				hsession.delete(contact);
			}
			// Commit only after every listed row was found and deleted.
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
}
