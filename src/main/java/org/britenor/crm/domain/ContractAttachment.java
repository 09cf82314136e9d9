/*
 * Maps one stored attachment file of a contract, with its file name, server path, upload time and
 * order number, to a row of crm_tbl_contract_attachment in the stfoa catalog. Queries must use the
 * entity name CRMContractAttachment. Because the mapping annotations sit on the getters, the
 * persistence provider reads and writes state through these accessors rather than the fields.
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
 * Attachment file of a contract
 */
@Entity(name = "CRMContractAttachment")
@Table(name = "crm_tbl_contract_attachment", catalog = "stfoa")
public class ContractAttachment implements Serializable {
	private static final long serialVersionUID = 2999123686710634085L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Path of the stored file on the server
	 */
	private String attachUrl;
	/**
	 * Original file name
	 */
	private String attachName;
	/**
	 * Upload time
	 */
	private Date createTime;
	/**
	 * Owning Contract
	 */
	private Contract contract;
	/**
	 * Order number of the attachment, from 1
	 */
	private int attachNo;

	/**
	 * No generator is declared, so a unique id must be set before saving; a new instance holds 0
	 * until setId is called.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "AttachURL", nullable = false, length = 400)
	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	@Column(name = "AttachName", nullable = false, length = 400)
	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date, and the column may not be null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Loaded lazily and required: ContractId may not be null, so setContract must be called before
	 * the attachment is saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContractId", nullable = false)
	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	@Column(name = "AttachNo", nullable = false)
	public int getAttachNo() {
		return attachNo;
	}

	public void setAttachNo(int attachNo) {
		this.attachNo = attachNo;
	}
}
