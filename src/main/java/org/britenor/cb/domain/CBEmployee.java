/*
 * Maps one row of the employee table in the bssonline catalog. The annotations sit on the getters,
 * so Hibernate reads and writes state through each getter and setter pair. The database assigns
 * the id on insert.
 */
package org.britenor.cb.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Employee of the cb (bssonline) system, linked to an inner employee by InnerEmpID.
 */
@Entity
@Table(name = "cb_tbl_employee", catalog = "bssonline")
public class CBEmployee implements java.io.Serializable {
	private static final long serialVersionUID = 2356711770514685171L;

	private Integer id;
	/**
	 * This is a bare integer column, not an association. Reaching the linked employee takes a
	 * separate lookup by this value, and nothing here checks that such a row exists.
	 */
	private Integer innerEmpId;
	private Short useStatus;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "EmpID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "InnerEmpID")
	public Integer getInnerEmpId() {
		return innerEmpId;
	}
	public void setInnerEmpId(Integer innerEmpId) {
		this.innerEmpId = innerEmpId;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
