/*
 * JPA entity for a forum topic, stored with its creator, category and counters, and holding the
 * set of BBSInstance rows that point back to it. Ids are not generated, so the caller sets one
 * before saving. Saving or deleting a topic carries through to its instances, but the link column
 * lives on the instance side, so each instance must have its bbs set for the link to be written.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.DataDicItem;
import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * Entity for oa_tbl_bbs: a topic of the internal forum (内部论坛主题).
 */
@Entity
@Table(name = "oa_tbl_bbs", catalog = "stfoa")
public class BBS implements java.io.Serializable {
	private static final long serialVersionUID = 8281388538911101846L;

	/**
	 * Primitive with no generator, so the caller must set it; an id that was never set is 0.
	 */
	private long id;
	private String subject;
	private String content;
	private String trackStr;
	private DataDicItem category;
	/**
	 * Primitive int, so a new topic starts at 0 clicks and a null in the column cannot be loaded
	 * into it.
	 */
	private int clickCount;
	private Date createTime;
	private Employee createEmp;
	private short status;
	private short isAnonymous;
	private long projectId;
	/**
	 * Starts as an empty set so callers can add instances to a new topic without a null check.
	 */
	private Set<BBSInstance> instances = new HashSet<BBSInstance>();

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
	 * Required link: a topic saved without a creator breaks the non-null CreateEmpId column.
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

	@Column(name = "IsAnonymous")
	public short getIsAnonymous() {
		return isAnonymous;
	}
	public void setIsAnonymous(short isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	@Column(name = "ProjectId")
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * With cascade DELETE, deleting the topic also deletes every instance in this set; SAVE_UPDATE
	 * saves new ones added to it.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "bbs")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	public Set<BBSInstance> getInstances() {
		return instances;
	}
	public void setInstances(Set<BBSInstance> instances) {
		this.instances = instances;
	}
}
