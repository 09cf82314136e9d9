/*
 * Stores per-employee on/off switches for three kinds of tip as a JPA entity keyed by employee id,
 * so each id has one row.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "oa_tbl_messagetip_config", catalog = "stfoa")
public class MessageTipConfig implements Serializable {

	private static final long serialVersionUID = 5332647755793942043L;
	/**
	 * The caller assigns this key rather than the provider generating it, so it must be set before
	 * persisting.
	 */
	private Integer empId;
	/**
	 * These are boxed Booleans on non-null columns, so each one needs a value before a save.
	 */
	private Boolean isTipBlog;
	private Boolean isTipPlan;
	private Boolean isTipSummary;

	public MessageTipConfig() {
	}

	@Id
	@Column(name = "EmpId", unique = true, nullable = false)
	public Integer getEmpId() {
		return this.empId;
	}

	public void setEmpId(Integer empId) {
		this.empId = empId;
	}

	@Column(name = "IsTipBlog", nullable = false)
	public Boolean getIsTipBlog() {
		return this.isTipBlog;
	}

	public void setIsTipBlog(Boolean isTipBlog) {
		this.isTipBlog = isTipBlog;
	}

	@Column(name = "IsTipPlan", nullable = false)
	public Boolean getIsTipPlan() {
		return this.isTipPlan;
	}

	public void setIsTipPlan(Boolean isTipPlan) {
		this.isTipPlan = isTipPlan;
	}

	@Column(name = "IsTipSummary", nullable = false)
	public Boolean getIsTipSummary() {
		return this.isTipSummary;
	}

	public void setIsTipSummary(Boolean isTipSummary) {
		this.isTipSummary = isTipSummary;
	}
}
