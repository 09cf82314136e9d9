/*
 * Maps one grant of a single MyDoc to oa_tbl_mydoc_share through annotations on the getters. It
 * has the same shape as MyDocCategoryShare, but it points at a document instead of a folder and
 * has no ShareLevel. The document and the party are plain numbers rather than associations, so
 * lookups run by id.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for oa_tbl_mydoc_share: a grant of one MyDoc to an employee, department or title.
 */
@Entity
@Table(name = "oa_tbl_mydoc_share", catalog = "stfoa")
public class MyDocShare implements java.io.Serializable {
	private static final long serialVersionUID = 1426935675010999780L;

	/**
	 * No generator is declared: the caller assigns the id, and it stays 0 until set.
	 */
	private long id;
	private long myDocId;
	/**
	 * The party id is an int, stored beside a long document id, so party ids must fit the int
	 * range.
	 */
	private int relaId;
	private short shareType;
	private Date shareTime;
	private Date begTime;
	private Date endTime;
	private short useStatus;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "MyDocId")
	public long getMyDocId() {
		return myDocId;
	}
	public void setMyDocId(long myDocId) {
		this.myDocId = myDocId;
	}

	@Column(name = "RelaId")
	public int getRelaId() {
		return relaId;
	}
	public void setRelaId(int relaId) {
		this.relaId = relaId;
	}

	@Column(name = "ShareType")
	public short getShareType() {
		return shareType;
	}
	public void setShareType(short shareType) {
		this.shareType = shareType;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ShareTime", length = 19)
	public Date getShareTime() {
		return shareTime;
	}
	public void setShareTime(Date shareTime) {
		this.shareTime = shareTime;
	}

	/**
	 * The optional validity window is not checked here; a begin time after the end time is stored
	 * as given.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "BegTime", length = 19)
	public Date getBegTime() {
		return begTime;
	}
	public void setBegTime(Date begTime) {
		this.begTime = begTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EndTime", length = 19)
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * useStatus is a primitive, so a grant saved without setting it stores 0, and its column must
	 * not be NULL on rows read back.
	 */
	@Column(name = "UseStatus")
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
}
