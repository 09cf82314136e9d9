/*
 * Maps one entry of a document folder to oa_tbl_mydoc through annotations on the getters. The
 * folder and the related record are held as plain ids in CategoryId and RelaId, not as
 * associations. Loading a MyDoc therefore fetches neither, and the mapping does not check that
 * either exists. Only the creating Employee is a mapped association, loaded lazily.
 */
package org.britenor.oa.domain;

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
 * Entity for oa_tbl_mydoc: a file in a document folder (a collaboration, an attachment or a link).
 */
@Entity
@Table(name = "oa_tbl_mydoc", catalog = "stfoa")
public class MyDoc implements java.io.Serializable {
	private static final long serialVersionUID = -1453769262591798191L;

	/**
	 * No generator is declared: the caller assigns the id, and it stays 0 until set.
	 */
	private long id;
	private String name;
	/**
	 * docType, relaId, categoryId and useStatus are primitives. Their columns must not be NULL on
	 * rows read through this class, and each is saved as 0 when left unset.
	 */
	private short docType;
	private long relaId;
	private long categoryId;
	private short useStatus;
	private Employee createEmp;
	private Date createTime;
	private Date modifyTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Name", length = 400)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "DocType")
	public short getDocType() {
		return docType;
	}
	public void setDocType(short docType) {
		this.docType = docType;
	}

	@Column(name = "RelaId")
	public long getRelaId() {
		return relaId;
	}
	public void setRelaId(long relaId) {
		this.relaId = relaId;
	}

	@Column(name = "CategoryId")
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	@Column(name = "UseStatus")
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * The creator is required by the non-null join column and arrives as a lazy proxy that needs
	 * an open session when first read.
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
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
