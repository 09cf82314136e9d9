/*
 * Maps one sales chance row to a JPA entity through property access: the mapping annotations sit
 * on the getters, so Hibernate reads and writes through them. Most links (stage, currency,
 * customer, both employees) are lazy many-to-one references whose join columns are not nullable,
 * so each must be set before a flush, while contact and source may stay null. The attachment set
 * is the inverse side of the attachment's chance field, so the attachment side decides the stored
 * link, and saves and deletes of the chance cascade to the set.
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

import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Sales chance of a customer
 */
@Entity
@Table(name = "crm_tbl_sales_chance", catalog = "stfoa")
public class SalesChance implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable after the class changes, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1615659596466767352L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Subject
	 */
	private String subject;
	/**
	 * Date the chance was found
	 */
	private Date chanceDate;
	/**
	 * Planned finish date
	 */
	private Date planFinishDate;
	/**
	 * Sales stage
	 */
	private SalesStage salesStage;
	/**
	 * Success chance in percent
	 */
	private double successChance;
	/**
	 * Currency of the amount
	 */
	private Currency currency;
	/**
	 * Expected amount
	 */
	private double amount;
	/**
	 * Customer
	 */
	private Customer customer;
	/**
	 * Contact person, none when null
	 */
	private Contact contact;
	/**
	 * Source of the chance (data dictionary item), none when null
	 */
	private DataDicItem source;
	/**
	 * Competitors
	 */
	private String competitor;
	/**
	 * Employee in charge
	 */
	private Employee employee;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Who created the chance
	 */
	private Employee createEmp;
	/**
	 * Create time
	 */
	private Date createTime;
	/**
	 * Attachments; saving or deleting the chance cascades to them
	 */
	private Set<SalesChanceAttachment> salesChanceAttachments = new HashSet<SalesChanceAttachment>(0);

	/**
	 * No generator is declared, so the id must be set before saving; two new chances left at the
	 * default 0 would claim the same key.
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

	/**
	 * DATE keeps only the day, so any time of day set here is lost once the value is reloaded.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "ChanceDate", nullable = false, length = 10)
	public Date getChanceDate() {
		return chanceDate;
	}

	public void setChanceDate(Date chanceDate) {
		this.chanceDate = chanceDate;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "PlanFinishDate", nullable = false, length = 10)
	public Date getPlanFinishDate() {
		return planFinishDate;
	}

	public void setPlanFinishDate(Date planFinishDate) {
		this.planFinishDate = planFinishDate;
	}

	/**
	 * Lazy, so reading the stage's fields outside an open Hibernate session can fail; the same
	 * holds for the other lazy links below.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SalesStageId", nullable = false)
	public SalesStage getSalesStage() {
		return salesStage;
	}

	public void setSalesStage(SalesStage salesStage) {
		this.salesStage = salesStage;
	}

	/**
	 * Stored as a plain double; nothing in this class limits it to 0..100.
	 */
	@Column(name = "SuccessChance", nullable = false, precision = 12)
	public double getSuccessChance() {
		return successChance;
	}

	public void setSuccessChance(double successChance) {
		this.successChance = successChance;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CurrencyId", nullable = false)
	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	@Column(name = "Amount", nullable = false, precision = 16)
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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
	 * Unlike the customer column, this one has no nullable=false, so a chance may be saved without
	 * a contact.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId")
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SourceId")
	public DataDicItem getSource() {
		return source;
	}

	public void setSource(DataDicItem source) {
		this.source = source;
	}

	@Column(name = "Competitor", length = 200)
	public String getCompetitor() {
		return competitor;
	}

	public void setCompetitor(String competitor) {
		this.competitor = competitor;
	}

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
	 * The creator is a separate reference from the employee in charge, and both columns are
	 * required.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	/**
	 * TIMESTAMP keeps both date and time, unlike the two DATE columns above.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * To link an attachment, set its chance field as well as adding it to this set, since only
	 * that side writes ChanceId. Hibernate applies the attachNo ordering when it loads the set,
	 * while the HashSet built for a new instance keeps no order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "chance")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("attachNo")
	public Set<SalesChanceAttachment> getSalesChanceAttachments() {
		return salesChanceAttachments;
	}

	public void setSalesChanceAttachments(Set<SalesChanceAttachment> salesChanceAttachments) {
		this.salesChanceAttachments = salesChanceAttachments;
	}
}
