/*
 * Maps one customer service record to a JPA entity with property access, the annotations on each
 * getter telling Hibernate how to read and write the field. Customer, category, service type,
 * employee in charge and creator are lazy many-to-one links that must be set, while contact may be
 * null. The begin and end times, hours, status and creation time are required plain columns; the
 * class derives none of them from another, so callers keep them consistent.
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

import org.britenor.cc.domain.Employee;

/**
 * Service given to a customer
 */
@Entity
@Table(name = "crm_tbl_service", catalog = "stfoa")
public class Service implements Serializable {
	/**
	 * A fixed value keeps serialized instances compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = -867520687136257068L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Subject
	 */
	private String subject;
	/**
	 * Customer
	 */
	private Customer customer;
	/**
	 * Contact person, none when null
	 */
	private Contact contact;
	/**
	 * Contact information
	 */
	private String contactInfo;
	/**
	 * Service category
	 */
	private ServiceCategory category;
	/**
	 * Service type
	 */
	private ServiceType serviceType;
	/**
	 * Begin time
	 */
	private Date begTime;
	/**
	 * End time
	 */
	private Date endTime;
	/**
	 * Hours spent
	 */
	private int spendHours;
	/**
	 * Service status, 1 doing
	 */
	private int serviceStatus;
	/**
	 * Content
	 */
	private String content;
	/**
	 * Feedback of the customer
	 */
	private String feedBack;
	/**
	 * Employee in charge
	 */
	private Employee employee;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Who created the service
	 */
	private Employee createEmp;
	/**
	 * Create time
	 */
	private Date createTime;

	/**
	 * No generator is declared, so the caller sets the id before saving; every unsaved service
	 * would otherwise share the default 0.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Subject", nullable = false, length = 200)
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CustomerId", nullable = false)
	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * The only optional link, so a service can be saved with no contact person.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId")
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * This free text is kept apart from the contact link, so it can be filled when contact is
	 * null.
	 */
	@Column(name = "ContactInfo", length = 200)
	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CategoryId", nullable = false)
	public ServiceCategory getCategory() {
		return category;
	}

	public void setCategory(ServiceCategory category) {
		this.category = category;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ServiceTypeId", nullable = false)
	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * TIMESTAMP keeps both the day and the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "BegTime", nullable = false, length = 19)
	public Date getBegTime() {
		return begTime;
	}

	public void setBegTime(Date begTime) {
		this.begTime = begTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EndTime", nullable = false, length = 19)
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * An int column with no link to begTime and endTime in this class; setting the times does not
	 * change it.
	 */
	@Column(name = "SpendHours", nullable = false)
	public int getSpendHours() {
		return spendHours;
	}

	public void setSpendHours(int spendHours) {
		this.spendHours = spendHours;
	}

	/**
	 * Stored as a bare int code; no enum or check limits the values.
	 */
	@Column(name = "ServiceStatus", nullable = false)
	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	/**
	 * The column definition maps this to a text column, so no length limit is set here, unlike the
	 * 200 and 400 character columns.
	 */
	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "FeedBack", columnDefinition = "text")
	public String getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(String feedBack) {
		this.feedBack = feedBack;
	}

	/**
	 * Lazy, so reading its fields needs an open Hibernate session; the same applies to the other
	 * many-to-one links.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EmpId", nullable = false)
	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	@Column(name = "Description", length = 400)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Separate from the employee in charge; both must be present.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
