/*
 * Maps an approval flow: its subject, status, applicant, route string and notice settings, plus
 * the object it approves, named by a type string and an id. Its nodes are TrackInstance rows that
 * point back to it through TrackId. Track only mirrors that link, so each node must have setTrack
 * called on it. Saving or deleting a Track carries over to the nodes in its set, and a set loaded
 * from the database comes sorted by instanceNo.
 */
package org.britenor.pb.domain;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

/**
 * 付款审批流程实体
 */
@Entity
@Table(name = "cp_tbl_track", catalog = "stfoa")
public class Track implements Serializable {

	private static final long serialVersionUID = -276274200240053001L;

	private Long id; // 主键ID
	private String subject; // 主题
	private String description; // 附言
	private Short status; // 流程状态，0:草稿；1:申请中；3:通过；4:退回；12:撤销
	private Employee createEmp; // 申请人
	private Date createTime; // 创建时间
	private Date modifyTime; // 修改时间
	private String trackStr; // 流程路由，如E1,E2
	private String adminTrackStr; // 管理节点人员
	private String relaObject; // 关联对象类型：contract、contractpay、expense、loan
	private Long relaObjectId; // 关联对象ID
	private Short tagFlag; // 删除标志
	private Short smsNoteType; // 短信通知方式，0:不发；1:离线时发；2:总是发
	private Short mailNoteType; // 邮件通知方式
	private Short thirdPartyNoteType; // 第三方通知方式
	/**
	 * Starts as an empty set, so a new Track never returns null here; the order by instanceNo
	 * applies only to a set loaded from the database, not to this one.
	 */
	private Set<TrackInstance> trackInstances = new HashSet<TrackInstance>(0); // 流程实例

	public Track() {
	}

	/**
	 * No generator is declared, so the id must be set before the Track is saved.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "Subject", length = 400)
	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Column(name = "Description", length = 1000)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Codes are Shorts, so setStatus(3) does not compile; pass (short) 3. When comparing, use
	 * equals, because == on two Short objects compares references.
	 */
	@Column(name = "Status")
	public Short getStatus() {
		return this.status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	/**
	 * The applicant is loaded lazily and is required, since CreateEmpId is not nullable.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return this.createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime")
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime")
	public Date getModifyTime() {
		return this.modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Column(name = "TrackStr", length = 1000)
	public String getTrackStr() {
		return this.trackStr;
	}

	public void setTrackStr(String trackStr) {
		this.trackStr = trackStr;
	}

	@Column(name = "AdminTrackStr", length = 100)
	public String getAdminTrackStr() {
		return this.adminTrackStr;
	}

	public void setAdminTrackStr(String adminTrackStr) {
		this.adminTrackStr = adminTrackStr;
	}

	/**
	 * relaObject and relaObjectId together name the approved item. They are plain columns with no
	 * foreign key, so one table serves every kind of object, and nothing here checks that the pair
	 * points at a real row.
	 */
	@Column(name = "RelaObject", length = 45)
	public String getRelaObject() {
		return this.relaObject;
	}

	public void setRelaObject(String relaObject) {
		this.relaObject = relaObject;
	}

	@Column(name = "RelaObjectId")
	public Long getRelaObjectId() {
		return this.relaObjectId;
	}

	public void setRelaObjectId(Long relaObjectId) {
		this.relaObjectId = relaObjectId;
	}

	@Column(name = "TagFlag")
	public Short getTagFlag() {
		return this.tagFlag;
	}

	public void setTagFlag(Short tagFlag) {
		this.tagFlag = tagFlag;
	}

	@Column(name = "SmsNoteType")
	public Short getSmsNoteType() {
		return this.smsNoteType;
	}

	public void setSmsNoteType(Short smsNoteType) {
		this.smsNoteType = smsNoteType;
	}

	@Column(name = "MailNoteType")
	public Short getMailNoteType() {
		return this.mailNoteType;
	}

	public void setMailNoteType(Short mailNoteType) {
		this.mailNoteType = mailNoteType;
	}

	@Column(name = "ThirdPartyNoteType")
	public Short getThirdPartyNoteType() {
		return this.thirdPartyNoteType;
	}

	public void setThirdPartyNoteType(Short thirdPartyNoteType) {
		this.thirdPartyNoteType = thirdPartyNoteType;
	}

	/**
	 * mappedBy makes TrackInstance.track the owner, so adding a node to this set alone writes no
	 * TrackId. SAVE_UPDATE saves new or changed nodes with the Track, and DELETE removes them when
	 * the Track is deleted.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "track")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("instanceNo")
	public Set<TrackInstance> getTrackInstances() {
		return this.trackInstances;
	}

	/**
	 * Giving a Track a new set does not move nodes by itself; each node's own track field still
	 * decides which flow it belongs to.
	 */
	public void setTrackInstances(Set<TrackInstance> trackInstances) {
		this.trackInstances = trackInstances;
	}
}
