/*
 * Maps one row of oa_tbl_doc_template through annotations on the getters. It holds a template's
 * code, name, subject, body, track settings, urgency and secrecy levels, the creator and the
 * parties allowed to use it. The creator is a lazy many-to-one to Employee. Most numeric fields
 * use wrapper types, so an empty column loads as null, and callers must check for null before
 * unboxing.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;

/**
 * Entity for oa_tbl_doc_template: a format, track or combined template for collaborations.
 */
@Entity
@Table(name = "oa_tbl_doc_template", catalog = "stfoa")
public class DocTemplate implements java.io.Serializable {
	private static final long serialVersionUID = -3058788307337272479L;

	private long id;
	private String code;
	private String name;
	/**
	 * Integer and Short here let each column hold NULL; an expression such as getTemplateType() ==
	 * 1 unboxes the value and throws NullPointerException when the column was empty.
	 */
	private Integer templateType;
	private Short useStatus;
	private Short trackType;
	private String trackStr;
	private String content;
	private String subject;
	private Integer urgentLevel;
	private Integer secretLevel;
	private Employee createEmp;
	private String relaEmps;
	private Date createTime;
	private Date modifyTime;

	/**
	 * No generator is declared, so the id must be assigned before saving.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The schema limits Code to 20 characters and Name to 100; this class itself does not check
	 * the lengths.
	 */
	@Column(name = "Code", length = 20)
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

	/**
	 * 1, 2, 3: personal format, track, combined; 11, 12, 13: the same as system templates.
	 */
	@Column(name = "TemplateType")
	public Integer getTemplateType() {
		return templateType;
	}
	public void setTemplateType(Integer templateType) {
		this.templateType = templateType;
	}

	/**
	 * 1 in use, 0 deleted.
	 */
	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "TrackType")
	public Short getTrackType() {
		return trackType;
	}
	public void setTrackType(Short trackType) {
		this.trackType = trackType;
	}

	@Column(name = "TrackStr", columnDefinition = "text")
	public String getTrackStr() {
		return trackStr;
	}
	public void setTrackStr(String trackStr) {
		this.trackStr = trackStr;
	}

	@Lob
	@Column(name = "Content")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "Subject", length = 200)
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Column(name = "UrgentLevel")
	public Integer getUrgentLevel() {
		return urgentLevel;
	}
	public void setUrgentLevel(Integer urgentLevel) {
		this.urgentLevel = urgentLevel;
	}

	@Column(name = "SecretLevel")
	public Integer getSecretLevel() {
		return secretLevel;
	}
	public void setSecretLevel(Integer secretLevel) {
		this.secretLevel = secretLevel;
	}

	/**
	 * The creator is a lazy proxy: its fields load on first access, which needs an open session,
	 * and the non-null join column means a template cannot be saved without a creator.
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
	 * "All", or the comma-separated P/D/I/T tokens of those who may use a system template.
	 */
	@Column(name = "RelaEmps", columnDefinition = "text")
	public String getRelaEmps() {
		return relaEmps;
	}
	public void setRelaEmps(String relaEmps) {
		this.relaEmps = relaEmps;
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
