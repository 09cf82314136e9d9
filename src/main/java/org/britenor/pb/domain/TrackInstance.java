/*
 * Maps one node of an approval flow: the approver, its place by instanceNo and by the id of the
 * node before it, whether it is an admin node, its status and opinion, and the times it was
 * reached and changed. Each node belongs to one Track through TrackId, and this side owns that
 * link. Track's set of nodes reads the nodes back sorted by instanceNo.
 */
package org.britenor.pb.domain;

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
 * 付款审批流程实例（审批节点）实体
 */
@Entity
@Table(name = "cp_tbl_trackinstance", catalog = "stfoa")
public class TrackInstance implements Serializable {

	private static final long serialVersionUID = -1903166548612457548L;

	private Long id; // 主键ID
	private Track track; // 所属流程
	private Employee instanceEmp; // 审批人
	private Integer instanceNo; // 节点序号
	private Long parentId; // 上一节点ID，首节点为0
	private Short isAdmin; // 是否管理节点，0:否；1:是
	private Short status; // 节点状态，0:未到达；1:送达；3:通过；4:退回
	private String opinion; // 审批意见
	private Date createTime; // 到达时间
	private Date modifyTime; // 修改时间
	private Short tagFlag; // 删除标志

	public TrackInstance() {
	}

	/**
	 * No generator is declared; the id must be assigned before saving.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * This field writes TrackId. Set it before saving, because a node that was only added to
	 * Track's set gets no TrackId.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TrackId", nullable = false)
	public Track getTrack() {
		return this.track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	/**
	 * The approver is lazy and required; a node cannot be saved without one.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "InstanceEmpId", nullable = false)
	public Employee getInstanceEmp() {
		return this.instanceEmp;
	}

	public void setInstanceEmp(Employee instanceEmp) {
		this.instanceEmp = instanceEmp;
	}

	@Column(name = "InstanceNo")
	public Integer getInstanceNo() {
		return this.instanceNo;
	}

	public void setInstanceNo(Integer instanceNo) {
		this.instanceNo = instanceNo;
	}

	/**
	 * parentId is a plain Long, not an association. Nothing here checks that it points to a node
	 * of the same Track, or that it agrees with instanceNo.
	 */
	@Column(name = "ParentId")
	public Long getParentId() {
		return this.parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "IsAdmin")
	public Short getIsAdmin() {
		return this.isAdmin;
	}

	public void setIsAdmin(Short isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * setStatus needs a Short, so a plain int such as 3 does not compile; pass (short) 3. Compare
	 * with equals, because == on Short objects compares references and holds only for values in
	 * the boxed cache.
	 */
	@Column(name = "Status")
	public Short getStatus() {
		return this.status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	@Column(name = "Opinion", length = 1000)
	public String getOpinion() {
		return this.opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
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

	@Column(name = "TagFlag")
	public Short getTagFlag() {
		return this.tagFlag;
	}

	public void setTagFlag(Short tagFlag) {
		this.tagFlag = tagFlag;
	}
}
