/*
 * Maps one contact's copy of a mass send to crm_tbl_mass_send_instance, with its own address,
 * phone, send time and status, plus the MassSendId column that ties it to the owning MassSend.
 */
package org.britenor.crm.domain;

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
 * One receiving contact of a mass send
 */
@Entity
@Table(name = "crm_tbl_mass_send_instance", catalog = "stfoa")
public class MassSendInstance implements Serializable {
	private static final long serialVersionUID = -397166456149109409L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Owning mass send
	 */
	private MassSend massSend;
	/**
	 * Order number, from 1
	 */
	private int orderNo;
	/**
	 * Receiving contact
	 */
	private Contact contact;
	/**
	 * Mail address of the contact
	 */
	private String email;
	/**
	 * Mobile phone of the contact
	 */
	private String mobilePhone;
	/**
	 * Send time
	 */
	private Date sendTime;
	/**
	 * Status: 0 to send
	 */
	private short status;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * This side owns the link: the MassSendId column is written from this field and not from the
	 * owner's set, and it must not be null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MassSendId", nullable = false)
	public MassSend getMassSend() {
		return massSend;
	}

	public void setMassSend(MassSend massSend) {
		this.massSend = massSend;
	}

	/**
	 * MassSend uses this number to order its loaded instances. Instances with duplicate numbers
	 * load in no fixed order relative to each other.
	 */
	@Column(name = "OrderNo", nullable = false)
	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContactId", nullable = false)
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * The email and phone are stored on this row itself rather than read through the contact join.
	 */
	@Column(name = "Email", length = 200)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "MobilePhone", length = 50)
	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	/**
	 * Required even for instances still waiting to send, so a time must be set when the row is
	 * created.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "SendTime", nullable = false, length = 19)
	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
}
