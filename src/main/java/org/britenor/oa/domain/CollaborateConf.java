/*
 * JPA entity recording, per employee, whom that employee trusts to act for them, why, and when the
 * record last changed; the employee id is the key, so each employee holds at most one such
 * setting.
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
 * Entity for oa_tbl_collaborate_conf: whom an employee has authorized (授权) in his place.
 */
@Entity
@Table(name = "oa_tbl_collaborate_conf", catalog = "stfoa")
public class CollaborateConf implements java.io.Serializable {
	private static final long serialVersionUID = -2310006635629486879L;

	private Integer empId;
	/**
	 * Kept as a bare id rather than an Employee association, so loading gives only the number.
	 */
	private Integer trustEmpId;
	private String trustCause;
	/**
	 * Not set automatically; the caller stamps it on each change.
	 */
	private Date modifyTime;

	/**
	 * The employee's id is the key.
	 */
	@Id
	@Column(name = "EmpId", unique = true, nullable = false)
	public Integer getEmpId() {
		return empId;
	}
	public void setEmpId(Integer empId) {
		this.empId = empId;
	}

	@Column(name = "TrustEmpId")
	public Integer getTrustEmpId() {
		return trustEmpId;
	}
	public void setTrustEmpId(Integer trustEmpId) {
		this.trustEmpId = trustEmpId;
	}

	@Column(name = "TrustCause", length = 400)
	public String getTrustCause() {
		return trustCause;
	}
	public void setTrustCause(String trustCause) {
		this.trustCause = trustCause;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
