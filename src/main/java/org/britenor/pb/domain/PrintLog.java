/*
 * Records one print of a document: which document by relaId, who printed it by printEmpId, and
 * when. Both ids are plain numbers with no mapped association, so nothing here ties them to
 * existing rows.
 */
package org.britenor.pb.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 付款单打印日志实体
 */
@Entity
@Table(name = "cp_tbl_printlog", catalog = "stfoa")
public class PrintLog implements Serializable {

	private static final long serialVersionUID = 3476405505932775252L;

	private Long id; // 主键ID
	private Long relaId; // 打印的单据ID
	private Integer printEmpId; // 打印人ID
	private Date printTime; // 打印时间

	public PrintLog() {
	}

	/**
	 * The id is assigned by the caller; no generator is declared.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "RelaId")
	public Long getRelaId() {
		return this.relaId;
	}

	public void setRelaId(Long relaId) {
		this.relaId = relaId;
	}

	@Column(name = "PrintEmpId")
	public Integer getPrintEmpId() {
		return this.printEmpId;
	}

	public void setPrintEmpId(Integer printEmpId) {
		this.printEmpId = printEmpId;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date of the print.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "PrintTime")
	public Date getPrintTime() {
		return this.printTime;
	}

	public void setPrintTime(Date printTime) {
		this.printTime = printTime;
	}
}
