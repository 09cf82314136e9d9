/*
 * Maps one row of the tip table into a JPA entity. It records who sent the tip to whom, its text,
 * type and status, when it was created and last sent, and how many times it was sent. A system
 * code, key, related id and parameter string link it to other records. Mapping sits on the
 * getters, so the provider works through them.
 */
package org.britenor.cc.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "oa_tbl_messagetip", catalog = "stfoa")
public class MessageTip implements Serializable {

	private static final long serialVersionUID = -4804507666670014614L;
	private int messageTipId;
	private Date tipCreateTime;
	private Date lastSendTime;
	/**
	 * Set only through its setter; nothing in this class ties it to lastSendTime, so callers must
	 * keep the two in step.
	 */
	private int tipSendCount;
	private short tipStatus;
	private short tipType;
	/**
	 * TipContent, TipKey, TipRelaId and TipParams are the only nullable columns, and all the
	 * others must be set before a save. Content and parameters take up to 400 characters, the key
	 * 100 and the related id 45.
	 */
	private String tipContent;
	private int tipSenderId;
	private int tipRecieverId;
	/**
	 * Required, and holds at most 10 characters.
	 */
	private String systemCode;
	private String tipKey;
	private String tipRelaId;
	private String tipParams;

	public MessageTip() {
	}

	@Id
	@GeneratedValue
	@Column(name = "MessageTipId", unique = true, nullable = false)
	public int getMessageTipId() {
		return this.messageTipId;
	}

	public void setMessageTipId(int messageTipId) {
		this.messageTipId = messageTipId;
	}

	@Column(name = "TipCreateTime", nullable = false, length = 19)
	public Date getTipCreateTime() {
		return this.tipCreateTime;
	}

	public void setTipCreateTime(Date tipCreateTime) {
		this.tipCreateTime = tipCreateTime;
	}

	@Column(name = "LastSendTime", nullable = false, length = 19)
	public Date getLastSendTime() {
		return this.lastSendTime;
	}

	public void setLastSendTime(Date lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	@Column(name = "TipSendCount", nullable = false)
	public int getTipSendCount() {
		return this.tipSendCount;
	}

	public void setTipSendCount(int tipSendCount) {
		this.tipSendCount = tipSendCount;
	}

	@Column(name = "TipStatus", nullable = false)
	public short getTipStatus() {
		return this.tipStatus;
	}

	public void setTipStatus(short tipStatus) {
		this.tipStatus = tipStatus;
	}

	@Column(name = "TipType", nullable = false)
	public short getTipType() {
		return this.tipType;
	}

	public void setTipType(short tipType) {
		this.tipType = tipType;
	}

	@Column(name = "TipContent", length = 400)
	public String getTipContent() {
		return this.tipContent;
	}

	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	@Column(name = "TipSenderId", nullable = false)
	public int getTipSenderId() {
		return this.tipSenderId;
	}

	public void setTipSenderId(int tipSenderId) {
		this.tipSenderId = tipSenderId;
	}

	@Column(name = "TipRecieverId", nullable = false)
	public int getTipRecieverId() {
		return this.tipRecieverId;
	}

	public void setTipRecieverId(int tipRecieverId) {
		this.tipRecieverId = tipRecieverId;
	}

	@Column(name = "SystemCode", nullable = false, length = 10)
	public String getSystemCode() {
		return this.systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	@Column(name = "TipKey", length = 100)
	public String getTipKey() {
		return this.tipKey;
	}

	public void setTipKey(String tipKey) {
		this.tipKey = tipKey;
	}

	@Column(name = "TipRelaId", length = 45)
	public String getTipRelaId() {
		return this.tipRelaId;
	}

	public void setTipRelaId(String tipRelaId) {
		this.tipRelaId = tipRelaId;
	}

	@Column(name = "TipParams", length = 400)
	public String getTipParams() {
		return this.tipParams;
	}

	public void setTipParams(String tipParams) {
		this.tipParams = tipParams;
	}
}
