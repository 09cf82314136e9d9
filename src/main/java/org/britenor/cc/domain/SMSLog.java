/*
 * Maps the log row of a sent short message in the stfoa catalog, which Hibernate keeps through the
 * annotated getters. Sender and receiver are stored as raw employee ids plus a receiving code. The
 * row also carries the message text, a related id, type and result codes, and two timestamps. The
 * database assigns the id on insert.
 */
package org.britenor.cc.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Log of a short message sent.
 */
@Entity
@Table(name = "oa_tbl_smslog", catalog = "stfoa")
public class SMSLog implements java.io.Serializable {
	private static final long serialVersionUID = 7294726130048708990L;

	private Long id;
	/**
	 * The employee ids are plain Integer columns with no association, so reading the employees
	 * takes separate lookups, and no row is checked to exist.
	 */
	private Integer sendEmpId;
	private Integer recieveEmpId;
	private String recieveCode;
	private String content;
	private Long relaId;
	private Short logType;
	private Short sendResult;
	private Date createTime;
	private Date modifyTime;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SMSLogID", unique = true, nullable = false)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "SendEmpID")
	public Integer getSendEmpId() {
		return sendEmpId;
	}
	public void setSendEmpId(Integer sendEmpId) {
		this.sendEmpId = sendEmpId;
	}

	@Column(name = "RecieveEmpID")
	public Integer getRecieveEmpId() {
		return recieveEmpId;
	}
	public void setRecieveEmpId(Integer recieveEmpId) {
		this.recieveEmpId = recieveEmpId;
	}

	@Column(name = "RecieveCode", length = 50)
	public String getRecieveCode() {
		return recieveCode;
	}
	public void setRecieveCode(String recieveCode) {
		this.recieveCode = recieveCode;
	}

	/**
	 * A text column, so this mapping sets no fixed length limit on the message.
	 */
	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "RelaID")
	public Long getRelaId() {
		return relaId;
	}
	public void setRelaId(Long relaId) {
		this.relaId = relaId;
	}

	@Column(name = "LogType")
	public Short getLogType() {
		return logType;
	}
	public void setLogType(Short logType) {
		this.logType = logType;
	}

	@Column(name = "SendResult")
	public Short getSendResult() {
		return sendResult;
	}
	public void setSendResult(Short sendResult) {
		this.sendResult = sendResult;
	}

	/**
	 * The class never fills either time itself, so callers must set both. The setter keeps the
	 * caller's Date object rather than a copy, so later changes to that object show up here.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime")
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime")
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
