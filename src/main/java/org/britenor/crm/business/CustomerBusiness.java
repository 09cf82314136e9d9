/*
 * Manages customer records for a CRM web layer. It saves new or edited customers, logging each
 * changed field and replacing the customer's attachments. It streams an attachment or the blank
 * import template back to the browser. It imports an uploaded XLS sheet into the staging (temp)
 * customer table after header and row checks, and it edits, promotes or deletes staged records.
 * Each public method reads request parameters, does its writes in one Hibernate transaction, and
 * answers through renderText, except importXLS, which reports through an UploadProgress object.
 * Methods share state only through session attributes: "session_employee", "upload_"+uuid for the
 * UploadSessionManager and "progress_"+uuid for the progress object.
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
import org.britenor.cc.dao.AreaDAO;
import org.britenor.cc.dao.CustCategoryDAO;
import org.britenor.cc.dao.DataDicItemDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.domain.Area;
import org.britenor.cc.domain.CustCategory;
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
import org.britenor.crm.dao.CreditLevelDAO;
import org.britenor.crm.dao.CustomerAttachmentDAO;
import org.britenor.crm.dao.CustomerDAO;
import org.britenor.crm.dao.CustomerLevelDAO;
import org.britenor.crm.dao.CustomerStageDAO;
import org.britenor.crm.dao.CustomerTempDAO;
import org.britenor.crm.domain.ChangeLog;
import org.britenor.crm.domain.CreditLevel;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.CustomerAttachment;
import org.britenor.crm.domain.CustomerLevel;
import org.britenor.crm.domain.CustomerStage;
import org.britenor.crm.domain.CustomerTemp;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 客户
 */
public class CustomerBusiness extends AbstractBusiness {

	/**
	 * Hands the current request and response to AbstractBusiness; every method below reads
	 * parameters and session attributes from that request and writes its answer to that response.
	 */
	public CustomerBusiness(HttpServletRequest request, HttpServletResponse response){
		super(request, response);
	}
	
	/**
	 * 新增或修改客户信息
	 */
	public void save(){
		// Replies "success", "fail", or one of the validation messages below; any exception from
		// parsing, lookup or persistence lands in the final catch and produces "fail".
		try{
			// One timestamp is taken up front and reused for the creation time, every ChangeLog
			// and every attachment, so all rows written by a single save carry the same time.
			Date now = new Date();
			
			// A null or empty id means a new customer is being created; any other value must be
			// the numeric id of an existing customer, which is then edited.
			String id = request.getParameter("id");
			CustomerDAO dao = new CustomerDAO();
			// The logged-in employee kept in the session becomes the creator of new records and
			// the author of every ChangeLog; if the attribute is absent, null is recorded in those
			// places.
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Customer customer = null;
			boolean isModify = false;
			
			if(ValidateUtil.isNull(id)){
				customer = new Customer();
				// The new id is the upper 64 bits of a random UUID, so it can be any long value,
				// negative ones included.
				customer.setId(UUID.randomUUID().getMostSignificantBits());
				customer.setCreateEmp(self);
				customer.setCreateTime(now);
			}else{
				// The loaded record is used without a null check, so an id with no matching row
				// throws here and the method answers "fail".
				customer = dao.findById(Long.valueOf(id));
				// Records that were stored without a creator get the current employee and time on
				// their next edit, so after one save every edited record has a creator.
				if(customer.getCreateEmp() == null){
					customer.setCreateEmp(self);
					customer.setCreateTime(now);
				}
				// Only edits produce change-log rows; this flag selects that branch once the
				// transaction is open.
				isModify = true;
			}
			
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			String shortName = request.getParameter("shortName");
			// Every select-box id is parsed with valueOf, so a missing or non-numeric parameter
			// throws NumberFormatException and ends in "fail"; 0 is the value used for "nothing
			// chosen".
			long categoryId = Long.valueOf(request.getParameter("categoryId"));
			long areaId = Long.valueOf(request.getParameter("areaId"));
			long customerLevelId = Long.valueOf(request.getParameter("customerLevelId"));
			int natureId = Integer.valueOf(request.getParameter("natureId"));
			int industryId = Integer.valueOf(request.getParameter("industryId"));
			int staffScaleId = Integer.valueOf(request.getParameter("staffScaleId"));
			String annualSaleVolume = request.getParameter("annualSaleVolume");
			String regFund = request.getParameter("regFund");
			String legalPerson = request.getParameter("legalPerson");
			String bizNo = request.getParameter("bizNo");
			String address = request.getParameter("address");
			String taxNo = request.getParameter("taxNo");
			String openBank = request.getParameter("openBank");
			String bankAccount = request.getParameter("bankAccount");
			String regDate = request.getParameter("regDate");
			String stockNo = request.getParameter("stockNo");
			String webSite = request.getParameter("webSite");
			String telePhone = request.getParameter("telePhone");
			String fax = request.getParameter("fax");
			String email = request.getParameter("email");
			String receiveCountry = request.getParameter("receiveCountry");
			String receiveProvince = request.getParameter("receiveProvince");
			String receiveCity = request.getParameter("receiveCity");
			String receivePostCode = request.getParameter("receivePostCode");
			String receiveAddress = request.getParameter("receiveAddress");
			int dutyId = Integer.valueOf(request.getParameter("dutyId"));
			long customerStageId = Long.valueOf(request.getParameter("customerStageId"));
			long creditLevelId = Long.valueOf(request.getParameter("creditLevelId"));
			long parentId = Long.valueOf(request.getParameter("parentId"));
			int sourceId = Integer.valueOf(request.getParameter("sourceId"));
			String description = request.getParameter("description");
			String mainBusiness = request.getParameter("mainBusiness");
			String requiredProduct = request.getParameter("requiredProduct");
			short useStatus = Short.valueOf(request.getParameter("useStatus"));
			
			//唯一性验证
			if(!ValidateUtil.isNumeric(code)){
				// The code is checked for a numeric form before uniqueness, so a value like "A12"
				// is refused without querying the database.
				renderText("编号应该输入数字！");
				return;
			}
			// The record's current code goes in as the third argument next to the new one; for a
			// new customer that current value is null.
			if(!dao.isPropertyUnique("code", code, customer.getCode())){
				renderText("编号不允许重复！");
				return;
			}
			if(!dao.isPropertyUnique("name", name, customer.getName())){
				renderText("名称不允许重复！");
				return;
			}
			
			// The transaction starts only after all validation returns, so an early validation
			// reply never leaves a transaction open.
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			// For an edit, each incoming value is compared with the stored one before it is
			// overwritten; every difference becomes one ChangeLog row holding the attribute name,
			// old and new value as text, and "Customer" as description, saved in the same
			// transaction as the customer.
			if(isModify){
				//修改，需要记录变动轨迹
				if(!code.equals(customer.getCode())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("code");
					log.setInitValue(customer.getCode());
					log.setCurrentValue(code);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// Name and short name are compared after trimming, the same form in which they are
				// stored later, so trailing spaces alone never produce a log entry.
				if(!name.trim().equals(customer.getName())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("name");
					log.setInitValue(customer.getName());
					log.setCurrentValue(name.trim());
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(!shortName.trim().equals(customer.getShortName())){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("shortName");
					log.setInitValue(customer.getShortName());
					log.setCurrentValue(shortName.trim());
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// Category and area are read from the stored record without a null check, so an
				// existing customer is expected to have both; a missing one throws and the save
				// answers "fail".
				if(categoryId != customer.getCategory().getId()){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("customerCategory");
					log.setInitValue(String.valueOf(customer.getCategory().getId()));
					log.setCurrentValue(String.valueOf(categoryId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				if(areaId != customer.getArea().getId()){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("area");
					log.setInitValue(String.valueOf(customer.getArea().getId()));
					log.setCurrentValue(String.valueOf(areaId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// Optional references fall back to 0 when unset, the same value the form sends for
				// "none", so a customer without a level edited with customerLevelId 0 logs
				// nothing, while a change from level 5 to 7 logs "5" to "7".
				long initLevelId = 0L;
				if(customer.getLevel() != null){
					initLevelId = customer.getLevel().getId();
				}
				if(initLevelId != customerLevelId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("customerLevel");
					log.setInitValue(String.valueOf(initLevelId));
					log.setCurrentValue(String.valueOf(customerLevelId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				int initNatrueId = 0;
				if(customer.getNature() != null){
					initNatrueId = customer.getNature().getItemId();
				}
				if(initNatrueId != natureId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("natrue");
					log.setInitValue(String.valueOf(initNatrueId));
					log.setCurrentValue(String.valueOf(natureId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				int initIndustryId = 0;
				if(customer.getIndustry() != null){
					initIndustryId = customer.getIndustry().getItemId();
				}
				if(initIndustryId != industryId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("industry");
					log.setInitValue(String.valueOf(initIndustryId));
					log.setCurrentValue(String.valueOf(industryId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				int initStaffScaleId = 0;
				if(customer.getStaffScale() != null){
					initStaffScaleId = customer.getStaffScale().getItemId();
				}
				if(initStaffScaleId != staffScaleId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("staffScale");
					log.setInitValue(String.valueOf(initStaffScaleId));
					log.setCurrentValue(String.valueOf(staffScaleId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				
				
				// Non-numeric or empty input becomes null, and Objects.equals treats two nulls as
				// equal, so clearing an already empty amount logs nothing. Input "1500000" equals
				// a stored 1500000.0 because both are Doubles. Logged values go through
				// FormatUtil.formatDouble with 0 as second argument, and null is logged as "".
				Double initAnnualSaleVolume = customer.getAnnualSaleVolume();
				Double currentAnnualSaleVolume = ValidateUtil.isNumeric(annualSaleVolume) ? Double.valueOf(annualSaleVolume) : null;
				if(!java.util.Objects.equals(initAnnualSaleVolume, currentAnnualSaleVolume)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("annualSaleVolume");
					log.setInitValue(initAnnualSaleVolume == null ? "" : FormatUtil.formatDouble(initAnnualSaleVolume, 0));
					log.setCurrentValue(currentAnnualSaleVolume == null ? "" : FormatUtil.formatDouble(currentAnnualSaleVolume, 0));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				Double initRegFund = customer.getRegFund();
				Double currentRegFund = ValidateUtil.isNumeric(regFund) ? Double.valueOf(regFund) : null;
				if(!java.util.Objects.equals(initRegFund, currentRegFund)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("regFund");
					log.setInitValue(initRegFund == null ? "" : FormatUtil.formatDouble(initRegFund, 0));
					log.setCurrentValue(currentRegFund == null ? "" : FormatUtil.formatDouble(currentRegFund, 0));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// A stored null is turned into "" before comparing, so an empty form field against
				// a null column is not a change. The request value is dereferenced directly, so
				// this field and the other text fields below must be present in the request.
				String initLegalPerson = "";
				if(customer.getLegalPerson() != null){
					initLegalPerson = customer.getLegalPerson();
				}
				if(!legalPerson.equals(initLegalPerson)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("legalPerson");
					log.setInitValue(initLegalPerson);
					log.setCurrentValue(legalPerson);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initBizNo = "";
				if(customer.getBizNo() != null){
					initBizNo = customer.getBizNo();
				}
				if(!bizNo.equals(initBizNo)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("bizNo");
					log.setInitValue(initBizNo);
					log.setCurrentValue(bizNo);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initAddress = "";
				if(customer.getAddress() != null){
					initAddress = customer.getAddress();
				}
				if(!address.equals(initAddress)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("address");
					log.setInitValue(initAddress);
					log.setCurrentValue(address);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initTaxNo = "";
				if(customer.getTaxNo() != null){
					initTaxNo = customer.getTaxNo();
				}
				if( !taxNo.equals(initTaxNo) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("taxNo");
					log.setInitValue(initTaxNo);
					log.setCurrentValue(taxNo);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initOpenBank = "";
				if(customer.getOpenBank() != null){
					initOpenBank = customer.getOpenBank();
				}
				if( !openBank.equals(initOpenBank) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("openBank");
					log.setInitValue(initOpenBank);
					log.setCurrentValue(openBank);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initBankAccount = "";
				if(customer.getBankAccount() != null){
					initBankAccount = customer.getBankAccount();
				}
				if( !bankAccount.equals(initBankAccount) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("bankAccount");
					log.setInitValue(initBankAccount);
					log.setCurrentValue(bankAccount);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// The stored registration date is formatted as yyyy-MM-dd and compared as text
				// with the form value, so a stored 2010-03-05 and the input "2010-03-05" count as
				// equal.
				String initRegDate = FormatUtil.formatDate("yyyy-MM-dd", customer.getRegDate());
				
				if(!regDate.equals(initRegDate)){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("regDate");
					log.setInitValue(initRegDate);
					log.setCurrentValue(regDate);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initStockNo = "";
				if(customer.getStockNo() != null){
					initStockNo = customer.getStockNo();
				}
				if( !stockNo.equals(initStockNo) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("stockNo");
					log.setInitValue(initStockNo);
					log.setCurrentValue(stockNo);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initWebSite = "";
				if(customer.getWebSite() != null){
					initWebSite = customer.getWebSite();
				}
				if( !webSite.equals(initWebSite) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("webSite");
					log.setInitValue(initWebSite);
					log.setCurrentValue(webSite);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initTelePhone = "";
				if(customer.getTelephone() != null){
					initTelePhone = customer.getTelephone();
				}
				if( !telePhone.equals(initTelePhone) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("telephone");
					log.setInitValue(initTelePhone);
					log.setCurrentValue(telePhone);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initFax = "";
				if(customer.getFax() != null){
					initFax = customer.getFax();
				}
				if( !fax.equals(initFax) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("fax");
					log.setInitValue(initFax);
					log.setCurrentValue(fax);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initEmail = "";
				if(customer.getEmail() != null){
					initEmail = customer.getEmail();
				}
				if( !email.equals(initEmail) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("email");
					log.setInitValue(initEmail);
					log.setCurrentValue(email);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initReceiveCountry = "";
				if(customer.getReceiveCountry() != null){
					initReceiveCountry = customer.getReceiveCountry();
				}
				if( !receiveCountry.equals(initReceiveCountry) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("receiveCountry");
					log.setInitValue(initReceiveCountry);
					log.setCurrentValue(receiveCountry);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initReceiveProvince = "";
				if(customer.getReceiveProvince() != null){
					initReceiveProvince = customer.getReceiveProvince();
				}
				if( !receiveProvince.equals(initReceiveProvince) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("receiveProvince");
					log.setInitValue(initReceiveProvince);
					log.setCurrentValue(receiveProvince);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initReceiveCity = "";
				if(customer.getReceiveCity() != null){
					initReceiveCity = customer.getReceiveCity();
				}
				if( !receiveCity.equals(initReceiveCity) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("receiveCity");
					log.setInitValue(initReceiveCity);
					log.setCurrentValue(receiveCity);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initReceivePostCode = "";
				if(customer.getReceivePostCode() != null){
					initReceivePostCode = customer.getReceivePostCode();
				}
				if( !receivePostCode.equals(initReceivePostCode) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("receivePostCode");
					log.setInitValue(initReceivePostCode);
					log.setCurrentValue(receivePostCode);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initReceiveAddress = "";
				if(customer.getReceiveAddress() != null){
					initReceiveAddress = customer.getReceiveAddress();
				}
				if( !receiveAddress.equals(initReceiveAddress) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("receiveAddress");
					log.setInitValue(initReceiveAddress);
					log.setCurrentValue(receiveAddress);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				int initDutyId = 0;
				if(customer.getDuty() != null){
					initDutyId = customer.getDuty().getDutyId();
				}
				if( initDutyId != dutyId ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("duty");
					log.setInitValue(String.valueOf(initDutyId));
					log.setCurrentValue(String.valueOf(dutyId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				long initStageId = 0;
				if(customer.getStage() != null){
					initStageId = customer.getStage().getId();
				}
				if(initStageId != customerStageId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("customerStage");
					log.setInitValue(String.valueOf(initStageId));
					log.setCurrentValue(String.valueOf(customerStageId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				long initCreditLevelId = 0;
				if(customer.getCreditLevel() != null){
					initCreditLevelId = customer.getCreditLevel().getId();
				}
				if(initCreditLevelId != creditLevelId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("creditLevel");
					log.setInitValue(String.valueOf(initCreditLevelId));
					log.setCurrentValue(String.valueOf(creditLevelId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// The parent id is a plain long on both sides, so the comparison needs no null
				// handling; parent ids 0 and 12 would log "0" to "12".
				if(parentId != customer.getParentId() ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("parentCustomer");
					log.setInitValue(String.valueOf(customer.getParentId()));
					log.setCurrentValue(String.valueOf(parentId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				int initSourceId = 0;
				if(customer.getSource() != null){
					initSourceId = customer.getSource().getItemId();
				}
				if(initSourceId != sourceId){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("source");
					log.setInitValue(String.valueOf(initSourceId));
					log.setCurrentValue(String.valueOf(sourceId));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initDescription = "";
				if(customer.getDescription() != null){
					initDescription = customer.getDescription();
				}
				if( !description.equals(initDescription) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("description");
					log.setInitValue(initDescription);
					log.setCurrentValue(description);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initMainBusiness = "";
				if(customer.getMainBusiness() != null){
					initMainBusiness = customer.getMainBusiness();
				}
				if( !mainBusiness.equals(initMainBusiness) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("mainBusiness");
					log.setInitValue(initMainBusiness);
					log.setCurrentValue(mainBusiness);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				String initRequiredProduct = "";
				if(customer.getRequiredProduct() != null){
					initRequiredProduct = customer.getRequiredProduct();
				}
				if( !requiredProduct.equals(initRequiredProduct) ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("requiredProduct");
					log.setInitValue(initRequiredProduct);
					log.setCurrentValue(requiredProduct);
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
				// The status is a short on both sides; a change from 1 to 0 is logged as "1" to
				// "0".
				if( useStatus != customer.getUseStatus() ){
					ChangeLog log = new ChangeLog();
					log.setId(UUIDUtil.getLongId());
					log.setRelaObjectId(customer.getId());
					log.setAttributeName("useStatus");
					log.setInitValue(String.valueOf(customer.getUseStatus()));
					log.setCurrentValue(String.valueOf(useStatus));
					log.setDescription("Customer");
					log.setCreateTime(now);
					log.setCreateEmp(self);
					hsession.save(log);
				}
			}
			
			//赋值
			customer.setCode(code);
			// From here on the entity takes the submitted values. Referenced rows are represented
			// by new objects that carry only an id, and no lookup is made here to see whether that
			// id exists.
			customer.setName(name.trim());
			customer.setShortName(shortName.trim());

			CustCategory category = new CustCategory();
			category.setId(categoryId);
			customer.setCategory(category);
			
			Area area = new Area();
			area.setId(areaId);
			customer.setArea(area);
			
			// Category, area, level, duty and stage are always set from their id, even when it is
			// 0. Nature, industry, staff scale, credit level and source are set to null when their
			// id is 0.
			CustomerLevel level = new CustomerLevel();
			level.setId(customerLevelId);
			customer.setLevel(level);
			
			if(natureId == 0){
				customer.setNature(null);
			}else{
				DataDicItem nature = new DataDicItem();
				nature.setItemId(natureId);
				customer.setNature(nature);
			}
			
			if(industryId == 0){
				customer.setIndustry(null);
			}else{
				DataDicItem industry = new DataDicItem();
				industry.setItemId(industryId);
				customer.setIndustry(industry);
			}

			if(staffScaleId == 0){
				customer.setStaffScale(null);
			}else{
				DataDicItem staffScale = new DataDicItem();
				staffScale.setItemId(staffScaleId);
				customer.setStaffScale(staffScale);
			}
			
			// An amount is stored only when ValidateUtil.isNumeric accepts it; "2000" becomes
			// 2000.0, while "abc" or an empty field becomes null.
			if(ValidateUtil.isNumeric(annualSaleVolume)){
				customer.setAnnualSaleVolume(Double.valueOf(annualSaleVolume));
			}else{
				customer.setAnnualSaleVolume(null);
			}
			
			if(ValidateUtil.isNumeric(regFund)){
				customer.setRegFund(Double.valueOf(regFund));
			}else{
				customer.setRegFund(null);
			}
			
			customer.setLegalPerson(legalPerson);
			customer.setBizNo(bizNo);
			customer.setAddress(address);
			customer.setTaxNo(taxNo);
			customer.setOpenBank(openBank);
			customer.setBankAccount(bankAccount);
			// An empty date clears the field. Otherwise java.sql.Date.valueOf requires the
			// yyyy-[m]m-[d]d form, and any other text throws IllegalArgumentException, which ends
			// in "fail".
			if(ValidateUtil.isNull(regDate)){
				customer.setRegDate(null);
			}else{
				customer.setRegDate(java.sql.Date.valueOf(regDate));
			}
			customer.setStockNo(stockNo);
			customer.setWebSite(webSite);
			customer.setTelephone(telePhone);
			customer.setFax(fax);
			customer.setEmail(email);
			customer.setReceiveCountry(receiveCountry);
			customer.setReceiveProvince(receiveProvince);
			customer.setReceiveCity(receiveCity);
			customer.setReceivePostCode(receivePostCode);
			customer.setReceiveAddress(receiveAddress);
			
			Duty duty = new Duty();
			duty.setDutyId(dutyId);
			customer.setDuty(duty);
			
			CustomerStage stage = new CustomerStage();
			stage.setId(customerStageId);
			customer.setStage(stage);
			
			if(creditLevelId == 0){
				customer.setCreditLevel(null);
			}else{
				CreditLevel creditLevel = new CreditLevel();
				creditLevel.setId(creditLevelId);
				customer.setCreditLevel(creditLevel);
			}
			customer.setParentId(parentId);
			if(sourceId == 0){
				customer.setSource(null);
			}else{
				DataDicItem source = new DataDicItem();
				source.setItemId(sourceId);
				customer.setSource(source);
			}
			customer.setDescription(description);
			customer.setMainBusiness(mainBusiness);
			customer.setRequiredProduct(requiredProduct);
			customer.setUseStatus(useStatus);
			// Every customer written through this class is given customerType 1; tempToReal and
			// tempToRealBatch set the same value.
			customer.setCustomerType((short)1);
			
			//附件管理：先删除原有附件，再按本次上传的文件重新添加（附件删除不记录变动轨迹）
			String delAttachHQL = "delete from org.britenor.crm.domain.CustomerAttachment as attach where attach.customer.id="+customer.getId();
			// All stored attachments of this customer are removed by one bulk HQL delete before
			// the new list is built, and the in-memory collection is cleared to match. When no
			// upload manager is found for the uuid, the customer therefore ends with no
			// attachments at all.
			hsession.createQuery(delAttachHQL).executeUpdate();
			customer.getCustomerAttachments().clear();
			String uuid = request.getParameter("uuid");
			// The upload manager is looked up under "upload_"+uuid, the same session key importXLS
			// fills with uploaded files.
			UploadSessionManager uploadmanager = (UploadSessionManager) request.getSession().getAttribute("upload_" +uuid );
			if(uploadmanager != null){
				//客户名下附件编号：从1开始，记录了附件的顺序
				int attachNo = 1;
				List<UploadFile> filelist= uploadmanager.getUploadfilelist();
				if(filelist.size() > 0 ){
					for(UploadFile uploadFile  : filelist){
						CustomerAttachment attach = new CustomerAttachment();
						attach.setId(UUIDUtil.getLongId());
						// The attachment keeps the absolute server path of the uploaded file,
						// which downloadAttach later opens directly, together with the
						// browser-side file name used as download name.
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setCustomer(customer);
						// Attachment numbers follow the order of the upload list: three files get
						// 1, 2 and 3.
						attach.setAttachNo(attachNo);
						customer.getCustomerAttachments().add(attach);
						attachNo++;
					}
				}
			}
			
			// The attachments are only added to the customer's collection and are never saved one
			// by one; they are written together with the customer when it is saved and the
			// transaction commits.
			hsession.save(customer);
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载附件
	 */
	public void downloadAttach(){
		// Looks up the attachment by the attachId parameter and streams the file found at its
		// stored path; a missing or non-numeric id throws before the try block and is not handled
		// here.
		CustomerAttachmentDAO attachdao = new CustomerAttachmentDAO();
		String attachId = request.getParameter("attachId");
		CustomerAttachment attach = attachdao.findById(Long.valueOf(attachId));
		String fileName = StringUtil.getFileName(attach.getAttachName());
		String filePath = attach.getAttachUrl();
	    
		try {
			// The content type is chosen by StringUtil from the file name, so the extension of the
			// stored name decides how the browser treats the download.
			response.setContentType(StringUtil.getContentType(fileName));
			// The name is encoded to GBK bytes and those bytes are reinterpreted as ISO-8859-1, so
			// the header carries the GBK bytes unchanged for clients that decode the file name as
			// GBK.
			response.addHeader("Content-Disposition","attachment; filename=\"" + new String(fileName.getBytes("GBK"),"ISO-8859-1")+"\"");
			File uploadedFile = new File(filePath);
		    DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
		    DataOutputStream os = new DataOutputStream(response.getOutputStream());
		    byte [] readBytes = new byte[128];
		    int buffflag = -1;
		    // read returns -1 only at end of file, so the loop copies every chunk; only the count
		    // actually read is written, which keeps a short last chunk, such as 40 bytes of a
		    // 168-byte file, from being padded.
		    while ((buffflag = is.read(readBytes)) > -1) {
		      os.write(readBytes,0,buffflag);
		    }
		    os.close();
		    is.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 导入XLS
	 */
	public void importXLS(){
		// Writes no response body. Callers poll the UploadProgress stored in the session under
		// "progress_"+uuid: progresstype goes 1 (upload), 2 (header check), 3 (row check) and 4
		// (saving), iserror and errorstring describe failures, and isfinish becomes 1 only after
		// the rows are committed.
		UploadProgress progress = new UploadProgress();
		try {
			//首先判断是否为multiform提交请求
			boolean isfile = ServletFileUpload.isMultipartContent(request);
			//取得上传ID号
			String uuid = request.getParameter("uuid");
			//获取Session管理器，并在Session中注册
			UploadSessionManager uploadmanager = (UploadSessionManager) request.getSession().getAttribute("upload_" +uuid );
			// The manager is created once per uuid and kept in the session, so files from several
			// requests with the same uuid accumulate in one list, which save() later reads.
			if(uploadmanager == null){
				uploadmanager = new UploadSessionManager();
				request.getSession().setAttribute("upload_" +uuid, uploadmanager);
			}
			if(!isfile){
				progress.setIserror((short)1);
				progress.setErrorstring("文件上传有误，请重新上传！");
				return;
			}
			DiskFileItemFactory factory = new DiskFileItemFactory();
			//设置缓冲文件大小为1K
			factory.setSizeThreshold(1024);
			//设置临时文件存储目录
			factory.setRepository(new File(ConfigUtil.getInstance().getPropertyValue("crm.properties","UPLOAD_TEMP_DIR")));
			//获取上传对象
			ServletFileUpload upload = new ServletFileUpload(factory);
			//设置上传监听
			ProgressListener progressListener = null;
			// The progress object is published to the session and the listener attached only when
			// a uuid is given; without one the upload still runs but nothing is put into the
			// session for polling.
			if(uuid != null && !"".equals(uuid)){
				progress.setIsfinish((short)0);
				progress.setIserror((short)0);
				progress.setBegintime(System.currentTimeMillis()/1000);
				progress.setErrorstring("");
				progress.setProgresstype((short)1);
				request.getSession().setAttribute("progress_" +uuid, progress);
				progressListener = new UploadProgressListener(progress);
				upload.setProgressListener(progressListener);
			}
			// The streaming iterator hands out items in request order, and each item's stream is
			// read or closed before the next item is requested.
			FileItemIterator iter = upload.getItemIterator(request);
			File xlsfile = null;
			while(iter.hasNext()){
				FileItemStream item = iter.next();
				InputStream stream = item.openStream();
				//只处理文件项
				if(item.getName() != null && !"".equals(item.getName().trim())){
					//取得真实文件名
					String realFileName = StringUtil.getFileName(item.getName());
					//取得文件扩展名
					String fileType = StringUtil.getFileType(realFileName, "unkown");
					//重命名文件
					String serverFileName = uuid + "." + fileType;
					//存放在服务器的文件路径(使用File.separator、使得linux和windows都能正常运行)
					String filepath = ConfigUtil.getInstance().getPropertyValue("crm.properties","UPLOAD_TEMP_DIR") + File.separator ; 
					File  uploadfiledir = new File(filepath);
					if(!uploadfiledir.exists()){
						uploadfiledir.mkdirs();
					}
					xlsfile = new File(uploadfiledir ,serverFileName);
					// The target must resolve inside the upload directory. A uuid such as "../x"
					// would resolve outside it, so the upload is refused and the error is set
					// before anything is written.
					if(!isInsideDir(uploadfiledir, xlsfile)){
						stream.close();
						progress.setIserror((short)1);
						progress.setErrorstring("文件上传有误，请重新上传！");
						return;
					}
					FileOutputStream fos = new FileOutputStream(xlsfile);
					byte[] buffer = new byte[4096];
					int count = 0;
					// Copies the upload in 4096-byte blocks until read signals end of stream with
					// -1.
					while(-1 != (count = stream.read(buffer))){
						fos.write(buffer, 0, count);
					}
					fos.close();
					//上传文件进行保存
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
			
			progress.setProgresstype((short)2);
			//开始进行校验
			WorkbookSettings ws = new WorkbookSettings();  
			ws.setLocale(new Locale("cn","CN")); 
			//获取excel sheet
			Workbook wb = Workbook.getWorkbook(xlsfile);
			Sheet sh = wb.getSheet(0);
			int rowCount = sh.getRows();
			// The total includes the header row, so a sheet with 11 rows reports 11 while rows 1
			// to 10 are checked as data.
			progress.setTotal(rowCount);
			// Fewer than two rows means there is at most a header row, so there is nothing to
			// import.
			if(rowCount < 2){
				progress.setIserror((short)1);
				progress.setErrorstring("导入的excel行数不允许为0");
				return;
			}
			
			int colCount = sh.getColumns();
			// The sheet must be exactly 35 columns wide, matching the header checks below, which
			// run from index 0 to 34.
			if(colCount != 35){
				progress.setIserror((short)1);
				progress.setErrorstring("导入的excel的列数与模板列数不符");
				return;
			}

			//表头比对，防止错误的excel导入
			String result = "";
			Cell[] cell0 = sh.getRow(0);
			
			int col = 0;
			if(!"编号".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“编号”\r\n").toString();
			}
			
			col ++;
			if(!"名称".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“名称”\r\n").toString();
			}
			
			col ++;
			if(!"简称".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“简称”\r\n").toString();
			}
			
			col ++;
			if(!"类别".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“类别”\r\n").toString();
			}
			
			col ++;
			if(!"地区".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“地区”\r\n").toString();
			}
			
			col ++;
			if(!"客户级别".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“客户级别”\r\n").toString();
			}
			
			col ++;
			if(!"企业性质".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“企业性质”\r\n").toString();
			}
			
			col ++;
			if(!"所属行业".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“所属行业”\r\n").toString();
			}
			
			col ++;
			if(!"员工规模".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“员工规模”\r\n").toString();
			}
			
			col ++;
			if(!"主营业务".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“主营业务”\r\n").toString();
			}
			
			col ++;
			// From this column on the header text is lowercased before comparing; this changes
			// nothing for Chinese titles but lets "Email" or "EMAIL" match "email" at index 23.
			if(!"年营业额".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“年营业额”\r\n").toString();
			}
			
			col ++;
			if(!"注册资金".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“注册资金”\r\n").toString();
			}
			
			col ++;
			if(!"法人代表".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“法人代表”\r\n").toString();
			}
			
			col ++;
			if(!"工商注册号".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“工商注册号”\r\n").toString();
			}
			
			col ++;
			if(!"注册地址".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“注册地址”\r\n").toString();
			}
			
			col ++;
			if(!"税号".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“税号”\r\n").toString();
			}
			
			col ++;
			if(!"开户银行".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“开户银行”\r\n").toString();
			}
			
			col ++;
			if(!"银行账号".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“银行账号”\r\n").toString();
			}
			
			col ++;
			if(!"成立日期".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“成立日期”\r\n").toString();
			}
			
			col ++;
			if(!"股票代码".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“股票代码”\r\n").toString();
			}
			
			col ++;
			if(!"网址".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“网址”\r\n").toString();
			}
			
			col ++;
			if(!"电话".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“电话”\r\n").toString();
			}
			
			col ++;
			if(!"传真".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“传真”\r\n").toString();
			}
			
			col ++;
			if(!"email".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“Email”\r\n").toString();
			}
			
			col ++;
			if(!"国家".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“国家”\r\n").toString();
			}
			
			col ++;
			if(!"省".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“省”\r\n").toString();
			}
			
			col ++;
			if(!"市".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“市”\r\n").toString();
			}
			
			col ++;
			if(!"邮编".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“邮编”\r\n").toString();
			}
			
			col ++;
			if(!"详细地址".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“详细地址”\r\n").toString();
			}
			
			col ++;
			if(!"负责岗位".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“负责岗位”\r\n").toString();
			}
			
			col ++;
			if(!"客户阶段".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“客户阶段”\r\n").toString();
			}
			
			col ++;
			if(!"信用级别".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“信用级别”\r\n").toString();
			}
			
			col ++;
			if(!"线索来源".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“线索来源”\r\n").toString();
			}
			
			col ++;
			if(!"意向产品".equals(cell0[col].getContents().trim().toLowerCase())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“意向产品”\r\n").toString();
			}
			
			col ++;
			if(!"备注".equals(cell0[col].getContents().trim())){
				result += new StringBuilder().append("第").append(col + 1).append("列名称应为“备注”\r\n").toString();
			}

			// Any header error ends the import before a single data row is examined.
			if(!"".equals(result)){
				progress.setIserror((short)1);
				progress.setErrorstring(result);
				return;
			}
			
			//获取存盘用到的的数据字典
			CustCategoryDAO categoryDAO = new CustCategoryDAO();
			AreaDAO areaDAO = new AreaDAO();
			CustomerLevelDAO levelDAO = new CustomerLevelDAO();
			DataDicItemDAO itemDAO = new DataDicItemDAO();
			DutyDAO dutyDAO = new DutyDAO();
			CustomerStageDAO stageDAO = new CustomerStageDAO();
			CreditLevelDAO creditDAO = new CreditLevelDAO();
			CustomerDAO customerDAO = new CustomerDAO();
			
			//逐行验证数据
			progress.setProgresstype((short)3);
			List<CustomerTemp> saveDataList = new ArrayList<CustomerTemp>();
			String email = "";
			// Data starts at index 1 because row 0 is the header; the progress counter is set to
			// the current row index.
			for(int row  = 1;row < rowCount ;row ++){
				progress.setFinished(row);
				//拿到行的每一列的数据
				Cell[] rowCell = sh.getRow(row);
				//空列填充
				Cell[] cell = null;
				 
				// Rows shorter than 35 cells are padded with EmptyCell objects, so every later
				// cell[col] access up to index 34 stays within bounds; a row with 20 cells gets 15
				// padded cells.
				if(rowCell.length < 35){
					cell = new Cell[35];
					for(int i = 0 ; i < rowCell.length ; i++){
						cell[i] = rowCell[i];
					}
					for(int i=rowCell.length;i < 35;i ++){
						cell[i] = new EmptyCell(0,0);
					}
				}else{
					cell = rowCell;
				}
				
				//编号
				col = 0;
				// Row errors accumulate in result and the loop goes on, so one pass reports every
				// bad row; row numbers are 1-based as shown in the spreadsheet, so index 1 is
				// reported as row 2.
				String code = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNumeric(code)){
					result += new StringBuilder().append("第").append(row + 1).append("行“编号”应输入数字类型\r\n").toString();
				}
				if(code.length() > 20){
					result += new StringBuilder().append("第").append(row + 1).append("行“编号”长度超长\r\n").toString();
				}
				
				//名称
				col ++;
				String name = cell[col].getContents().trim();
				// The name is the only required text column; it must be non-empty and at most 100
				// characters.
				if(ValidateUtil.isNull(name)){
					result += new StringBuilder().append("第").append(row + 1).append("行“名称”不允许为空\r\n").toString();
				}
				if(name.length() > 100){
					result += new StringBuilder().append("第").append(row + 1).append("行“名称”超长\r\n").toString();
				}
					
				//简称
				col ++;
				String shortName = cell[col].getContents().trim();
				if(shortName.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“简称”超长\r\n").toString();
				}
				
				//客户类别
				col ++;
				CustCategory category = null;
				String categoryName = cell.length > col ? cell[col].getContents().trim() : "";
				// Reference columns are optional: a blank cell leaves the reference null, while a
				// non-blank name with no matching row by exact name is reported as an error.
				if(!ValidateUtil.isNull(categoryName)){
					category = categoryDAO.findByUnique("name", categoryName);
					if(category == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“类别”：“").append(categoryName).append("”没有与之对应的类别\r\n").toString();
					}
				}
				
				//地区
				col ++;
				Area area = null;
				String areaName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(areaName)){
					area = areaDAO.findByUnique("name", areaName);
					if(area == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“地区”：“").append(areaName).append("”没有与之对应的地区\r\n").toString();
					}
				}
				
				//客户级别
				col ++;
				CustomerLevel level = null;
				String levelName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(levelName)){
					level = levelDAO.findByUnique("name", levelName);
					if(level == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“客户级别”：“").append(levelName).append("”没有与之对应的客户级别\r\n").toString();
					}
				}
				
				//企业性质
				col ++;
				DataDicItem nature = null;
				String natrueName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(natrueName)){
					// Nature, industry, staff scale and source use the same DAO and the same
					// lookup; the calls differ only in their third argument.
					nature = itemDAO.findByUnique("itemName", natrueName, 32);
					if(nature == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“企业性质”：“").append(natrueName).append("”没有与之对应的企业性质\r\n").toString();
					}
				}
				
				//所属行业
				col ++;
				DataDicItem industry = null;
				String industryName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(industryName)){
					industry = itemDAO.findByUnique("itemName", industryName, 33);
					if(industry == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“所属行业”：“").append(industryName).append("”没有与之对应的所属行业\r\n").toString();
					}
				}
				
				//员工规模
				col ++;
				DataDicItem staffScale = null;
				String staffScaleName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(staffScaleName)){
					staffScale = itemDAO.findByUnique("itemName", staffScaleName, 34);
					if(staffScale == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“员工规模”：“").append(staffScaleName).append("”没有与之对应的员工规模\r\n").toString();
					}
				}
				
				//主营业务
				col ++;
				String mainBusiness = cell[col].getContents().trim();
				if(mainBusiness.length() > 100){
					result += new StringBuilder().append("第").append(row + 1).append("行“主营业务”超长\r\n").toString();
				}
				
				//年营业额
				col ++;
				String annualSaleVolume = cell[col].getContents().trim();
				// An empty amount is allowed; a non-empty one must pass ValidateUtil.isInteger, so
				// "12.5" is reported while "12" is accepted.
				if(annualSaleVolume.length() > 0 && !ValidateUtil.isInteger(annualSaleVolume)){
					result += new StringBuilder().append("第").append(row + 1).append("行“主年营业额”必须为整数\r\n").toString();
				}
				
				//注册资金
				col ++;
				String regFund = cell[col].getContents().trim();
				if(regFund.length() > 0 && !ValidateUtil.isInteger(regFund)){
					result += new StringBuilder().append("第").append(row + 1).append("行“注册资金”必须为整数\r\n").toString();
				}
				
				//法人代表
				col ++;
				String legalPerson = cell[col].getContents().trim();
				if(legalPerson.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“法人代表”超长\r\n").toString();
				}

				//工商注册号
				col ++;
				String bizNo = cell[col].getContents().trim();
				if(bizNo.length() > 20){
					result += new StringBuilder().append("第").append(row + 1).append("行“工商注册号”超长\r\n").toString();
				}
				
				//注册地址
				col ++;
				String address = cell[col].getContents().trim();
				if(address.length() > 100){
					result += new StringBuilder().append("第").append(row + 1).append("行“注册地址”超长\r\n").toString();
				}
				
				//税号
				col ++;
				String taxNo = cell[col].getContents().trim();
				if(taxNo.length() > 20){
					result += new StringBuilder().append("第").append(row + 1).append("行“税号”超长\r\n").toString();
				}
				
				//开户银行
				col ++;
				String openBank = cell[col].getContents().trim();
				if(openBank.length() > 100){
					result += new StringBuilder().append("第").append(row + 1).append("行“开户银行”超长\r\n").toString();
				}
				
				//银行账号
				col ++;
				String bankAccount = cell[col].getContents().trim();
				if(bankAccount.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“银行账号”超长\r\n").toString();
				}
				
				//成立日期
				col ++;
				Date regDate = null;
				// The date is taken only from cells that jxl reads as date cells; a text cell such
				// as "2010-01-01" leaves the date null without an error, and a failed conversion
				// is reported for the row.
				if(cell[col] instanceof DateCell){
					DateCell regDateCell = (DateCell)cell[col];
					try {
						regDate = JXLUtil.convertDate4JXL(regDateCell.getDate());
					} catch (Exception e) {
						result += new StringBuilder().append("第").append(row + 1).append("行“成立日期”格式有误\r\n").toString();
						e.printStackTrace();
					}
				}
				
				//股票代码
				col ++;
				String stockNo = cell[col].getContents().trim();
				if(stockNo.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“股票代码”超长\r\n").toString();
				}
				
				//网址
				col ++;
				String webSite = cell[col].getContents().trim();
				if(webSite.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“网址”超长\r\n").toString();
				}
				
				//电话
				col ++;
				String telePhone = cell[col].getContents().trim();
				if(telePhone.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“电话”超长\r\n").toString();
				}
				
				//传真
				col ++;
				String fax = cell[col].getContents().trim();
				if(fax.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“传真”超长\r\n").toString();
				}
				
				//email
				col ++;
				email = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(email)){
					// The pattern needs word characters, optionally joined by "-" or ".", then
					// "@", then letter or digit parts joined by "." or "-", ending in "." plus
					// letters or digits: "a.b@x-y.com" passes, while "a@b" fails because it has no
					// dot after "@".
					Pattern pattern = Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");       
					if(!pattern.matcher(email).matches()){
						result += new StringBuilder().append("第").append(row + 1).append("行“email”格式有误\r\n").toString();
					}
					if(email.length() > 100){
						result += new StringBuilder().append("第").append(row + 1).append("行“email”长度超长\r\n").toString();
					}
				}
				
				//国家
				col ++;
				String receiveCountry = cell[col].getContents().trim();
				if(receiveCountry.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“国家”超长\r\n").toString();
				}
				
				//省
				col ++;
				String receiveProvince = cell[col].getContents().trim();
				if(receiveProvince.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“省”超长\r\n").toString();
				}
				
				//市
				col ++;
				String receiveCity = cell[col].getContents().trim();
				if(receiveCity.length() > 40){
					result += new StringBuilder().append("第").append(row + 1).append("行“市”超长\r\n").toString();
				}
				
				//邮编
				col ++;
				String receivePostCode = cell[col].getContents().trim();
				if(receivePostCode.length() > 10){
					result += new StringBuilder().append("第").append(row + 1).append("行“邮编”超长\r\n").toString();
				}
				
				//详细地址
				col ++;
				String receiveAddress = cell[col].getContents().trim();
				if(receiveAddress.length() > 200){
					result += new StringBuilder().append("第").append(row + 1).append("行“详细地址”超长\r\n").toString();
				}
				
				//负责岗位
				col ++;
				Duty duty = null;
				String dutyName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(dutyName)){
					duty = dutyDAO.findByUnique("dutyName", dutyName);
					if(duty == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“负责岗位”：“").append(dutyName).append("”没有与之对应的岗位\r\n").toString();
					}
				}
				
				//客户阶段
				col ++;
				CustomerStage stage = null;
				String stageName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(stageName)){
					stage = stageDAO.findByUnique("name", stageName);
					if(stage == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“客户阶段”：“").append(stageName).append("”没有与之对应的客户阶段\r\n").toString();
					}
				}
				
				//信用级别
				col ++;
				CreditLevel credit = null;
				String creditName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(creditName)){
					credit = creditDAO.findByUnique("name", creditName);
					if(credit == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“信用级别”：“").append(creditName).append("”没有与之对应的信用级别\r\n").toString();
					}
				}
				
				//excel中没有上级客户项，parentId固定为0
				long parentId = 0;
				
				//线索来源
				col ++;
				DataDicItem source = null;
				String sourceName = cell.length > col ? cell[col].getContents().trim() : "";
				if(!ValidateUtil.isNull(sourceName)){
					source = itemDAO.findByUnique("itemName", sourceName, 35);
					if(source == null){
						result += new StringBuilder().append("第").append(row + 1).append("行“线索来源”：“").append(sourceName).append("”没有与之对应的线索来源\r\n").toString();
					}
				}
				
				//意向产品
				col ++;
				String requiredProduct = cell[col].getContents().trim();
				if(requiredProduct.length() > 200){
					result += new StringBuilder().append("第").append(row + 1).append("行“意向产品”超长\r\n").toString();
				}
				
				//备注
				col ++;
				String description = cell.length > col ? cell[col].getContents().trim() : "";
				// The remark is optional but limited to 200 characters.
				if(!ValidateUtil.isNull(description) && description.length() > 200){
					result += new StringBuilder().append("第").append(row + 1).append("行“备注”长度超长\r\n").toString();
				}
				
				//组装暂存客户，加入待保存列表
				CustomerTemp customer = new CustomerTemp();
				customer.setCode(code);
				customer.setName(name.trim());
				customer.setShortName(shortName.trim());
				
				customer.setCategory(category);
				customer.setArea(area);
				customer.setLevel(level);
				
				customer.setNature(nature);
				customer.setIndustry(industry);
				customer.setStaffScale(staffScale);
			
				if(ValidateUtil.isNumeric(annualSaleVolume)){
					customer.setAnnualSaleVolume(Double.valueOf(annualSaleVolume));
				}else{
					customer.setAnnualSaleVolume(null);
				}
				
				if(ValidateUtil.isNumeric(regFund)){
					customer.setRegFund(Double.valueOf(regFund));
				}else{
					customer.setRegFund(null);
				}
				
				customer.setLegalPerson(legalPerson);
				customer.setBizNo(bizNo);
				customer.setAddress(address);
				customer.setTaxNo(taxNo);
				customer.setOpenBank(openBank);
				customer.setBankAccount(bankAccount);
				
				customer.setRegDate(regDate);
				customer.setStockNo(stockNo);
				customer.setWebSite(webSite);
				customer.setTelephone(telePhone);
				customer.setFax(fax);
				customer.setEmail(email);
				customer.setReceiveCountry(receiveCountry);
				customer.setReceiveProvince(receiveProvince);
				customer.setReceiveCity(receiveCity);
				customer.setReceivePostCode(receivePostCode);
				customer.setReceiveAddress(receiveAddress);
				customer.setDuty(duty);
				customer.setStage(stage);
				customer.setCreditLevel(credit);
				customer.setParentId(parentId);
				customer.setSource(source);
				customer.setDescription(description);
				customer.setMainBusiness(mainBusiness);
				customer.setRequiredProduct(requiredProduct);
				
				saveDataList.add(customer);
			}
			
			// Import is all or nothing: a single error in any row stops the import and nothing is
			// saved. Codes and names are checked here only for format and length; uniqueness
			// against formal customers is checked when staged rows are promoted.
			if(!"".equals(result)){
				progress.setIserror((short)1);
				progress.setErrorstring(result);
				return;
			}

			// All valid rows are saved in one transaction, each with an id taken from the upper 64
			// bits of a random UUID, and the import is marked finished only after the commit.
			progress.setProgresstype((short)4);
			//入库操作
			Session hsession = customerDAO.getSession();
			Transaction tx = hsession.beginTransaction();
			for(CustomerTemp customer : saveDataList){
				customer.setId(UUID.randomUUID().getMostSignificantBits());
				hsession.save(customer);
			}
			tx.commit();
			progress.setIsfinish((short)1);
		} catch (Exception e) {
			// Exceptions from the file, the workbook or the database are reported through the
			// progress object with their message, since this method writes no response.
			progress.setIserror((short)1);
			progress.setErrorstring("客户导入时发生异常："+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Canonical paths resolve ".." segments and symbolic links before comparing. The added
	 * separator stops sibling names from matching: with directory /data/up the file /data/upload/x
	 * is rejected, because "/data/upload/x" does not start with "/data/up/". A file equal to the
	 * directory itself is also rejected.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * 下载客户信息空表模板：取得模板文件的流，然后向response中写
	 */
	public void downloadXLS(){
		// Streams the empty import template from the classpath under a fixed GBK-encoded download
		// name, using the same 128-byte copy loop as downloadAttach.
		try {
			response.setContentType("application/x-msdownload");
			response.addHeader("Content-Disposition","attachment; filename=\"" + new String("客户信息空表.xls".getBytes("GBK"),"ISO-8859-1")+"\"");
			InputStream is = CustomerBusiness.class.getResourceAsStream("/template/customer.xls");
		    DataOutputStream os = new DataOutputStream(response.getOutputStream());
		    byte [] readBytes = new byte[128];
		    int buffflag = -1;
		    while ((buffflag = is.read(readBytes)) > -1) {
		      os.write(readBytes,0,buffflag);
		    }
		    os.close();
		    is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂存客户修改保存
	 */
	public void saveTemp(){
		// Edits a staged record with the same form fields as save(), but writes no change log,
		// touches no attachments, never sets creator or customerType, and always sets the parent
		// id to 0.
		try{
			String id = request.getParameter("id");
			CustomerTempDAO dao = new CustomerTempDAO();
			CustomerTemp customer = dao.findById(Long.valueOf(id));
			
			// A staged row that no longer exists, for example one already promoted or deleted, is
			// answered with a message instead of "fail".
			if(customer == null){
				renderText("此客户已被删除，不允许修改保存！");
				return;
			}
			
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			String shortName = request.getParameter("shortName");
			long categoryId = Long.valueOf(request.getParameter("categoryId"));
			long areaId = Long.valueOf(request.getParameter("areaId"));
			long customerLevelId = Long.valueOf(request.getParameter("customerLevelId"));
			int natureId = Integer.valueOf(request.getParameter("natureId"));
			int industryId = Integer.valueOf(request.getParameter("industryId"));
			int staffScaleId = Integer.valueOf(request.getParameter("staffScaleId"));
			String annualSaleVolume = request.getParameter("annualSaleVolume");
			String regFund = request.getParameter("regFund");
			String legalPerson = request.getParameter("legalPerson");
			String bizNo = request.getParameter("bizNo");
			String address = request.getParameter("address");
			String taxNo = request.getParameter("taxNo");
			String openBank = request.getParameter("openBank");
			String bankAccount = request.getParameter("bankAccount");
			String regDate = request.getParameter("regDate");
			String stockNo = request.getParameter("stockNo");
			String webSite = request.getParameter("webSite");
			String telePhone = request.getParameter("telePhone");
			String fax = request.getParameter("fax");
			String email = request.getParameter("email");
			String receiveCountry = request.getParameter("receiveCountry");
			String receiveProvince = request.getParameter("receiveProvince");
			String receiveCity = request.getParameter("receiveCity");
			String receivePostCode = request.getParameter("receivePostCode");
			String receiveAddress = request.getParameter("receiveAddress");
			int dutyId = Integer.valueOf(request.getParameter("dutyId"));
			long customerStageId = Long.valueOf(request.getParameter("customerStageId"));
			long creditLevelId = Long.valueOf(request.getParameter("creditLevelId"));
			long parentId = 0;
			int sourceId = Integer.valueOf(request.getParameter("sourceId"));
			String description = request.getParameter("description");
			String mainBusiness = request.getParameter("mainBusiness");
			String requiredProduct = request.getParameter("requiredProduct");
			
			//唯一性验证
			if(!ValidateUtil.isNumeric(code)){
				renderText("编号应该输入数字！");
				return;
			}
			// Uniqueness here is checked in the staging table through CustomerTempDAO, not among
			// formal customers; that check happens when the record is promoted.
			if(!dao.isPropertyUnique("code", code, customer.getCode())){
				renderText("编号不允许重复！");
				return;
			}
			if(!dao.isPropertyUnique("name", name, customer.getName())){
				renderText("名称不允许重复！");
				return;
			}
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			//赋值
			customer.setCode(code);
			customer.setName(name.trim());
			customer.setShortName(shortName.trim());

			CustCategory category = new CustCategory();
			category.setId(categoryId);
			customer.setCategory(category);
			
			Area area = new Area();
			area.setId(areaId);
			customer.setArea(area);
			
			CustomerLevel level = new CustomerLevel();
			level.setId(customerLevelId);
			customer.setLevel(level);
			
			if(natureId == 0){
				customer.setNature(null);
			}else{
				DataDicItem nature = new DataDicItem();
				nature.setItemId(natureId);
				customer.setNature(nature);
			}
			
			if(industryId == 0){
				customer.setIndustry(null);
			}else{
				DataDicItem industry = new DataDicItem();
				industry.setItemId(industryId);
				customer.setIndustry(industry);
			}

			if(staffScaleId == 0){
				customer.setStaffScale(null);
			}else{
				DataDicItem staffScale = new DataDicItem();
				staffScale.setItemId(staffScaleId);
				customer.setStaffScale(staffScale);
			}
			
			if(ValidateUtil.isNumeric(annualSaleVolume)){
				customer.setAnnualSaleVolume(Double.valueOf(annualSaleVolume));
			}else{
				customer.setAnnualSaleVolume(null);
			}
			
			if(ValidateUtil.isNumeric(regFund)){
				customer.setRegFund(Double.valueOf(regFund));
			}else{
				customer.setRegFund(null);
			}
			
			customer.setLegalPerson(legalPerson);
			customer.setBizNo(bizNo);
			customer.setAddress(address);
			customer.setTaxNo(taxNo);
			customer.setOpenBank(openBank);
			customer.setBankAccount(bankAccount);
			if(ValidateUtil.isNull(regDate)){
				customer.setRegDate(null);
			}else{
				customer.setRegDate(java.sql.Date.valueOf(regDate));
			}
			customer.setStockNo(stockNo);
			customer.setWebSite(webSite);
			customer.setTelephone(telePhone);
			customer.setFax(fax);
			customer.setEmail(email);
			customer.setReceiveCountry(receiveCountry);
			customer.setReceiveProvince(receiveProvince);
			customer.setReceiveCity(receiveCity);
			customer.setReceivePostCode(receivePostCode);
			customer.setReceiveAddress(receiveAddress);
			
			Duty duty = new Duty();
			duty.setDutyId(dutyId);
			customer.setDuty(duty);
			
			CustomerStage stage = new CustomerStage();
			stage.setId(customerStageId);
			customer.setStage(stage);
			
			if(creditLevelId == 0){
				customer.setCreditLevel(null);
			}else{
				CreditLevel creditLevel = new CreditLevel();
				creditLevel.setId(creditLevelId);
				customer.setCreditLevel(creditLevel);
			}
			customer.setParentId(parentId);
			if(sourceId == 0){
				customer.setSource(null);
			}else{
				DataDicItem source = new DataDicItem();
				source.setItemId(sourceId);
				customer.setSource(source);
			}
			customer.setDescription(description);
			customer.setMainBusiness(mainBusiness);
			customer.setRequiredProduct(requiredProduct);
			hsession.save(customer);
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂存客户转客户
	 */
	public void tempToReal(){
		// Promotes one staged record, building the new customer from the submitted form values
		// rather than from the stored staging row, then deletes the staging row.
		try{
			String id = request.getParameter("id");
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			CustomerTempDAO dao = new CustomerTempDAO();
			CustomerDAO customerDAO = new CustomerDAO();
			CustomerTemp customerTemp = dao.findById(Long.valueOf(id));
			
			if(customerTemp == null){
				renderText("此客户已被删除，不允许生成正式客户！");
				return;
			}
			
			Customer customer = new Customer();
			// The formal id comes from UUIDUtil.getLongId, unlike save(), which uses the upper
			// bits of a random UUID.
			customer.setId(UUIDUtil.getLongId());
			String code = request.getParameter("code");
			String name = request.getParameter("name");
			String shortName = request.getParameter("shortName");
			long categoryId = Long.valueOf(request.getParameter("categoryId"));
			long areaId = Long.valueOf(request.getParameter("areaId"));
			long customerLevelId = Long.valueOf(request.getParameter("customerLevelId"));
			int natureId = Integer.valueOf(request.getParameter("natureId"));
			int industryId = Integer.valueOf(request.getParameter("industryId"));
			int staffScaleId = Integer.valueOf(request.getParameter("staffScaleId"));
			String annualSaleVolume = request.getParameter("annualSaleVolume");
			String regFund = request.getParameter("regFund");
			String legalPerson = request.getParameter("legalPerson");
			String bizNo = request.getParameter("bizNo");
			String address = request.getParameter("address");
			String taxNo = request.getParameter("taxNo");
			String openBank = request.getParameter("openBank");
			String bankAccount = request.getParameter("bankAccount");
			String regDate = request.getParameter("regDate");
			String stockNo = request.getParameter("stockNo");
			String webSite = request.getParameter("webSite");
			String telePhone = request.getParameter("telePhone");
			String fax = request.getParameter("fax");
			String email = request.getParameter("email");
			String receiveCountry = request.getParameter("receiveCountry");
			String receiveProvince = request.getParameter("receiveProvince");
			String receiveCity = request.getParameter("receiveCity");
			String receivePostCode = request.getParameter("receivePostCode");
			String receiveAddress = request.getParameter("receiveAddress");
			int dutyId = Integer.valueOf(request.getParameter("dutyId"));
			long customerStageId = Long.valueOf(request.getParameter("customerStageId"));
			long creditLevelId = Long.valueOf(request.getParameter("creditLevelId"));
			long parentId = 0;
			int sourceId = Integer.valueOf(request.getParameter("sourceId"));
			String description = request.getParameter("description");
			String mainBusiness = request.getParameter("mainBusiness");
			String requiredProduct = request.getParameter("requiredProduct");
			
			//唯一性验证
			if(!ValidateUtil.isNumeric(code)){
				renderText("编号应该输入数字！");
				return;
			}
			// Null is passed as the current value because the customer is new; code and name must
			// not match any existing formal customer.
			if(!customerDAO.isPropertyUnique("code", code, null)){
				renderText("编号不允许重复！");
				return;
			}
			if(!customerDAO.isPropertyUnique("name", name, null)){
				renderText("名称不允许重复！");
				return;
			}
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			//赋值
			customer.setCode(code);
			customer.setName(name.trim());
			customer.setShortName(shortName.trim());

			CustCategory category = new CustCategory();
			category.setId(categoryId);
			customer.setCategory(category);
			
			Area area = new Area();
			area.setId(areaId);
			customer.setArea(area);
			
			CustomerLevel level = new CustomerLevel();
			level.setId(customerLevelId);
			customer.setLevel(level);
			
			if(natureId == 0){
				customer.setNature(null);
			}else{
				DataDicItem nature = new DataDicItem();
				nature.setItemId(natureId);
				customer.setNature(nature);
			}
			
			if(industryId == 0){
				customer.setIndustry(null);
			}else{
				DataDicItem industry = new DataDicItem();
				industry.setItemId(industryId);
				customer.setIndustry(industry);
			}

			if(staffScaleId == 0){
				customer.setStaffScale(null);
			}else{
				DataDicItem staffScale = new DataDicItem();
				staffScale.setItemId(staffScaleId);
				customer.setStaffScale(staffScale);
			}
			
			if(ValidateUtil.isNumeric(annualSaleVolume)){
				customer.setAnnualSaleVolume(Double.valueOf(annualSaleVolume));
			}else{
				customer.setAnnualSaleVolume(null);
			}
			
			if(ValidateUtil.isNumeric(regFund)){
				customer.setRegFund(Double.valueOf(regFund));
			}else{
				customer.setRegFund(null);
			}
			
			customer.setLegalPerson(legalPerson);
			customer.setBizNo(bizNo);
			customer.setAddress(address);
			customer.setTaxNo(taxNo);
			customer.setOpenBank(openBank);
			customer.setBankAccount(bankAccount);
			if(ValidateUtil.isNull(regDate)){
				customer.setRegDate(null);
			}else{
				customer.setRegDate(java.sql.Date.valueOf(regDate));
			}
			customer.setStockNo(stockNo);
			customer.setWebSite(webSite);
			customer.setTelephone(telePhone);
			customer.setFax(fax);
			customer.setEmail(email);
			customer.setReceiveCountry(receiveCountry);
			customer.setReceiveProvince(receiveProvince);
			customer.setReceiveCity(receiveCity);
			customer.setReceivePostCode(receivePostCode);
			customer.setReceiveAddress(receiveAddress);
			
			Duty duty = new Duty();
			duty.setDutyId(dutyId);
			customer.setDuty(duty);
			
			CustomerStage stage = new CustomerStage();
			stage.setId(customerStageId);
			customer.setStage(stage);
			
			if(creditLevelId == 0){
				customer.setCreditLevel(null);
			}else{
				CreditLevel creditLevel = new CreditLevel();
				creditLevel.setId(creditLevelId);
				customer.setCreditLevel(creditLevel);
			}
			customer.setParentId(parentId);
			if(sourceId == 0){
				customer.setSource(null);
			}else{
				DataDicItem source = new DataDicItem();
				source.setItemId(sourceId);
				customer.setSource(source);
			}
			customer.setDescription(description);
			customer.setMainBusiness(mainBusiness);
			customer.setRequiredProduct(requiredProduct);
			customer.setCreateTime(new Date());
			customer.setCreateEmp(self);
			customer.setCustomerType((short)1);
			hsession.save(customer);
			// The staging row is deleted in the same transaction as the customer is saved, so
			// after the commit the record exists in only one of the two tables.
			hsession.delete(customerTemp);
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量生成正式客户
	 */
	public void tempToRealBatch(){
		// Promotes several staged records in one transaction, copying each stored staging row as
		// it is and checking that short name, category, area, level, duty and stage are present.
		// The first failing record stops the method with a message naming that customer, and the
		// commit is not reached.
		try{
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			Date now = new Date();
			
			String idStr = request.getParameter("batchIdStr");
			CustomerTempDAO dao = new CustomerTempDAO();
			CustomerDAO customerDAO = new CustomerDAO();
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			// The ids come as a comma-separated list, so "11,12" promotes two records; an empty
			// parameter yields the single id "", which fails to parse and ends in "fail".
			String[] ids = idStr.split(",");
			for(String id : ids){
				CustomerTemp customerTemp = dao.findById(Long.valueOf(id));
				if(customerTemp == null){
					renderText("存在已被删除的客户，无法生成正式客户！");
					return;
				}
				
				// Each record's code and name are checked against the formal customer table before
				// anything is copied from it.
				if(!customerDAO.isPropertyUnique("code", customerTemp.getCode(), null)){
					renderText("编号不允许重复！");
					return;
				}
				if(!customerDAO.isPropertyUnique("name", customerTemp.getName(), null)){
					renderText("名称不允许重复！");
					return;
				}
				
				//赋值
				Customer customer = new Customer();
				customer.setId(UUIDUtil.getLongId());
				customer.setCode(customerTemp.getCode());
				customer.setName(customerTemp.getName());
				if(ValidateUtil.isNull(customerTemp.getShortName())){
					renderText("客户“" + customerTemp.getName() + "”的简称不允许为空！");
					return;
				}
				customer.setShortName(customerTemp.getShortName());
	
				if(customerTemp.getCategory() == null){
					renderText("客户“" + customerTemp.getName() + "”的类别不允许为空！");
					return;
				}
				customer.setCategory(customerTemp.getCategory());
				
				if(customerTemp.getArea() == null){
					renderText("客户“" + customerTemp.getName() + "”的地区不允许为空！");
					return;
				}
				customer.setArea(customerTemp.getArea());
				
				if(customerTemp.getLevel() == null){
					renderText("客户“" + customerTemp.getName() + "”的客户级别不允许为空！");
					return;
				}
				customer.setLevel(customerTemp.getLevel());
				
				customer.setNature(customerTemp.getNature());
				customer.setIndustry(customerTemp.getIndustry());
				customer.setStaffScale(customerTemp.getStaffScale());

				customer.setAnnualSaleVolume(customerTemp.getAnnualSaleVolume());
				customer.setRegFund(customerTemp.getRegFund());
				
				customer.setLegalPerson(customerTemp.getLegalPerson());
				customer.setBizNo(customerTemp.getBizNo());
				customer.setAddress(customerTemp.getAddress());
				customer.setTaxNo(customerTemp.getTaxNo());
				customer.setOpenBank(customerTemp.getOpenBank());
				customer.setBankAccount(customerTemp.getBankAccount());
				
				customer.setRegDate(customerTemp.getRegDate());
				
				customer.setStockNo(customerTemp.getStockNo());
				customer.setWebSite(customerTemp.getWebSite());
				customer.setTelephone(customerTemp.getTelephone());
				customer.setFax(customerTemp.getFax());
				customer.setEmail(customerTemp.getEmail());
				customer.setReceiveCountry(customerTemp.getReceiveCountry());
				customer.setReceiveProvince(customerTemp.getReceiveProvince());
				customer.setReceiveCity(customerTemp.getReceiveCity());
				customer.setReceivePostCode(customerTemp.getReceivePostCode());
				customer.setReceiveAddress(customerTemp.getReceiveAddress());
				if(customerTemp.getDuty() == null){
					renderText("客户“" + customerTemp.getName() + "”的负责岗位不允许为空！");
					return;
				}
				customer.setDuty(customerTemp.getDuty());
				if(customerTemp.getStage() == null){
					renderText("客户“" + customerTemp.getName() + "”的客户阶段不允许为空！");
					return;
				}
				customer.setStage(customerTemp.getStage());
				customer.setCreditLevel(customerTemp.getCreditLevel());
				// Promoted customers never get a parent, since the spreadsheet has no parent
				// column.
				customer.setParentId(0L);
				customer.setSource(customerTemp.getSource());
				customer.setDescription(customerTemp.getDescription());
				customer.setMainBusiness(customerTemp.getMainBusiness());
				customer.setRequiredProduct(customerTemp.getRequiredProduct());
				customer.setCreateEmp(self);
				customer.setCreateTime(now);
				customer.setCustomerType((short)1);
				hsession.save(customer);
				hsession.delete(customerTemp);
			}
			
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除暂存客户
	 */
	public void delTemp(){
		// Deletes the staged records listed in delIdStr, with the same comma-separated format as
		// tempToRealBatch.
		try{
			String idStr = request.getParameter("delIdStr");
			CustomerTempDAO dao = new CustomerTempDAO();
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			
			String[] ids = idStr.split(",");
			for(String id : ids){
				CustomerTemp customer = dao.findById(Long.valueOf(id));
				// An id that no longer exists stops the loop and returns before the commit, so the
				// deletions already made in this loop are not committed.
				if(customer == null){
					renderText("删除失败，存在已被删除的客户，不允序重复删除！");
					return;
				}
				hsession.delete(customer);
			}
			
			tx.commit();
			renderText("success");
		}catch(Exception e){
			renderText("fail");
			e.printStackTrace();
		}
	}
}
