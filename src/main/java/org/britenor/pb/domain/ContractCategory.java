/*
 * Maps one node of a category tree. The hierarchy is a plain parentId number rather than a mapped
 * relation. Walking the tree therefore means querying by parentId. Deleting a parent leaves
 * children that still hold its id.
 */
package org.britenor.pb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 合同类别实体
 */
@Entity
@Table(name = "cp_tbl_contractcategory", catalog = "stfoa")
public class ContractCategory implements Serializable {

	private static final long serialVersionUID = 4035615987698350242L;

	private Long id; // 主键ID
	private Long parentId; // 上级ID，顶级为0
	private String code; // 编号
	private String name; // 名称
	private Short useStatus; // 使用状态，0:使用；1:停用

	public ContractCategory() {
	}

	/**
	 * IDENTITY lets the database assign the key on insert, so id is null before saving and
	 * Hibernate runs the insert at once to read the key back.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Only a number: no foreign key or relation is mapped, so the top-level value 0 needs no row
	 * with id 0.
	 */
	@Column(name = "ParentId")
	public Long getParentId() {
		return this.parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "Code", length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
