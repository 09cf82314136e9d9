/*
 * Maps oa_tbl_doc_resendrecord in catalog stfoa: each row links a document id to a parent document
 * id and adds two short flags and an optional HTML string, with no logic beyond getters and
 * setters.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "oa_tbl_doc_resendrecord", catalog = "stfoa")
public class DocResendRecord implements java.io.Serializable {
	private static final long serialVersionUID = 724263953372512277L;
	
	private long id;
	/**
	 * docId and parentDocId are plain numbers, not entity associations, so the mapping checks
	 * neither that the ids exist nor that they differ.
	 */
	private long docId;
	private long parentDocId;
	private short isContainsResult;
	private short isContainsDesc;
	private String resultHtml;
	
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "DocId", nullable = false)
	public long getDocId() {
		return docId;
	}
	public void setDocId(long docId) {
		this.docId = docId;
	}

	@Column(name = "ParentDocId", nullable = false)
	public long getParentDocId() {
		return parentDocId;
	}
	public void setParentDocId(long parentDocId) {
		this.parentDocId = parentDocId;
	}

	@Column(name = "IsContainsResult", nullable = false)
	public short getIsContainsResult() {
		return isContainsResult;
	}
	public void setIsContainsResult(short isContainsResult) {
		this.isContainsResult = isContainsResult;
	}

	@Column(name = "IsContainsDesc", nullable = false)
	public short getIsContainsDesc() {
		return isContainsDesc;
	}
	public void setIsContainsDesc(short isContainsDesc) {
		this.isContainsDesc = isContainsDesc;
	}

	/**
	 * ResultHTML is nullable and declares no length, so a schema generated from this mapping uses
	 * the JPA default of 255 characters.
	 */
	@Column(name = "ResultHTML")
	public String getResultHtml() {
		return resultHtml;
	}
	public void setResultHtml(String resultHtml) {
		this.resultHtml = resultHtml;
	}
}
