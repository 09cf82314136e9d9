/*
 * JPA entity for one row under a forum topic, tied to the topic and to an employee through
 * required lazy links, with an optional reply time, reply text and anonymity flag. Its id is not
 * generated, so the caller supplies it. It owns the BBSId column that BBS.instances is mapped by,
 * so setting bbs here is what records the link.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.britenor.cc.domain.Employee;

/**
 * Entity for oa_tbl_bbs_instance: one receiver's copy of a forum topic, or one reply to it.
 */
@Entity
@Table(name = "oa_tbl_bbs_instance", catalog = "stfoa")
public class BBSInstance implements java.io.Serializable {
	private static final long serialVersionUID = -2232978990440098802L;

	/**
	 * No generator; the caller must set it, otherwise it stays 0.
	 */
	private long id;
	private BBS bbs;
	private short status;
	private Employee employee;
	private Date replyTime;
	private String replyContent;
	private short isAnonymous;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Owning side of the topic link; adding this object to BBS.instances alone does not fill
	 * BBSId.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BBSId", nullable = false)
	public BBS getBbs() {
		return bbs;
	}
	public void setBbs(BBS bbs) {
		this.bbs = bbs;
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

	/**
	 * Nullable timestamp, left null until a reply time is set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ReplyTime", length = 19)
	public Date getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}

	@Lob
	@Column(name = "ReplyContent")
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	@Column(name = "IsAnonymous")
	public short getIsAnonymous() {
		return isAnonymous;
	}
	public void setIsAnonymous(short isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
}
