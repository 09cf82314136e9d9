/*
 * Maps one row of the news instance table, tying a News to one Employee with a status and a view
 * time. Both links load lazily, and the mapping sits on the getters, so Hibernate uses property
 * access.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;

/**
 * Entity for oa_tbl_news_instance: one receiver's copy of a News.
 */
@Entity
@Table(name = "oa_tbl_news_instance", catalog = "stfoa")
public class NewsInstance implements java.io.Serializable {
	private static final long serialVersionUID = 106669155472929719L;

	private long id;
	private News news;
	/**
	 * A primitive short, so a new instance holds status 0 until one is set.
	 */
	private short status;
	private Employee employee;
	private Date viewTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "NewsId", nullable = false)
	public News getNews() {
		return news;
	}
	public void setNews(News news) {
		this.news = news;
	}

	@Column(name = "Status")
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EmpId", nullable = false)
	public Employee getEmployee() {
		return employee;
	}
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	/**
	 * Stored as a date-time, and null until set; length 19 matches the 19 characters of a
	 * year-month-day hour:minute:second text.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ViewTime", length = 19)
	public Date getViewTime() {
		return viewTime;
	}
	public void setViewTime(Date viewTime) {
		this.viewTime = viewTime;
	}
}
