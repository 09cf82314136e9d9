/*
 * Maps one entry of the CRM focus tree to crm_tbl_focus_action, pairing a display code and name
 * with a key that names a count and an optional action URL.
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
 * CRM focus item shown in the focus tree
 */
@Entity
@Table(name = "crm_tbl_focus_action", catalog = "stfoa")
public class FocusAction implements Serializable {
	private static final long serialVersionUID = -2930157408818260468L;
	/**
	 * focus action id
	 */
	private Integer id;
	/**
	 * key naming the count to compute
	 */
	private String keyName;
	/**
	 * code
	 */
	private String code;
	/**
	 * name
	 */
	private String name;
	/**
	 * action URL
	 */
	private String actionUrl;

	/**
	 * Unlike the other CRM entities here, the database identity column generates the id. It stays
	 * null on a new object until the object is saved, so inserts do not need the setter.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	@Column(name = "KeyName", nullable = false, length = 100)
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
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
	@Column(name = "ActionUrl", length = 200)
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
}
