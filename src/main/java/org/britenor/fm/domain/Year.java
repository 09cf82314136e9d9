/*
 * Holds the first and last day of an accounting year as plain serializable fields; nothing checks
 * that the begin date precedes the end date.
 */
package org.britenor.fm.domain;

import java.util.Date;

/**
 * An accounting year: its first and last day.
 */
public class Year implements java.io.Serializable {
	private static final long serialVersionUID = 4095607911740243640L;

	private Date begDate;
	private Date endDate;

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
}
