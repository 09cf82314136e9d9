package org.britenor.fm.domain;

import java.util.Date;

/**
 * An accounting period (month) of a year: its number in the year and its first and last day.
 */
public class Period implements java.io.Serializable {
	private static final long serialVersionUID = 8523779298964130329L;

	private int id;
	/**
	 * periodNo is the position in the year and is held apart from id; the two need not match.
	 */
	private int periodNo;
	private Date begDate;
	/**
	 * endDate is the period's last day itself, so a range test must include it.
	 */
	private Date endDate;
	private Year year;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPeriodNo() {
		return periodNo;
	}

	public void setPeriodNo(int periodNo) {
		this.periodNo = periodNo;
	}

	public Date getBegDate() {
		return begDate;
	}

	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Year getYear() {
		return year;
	}

	public void setYear(Year year) {
		this.year = year;
	}
}
