/*
 * Maps a project row: code, name, planned date range, status, progress, members text and audit
 * times. Two Employee links, the administrator and the creator, load lazily, and both may be null
 * because neither join column is declared non-null. Notice and Vote hold a project id as a plain
 * number rather than a link to this class.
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
 * Entity for oa_tbl_project: a project that docs, notices, news, votes and topics can belong to.
 */
@Entity
@Table(name = "oa_tbl_project", catalog = "stfoa")
public class Project implements java.io.Serializable {
	private static final long serialVersionUID = 7736117467232692430L;

	private long id;
	private String code;
	private String name;
	private Date begDate;
	private Date endDate;
	private int status;
	private int progress;
	private Employee adminEmp;
	private String memberStr;
	private String description;
	private Employee createEmp;
	private Date createTime;
	private Date modifyTime;

	/**
	 * No generator is declared, so the id is assigned before saving.
	 */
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

	@Column(name = "Name", length = 200)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stored as a date only, so any time of day in the Date is dropped when written.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BegDate")
	public Date getBegDate() {
		return begDate;
	}
	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "EndDate")
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Status and progress are primitive ints, so a new project holds 0 in both until set; the
	 * entity itself puts no range on them.
	 */
	@Column(name = "Status")
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	@Column(name = "Progress")
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "AdminEmpId")
	public Employee getAdminEmp() {
		return adminEmp;
	}
	public void setAdminEmp(Employee adminEmp) {
		this.adminEmp = adminEmp;
	}

	/**
	 * Members are kept as one text string rather than a link to Employee; its format is decided by
	 * the code that fills it.
	 */
	@Column(name = "MemberStr", columnDefinition = "text")
	public String getMemberStr() {
		return memberStr;
	}
	public void setMemberStr(String memberStr) {
		this.memberStr = memberStr;
	}

	@Column(name = "Description", columnDefinition = "text")
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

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

	/**
	 * Nothing here updates modifyTime on save; callers set it along with the other fields.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
