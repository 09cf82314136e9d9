/*
 * Maps one document folder to oa_tbl_mydoc_category through annotations on the getters. Folders
 * form a tree only through the numeric ParentId column; no parent or child association is mapped,
 * so walking the tree means querying by parentId. Unlike in MyDoc, the creator's join column here
 * is nullable.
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
 * Entity for oa_tbl_mydoc_category: a document folder, personal (categoryType 1) or of the organisation (3).
 */
@Entity
@Table(name = "oa_tbl_mydoc_category", catalog = "stfoa")
public class MyDocCategory implements java.io.Serializable {
	private static final long serialVersionUID = 635558592022960034L;

	/**
	 * No generator is declared: the caller assigns the id, and it stays 0 until set.
	 */
	private long id;
	private String name;
	private String description;
	private short categoryType;
	/**
	 * parentId is a plain long, not an association. Setting it does not verify that the parent
	 * folder exists, and a folder saved without it stores 0.
	 */
	private long parentId;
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

	@Column(name = "Name", length = 200)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Description is a TEXT column with no length bound in the mapping, while Name is limited to
	 * 200 characters.
	 */
	@Column(name = "Description", columnDefinition = "text")
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "CategoryType")
	public short getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(short categoryType) {
		this.categoryType = categoryType;
	}

	@Column(name = "ParentId")
	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "UseStatus")
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * The creator is lazy and optional: getCreateEmp() can return null, so code must check before
	 * using it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId")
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
