/*
 * JPA entity holding an employee's chat picture, motto and short key, keyed directly by the
 * employee's id rather than by a generated value.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_chat_emp_info: an employee's chat (IM) profile; one row per employee.
 */
@Entity
@Table(name = "oa_tbl_chat_emp_info", catalog = "stfoa")
public class ChatEmpInfo implements java.io.Serializable {
	private static final long serialVersionUID = 2778097497237765369L;

	/**
	 * Wrapper type with no generator: it must be set before saving, and because it is the key an
	 * employee can have only one row.
	 */
	private Integer empId;
	private String imageUrl;
	private String motto;
	/**
	 * Wrapper, so an unset short key is stored and read back as null.
	 */
	private Short shortKey;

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

	@Column(name = "ImageUrl", length = 400)
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Column(name = "Motto", length = 400)
	public String getMotto() {
		return motto;
	}
	public void setMotto(String motto) {
		this.motto = motto;
	}

	@Column(name = "ShortKey")
	public Short getShortKey() {
		return shortKey;
	}
	public void setShortKey(Short shortKey) {
		this.shortKey = shortKey;
	}
}
