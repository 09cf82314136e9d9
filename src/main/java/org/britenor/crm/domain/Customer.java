/*
 * Maps a customer record to crm_tbl_customer in the stfoa catalog: identity and registration data,
 * contact and receiving-address fields, lazily loaded links to category, area, level, stage,
 * credit level, duty, creator and dictionary items, and the set of attachment files. The
 * annotations sit on the getters, so the persistence provider accesses state through these
 * accessors. The attachment set is the inverse side of CustomerAttachment.customer; it cascades
 * saves, updates and deletes to the attachments, and its rows load sorted by attachNo. Category
 * and area are the only required links; every other many-to-one link may be null.
 */
package org.britenor.crm.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Area;
import org.britenor.cc.domain.CustCategory;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Customer information
 */
@Entity
@Table(name = "crm_tbl_customer", catalog = "stfoa")
public class Customer implements Serializable {
	private static final long serialVersionUID = -3148866251417380127L;
	/**
	 * customer id
	 */
	private long id;
	/**
	 * customer code (digits)
	 */
	private String code;
	/**
	 * customer name
	 */
	private String name;
	/**
	 * short name
	 */
	private String shortName;
	/**
	 * customer category
	 */
	private CustCategory category;
	/**
	 * area
	 */
	private Area area;
	/**
	 * customer level
	 */
	private CustomerLevel level;
	/**
	 * enterprise nature (data dictionary item)
	 */
	private DataDicItem nature;
	/**
	 * industry (data dictionary item)
	 */
	private DataDicItem industry;
	/**
	 * staff scale (data dictionary item)
	 */
	private DataDicItem staffScale;
	/**
	 * annual sale volume
	 */
	private Double annualSaleVolume;
	/**
	 * registered fund
	 */
	private Double regFund;
	/**
	 * legal person
	 */
	private String legalPerson;
	/**
	 * business registration number
	 */
	private String bizNo;
	/**
	 * registered address
	 */
	private String address;
	/**
	 * tax number
	 */
	private String taxNo;
	/**
	 * bank of the account
	 */
	private String openBank;
	/**
	 * bank account
	 */
	private String bankAccount;
	/**
	 * date of establishment
	 */
	private Date regDate;
	/**
	 * stock code
	 */
	private String stockNo;
	/**
	 * web site
	 */
	private String webSite;
	/**
	 * telephone
	 */
	private String telephone;
	/**
	 * fax
	 */
	private String fax;
	/**
	 * email
	 */
	private String email;
	/**
	 * receiving country
	 */
	private String receiveCountry;
	/**
	 * receiving province
	 */
	private String receiveProvince;
	/**
	 * receiving city
	 */
	private String receiveCity;
	/**
	 * receiving post code
	 */
	private String receivePostCode;
	/**
	 * receiving address
	 */
	private String receiveAddress;
	/**
	 * duty in charge of the customer
	 */
	private Duty duty;
	/**
	 * customer stage
	 */
	private CustomerStage stage;
	/**
	 * credit level
	 */
	private CreditLevel creditLevel;
	/**
	 * parent customer id, 0 for none
	 */
	private long parentId;
	/**
	 * lead source (data dictionary item)
	 */
	private DataDicItem source;
	/**
	 * description
	 */
	private String description;
	/**
	 * main business
	 */
	private String mainBusiness;
	/**
	 * required product
	 */
	private String requiredProduct;
	/**
	 * use status: 0 in use, otherwise stopped
	 */
	private short useStatus;
	/**
	 * customer type
	 */
	private short customerType;
	/**
	 * who created this customer
	 */
	private Employee createEmp;
	/**
	 * create time
	 */
	private Date createTime;
	/**
	 * the customer attachment files information
	 */
	private Set<CustomerAttachment> customerAttachments = new HashSet<CustomerAttachment>(0);

	/**
	 * No generator is declared, so the caller must set a unique id before saving; a new instance
	 * holds 0.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * Code and name must be non-null when saved; the length values only shape generated schema and
	 * are not checked when a value is set.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Column(name = "ShortName", length = 40)
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	/**
	 * A required link, since CategoryId may not be null. Because the category is loaded lazily,
	 * touching its fields after the persistence context closes can fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CategoryId", nullable = false)
	public CustCategory getCategory() {
		return category;
	}
	public void setCategory(CustCategory category) {
		this.category = category;
	}
	/**
	 * Area is also required here, unlike in CustomerTemp, where it may be left empty.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "AreaId", nullable = false)
	public Area getArea() {
		return area;
	}
	public void setArea(Area area) {
		this.area = area;
	}
	/**
	 * The optional lazy links start here: level, nature, industry and staff scale, and later duty,
	 * stage, credit level, source and creator, may each stay null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "LevelId")
	public CustomerLevel getLevel() {
		return level;
	}
	public void setLevel(CustomerLevel level) {
		this.level = level;
	}
	/**
	 * Nature, industry, staff scale and source all point at DataDicItem rows, each through its own
	 * join column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "NatureId")
	public DataDicItem getNature() {
		return nature;
	}
	public void setNature(DataDicItem nature) {
		this.nature = nature;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "IndustryId")
	public DataDicItem getIndustry() {
		return industry;
	}
	public void setIndustry(DataDicItem industry) {
		this.industry = industry;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "StaffScaleId")
	public DataDicItem getStaffScale() {
		return staffScale;
	}
	public void setStaffScale(DataDicItem staffScale) {
		this.staffScale = staffScale;
	}
	/**
	 * A boxed Double, so a missing annual sale volume is stored as null rather than 0.
	 */
	@Column(name = "AnnualSaleVolume")
	public Double getAnnualSaleVolume() {
		return annualSaleVolume;
	}
	public void setAnnualSaleVolume(Double annualSaleVolume) {
		this.annualSaleVolume = annualSaleVolume;
	}
	/**
	 * Also boxed, so the registered fund may be left unknown.
	 */
	@Column(name = "RegFund")
	public Double getRegFund() {
		return regFund;
	}
	public void setRegFund(Double regFund) {
		this.regFund = regFund;
	}
	/**
	 * The registration columns LegalPerson, BizNo, Address and TaxNo are all optional.
	 */
	@Column(name = "LegalPerson", length = 40)
	public String getLegalPerson() {
		return legalPerson;
	}
	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}
	@Column(name = "BizNo", length = 20)
	public String getBizNo() {
		return bizNo;
	}
	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}
	@Column(name = "Address", length = 100)
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	@Column(name = "TaxNo", length = 20)
	public String getTaxNo() {
		return taxNo;
	}
	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}
	/**
	 * Bank details are optional strings, with the account limited to 40 characters in the schema.
	 */
	@Column(name = "OpenBank", length = 100)
	public String getOpenBank() {
		return openBank;
	}
	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}
	@Column(name = "BankAccount", length = 40)
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	/**
	 * The DATE mapping keeps only the calendar day of regDate.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "RegDate", length = 10)
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	@Column(name = "StockNo", length = 40)
	public String getStockNo() {
		return stockNo;
	}
	public void setStockNo(String stockNo) {
		this.stockNo = stockNo;
	}
	@Column(name = "WebSite", length = 40)
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	/**
	 * Contact fields are plain strings; their lengths shape the schema and are not checked when a
	 * value is set.
	 */
	@Column(name = "Telephone", length = 40)
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	@Column(name = "Fax", length = 40)
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	@Column(name = "Email", length = 100)
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * The receive fields hold a delivery address kept apart from the registered address above.
	 */
	@Column(name = "ReceiveCountry", length = 40)
	public String getReceiveCountry() {
		return receiveCountry;
	}
	public void setReceiveCountry(String receiveCountry) {
		this.receiveCountry = receiveCountry;
	}
	@Column(name = "ReceiveProvince", length = 40)
	public String getReceiveProvince() {
		return receiveProvince;
	}
	public void setReceiveProvince(String receiveProvince) {
		this.receiveProvince = receiveProvince;
	}
	@Column(name = "ReceiveCity", length = 40)
	public String getReceiveCity() {
		return receiveCity;
	}
	public void setReceiveCity(String receiveCity) {
		this.receiveCity = receiveCity;
	}
	@Column(name = "ReceivePostCode", length = 10)
	public String getReceivePostCode() {
		return receivePostCode;
	}
	public void setReceivePostCode(String receivePostCode) {
		this.receivePostCode = receivePostCode;
	}
	@Column(name = "ReceiveAddress", length = 200)
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	/**
	 * Lazy and optional, so a customer may be saved with no duty in charge.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DutyId")
	public Duty getDuty() {
		return duty;
	}
	public void setDuty(Duty duty) {
		this.duty = duty;
	}
	/**
	 * Stage and credit level refer to CustomerStage and CreditLevel rows, each of which carries
	 * its own use status.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "StageId")
	public CustomerStage getStage() {
		return stage;
	}
	public void setStage(CustomerStage stage) {
		this.stage = stage;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreditLevelId")
	public CreditLevel getCreditLevel() {
		return creditLevel;
	}
	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}
	/**
	 * A plain number rather than a mapped link, so the parent is not loaded with the customer and
	 * must be looked up by its id.
	 */
	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SourceId")
	public DataDicItem getSource() {
		return source;
	}
	public void setSource(DataDicItem source) {
		this.source = source;
	}
	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Column(name = "MainBusiness", length = 100)
	public String getMainBusiness() {
		return mainBusiness;
	}
	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}
	@Column(name = "RequiredProduct", length = 200)
	public String getRequiredProduct() {
		return requiredProduct;
	}
	public void setRequiredProduct(String requiredProduct) {
		this.requiredProduct = requiredProduct;
	}
	/**
	 * Primitive shorts, so a new customer starts with useStatus 0 (in use) and customerType 0.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
	@Column(name = "CustomerType", nullable = false)
	public short getCustomerType() {
		return customerType;
	}
	public void setCustomerType(short customerType) {
		this.customerType = customerType;
	}
	/**
	 * The creator link is optional and lazy; its column CreateEmpId may be null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId")
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}
	/**
	 * Unlike ContractAttachment, CreateTime may be null here; TIMESTAMP keeps the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * CustomerAttachment.customer owns the CustomerId column, so an attachment added to this set
	 * is linked to this customer only if its customer property is also set. Saving or updating the
	 * customer also saves the attachments in the set, and deleting the customer deletes them. On
	 * load, the rows come sorted by attachNo.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "customer")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("attachNo")
	public Set<CustomerAttachment> getCustomerAttachments() {
		// Returns the field itself, so changes a caller makes to the set go straight into what is
		// saved.
		return customerAttachments;
	}
	/**
	 * Replaces the whole set. The field starts as an empty HashSet, so a new customer returns null
	 * here only if null is passed in.
	 */
	public void setCustomerAttachments(Set<CustomerAttachment> customerAttachments) {
		this.customerAttachments = customerAttachments;
	}
}
