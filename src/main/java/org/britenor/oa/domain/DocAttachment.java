/*
 * JPA entity for one file attached to a collaboration, holding its name, location and creation
 * time. The caller assigns attachId, and attachName, attachUrl and doc map to non-null columns, so
 * all four must be set before saving.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for oa_tbl_doc_attachment: a file attached to a Doc.
 */
@Entity
@Table(name = "oa_tbl_doc_attachment", catalog = "stfoa")
public class DocAttachment implements java.io.Serializable {
	private static final long serialVersionUID = 2191575365069103949L;

	private long attachId;
	private String attachName;
	private String attachUrl;
	private Date createTime;
	/**
	 * Owning side of Doc.docAttachments; adding the attachment to that set without setting this
	 * leaves the non-null DocId column empty.
	 */
	private Doc doc;

	@Id
	@Column(name = "AttachId", unique = true, nullable = false)
	public long getAttachId() {
		return attachId;
	}
	public void setAttachId(long attachId) {
		this.attachId = attachId;
	}

	@Column(name = "AttachName", nullable = false, length = 400)
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	/**
	 * Stored as text up to 400 characters; nothing here checks that it points anywhere.
	 */
	@Column(name = "AttachURL", nullable = false, length = 400)
	public String getAttachUrl() {
		return attachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DocId", nullable = false)
	public Doc getDoc() {
		return doc;
	}
	public void setDoc(Doc doc) {
		this.doc = doc;
	}
}
