/*
 * Maps one row of the currency table in the stfoa catalog, and Hibernate uses the annotated
 * getters and setters for access. The database fills in the id on insert, so a new Currency has a
 * null id until it is saved.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Currency.
 */
@Entity
@Table(name = "oa_tbl_currency", catalog = "stfoa")
public class Currency implements java.io.Serializable {
	/**
	 * Kept fixed so that a Currency serialized before a compatible change of this class still
	 * deserializes; a new value makes such copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 261931608370131484L;

	private Long id;
	private String code;
	private String name;
	private String currencyNo;
	private Short useStatus;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CurrencyID", unique = true, nullable = false)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "Code", length = 50)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 50)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "CurrencyNo", length = 20)
	public String getCurrencyNo() {
		return currencyNo;
	}
	public void setCurrencyNo(String currencyNo) {
		this.currencyNo = currencyNo;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
