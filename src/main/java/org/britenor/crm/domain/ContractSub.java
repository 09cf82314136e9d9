/*
 * Maps one scheduled payment of a contract to a row of crm_tbl_contract_sub in the stfoa catalog,
 * with its due date, amount, pay terms, order number and received flag. Queries refer to it by the
 * entity name CRMContractSub. State is read and written through the annotated getters and setters.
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
 * Sub item (money to collect) of a contract
 */
@Entity(name = "CRMContractSub")
@Table(name = "crm_tbl_contract_sub", catalog = "stfoa")
public class ContractSub implements Serializable {
	private static final long serialVersionUID = 3916039171927987664L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Date to collect
	 */
	private Date collectDate;
	/**
	 * Amount to collect
	 */
	private double amount;
	/**
	 * Pay condition
	 */
	private String payCondition;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Owning contract
	 */
	private Contract contract;
	/**
	 * Order number, from 1
	 */
	private int orderNo;
	/**
	 * Status: 0 not received, 1 received
	 */
	private short status;

	/**
	 * The id has no generator, so it must be set before the row is persisted.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Stored as a DATE column, so any time of day held in collectDate is dropped when it is saved.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "CollectDate", nullable = false, length = 10)
	public Date getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(Date collectDate) {
		this.collectDate = collectDate;
	}

	/**
	 * A primitive double, so this column never receives null; a new instance starts at 0.0.
	 */
	@Column(name = "Amount", nullable = false, precision = 16)
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Column(name = "PayCondition", length = 400)
	public String getPayCondition() {
		return payCondition;
	}

	public void setPayCondition(String payCondition) {
		this.payCondition = payCondition;
	}

	@Column(name = "Description", length = 400)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Loaded lazily and required: each sub item must reference a contract through ContractId
	 * before it is saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContractId", nullable = false)
	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	@Column(name = "OrderNo", nullable = false)
	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * A new instance starts at 0, which the field comment reads as not received.
	 */
	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
}
