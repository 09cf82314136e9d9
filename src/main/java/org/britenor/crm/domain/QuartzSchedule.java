/*
 * Maps one timing rule for a CRM job to crm_tbl_quartz_schedule, naming the job by a type string
 * and an id and giving the months, week days, days and times it runs. It is registered under the
 * entity name CRMQuartzSchedule, so HQL and criteria queries must use that name rather than the
 * class name.
 */
package org.britenor.crm.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Schedule of a timed CRM job (mass send)
 */
@Entity(name = "CRMQuartzSchedule")
@Table(name = "crm_tbl_quartz_schedule", catalog = "stfoa")
public class QuartzSchedule implements Serializable {
	private static final long serialVersionUID = -591782469024494851L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Type of the related object, e.g. "MassSend"
	 */
	private String relaObj;
	/**
	 * Id of the related object
	 */
	private String relaId;
	/**
	 * 1 daily, 2 weekly, 3 monthly, 4 once
	 */
	private int scheduleType;
	/**
	 * Months
	 */
	private String months;
	/**
	 * Week days
	 */
	private String weeks;
	/**
	 * Days of month
	 */
	private String days;
	/**
	 * Times of day, or the time for type 4
	 */
	private String times;
	/**
	 * Status: 0 active, 4 finished
	 */
	private short status;
	/**
	 * Id of the employee who created it
	 */
	private int createEmpId;
	/**
	 * Create time
	 */
	private Date createTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The related object is named by a type string and an id string instead of a join, so no
	 * foreign key is mapped and nothing here checks that the row exists. A numeric id, such as a
	 * MassSend id, is stored as its text.
	 */
	@Column(name = "RelaObj", nullable = false, length = 45)
	public String getRelaObj() {
		return relaObj;
	}

	public void setRelaObj(String relaObj) {
		this.relaObj = relaObj;
	}

	@Column(name = "RelaId", nullable = false, length = 45)
	public String getRelaId() {
		return relaId;
	}

	public void setRelaId(String relaId) {
		this.relaId = relaId;
	}

	/**
	 * Which of the month, week, day and time columns apply depends on this type. The mapping does
	 * not enforce that, and an unset type is stored as 0.
	 */
	@Column(name = "ScheduleType", nullable = false)
	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	@Column(name = "Months", length = 400)
	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	@Column(name = "Weeks", length = 400)
	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	@Column(name = "Days", length = 400)
	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	@Column(name = "Times", length = 400)
	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	/**
	 * Only the creator's id is kept, as an int with no join to Employee, so 0 is stored when it is
	 * never set.
	 */
	@Column(name = "CreateEmpId", nullable = false)
	public int getCreateEmpId() {
		return createEmpId;
	}

	public void setCreateEmpId(int createEmpId) {
		this.createEmpId = createEmpId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
