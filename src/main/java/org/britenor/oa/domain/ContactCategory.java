/*
 * JPA entity for a category an employee defines to group address-book contacts; Contact.category
 * points to it. It stores a code, name, use status and creator, with the id given by the caller.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for oa_tbl_contact_category: an employee's own category of address-book contacts.
 */
@Entity
@Table(name = "oa_tbl_contact_category", catalog = "stfoa")
public class ContactCategory implements java.io.Serializable {
	private static final long serialVersionUID = -5002338675227937371L;

	/**
	 * No generator; set it before saving or it stays 0.
	 */
	private long id;
	private String code;
	private String name;
	/**
	 * Primitive short, so a category saved without a status stores 0.
	 */
	private short useStatus;
	/**
	 * Bare employee id, not an association; nothing here restricts which employee's categories a
	 * contact may use.
	 */
	private int createEmpId;
	private Date createTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", length = 50)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "UseStatus")
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "CreateEmpId")
	public int getCreateEmpId() {
		return createEmpId;
	}
	public void setCreateEmpId(int createEmpId) {
		this.createEmpId = createEmpId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
