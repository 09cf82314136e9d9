/*
 * Maps one file attached to a work note. The owning note is held only as the numeric NoteId, not a
 * JPA relation. Loading, saving or deleting an attachment therefore never touches the note, and
 * the link is not checked here; attachNo is a plain int with no uniqueness declared.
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
 * Entity for oa_tbl_worknote_attachment: a file attached to a WorkNote.
 */
@Entity
@Table(name = "oa_tbl_worknote_attachment", catalog = "stfoa")
public class WorkNoteAttachment implements java.io.Serializable {
	private static final long serialVersionUID = -4489955695333113869L;

	/**
	 * No generator: the id is set by the caller before saving.
	 */
	private long id;
	private String attachName;
	/**
	 * A text column of up to 400 characters holding the stored location as given; nothing in this
	 * class checks or resolves it.
	 */
	private String attachUrl;
	private Date createTime;
	/**
	 * No listener or version mapping fills this in, so it holds only what a caller last set.
	 */
	private Date modifyTime;
	private long noteId;
	private int attachNo;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "AttachName", length = 400)
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	@Column(name = "AttachUrl", length = 400)
	public String getAttachUrl() {
		return attachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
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

	@Column(name = "NoteId")
	public long getNoteId() {
		return noteId;
	}
	public void setNoteId(long noteId) {
		this.noteId = noteId;
	}

	@Column(name = "AttachNo")
	public int getAttachNo() {
		return attachNo;
	}
	public void setAttachNo(int attachNo) {
		this.attachNo = attachNo;
	}
}
