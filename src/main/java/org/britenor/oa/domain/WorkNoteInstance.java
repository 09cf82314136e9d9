/*
 * Maps one row that ties a work note to an employee, with a status and a free-text comment. Both
 * links are plain numbers rather than JPA relations. So no join, lazy loading or cascade happens,
 * and the referenced rows are not checked here.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for oa_tbl_worknote_instance: one reader's reply to a WorkNote.
 */
@Entity
@Table(name = "oa_tbl_worknote_instance", catalog = "stfoa")
public class WorkNoteInstance implements java.io.Serializable {
	private static final long serialVersionUID = 2052595360626513255L;

	/**
	 * No generator is declared, so the caller supplies the id.
	 */
	private long id;
	private long noteId;
	/**
	 * An int while the other ids are long, so it cannot hold values above 2147483647.
	 */
	private int empId;
	/**
	 * A primitive short, so an unset status is stored as 0; its values are not interpreted in this
	 * class.
	 */
	private short status;
	/**
	 * Declared as text in generated DDL, so its length is not capped at a varchar size.
	 */
	private String comment;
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

	@Column(name = "NoteId")
	public long getNoteId() {
		return noteId;
	}
	public void setNoteId(long noteId) {
		this.noteId = noteId;
	}

	@Column(name = "EmpId")
	public int getEmpId() {
		return empId;
	}
	public void setEmpId(int empId) {
		this.empId = empId;
	}

	@Column(name = "Status")
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}

	@Column(name = "Comment", columnDefinition = "text")
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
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
}
