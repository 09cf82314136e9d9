/*
 * Maps a work note row with JPA property access, so Hibernate goes through the getters and
 * setters. Only the author is a mapped relation, a lazily loaded Employee via the required
 * CreateEmpId column. The attachment and reply entities hold a plain numeric noteId instead of a
 * mapped relation, so saving or deleting a note does not touch their rows.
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
 * Entity for oa_tbl_worknote: a work log, plan or summary (工作日志/计划/总结).
 */
@Entity
@Table(name = "oa_tbl_worknote", catalog = "stfoa")
public class WorkNote implements java.io.Serializable {
	private static final long serialVersionUID = -278875651509030973L;

	/**
	 * No generator is declared, so the caller assigns the id before saving.
	 */
	private long id;
	private short noteType;
	private short status;
	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day set here is dropped on
	 * save; endDate behaves the same way.
	 */
	private Date begDate;
	private Date endDate;
	private String summary;
	private String content;
	private Employee createEmp;
	/**
	 * length 19 matches the 19 characters of yyyy-MM-dd HH:mm:ss (10 + 1 + 8), but JPA applies
	 * length only to string columns, so it does not change a timestamp column.
	 */
	private Date createTime;
	private Date modifyTime;
	/**
	 * Stored as a plain int and not derived from the attachment rows here, so it changes only when
	 * set explicitly.
	 */
	private int hasAttach;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "NoteType")
	public short getNoteType() {
		return noteType;
	}
	public void setNoteType(short noteType) {
		this.noteType = noteType;
	}

	@Column(name = "Status")
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "BegDate")
	public Date getBegDate() {
		return begDate;
	}
	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "EndDate")
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Column(name = "Summary", columnDefinition = "text")
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Lob
	@Column(name = "Content")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ModifyTime", length = 19)
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Column(name = "HasAttach")
	public int getHasAttach() {
		return hasAttach;
	}
	public void setHasAttach(int hasAttach) {
		this.hasAttach = hasAttach;
	}
}
