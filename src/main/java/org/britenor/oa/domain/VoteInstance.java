/*
 * Maps one receiver's vote instance: the Vote, the Employee, a status and creation and change
 * times. Vote.getInstances is mapped by this class's vote property, so the VoteId column is
 * written from here, and the Vote's save and delete cascade to it.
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

import org.britenor.cc.domain.Employee;

/**
 * Entity for oa_tbl_vote_instance: one receiver's copy of a Vote.
 */
@Entity
@Table(name = "oa_tbl_vote_instance", catalog = "stfoa")
public class VoteInstance implements java.io.Serializable {
	private static final long serialVersionUID = -4163825005477207346L;

	private long id;
	private Vote vote;
	/**
	 * A primitive short, so a new instance has status 0 until set.
	 */
	private short status;
	private Employee employee;
	private Date createTime;
	private Date modifyTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Renaming this property would break the mappedBy in Vote; the link loads lazily and needs an
	 * open session on first read.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "VoteId", nullable = false)
	public Vote getVote() {
		return vote;
	}
	public void setVote(Vote vote) {
		this.vote = vote;
	}

	@Column(name = "Status")
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EmpId", nullable = false)
	public Employee getEmployee() {
		return employee;
	}
	public void setEmployee(Employee employee) {
		this.employee = employee;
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
	 * Not set automatically on update; callers fill it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
}
