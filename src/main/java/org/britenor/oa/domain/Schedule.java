/*
 * Maps a calendar entry row: title, text, start and end times, reminder settings and audit fields.
 * It has no links to other entities; the creator is kept as a plain employee id. Each field is
 * read and written through its getter and setter, where the mapping annotations sit.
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
 * Entity for oa_tbl_schedule: a personal calendar entry (日程).
 */
@Entity
@Table(name = "oa_tbl_schedule", catalog = "stfoa")
public class Schedule implements java.io.Serializable {
	private static final long serialVersionUID = -4027947925460430379L;

	private long id;
	private String title;
	private String content;
	private Date begTime;
	private Date endTime;
	private short isTip;
	private Date tipTime;
	private short tipStatus;
	private short useStatus;
	private int createEmpId;
	private Date createTime;
	private Date modifyTime;

	/**
	 * No generator is declared; the id is assigned before saving.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Title", length = 200)
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Begin and end are stored as given; the entity does not check that the end follows the begin.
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
	 * The reminder fields are primitive shorts, so isTip, tipStatus and useStatus are 0 on a new
	 * entry; tipTime stays null until set.
	 */
	@Column(name = "IsTip")
	public short getIsTip() {
		return isTip;
	}
	public void setIsTip(short isTip) {
		this.isTip = isTip;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TipTime", length = 19)
	public Date getTipTime() {
		return tipTime;
	}
	public void setTipTime(Date tipTime) {
		this.tipTime = tipTime;
	}

	@Column(name = "TipStatus")
	public short getTipStatus() {
		return tipStatus;
	}
	public void setTipStatus(short tipStatus) {
		this.tipStatus = tipStatus;
	}

	@Column(name = "UseStatus")
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * A primitive int: a null CreateEmpId column would fail to load, unlike the Integer used in
	 * QuartzSchedule.
	 */
	@Column(name = "CreateEmpId")
	public int getCreateEmpId() {
		return createEmpId;
	}
	public void setCreateEmpId(int createEmpId) {
		this.createEmpId = createEmpId;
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
	 * Not updated automatically; callers set it when they change an entry.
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
