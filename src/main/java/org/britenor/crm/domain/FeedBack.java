/*
 * Maps one customer feedback record to a row of crm_tbl_feedback through JPA, with Hibernate
 * reading and writing each value through the getters and setters because the mapping annotations
 * sit on the getters. Links to the customer, contact, category, handling employee and creating
 * employee are lazy many-to-one joins, so those getters may hand back proxies that load on first
 * use. The id is not generated, so callers set it before saving. The status and priority are plain
 * numbers whose meanings live outside this class.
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
 * Feedback of a customer
 */
@Entity
@Table(name = "crm_tbl_feedback", catalog = "stfoa")
public class FeedBack implements Serializable {
	private static final long serialVersionUID = -3058788307337272479L;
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
	 * Feedback category
	 */
	private FeedBackCategory category;
	/**
	 * Feedback time
	 */
	private Date feedBackTime;
	/**
	 * Feedback status, 1 not handled
	 */
	private int feedBackStatus;
	/**
	 * Priority (data dictionary item id)
	 */
	private long priorityId;
	/**
	 * Content
	 */
	private String content;
	/**
	 * Handling result
	 */
	private String resultContent;
	/**
	 * Review
	 */
	private String reviewContent;
	/**
	 * Employee in charge
	 */
	private Employee employee;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Who created the feedback
	 */
	private Employee createEmp;
	/**
	 * Create time
	 */
	private Date createTime;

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

	/**
	 * The join column rejects null, so the customer must be set before saving. Being lazy, its
	 * fields are read through a proxy that needs an open session the first time they are used.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CustomerId", nullable = false)
	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * The only optional join in this class; a null contact is stored as a null ContactId.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId")
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Column(name = "ContactInfo", length = 200)
	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CategoryId", nullable = false)
	public FeedBackCategory getCategory() {
		return category;
	}

	public void setCategory(FeedBackCategory category) {
		this.category = category;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FeedBackTime", nullable = false, length = 19)
	public Date getFeedBackTime() {
		return feedBackTime;
	}

	public void setFeedBackTime(Date feedBackTime) {
		this.feedBackTime = feedBackTime;
	}

	/**
	 * Kept as an int, so an unset status is stored as 0 rather than null. The column accepts any
	 * number, and this class gives a meaning only to 1.
	 */
	@Column(name = "FeedBackStatus", nullable = false)
	public int getFeedBackStatus() {
		return feedBackStatus;
	}

	public void setFeedBackStatus(int feedBackStatus) {
		this.feedBackStatus = feedBackStatus;
	}

	/**
	 * Only the dictionary item id is stored and no join is mapped, so loading a feedback never
	 * loads the item, and 0 is stored if the id is never set.
	 */
	@Column(name = "PriorityId", nullable = false)
	public long getPriorityId() {
		return priorityId;
	}

	public void setPriorityId(long priorityId) {
		this.priorityId = priorityId;
	}

	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "ResultContent", columnDefinition = "text")
	public String getResultContent() {
		return resultContent;
	}

	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}

	@Column(name = "ReviewContent", columnDefinition = "text")
	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	/**
	 * The employee in charge and the creator are both required joins to Employee, but on different
	 * columns: EmpId here and CreateEmpId below.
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
