/*
 * Maps one row of crm_tbl_anniversary to a reminder date tied to a contact. Hibernate reads the
 * annotations on the getters, so the mapping follows these accessors. The id has no generator and
 * must be set before saving; UUIDUtil.getLongId returns such non-negative values. Category,
 * contact and creator load lazily, so an open Hibernate session is needed when they are first
 * touched.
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
import org.britenor.cc.domain.Employee;

/**
 * Anniversary of a contact, to be reminded of
 */
@Entity
@Table(name = "crm_tbl_anniversary", catalog = "stfoa")
public class Anniversary implements Serializable {
	private static final long serialVersionUID = 5091766442351170921L;
	/**
	 * anniversary id
	 */
	private long id;
	/**
	 * anniversary category (data dictionary item)
	 */
	private DataDicItem category;
	/**
	 * tip type: 1 every year on month and day, 2 once on the full date
	 */
	private int tipType;
	/**
	 * tip date
	 */
	private Date tipDate;
	/**
	 * the contact
	 */
	private Contact contact;
	/**
	 * description
	 */
	private String description;
	/**
	 * status: 0 in use
	 */
	private short status;
	/**
	 * who created this anniversary
	 */
	private Employee createEmp;
	/**
	 * create time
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
	/**
	 * Required link: an anniversary saved without a category fails on insert, and the same holds
	 * for the contact below.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CategoryId", nullable = false)
	public DataDicItem getCategory() {
		return category;
	}
	public void setCategory(DataDicItem category) {
		this.category = category;
	}
	/**
	 * The column is a plain int, so values other than the two described are stored without
	 * complaint.
	 */
	@Column(name = "TipType", nullable = false)
	public int getTipType() {
		return tipType;
	}
	public void setTipType(int tipType) {
		this.tipType = tipType;
	}
	/**
	 * Only the day is stored, so a time of day set here is lost once the row is written and read
	 * back.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "TipDate", nullable = false, length = 10)
	public Date getTipDate() {
		return tipDate;
	}
	public void setTipDate(Date tipDate) {
		this.tipDate = tipDate;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId", nullable = false)
	public Contact getContact() {
		return contact;
	}
	public void setContact(Contact contact) {
		this.contact = contact;
	}
	@Column(name = "Description", length = 200)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * A primitive short defaults to 0, so a new anniversary is in use unless set otherwise.
	 */
	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}
	/**
	 * CreateEmpId may be null, so the creator can be left unset.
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
	 * Keeps date and time, unlike the tip date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
