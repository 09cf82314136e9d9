/*
 * Maps a stored schedule row: the recurrence type, the times, months, days and weeks as strings, a
 * status, and the kind and id of the related object as text. The related object is named only by
 * the pair relaObj and relaId, with no foreign key, so relaId is kept as a string of up to 50
 * characters.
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
 * Entity for oa_tbl_quartz_schedule: a timed sending of a collaboration (relaObj "Document").
 */
@Entity
@Table(name = "oa_tbl_quartz_schedule", catalog = "stfoa")
public class QuartzSchedule implements java.io.Serializable {
	private static final long serialVersionUID = -867520687136257068L;

	private long id;
	/**
	 * An Integer, so a null CreateEmpId column loads as null; it is a plain id, not an Employee
	 * link.
	 */
	private Integer createEmpId;
	private Date createTime;
	private short status;
	private String relaObj;
	private String relaId;
	/**
	 * Kept as an Integer, so a row with no type loads as null rather than failing.
	 */
	private Integer scheduleType;
	private String times;
	private String months;
	private String days;
	private String weeks;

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

	@Column(name = "CreateEmpId")
	public Integer getCreateEmpId() {
		return createEmpId;
	}
	public void setCreateEmpId(Integer createEmpId) {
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
	 * 0 pending, 4 done or cancelled.
	 */
	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@Column(name = "RelaObj", length = 50)
	public String getRelaObj() {
		return relaObj;
	}
	public void setRelaObj(String relaObj) {
		this.relaObj = relaObj;
	}

	@Column(name = "RelaId", length = 50)
	public String getRelaId() {
		return relaId;
	}
	public void setRelaId(String relaId) {
		this.relaId = relaId;
	}

	/**
	 * 1 daily, 2 weekly, 3 monthly, 4 once.
	 */
	@Column(name = "ScheduleType")
	public Integer getScheduleType() {
		return scheduleType;
	}
	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}

	/**
	 * Times, months, days and weeks are stored as raw strings of at most 50, 100, 200 and 50
	 * characters; this class does no parsing, so the code that reads them defines the format.
	 */
	@Column(name = "Times", length = 50)
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}

	@Column(name = "Months", length = 100)
	public String getMonths() {
		return months;
	}
	public void setMonths(String months) {
		this.months = months;
	}

	@Column(name = "Days", length = 200)
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}

	@Column(name = "Weeks", length = 50)
	public String getWeeks() {
		return weeks;
	}
	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
}
