/*
 * Records one attribute change as a row of crm_tbl_change_log: the old and new value as text, who
 * made it and when. The changed object is named by a bare id plus its kind rather than by an
 * association, so one table can point at customers, contacts and sales chances alike. The id has
 * no generator and must be set before saving.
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
 * Change log of one attribute of a customer, contact or sales chance
 */
@Entity
@Table(name = "crm_tbl_change_log", catalog = "stfoa")
public class ChangeLog implements Serializable {
	private static final long serialVersionUID = -8207454432867745011L;
	/**
	 * log id
	 */
	private long id;
	/**
	 * id of the changed object
	 */
	private long relaObjectId;
	/**
	 * name of the changed attribute
	 */
	private String attributeName;
	/**
	 * value before the change
	 */
	private String initValue;
	/**
	 * value after the change
	 */
	private String currentValue;
	/**
	 * kind of the changed object: Customer, Contact or SalesChance
	 */
	private String description;
	/**
	 * create time
	 */
	private Date createTime;
	/**
	 * who made the change
	 */
	private Employee createEmp;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * A plain column with no mapped foreign key: nothing in the mapping checks that the object
	 * exists, and reading it back needs description to tell which kind of object relaObjectId
	 * belongs to.
	 */
	@Column(name = "RelaObjectId", nullable = false)
	public long getRelaObjectId() {
		return relaObjectId;
	}
	public void setRelaObjectId(long relaObjectId) {
		this.relaObjectId = relaObjectId;
	}
	@Column(name = "AttributeName", nullable = false, length = 100)
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	/**
	 * columnDefinition text lifts the usual varchar length limit, so long values fit; values that
	 * are not strings must be turned into text before they are stored here and in currentValue.
	 */
	@Column(name = "InitValue", columnDefinition = "text")
	public String getInitValue() {
		return initValue;
	}
	public void setInitValue(String initValue) {
		this.initValue = initValue;
	}
	@Column(name = "CurrentValue", columnDefinition = "text")
	public String getCurrentValue() {
		return currentValue;
	}
	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}
	@Column(name = "Description", length = 100)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Unlike the create time of the other entities here, this one is required, so it must be set
	 * before saving.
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
	 * The creator may be null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId")
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}
}
