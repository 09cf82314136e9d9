/*
 * Maps one row of the news attachment table to a bean whose getters carry the JPA mapping, so
 * Hibernate reads and writes it through the getters and setters. Each attachment points to its
 * owning News through a lazily loaded many-to-one link.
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
 * Entity for oa_tbl_news_attachment: a file attached to a News.
 */
@Entity
@Table(name = "oa_tbl_news_attachment", catalog = "stfoa")
public class NewsAttachment implements java.io.Serializable {
	private static final long serialVersionUID = -7011604967044199072L;

	private long attachId;
	private String attachName;
	private String attachUrl;
	private Date createTime;
	private News news;
	private int attachNo;

	/**
	 * No generator is declared, so the id must be set before the row is saved; an unset long stays
	 * 0.
	 */
	@Id
	@Column(name = "AttachId", unique = true, nullable = false)
	public long getAttachId() {
		return attachId;
	}
	public void setAttachId(long attachId) {
		this.attachId = attachId;
	}

	@Column(name = "AttachName", length = 400)
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	@Column(name = "AttachUrl", length = 400)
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
	 * The join column is non-null, so setNews must be called before saving; the News comes back as
	 * a lazy proxy that needs an open session when first read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "NewsId", nullable = false)
	public News getNews() {
		return news;
	}
	public void setNews(News news) {
		this.news = news;
	}

	@Column(name = "AttachNo")
	public int getAttachNo() {
		return attachNo;
	}
	public void setAttachNo(int attachNo) {
		this.attachNo = attachNo;
	}
}
