/*
 * Holds one imported contact row in crm_tbl_contact_temp while it waits to become a real Contact;
 * HQL uses the class name ContactTemp. Its columns share names and lengths with Contact's, so each
 * value fits the matching Contact column unchanged. It lacks Contact's parent id, use status,
 * creator, create time and attachments, and its customer may be empty, so those must be supplied
 * when a Contact is built from it. Hibernate reads the annotations on the getters.
 */
package org.britenor.crm.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Duty;

/**
 * Contact imported from Excel and not yet made a real contact
 */
@Entity
@Table(name = "crm_tbl_contact_temp", catalog = "stfoa")
public class ContactTemp implements Serializable {
	private static final long serialVersionUID = -1260733958613872930L;
	/**
	 * temporary contact id
	 */
	private long id;
	/**
	 * contact code (digits)
	 */
	private String code;
	/**
	 * contact name
	 */
	private String name;
	/**
	 * sex: 1 male, 2 female, 0 unset
	 */
	private short sex;
	/**
	 * title
	 */
	private String title;
	/**
	 * department
	 */
	private String department;
	/**
	 * position
	 */
	private String position;
	/**
	 * customer the contact belongs to
	 */
	private Customer customer;
	/**
	 * business in charge
	 */
	private String business;
	/**
	 * birthday
	 */
	private Date birthday;
	/**
	 * interest
	 */
	private String interest;
	/**
	 * native place
	 */
	private String nativePlace;
	/**
	 * mobile phone
	 */
	private String mobilePhone;
	/**
	 * office phone
	 */
	private String officePhone;
	/**
	 * home phone
	 */
	private String homePhone;
	/**
	 * fax
	 */
	private String fax;
	/**
	 * email
	 */
	private String email;
	/**
	 * personal web site
	 */
	private String webSite;
	/**
	 * QQ
	 */
	private String qq;
	/**
	 * MSN
	 */
	private String msn;
	/**
	 * Skype
	 */
	private String skype;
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
	 * duty in charge of the contact
	 */
	private Duty duty;
	/**
	 * lead source (data dictionary item)
	 */
	private DataDicItem source;
	/**
	 * description
	 */
	private String description;

	/**
	 * Assigned, not generated, like Contact's id; rows left at the default 0 share one key.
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
	 * Required here as in Contact, so an imported row without a code or name cannot be stored even
	 * temporarily.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	@Column(name = "Name", nullable = false, length = 40)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 0 when the import gave no sex, since short defaults to 0.
	 */
	@Column(name = "Sex", nullable = false)
	public short getSex() {
		return sex;
	}
	public void setSex(short sex) {
		this.sex = sex;
	}
	@Column(name = "Title", length = 40)
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Column(name = "Department", length = 100)
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	@Column(name = "Position", length = 100)
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	/**
	 * Unlike Contact, CustomerId may be null, so a row whose customer was not matched can still be
	 * kept; it needs a customer before it can become a Contact, whose customer is required.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CustomerId")
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	@Column(name = "Business", length = 100)
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	/**
	 * Only the day is stored, as in Contact.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "Birthday", length = 10)
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	@Column(name = "Interest", length = 100)
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	@Column(name = "NativePlace", length = 100)
	public String getNativePlace() {
		return nativePlace;
	}
	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}
	/**
	 * Phone, fax and messenger fields are plain strings with the same caps as in Contact: 40 for
	 * mobile, fax, QQ, MSN and Skype, 100 for office and home.
	 */
	@Column(name = "MobilePhone", length = 40)
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	@Column(name = "OfficePhone", length = 100)
	public String getOfficePhone() {
		return officePhone;
	}
	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}
	@Column(name = "HomePhone", length = 100)
	public String getHomePhone() {
		return homePhone;
	}
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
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
	 * Web site and email are stored as text without any format check in the mapping.
	 */
	@Column(name = "WebSite", length = 100)
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	@Column(name = "Qq", length = 40)
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	@Column(name = "Msn", length = 40)
	public String getMsn() {
		return msn;
	}
	public void setMsn(String msn) {
		this.msn = msn;
	}
	@Column(name = "Skype", length = 40)
	public String getSkype() {
		return skype;
	}
	public void setSkype(String skype) {
		this.skype = skype;
	}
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
	/**
	 * Ten characters at most, the same as Contact's post code column.
	 */
	@Column(name = "ReceivePostCode", length = 10)
	public String getReceivePostCode() {
		return receivePostCode;
	}
	public void setReceivePostCode(String receivePostCode) {
		this.receivePostCode = receivePostCode;
	}
	/**
	 * The receive fields make up the mailing address and map one to one onto Contact's receive
	 * fields.
	 */
	@Column(name = "ReceiveAddress", length = 200)
	public String getReceiveAddress() {
		return receiveAddress;
	}
	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}
	/**
	 * Duty and source are optional and load lazily; reading them after the Hibernate session has
	 * closed fails, so copy them onto a Contact while it is still open.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DutyId")
	public Duty getDuty() {
		return duty;
	}
	public void setDuty(Duty duty) {
		this.duty = duty;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SourceId")
	public DataDicItem getSource() {
		return source;
	}
	public void setSource(DataDicItem source) {
		this.source = source;
	}
	/**
	 * The last mapped property: there are no status or creator columns, so the table alone does
	 * not record who imported a row or when.
	 */
	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
