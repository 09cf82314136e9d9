/*
 * Maps oa_tbl_mail_attachment in catalog stfoa to a JPA entity, with each attachment row belonging
 * to one MailBox through the non-null MailBoxId column.
 */
package org.britenor.oa.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "oa_tbl_mail_attachment", catalog = "stfoa")
public class MailAttachment implements java.io.Serializable {
	private static final long serialVersionUID = 1473684665525538635L;
	
	/**
	 * attachId has no generator, so it must be set before persisting.
	 */
	private long attachId;
	private int attachNo;
	private String attachName;
	private String attachUrl;
	private MailBox mailBox;
	private String contentId;
 
	
	@Id
	@Column(name = "AttachID", unique = true, nullable = false)
	public long getAttachId() {
		return attachId;
	}
	public void setAttachId(long attachId) {
		this.attachId = attachId;
	}

	@Column(name = "AttachNo", nullable = false)
	public int getAttachNo() {
		return attachNo;
	}
	public void setAttachNo(int attachNo) {
		this.attachNo = attachNo;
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
	 * The MailBox is loaded lazily, so this getter may return an uninitialized Hibernate proxy.
	 * Reading its fields after the session closes throws, so touch it inside the transaction or
	 * fetch it in the query.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MailBoxId", nullable = false)
	public MailBox getMailBox() {
		return this.mailBox;
	}

	public void setMailBox(MailBox mailBox) {
		this.mailBox = mailBox;
	}
	
	/**
	 * contentId is optional and holds up to 200 characters; null leaves the column empty.
	 */
	@Column(name = "ContentId", length = 200)
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
