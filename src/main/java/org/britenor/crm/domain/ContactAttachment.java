/*
 * Maps one uploaded file of a contact to crm_tbl_contact_attachment: its display name, where it
 * lies on the server and its number within the contact. This side holds the ContactId foreign key
 * that Contact.getContactAttachments maps by, so setting contact decides which contact the row
 * belongs to.
 */
package org.britenor.crm.domain;

import java.io.Serializable;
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
 * Contact attachment file information
 */
@Entity
@Table(name = "crm_tbl_contact_attachment", catalog = "stfoa")
public class ContactAttachment implements Serializable {
	private static final long serialVersionUID = -5804151172436052196L;
	/**
	 * attachment id
	 */
	private long id;
	/**
	 * attachment number, from 1, in upload order
	 */
	private int attachNo;
	/**
	 * real file name
	 */
	private String attachName;
	/**
	 * file path on the server
	 */
	private String attachUrl;
	/**
	 * create time
	 */
	private Date createTime;
	/**
	 * owner contact
	 */
	private Contact contact;

	/**
	 * No generator: set the id before saving, since the cascade from Contact saves the attachment
	 * with whatever id it holds.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * Contact orders its attachments by this number; the mapping does not keep numbers unique
	 * within one contact.
	 */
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
	@Column(name = "AttachUrl", nullable = false, length = 400)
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
	/**
	 * Required: an attachment saved without a contact fails on insert.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId", nullable = false)
	public Contact getContact() {
		return contact;
	}
	public void setContact(Contact contact) {
		this.contact = contact;
	}
}
