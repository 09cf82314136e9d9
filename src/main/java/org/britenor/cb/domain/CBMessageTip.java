/*
 * JPA entity for one row of the oa_tbl_messagetip table in the bssonline catalog, holding a tip's
 * text, type, status, sender and receiver ids, creation time and last send time. The mapping
 * annotations sit on the getters, so JPA uses property access and reads and writes state through
 * these getter and setter pairs.
 */
package org.britenor.cb.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "oa_tbl_messagetip", catalog = "bssonline")
public class CBMessageTip implements Serializable {


	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3097951397638457737L;

	private int messageTipId;

	private Date tipCreateTime;

	private Date lastSendTime;

	private short tipStatus;

	private short tipType;

	private String tipContent;

	private int tipSenderId;


	private int tipRecieverId;

	
	
	/**
	 * With the default strategy, the provider assigns the key on persist, so a new instance's id
	 * stays 0 until saved.
	 */
	@Id
	@GeneratedValue
	@Column(name = "MessageTipId", unique = true, nullable = false)
	public int getMessageTipId() {
		return messageTipId;
	}


	public void setMessageTipId(int messageTipId) {
		this.messageTipId = messageTipId;
	}

	/**
	 * Length 19 fits a timestamp such as 2000-01-01 00:00:00; with nullable false, a null date
	 * fails a NOT NULL column on save.
	 */
	@Column(name = "TipCreateTime",  nullable = false, length = 19)
	public Date getTipCreateTime() {
		return tipCreateTime;
	}


	public void setTipCreateTime(Date tipCreateTime) {
		this.tipCreateTime = tipCreateTime;
	}

	@Column(name = "LastSendTime",  nullable = false, length = 19)
	public Date getLastSendTime() {
		return lastSendTime;
	}


	public void setLastSendTime(Date lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	@Column(name = "TipStatus", nullable = false)
	public short getTipStatus() {
		return tipStatus;
	}


	public void setTipStatus(short tipStatus) {
		this.tipStatus = tipStatus;
	}

	@Column(name = "TipType", nullable = false)
	public short getTipType() {
		return tipType;
	}


	public void setTipType(short tipType) {
		this.tipType = tipType;
	}

	/**
	 * TipContent is the only column allowed to be null, with 400 as its declared length.
	 */
	@Column(name = "TipContent", length=400)
	public String getTipContent() {
		return tipContent;
	}


	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	@Column(name = "TipSenderId", nullable = false)
	public int getTipSenderId() {
		return tipSenderId;
	}


	public void setTipSenderId(int tipSenderId) {
		this.tipSenderId = tipSenderId;
	}

	@Column(name = "TipRecieverId", nullable = false)
	public int getTipRecieverId() {
		return tipRecieverId;
	}


	public void setTipRecieverId(int tipRecieverId) {
		this.tipRecieverId = tipRecieverId;
	}





}
