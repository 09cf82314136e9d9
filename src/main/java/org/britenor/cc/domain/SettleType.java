/*
 * Maps a settlement type to a row of oa_tbl_settletype in the stfoa catalog. It holds a
 * database-generated Long id, a code and a name of up to 50 characters, and a use status. The
 * mapping is on the getters, so JPA reads and writes through the accessors.
 */
package org.britenor.cc.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Settlement type.
 */
@Entity
@Table(name = "oa_tbl_settletype", catalog = "stfoa")
public class SettleType implements java.io.Serializable {
	private static final long serialVersionUID = 3294532346580104634L;

	private Long id;
	private String code;
	private String name;
	private Short useStatus;

	/**
	 * With IDENTITY the id stays null until the row is inserted, and the database then assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SettleTypeID", unique = true, nullable = false)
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

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}
}
