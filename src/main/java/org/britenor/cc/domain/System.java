package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * System setting row of the cc subsystem; row 8 holds the lock flag that RefreshBusiness checks.
 */
@Entity
@Table(name = "oa_tbl_system", catalog = "stfoa")
public class System implements java.io.Serializable {
	/**
	 * This class hides java.lang.System for all code in this package, which must name
	 * java.lang.System in full.
	 */
	private static final long serialVersionUID = -5449512500735030969L;

	private Integer id;
	private Short lockStatus;

	/**
	 * The id is assigned, not generated.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "LockStatus")
	public Short getLockStatus() {
		return lockStatus;
	}
	public void setLockStatus(Short lockStatus) {
		this.lockStatus = lockStatus;
	}
}
