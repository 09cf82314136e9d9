/*
 * Maps one row of crm_tbl_track to a track under the entity name CRMTrack, which HQL queries must
 * use. A track records a status, creator, times, several text strings and a tag flag. It points at
 * some other object only through the relaObject type string and the relaObjectId number, not
 * through a mapped association. Its TrackInstance children form an inverse, cascading one-to-many
 * set ordered by trackNo, and Contract refers to a track through its TrackId column.
 */
package org.britenor.crm.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Track基类信息
 */
@Entity(name = "CRMTrack")
@Table(name="crm_tbl_track", catalog="stfoa")
public class Track implements Serializable {
	private static final long serialVersionUID = -6661196863506226844L;
	/**
	 * 主键ID
	 */
	private long id;
	/**
	 * 轨迹流状态
	 */
	private short trackStatus;
	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 创建的员工
	 */
	private Employee createEmp;
	/**
	 * 与track相关的对象的ID
	 */
	private long relaObjectId;
	/**
	 * 修改时间
	 */
	private Date modifyTime;
	/**
	 * 附言轨迹的字符串
	 */
	private String trackStr;
	/**
	 * 资料类型的track的title
	 */
	private String trackTitle;
	/**
	 * 资料类型的track的desc
	 */
	private String trackDesc;
	/**
	 * 与track相关的对象的类型
	 */
	private String relaObject;
	/**
	 * 管理员轨迹字符串
	 */
	private String adminTrackStr;
	/**
	 * 标记
	 */
	private short tagFlag;
	/**
	 * 每个Track对应的Track实例集合
	 */
	private Set<TrackInstance> trackInstances = new HashSet<TrackInstance>();

	/**
	 * No generator is declared, so ids are assigned before saving. A new track carries 0 until
	 * then.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "TrackStatus", nullable = false)
	public short getTrackStatus() {
		return trackStatus;
	}

	public void setTrackStatus(short trackStatus) {
		this.trackStatus = trackStatus;
	}

	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	/**
	 * RelaObjectId and RelaObject are plain columns, so Hibernate neither loads nor checks the
	 * object they point to. The caller must fill both consistently.
	 */
	@Column(name = "RelaObjectId", nullable = false)
	public long getRelaObjectId() {
		return relaObjectId;
	}

	public void setRelaObjectId(long relaObjectId) {
		this.relaObjectId = relaObjectId;
	}

	/**
	 * ModifyTime is mapped non-null like CreateTime, so a new track needs both times set before
	 * insert. The length of 19 is the width of the yyyy-MM-dd HH:mm:ss form.
	 */
	@Column(name = "ModifyTime", nullable = false, length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * All four text columns are required: TrackStr and TrackTitle allow 400 characters, TrackDesc
	 * 600 and AdminTrackStr 100. A new track starts with all four null, so each must be set before
	 * insert.
	 */
	@Column(name = "TrackStr", nullable = false, length = 400)
	public String getTrackStr() {
		return trackStr;
	}

	public void setTrackStr(String trackStr) {
		this.trackStr = trackStr;
	}

	@Column(name = "TrackTitle", nullable = false, length = 400)
	public String getTrackTitle() {
		return trackTitle;
	}

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	@Column(name = "TrackDesc", nullable = false, length = 600)
	public String getTrackDesc() {
		return trackDesc;
	}

	public void setTrackDesc(String trackDesc) {
		this.trackDesc = trackDesc;
	}

	@Column(name = "RelaObject", nullable = false, length = 45)
	public String getRelaObject() {
		return relaObject;
	}

	public void setRelaObject(String relaObject) {
		this.relaObject = relaObject;
	}

	@Column(name = "AdminTrackStr", nullable = false, length = 100)
	public String getAdminTrackStr() {
		return adminTrackStr;
	}

	public void setAdminTrackStr(String adminTrackStr) {
		this.adminTrackStr = adminTrackStr;
	}

	@Column(name = "TagFlag", nullable = false)
	public short getTagFlag() {
		return tagFlag;
	}

	public void setTagFlag(short tagFlag) {
		this.tagFlag = tagFlag;
	}

	/**
	 * mappedBy hands ownership of the link to TrackInstance's track property, so set that property
	 * on each instance. Saves and deletes of the track cascade to its instances, which load in
	 * trackNo order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "track")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("trackNo")
	public Set<TrackInstance> getTrackInstances() {
		return trackInstances;
	}

	public void setTrackInstances(Set<TrackInstance> trackInstances) {
		this.trackInstances = trackInstances;
	}
}
