/*
 * Maps a vote row with its options and per-receiver instances. Both child sets are inverse sides
 * of the children's vote property, so each VoteItem and VoteInstance writes the VoteId key itself,
 * while saving or deleting the Vote cascades to the children in the sets. Category and creator
 * load lazily; the anonymity and result-visibility flags and the status are plain shorts.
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
 * Entity for oa_tbl_vote: a survey (调查) with its items and receivers.
 */
@Entity
@Table(name = "oa_tbl_vote", catalog = "stfoa")
public class Vote implements java.io.Serializable {
	private static final long serialVersionUID = -1004069775450619742L;

	private long id;
	private String subject;
	private String description;
	private String trackStr;
	private DataDicItem category;
	private int clickCount;
	private Date createTime;
	private Employee createEmp;
	private short status;
	private short isAnonymous;
	private short isResultVisible;
	private long projectId;
	private Set<VoteInstance> instances = new HashSet<VoteInstance>();
	private Set<VoteItem> items = new HashSet<VoteItem>();

	/**
	 * No generator is declared, so the id is assigned before saving.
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
	 * A large-object column, unlike the raw text column definition used for trackStr.
	 */
	@Lob
	@Column(name = "Description")
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * This class only stores the count; any increment is done by code that sets the new value and
	 * saves the vote.
	 */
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
	 * isAnonymous and isResultVisible are shorts rather than booleans, so a new vote starts with
	 * both at 0.
	 */
	@Column(name = "IsAnonymous")
	public short getIsAnonymous() {
		return isAnonymous;
	}
	public void setIsAnonymous(short isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	@Column(name = "IsResultVisible")
	public short getIsResultVisible() {
		return isResultVisible;
	}
	public void setIsResultVisible(short isResultVisible) {
		this.isResultVisible = isResultVisible;
	}

	/**
	 * A plain project id, not a link to Project; 0 when unset, like the same field in Notice.
	 */
	@Column(name = "ProjectId")
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * An instance added here is written only if its own setVote has been called, since VoteId is
	 * non-null and owned by VoteInstance.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "vote")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	public Set<VoteInstance> getInstances() {
		return instances;
	}
	public void setInstances(Set<VoteInstance> instances) {
		this.instances = instances;
	}

	/**
	 * Items are ordered by the itemNo property of VoteItem when loaded; a new Vote's HashSet keeps
	 * no order, so code that builds a new vote should not rely on iteration order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "vote")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("itemNo")
	public Set<VoteItem> getItems() {
		return items;
	}
	public void setItems(Set<VoteItem> items) {
		this.items = items;
	}
}
