/*
 * Maps one keyword of a MyDoc to oa_tbl_mydoc_key, linked only by the plain MyDocId column.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_mydoc_key: a keyword of a MyDoc.
 */
@Entity
@Table(name = "oa_tbl_mydoc_key", catalog = "stfoa")
public class MyDocKey implements java.io.Serializable {
	private static final long serialVersionUID = -4645458708330929942L;

	private long id;
	private long myDocId;
	private String keyStr;

	/**
	 * This is the one key among these mappings that the database fills. IDENTITY assigns the id on
	 * insert, so it reads 0 until the row has been saved.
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

	@Column(name = "MyDocId")
	public long getMyDocId() {
		return myDocId;
	}
	public void setMyDocId(long myDocId) {
		this.myDocId = myDocId;
	}

	/**
	 * Each row holds a single keyword of up to 200 characters.
	 */
	@Column(name = "KeyStr", length = 200)
	public String getKeyStr() {
		return keyStr;
	}
	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}
}
