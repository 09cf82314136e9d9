/*
 * Maps one mail of a webmail account to oa_tbl_mailbox through annotations on the getters. It
 * keeps the headers (sender, recipients, reply address), the body and its content type, the
 * folder, priority, receipt flag, UID, ordering, and read and use status. Each mail may point to a
 * MailConf account and owns a set of MailAttachment rows, which link back through their mailBox
 * property. Attachments are saved along with the mail but are not deleted with it. Once loaded,
 * they iterate in attachNo order.
 */
package org.britenor.oa.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Entity for oa_tbl_mailbox: one mail of a webmail account, fetched, sent or drafted.
 */
@Entity
@Table(name = "oa_tbl_mailbox", catalog = "stfoa")
public class MailBox implements java.io.Serializable {
	private static final long serialVersionUID = 919655947664834616L;

	/**
	 * No generator is declared: the caller assigns the id, and it stays 0 until set.
	 */
	private long id;
	private MailConf mailConf;
	private String sendFrom;
	private String sendTo;
	private String cc;
	private String bcc;
	private String replyTo;
	private String subject;
	private String content;
	private String contentType;
	private int mailDir;
	private int priority;
	private boolean requestReceiptNotification;
	private String uid;
	private int orderNo;
	private short readStatus;
	private short useStatus;
	private Date sendTime;
	private Date createTime;
	private Date modifyTime;
	/**
	 * The set starts as an empty HashSet so that a new mail can take attachments at once. When a
	 * mail is loaded, Hibernate puts its own collection in place through the setter, and only that
	 * loaded collection follows the attachNo ordering.
	 */
	private Set<MailAttachment> mailAttachments = new HashSet<MailAttachment>();

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Nullable: mails built only to be sent (notices) carry an unsaved MailConf.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MailConfId")
	public MailConf getMailConf() {
		return mailConf;
	}
	public void setMailConf(MailConf mailConf) {
		this.mailConf = mailConf;
	}

	@Column(name = "SendFrom", length = 400)
	public String getSendFrom() {
		return sendFrom;
	}
	public void setSendFrom(String sendFrom) {
		this.sendFrom = sendFrom;
	}

	/**
	 * SendTo, Cc and Bcc are TEXT columns, so a recipient list is not held to the 400-character
	 * limit that applies to SendFrom and ReplyTo.
	 */
	@Column(name = "SendTo", columnDefinition = "text")
	public String getSendTo() {
		return sendTo;
	}
	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	@Column(name = "Cc", columnDefinition = "text")
	public String getCc() {
		return cc;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}

	@Column(name = "Bcc", columnDefinition = "text")
	public String getBcc() {
		return bcc;
	}
	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	@Column(name = "ReplyTo", length = 400)
	public String getReplyTo() {
		return replyTo;
	}
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	@Column(name = "Subject", length = 1000)
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Lob
	@Column(name = "Content")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "ContentType", length = 100)
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * 0 drafts, 1 inbox, 2 sent.
	 */
	@Column(name = "MailDir", nullable = false)
	public int getMailDir() {
		return mailDir;
	}
	public void setMailDir(int mailDir) {
		this.mailDir = mailDir;
	}

	/**
	 * MailDir, Priority, RequestReceiptNotification, OrderNo, ReadStatus and UseStatus are NOT
	 * NULL primitives. A new mail saved without setting them stores 0, or false for the receipt
	 * flag, for each.
	 */
	@Column(name = "Priority", nullable = false)
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Column(name = "RequestReceiptNotification", nullable = false)
	public boolean getRequestReceiptNotification() {
		return requestReceiptNotification;
	}
	public void setRequestReceiptNotification(boolean requestReceiptNotification) {
		this.requestReceiptNotification = requestReceiptNotification;
	}

	/**
	 * The UID column allows up to 200 characters and may be null.
	 */
	@Column(name = "UID", length = 200)
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Column(name = "OrderNo", nullable = false)
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	@Column(name = "ReadStatus", nullable = false)
	public short getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(short readStatus) {
		this.readStatus = readStatus;
	}

	/**
	 * 0 normal, 1 deleted, 8 removed for good.
	 */
	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "SendTime", length = 19)
	public Date getSendTime() {
		return sendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * Saving the mail also saves new attachments.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "mailBox")
	@Cascade(CascadeType.SAVE_UPDATE)
	@OrderBy("attachNo")
	public Set<MailAttachment> getMailAttachments() {
		return mailAttachments;
	}
	/**
	 * mappedBy makes MailAttachment's mailBox the side that writes the foreign key, so adding an
	 * attachment to this set without also setting its mailBox saves no link. Only SAVE_UPDATE is
	 * cascaded, so deleting a mail does not delete its attachments.
	 */
	public void setMailAttachments(Set<MailAttachment> mailAttachments) {
		this.mailAttachments = mailAttachments;
	}
}
