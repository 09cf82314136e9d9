/*
 * Maps one bulk mail or SMS job to crm_tbl_mass_send, holding the message, its sender, send type,
 * recipient lists and status. Each receiving contact is a MassSendInstance row that points back at
 * this job, and the job keeps these rows in a set that Hibernate saves and deletes along with it.
 * The ids are not generated, so the caller sets the id of the job and of each instance before
 * saving.
 */
package org.britenor.crm.domain;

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
 * Mail or SMS sent to many contacts
 */
@Entity
@Table(name = "crm_tbl_mass_send", catalog = "stfoa")
public class MassSend implements Serializable {
	private static final long serialVersionUID = 532362323211357547L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Subject
	 */
	private String subject;
	/**
	 * Content
	 */
	private String content;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Who sent
	 */
	private Employee sendEmp;
	/**
	 * Send time
	 */
	private Date sendTime;
	/**
	 * 1 mail, 2 SMS
	 */
	private int sendType;
	/**
	 * Mobile numbers, separated by ";"
	 */
	private String mobileCodes;
	/**
	 * Mail addresses, separated by ";"
	 */
	private String emails;
	/**
	 * Status: 0 to send, 1 sent, 2 failed, 4 deleted
	 */
	private short status;
	/**
	 * One instance per contact; saving or deleting the send cascades to them
	 */
	private Set<MassSendInstance> sendInstances = new HashSet<MassSendInstance>(0);

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Subject", length = 200)
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Column(name = "Content", columnDefinition = "text")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "Description", length = 400)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SendEmpId", nullable = false)
	public Employee getSendEmp() {
		return sendEmp;
	}

	public void setSendEmp(Employee sendEmp) {
		this.sendEmp = sendEmp;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "SendTime", nullable = false, length = 19)
	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Only 1 and 2 are described; the int column accepts other values, and an unset type is stored
	 * as 0.
	 */
	@Column(name = "SendType", nullable = false)
	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	/**
	 * Recipients are also stored as ';'-joined text in MobileCodes and Emails, apart from the
	 * per-contact instances, and nothing in this class keeps the two in step.
	 */
	@Column(name = "MobileCodes", columnDefinition = "text")
	public String getMobileCodes() {
		return mobileCodes;
	}

	public void setMobileCodes(String mobileCodes) {
		this.mobileCodes = mobileCodes;
	}

	@Column(name = "Emails", columnDefinition = "text")
	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	/**
	 * Stored as a short, so an unset status is 0, which the field comment reads as waiting to
	 * send.
	 */
	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	/**
	 * The foreign key lives in MassSendInstance.massSend, so adding an instance to this set does
	 * not link it. Each instance needs setMassSend(this) before saving, or its MassSendId is null
	 * and the insert is refused. The orderNo ordering applies when Hibernate loads the set from
	 * the database; a set filled in memory keeps HashSet order.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "massSend")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("orderNo")
	public Set<MassSendInstance> getSendInstances() {
		return sendInstances;
	}

	public void setSendInstances(Set<MassSendInstance> sendInstances) {
		this.sendInstances = sendInstances;
	}
}
