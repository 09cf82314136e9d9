/*
 * Maps one step of an approval track, with the annotations on the getters so Hibernate uses
 * property access. It is registered under the entity name CRMTrackInstance, so queries must use
 * that name instead of the class name. Each step points to its track through a lazy required link
 * and to the step before it through a plain id, so callers keep the chain of steps, not a foreign
 * key. Status, admin flag and tag flag are short codes.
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

import org.britenor.cc.domain.Employee;

/**
 * One approval step of a track
 */
@Entity(name = "CRMTrackInstance")
@Table(name = "crm_tbl_track_instance", catalog = "stfoa")
public class TrackInstance implements Serializable {
	private static final long serialVersionUID = 156160018289834356L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Owning track
	 */
	private Track track;
	/**
	 * Order number in the track, from 1
	 */
	private int trackNo;
	/**
	 * Id of the previous instance, 0 for the first
	 */
	private long parentId;
	/**
	 * Employee who approves
	 */
	private Employee instanceEmp;
	/**
	 * 1 for the contract administrator step
	 */
	private short isAdmin;
	/**
	 * Status: 0 not started, 1 to do, 3 approved, 4 returned
	 */
	private short instanceStatus;
	/**
	 * Opinion
	 */
	private String opinion;
	/**
	 * Create time
	 */
	private Date createTime;
	/**
	 * Modify time
	 */
	private Date modifyTime;
	/**
	 * Tag flag
	 */
	private short tagFlag;

	/**
	 * No generator is declared, so the caller assigns the id; the parentId values of later steps
	 * refer to it.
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
	 * Lazy, so the track's fields need an open Hibernate session to load.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TrackId", nullable = false)
	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	@Column(name = "TrackNo", nullable = false)
	public int getTrackNo() {
		return trackNo;
	}

	public void setTrackNo(int trackNo) {
		this.trackNo = trackNo;
	}

	/**
	 * A bare id rather than a mapped link: nothing checks that it names a step of the same track,
	 * and loading the previous step takes a separate lookup.
	 */
	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "InstanceEmpId", nullable = false)
	public Employee getInstanceEmp() {
		return instanceEmp;
	}

	public void setInstanceEmp(Employee instanceEmp) {
		this.instanceEmp = instanceEmp;
	}

	@Column(name = "IsAdmin", nullable = false)
	public short getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(short isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * Kept as a bare short; the class itself accepts any value.
	 */
	@Column(name = "InstanceStatus", nullable = false)
	public short getInstanceStatus() {
		return instanceStatus;
	}

	public void setInstanceStatus(short instanceStatus) {
		this.instanceStatus = instanceStatus;
	}

	@Column(name = "Opinion", length = 400)
	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Required like createTime, so it must be set when a step is first saved, not only on later
	 * edits.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", nullable = false, length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Column(name = "TagFlag", nullable = false)
	public short getTagFlag() {
		return tagFlag;
	}

	public void setTagFlag(short tagFlag) {
		this.tagFlag = tagFlag;
	}
}
