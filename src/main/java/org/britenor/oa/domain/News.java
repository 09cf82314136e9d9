/*
 * Maps one news item to oa_tbl_news through annotations on the getters. It holds subject, body,
 * abstract, author, source, a click count, a status, a data-dictionary category, a project id and
 * the creating employee. It owns two child sets, NewsAttachment and NewsInstance, each mapped back
 * through the child's news property. Saving, updating or deleting a News cascades to both sets, so
 * removing a news item also removes its attachments and instances.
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

import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Entity for oa_tbl_news: a piece of company news (新闻).
 */
@Entity
@Table(name = "oa_tbl_news", catalog = "stfoa")
public class News implements java.io.Serializable {
	private static final long serialVersionUID = -6320189307720328637L;

	/**
	 * No generator is declared, so the caller assigns the id before saving.
	 */
	private long id;
	private String subject;
	private String content;
	private String trackStr;
	private DataDicItem category;
	/**
	 * The class only stores the click count; raising it is left to callers, and a new item saves 0
	 * unless it is set.
	 */
	private int clickCount;
	private Date createTime;
	private Employee createEmp;
	private short status;
	private String abstractContent;
	private String author;
	private String source;
	/**
	 * projectId is a plain long with no association, saved as 0 when left unset.
	 */
	private long projectId;
	private Set<NewsAttachment> attachments = new HashSet<NewsAttachment>();
	private Set<NewsInstance> instances = new HashSet<NewsInstance>();

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Subject", length = 200)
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

	@Column(name = "TrackStr", columnDefinition = "text")
	public String getTrackStr() {
		return trackStr;
	}
	public void setTrackStr(String trackStr) {
		this.trackStr = trackStr;
	}

	/**
	 * The category is optional because its join column allows NULL, so getCategory() may return
	 * null. When set, it is a lazy DataDicItem proxy.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CategoryId")
	public DataDicItem getCategory() {
		return category;
	}
	public void setCategory(DataDicItem category) {
		this.category = category;
	}

	@Column(name = "ClickCount")
	public int getClickCount() {
		return clickCount;
	}
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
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
	 * The creator is required by the non-null join column and is loaded lazily.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Column(name = "Status")
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@Column(name = "AbstractContent", columnDefinition = "text")
	public String getAbstractContent() {
		return abstractContent;
	}
	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	@Column(name = "Author", length = 100)
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}

	@Column(name = "Source", length = 200)
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	@Column(name = "ProjectId")
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "news")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("attachNo")
	public Set<NewsAttachment> getAttachments() {
		return attachments;
	}
	/**
	 * Replacing the set does not set each child's news property, and that property is the side
	 * that writes the foreign key, so the children must point back to this News themselves.
	 */
	public void setAttachments(Set<NewsAttachment> attachments) {
		this.attachments = attachments;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "news")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	public Set<NewsInstance> getInstances() {
		return instances;
	}
	public void setInstances(Set<NewsInstance> instances) {
		this.instances = instances;
	}
}
