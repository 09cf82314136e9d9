/*
 * Maps an uploaded rich-text attachment row: name, location, uploader id and creation time. It has
 * no link to any owning entity, only the uploader's employee id as a plain int.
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
 * Entity for oa_tbl_rte_attachment: an image uploaded into a rich-text editor.
 */
@Entity
@Table(name = "oa_tbl_rte_attachment", catalog = "stfoa")
public class RTEAttachment implements java.io.Serializable {
	private static final long serialVersionUID = 5839714654244776434L;

	private long attachId;
	private String attachName;
	private String attachUrl;
	/**
	 * A primitive int: a null EmpId column cannot be loaded into it, and an unset value is saved
	 * as 0.
	 */
	private int empId;
	private Date createTime;

	/**
	 * The id has no generator, so it is set before the row is saved.
	 */
	@Id
	@Column(name = "AttachId", unique = true, nullable = false)
	public long getAttachId() {
		return attachId;
	}
	public void setAttachId(long attachId) {
		this.attachId = attachId;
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

	@Column(name = "EmpId")
	public int getEmpId() {
		return empId;
	}
	public void setEmpId(int empId) {
		this.empId = empId;
	}

	/**
	 * Length 19 fits a date-time written to the second.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
