/*
 * Maps a department row of the stfoa catalog, which Hibernate reaches through the annotated
 * getters. The database assigns deptId on insert. parentId links departments into a tree by raw
 * id, and sellCorpId names the selling corporation the same way, without a mapped association.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Department of the organisation tree (ParentID 0 at the top).
 */
@Entity
@Table(name = "oa_tbl_department", catalog = "stfoa")
public class Department implements java.io.Serializable {
	private static final long serialVersionUID = -1001825213119636741L;

	private Integer deptId;
	private String code;
	private String name;
	private Integer parentId;
	private Short useStatus;
	private Integer sellCorpId;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "DeptID", unique = true, nullable = false)
	public Integer getDeptId() {
		return deptId;
	}
	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	/**
	 * Another name of deptId; HQL reaches the identifier as both "id" and "deptId".
	 */
	@Transient
	public Integer getId() {
		// This property is transient and has no setter, so it is never written to a column. It
		// returns null while deptId is still unassigned.
		return deptId;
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

	@Column(name = "ParentID")
	public Integer getParentId() {
		return parentId;
	}
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * Held as an Integer id rather than a link to SellCorp, so loading the corporation takes a
	 * separate lookup by this value.
	 */
	@Column(name = "SellCorpID")
	public Integer getSellCorpId() {
		return sellCorpId;
	}
	public void setSellCorpId(Integer sellCorpId) {
		this.sellCorpId = sellCorpId;
	}
}
