/*
 * Maps a notice row together with its attachments and per-receiver instances. Both child sets are
 * the inverse side of the children's notice property: the foreign key is written from each
 * NoticeAttachment or NoticeInstance, and saving or deleting a Notice cascades to the sets.
 * Category and creator load lazily, and the mapping sits on the getters, so Hibernate uses
 * property access.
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
 * Entity for oa_tbl_notice: a company notice (公告).
 */
@Entity
@Table(name = "oa_tbl_notice", catalog = "stfoa")
public class Notice implements java.io.Serializable {
	private static final long serialVersionUID = -3008760551560321864L;

	private long id;
	private String subject;
	private String content;
	private String trackStr;
	private DataDicItem category;
	private int clickCount;
	private Date createTime;
	private Employee createEmp;
	private short status;
	private long projectId;
	private Set<NoticeAttachment> attachments = new HashSet<NoticeAttachment>();
	private Set<NoticeInstance> instances = new HashSet<NoticeInstance>();

	/**
	 * No generator is declared, so callers assign the id before saving.
	 */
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

	/**
	 * Mapped as a large object so long bodies fit; TrackStr below uses a raw text column
	 * definition instead, which only matters when the schema is generated from these mappings.
	 */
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

	/**
	 * A plain number, not a link to Project, so no foreign key is mapped; an unset value is 0.
	 */
	@Column(name = "ProjectId")
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * Adding an attachment to this set alone writes nothing: the child's setNotice must also be
	 * called, and its NoticeId column is non-null. The attachUrl ordering applies when the set is
	 * loaded; a new Notice's HashSet has no order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "notice")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("attachUrl")
	public Set<NoticeAttachment> getAttachments() {
		return attachments;
	}
	public void setAttachments(Set<NoticeAttachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Cascade DELETE removes each instance in the set along with the Notice; as with attachments,
	 * each instance needs setNotice before it is saved.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "notice")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	public Set<NoticeInstance> getInstances() {
		return instances;
	}
	public void setInstances(Set<NoticeInstance> instances) {
		this.instances = instances;
	}
}
