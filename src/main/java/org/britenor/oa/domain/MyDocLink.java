/*
 * Maps a row of oa_tbl_mydoc_link holding only its own caller-assigned id and a MyDocId, with no
 * mapped associations.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_mydoc_link: the target of a linked MyDoc (docType 5).
 */
@Entity
@Table(name = "oa_tbl_mydoc_link", catalog = "stfoa")
public class MyDocLink implements java.io.Serializable {
	private static final long serialVersionUID = 8281156601789986508L;

	private long id;
	private long myDocId;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * MyDocId is a plain number, so no MyDoc is loaded or checked with it.
	 */
	@Column(name = "MyDocId")
	public long getMyDocId() {
		return myDocId;
	}
	public void setMyDocId(long myDocId) {
		this.myDocId = myDocId;
	}
}
