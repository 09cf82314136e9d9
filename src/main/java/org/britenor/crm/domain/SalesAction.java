/*
 * Maps one sales action done for a customer to crm_tbl_sales_action: its subject, type, status,
 * time span, place, people and content, and the records and employees it links to. The customer,
 * the type and both employees are required lazy joins, while the contact and the sales chance are
 * optional. Attachment rows point back at the action and are kept in a set that Hibernate saves
 * and deletes with it. The id is not generated, so callers set it before saving.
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

import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Sales action done for a customer
 */
@Entity
@Table(name = "crm_tbl_sales_action", catalog = "stfoa")
public class SalesAction implements Serializable {
	private static final long serialVersionUID = 2191575365069103949L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Subject
	 */
	private String subject;
	/**
	 * Action type
	 */
	private SalesActionType actionType;
	/**
	 * Action status, 1 doing
	 */
	private int actionStatus;
	/**
	 * Begin time
	 */
	private Date begTime;
	/**
	 * End time
	 */
	private Date endTime;
	/**
	 * Place
	 */
	private String place;
	/**
	 * People taking part
	 */
	private String people;
	/**
	 * Customer
	 */
	private Customer customer;
	/**
	 * Contact person, none when null
	 */
	private Contact contact;
	/**
	 * Related sales chance, none when null
	 */
	private SalesChance chance;
	/**
	 * Employee in charge
	 */
	private Employee employee;
	/**
	 * Content
	 */
	private String content;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Who created the action
	 */
	private Employee createEmp;
	/**
	 * Create time
	 */
	private Date createTime;
	/**
	 * Attachments; saving or deleting the action cascades to them
	 */
	private Set<SalesActionAttachment> salesActionAttachments = new HashSet<SalesActionAttachment>(0);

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
	@JoinColumn(name = "ActionTypeId", nullable = false)
	public SalesActionType getActionType() {
		return actionType;
	}

	public void setActionType(SalesActionType actionType) {
		this.actionType = actionType;
	}

	/**
	 * An int with only 1 described, so a new action stores 0 unless the status is set.
	 */
	@Column(name = "ActionStatus", nullable = false)
	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	/**
	 * Both the begin and the end time are required timestamps, and the mapping puts no order
	 * between them.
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

	@Column(name = "Place", length = 200)
	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * The people taking part are held as free text of up to 400 characters, not as links to
	 * employees or contacts.
	 */
	@Column(name = "People", length = 400)
	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CustomerId", nullable = false)
	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId")
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * An optional join; a null chance is stored as a null ChanceId, and the chance is not loaded
	 * until it is read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ChanceId")
	public SalesChance getChance() {
		return chance;
	}

	public void setChance(SalesChance chance) {
		this.chance = chance;
	}

	/**
	 * The employee in charge and the creator are separate required joins to Employee, on EmpId and
	 * on CreateEmpId.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EmpId", nullable = false)
	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	/**
	 * SalesActionAttachment.action owns the foreign key, so each attachment needs setAction(this)
	 * before saving; adding it to this set only lets the cascade reach it. A set loaded from the
	 * database comes back ordered by attachNo, while a set built in memory keeps HashSet order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "action")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("attachNo")
	public Set<SalesActionAttachment> getSalesActionAttachments() {
		return salesActionAttachments;
	}

	/**
	 * No orphan removal is mapped, so removing an attachment from the set does not delete its row;
	 * the attachment needs its own delete.
	 */
	public void setSalesActionAttachments(Set<SalesActionAttachment> salesActionAttachments) {
		this.salesActionAttachments = salesActionAttachments;
	}
}
