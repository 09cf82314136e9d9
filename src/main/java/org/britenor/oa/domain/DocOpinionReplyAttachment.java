/*
 * Maps one row of oa_tbl_doc_opinion_reply_attachment to an entity. The mapping annotations sit on
 * the getters, so Hibernate uses property access and reads and writes every value through these
 * accessors. Any getter added later becomes a column too unless it is marked transient. Each
 * attachment belongs to one DocOpinionReply through the non-null ReplyId foreign key.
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
 * Entity for oa_tbl_doc_opinion_reply_attachment: a file attached to a DocOpinionReply.
 */
@Entity
@Table(name = "oa_tbl_doc_opinion_reply_attachment", catalog = "stfoa")
public class DocOpinionReplyAttachment implements java.io.Serializable {
	private static final long serialVersionUID = 2897019354774810385L;

	private long id;
	private int attachNo;
	private String attachName;
	private String attachUrl;
	private Date createTime;
	private DocOpinionReply reply;

	/**
	 * No generator is declared, so the caller must assign the id before saving; an id never set
	 * stays 0.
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
	 * attachNo is a primitive, so a row whose AttachNo column is NULL cannot be loaded into it,
	 * and an attachment saved without a number stores 0.
	 */
	@Column(name = "AttachNo")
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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * The reply is loaded lazily as a proxy whose fields load on first use, which needs an open
	 * session at that moment; because ReplyId is non-null, the reply must be set before the
	 * attachment is saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ReplyId", nullable = false)
	public DocOpinionReply getReply() {
		return reply;
	}
	public void setReply(DocOpinionReply reply) {
		this.reply = reply;
	}
}
