/*
 * Maps an employee title to a row of oa_tbl_title, with the JPA mapping on the getters. Three
 * @Transient getters return persisted values under other names, so callers may use either name.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Title (job rank) of employees.
 */
@Entity
@Table(name = "oa_tbl_title", catalog = "stfoa")
public class Title implements java.io.Serializable {
	private static final long serialVersionUID = -406278381053906439L;

	private Integer titleId;
	private String code;
	private String titleName;
	private Short useStatus;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "TitleID", unique = true, nullable = false)
	public Integer getTitleId() {
		return titleId;
	}
	public void setTitleId(Integer titleId) {
		this.titleId = titleId;
	}

	/**
	 * getId, getTitleCode and getName are other names of titleId, code and titleName.
	 */
	@Transient
	public Integer getId() {
		return titleId;
	}

	@Column(name = "Code", length = 50)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Transient
	public String getTitleCode() {
		return code;
	}

	@Column(name = "TitleName", length = 50)
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	/**
	 * Like getTitleCode, this is read-only and unmapped, and it returns the same value as
	 * getTitleName.
	 */
	@Transient
	public String getName() {
		return titleName;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
