/*
 * Maps a file attached to a pay sheet. Each row records the file's display name, the path where it
 * is kept and the upload time, and belongs to one PaySheet through PaySheetId.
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

/**
 * 付款单附件实体
 */
@Entity
@Table(name = "cp_tbl_paysheetattachment", catalog = "stfoa")
public class PaySheetAttachment implements Serializable {

	private static final long serialVersionUID = 2915718027427390662L;

	private Long id; // 主键ID
	private PaySheet paySheet; // 所属付款单
	private String attachName; // 附件名
	private String attachUrl; // 附件在服务器上的路径
	private Date createTime; // 上传时间

	public PaySheetAttachment() {
	}

	/**
	 * The id is not generated, so it must be set before saving.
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
	 * Loaded lazily as a proxy that needs an open session; an attachment cannot be saved without
	 * its sheet.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PaySheetId", nullable = false)
	public PaySheet getPaySheet() {
		return this.paySheet;
	}

	public void setPaySheet(PaySheet paySheet) {
		this.paySheet = paySheet;
	}

	@Column(name = "AttachName", length = 200)
	public String getAttachName() {
		return this.attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	/**
	 * The path column holds at most 400 characters, twice the 200 allowed for the name.
	 */
	@Column(name = "AttachUrl", length = 400)
	public String getAttachUrl() {
		return this.attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	/**
	 * TIMESTAMP keeps the time of day of the upload as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime")
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
