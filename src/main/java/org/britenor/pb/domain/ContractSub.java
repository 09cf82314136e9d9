/*
 * Maps one payment line of a contract: its date, amount, condition, description and how far it has
 * progressed. The Contract is a lazy, required many-to-one via ContractId. This class only holds
 * payStatus and enforces no order of transitions between its stages.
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
 * 合同款项实体
 */
@Entity
@Table(name = "cp_tbl_contractsub", catalog = "stfoa")
public class ContractSub implements Serializable {

	private static final long serialVersionUID = 2223083632310500937L;

	/**
	 * No generator; the caller assigns the id.
	 */
	private Long id; // 主键ID
	private Contract contract; // 所属合同
	/**
	 * DATE keeps only the calendar day of the payment.
	 */
	private Date payDate; // 付款日期
	private Double amount; // 金额
	private String payCondition; // 付款条件
	private String description; // 描述
	private Short payStatus; // 支出状态，0:未申请；1:申请中；2:出纳已审核；3:已付款

	public ContractSub() {
	}

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContractId", nullable = false)
	public Contract getContract() {
		return this.contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "PayDate")
	public Date getPayDate() {
		return this.payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	/**
	 * JPA applies precision only to decimal columns, so this Double is stored as floating point;
	 * summing 0.1 and 0.2 gives 0.30000000000000004, not exactly 0.3.
	 */
	@Column(name = "Amount", precision = 16)
	public Double getAmount() {
		return this.amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	@Column(name = "PayCondition", length = 400)
	public String getPayCondition() {
		return this.payCondition;
	}

	public void setPayCondition(String payCondition) {
		this.payCondition = payCondition;
	}

	@Column(name = "Description", length = 500)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "PayStatus")
	public Short getPayStatus() {
		return this.payStatus;
	}

	public void setPayStatus(Short payStatus) {
		this.payStatus = payStatus;
	}
}
