/*
 * JPA entity for one affair a collaboration refers to, holding its position within the Doc, a
 * related id, a name, and the related object's type and time stamp as text. It owns the DocId
 * column that Doc.docAffairs is mapped by, so it is saved with the Doc once its doc is set.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Entity for oa_tbl_doc_affair: an affair (事项) that a Doc refers to, saved with the Doc.
 */
@Entity
@Table(name = "oa_tbl_doc_affair", catalog = "stfoa")
public class DocAffair implements java.io.Serializable {
	private static final long serialVersionUID = 2132119618617863593L;

	private long id;
	private Doc doc;
	/**
	 * Required primitive; Doc.docAffairs sorts by it on load, and two affairs with the same number
	 * have no fixed order between them.
	 */
	private int orderNo;
	private Long relaId;
	private String name;
	/**
	 * Kept as a string of up to 50 characters, not a Date, so no date conversion or check happens
	 * here.
	 */
	private String relaTimeStamp;
	private String relaType;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DocId", nullable = false)
	public Doc getDoc() {
		return doc;
	}
	public void setDoc(Doc doc) {
		this.doc = doc;
	}

	@Column(name = "OrderNo", nullable = false)
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	@Column(name = "RelaId")
	public Long getRelaId() {
		return relaId;
	}
	public void setRelaId(Long relaId) {
		this.relaId = relaId;
	}

	@Column(name = "Name", length = 400)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "RelaTimeStamp", length = 50)
	public String getRelaTimeStamp() {
		return relaTimeStamp;
	}
	public void setRelaTimeStamp(String relaTimeStamp) {
		this.relaTimeStamp = relaTimeStamp;
	}

	@Column(name = "RelaType", length = 50)
	public String getRelaType() {
		return relaType;
	}
	public void setRelaType(String relaType) {
		this.relaType = relaType;
	}
}
