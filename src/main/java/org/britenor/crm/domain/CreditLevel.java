/*
 * Maps a credit level record, with its code, name and use status, to crm_tbl_credit_level in the
 * stfoa catalog; since no entity name is given, queries use the class name CreditLevel.
 */
package org.britenor.crm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Credit level of customers
 */
@Entity
@Table(name = "crm_tbl_credit_level", catalog = "stfoa")
public class CreditLevel implements Serializable {
	private static final long serialVersionUID = 6147398012553869137L;
	/**
	 * id
	 */
	private long id;
	/**
	 * code
	 */
	private String code;
	/**
	 * name
	 */
	private String name;
	/**
	 * use status: 0 in use
	 */
	private short useStatus;

	/**
	 * IDENTITY generation lets the database assign the id on insert, so new rows need no setId
	 * call.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * A new instance has useStatus 0, the in-use value.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}
}
