/*
 * Maps a duty row of the stfoa catalog, with Hibernate using the annotated getters for access. A
 * duty points to its Department and Title through lazy many-to-one links, and to its parent and
 * roles only through raw integer ids. The DutyCode column is mapped twice: once writable through
 * dutyCode and once read-only through code, and both read and write the same field.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Duty (post) of the organisation: a title in a department, with the role ids of the OA, CRM and PB subsystems.
 */
@Entity
@Table(name = "oa_tbl_duty", catalog = "stfoa")
public class Duty implements java.io.Serializable {
	/**
	 * Kept fixed so that a Duty serialized before a compatible change of this class still
	 * deserializes; a new value makes such copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6699826786522331674L;

	private Integer dutyId;
	private String dutyCode;
	private String dutyName;
	private Integer parentId;
	private Department department;
	private Title title;
	private Integer oaRoleId;
	private Integer crmRoleId;
	private Integer pbRoleId;
	private Short oaWorkNotesDataAuthType;
	private Integer oaWorkNotesDataAuthId;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "DutyID", unique = true, nullable = false)
	public Integer getDutyId() {
		return dutyId;
	}
	public void setDutyId(Integer dutyId) {
		this.dutyId = dutyId;
	}

	/**
	 * getId and getName are other names of dutyId and dutyName.
	 */
	@Transient
	public int getId() {
		// Unboxes dutyId into an int, so this throws NullPointerException on a duty whose id the
		// database has not yet assigned.
		return dutyId;
	}

	@Column(name = "DutyCode", length = 50)
	public String getDutyCode() {
		return dutyCode;
	}
	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	/**
	 * The DutyCode column mapped a second time, read-only, since HQL orders by both "code" and
	 * "dutyCode".
	 */
	@Column(name = "DutyCode", length = 50, insertable = false, updatable = false)
	public String getCode() {
		return dutyCode;
	}
	/**
	 * Writes the same field as setDutyCode, so whichever setter runs last wins, and both
	 * properties then read that value.
	 */
	public void setCode(String code) {
		this.dutyCode = code;
	}

	@Column(name = "DutyName", length = 100)
	public String getDutyName() {
		return dutyName;
	}
	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	@Transient
	public String getName() {
		return dutyName;
	}

	@Column(name = "ParentID")
	public Integer getParentId() {
		return parentId;
	}
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	/**
	 * Lazy, so the department arrives as a proxy that loads on first access inside an open session
	 * and throws if read after the session has closed. An Employee whose duty is fetched eagerly
	 * still carries the duty's department and title this way.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DeptID")
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TitleID")
	public Title getTitle() {
		return title;
	}
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * The role ids are bare columns with no association, so the mapping neither loads the roles
	 * nor checks that they exist.
	 */
	@Column(name = "OARoleID")
	public Integer getOaRoleId() {
		return oaRoleId;
	}
	public void setOaRoleId(Integer oaRoleId) {
		this.oaRoleId = oaRoleId;
	}

	@Column(name = "CRMRoleID")
	public Integer getCrmRoleId() {
		return crmRoleId;
	}
	public void setCrmRoleId(Integer crmRoleId) {
		this.crmRoleId = crmRoleId;
	}

	@Column(name = "PBRoleID")
	public Integer getPbRoleId() {
		return pbRoleId;
	}
	public void setPbRoleId(Integer pbRoleId) {
		this.pbRoleId = pbRoleId;
	}

	@Column(name = "OaWorkNotesDataAuthType")
	public Short getOaWorkNotesDataAuthType() {
		return oaWorkNotesDataAuthType;
	}
	public void setOaWorkNotesDataAuthType(Short oaWorkNotesDataAuthType) {
		this.oaWorkNotesDataAuthType = oaWorkNotesDataAuthType;
	}

	@Column(name = "OAWorkNotesDataAuthID")
	public Integer getOaWorkNotesDataAuthId() {
		return oaWorkNotesDataAuthId;
	}
	public void setOaWorkNotesDataAuthId(Integer oaWorkNotesDataAuthId) {
		this.oaWorkNotesDataAuthId = oaWorkNotesDataAuthId;
	}
}
