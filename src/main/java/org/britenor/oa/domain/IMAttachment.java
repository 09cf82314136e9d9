/*
 * Holds one row of oa_tbl_im_attachment in catalog stfoa as a flat JPA entity: name, URL, size,
 * ordinal, creator id and creation time, all read and written through the annotated getters.
 */
package org.britenor.oa.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 即时通讯附件表
 * 
 */
@Entity
@Table(name = "oa_tbl_im_attachment", catalog = "stfoa")
public class IMAttachment implements java.io.Serializable {
	private static final long serialVersionUID = 6774034105979358532L;
	
	/**
	 * No generator is declared on attachId, so callers assign it before persisting.
	 */
	private long attachId;
	private String attachName;
	private String attachUrl;
	/**
	 * The class declares no relationship to any other entity; createEmpId is a raw number that the
	 * mapping does not resolve or check.
	 */
	private int createEmpId;
	private Date createTime;
	private long attachSize;
	private int attachNo;

	@Id
	@Column(name = "AttachId", unique = true, nullable = false)
	public long getAttachId() {
		return attachId;
	}
	public void setAttachId(long attachId) {
		this.attachId = attachId;
	}

	@Column(name = "AttachName", nullable = false, length = 400)
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	@Column(name = "AttachURL", nullable = false, length = 400)
	public String getAttachUrl() {
		return attachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	@Column(name = "CreateEmpId", nullable = false)
	public int getCreateEmpId() {
		return createEmpId;
	}
	public void setCreateEmpId(int createEmpId) {
		this.createEmpId = createEmpId;
	}

	/**
	 * CreateTime is the only nullable column; attachSize and attachNo are primitives, so an unset
	 * value is stored as 0.
	 */
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "AttachSize", nullable = false)
	public long getAttachSize() {
		return attachSize;
	}
	public void setAttachSize(long attachSize) {
		this.attachSize = attachSize;
	}

	@Column(name = "AttachNo", nullable = false)
	public int getAttachNo() {
		return attachNo;
	}
	public void setAttachNo(int attachNo) {
		this.attachNo = attachNo;
	}
}
