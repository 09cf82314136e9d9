/*
 * Maps oa_tbl_mydoc_attachment in catalog stfoa as a flat JPA entity holding an attachment's name,
 * URL and owning document id.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 个人文档附件
 * 
 */
@Entity
@Table(name = "oa_tbl_mydoc_attachment", catalog = "stfoa")
public class MyDocAttachment implements java.io.Serializable {
	private static final long serialVersionUID = -5624195746612866614L;
	
	/**
	 * No generator is declared, so the caller assigns attachId before persisting.
	 */
	private long attachId;
	private String attachName;
	private String attachUrl;
	private long myDocId;
	

	@Id
	@Column(name = "AttachID", unique = true, nullable = false)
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

	@Column(name = "AttachURL", nullable = false, length = 400)
	public String getAttachUrl() {
		return attachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	/**
	 * MyDocId is stored as a plain long rather than an association, so the mapping neither loads
	 * the document nor checks that the id exists.
	 */
	@Column(name = "MyDocId", nullable = false)
	public long getMyDocId() {
		return myDocId;
	}
	public void setMyDocId(long myDocId) {
		this.myDocId = myDocId;
	}
}
