/*
 * Maps one receipt of money against a contract sub item to crm_tbl_receipt, with its amount,
 * settlement type, receiver and dates. A cancellation is recorded on the same row: the status, the
 * cancelling employee's id, a cause and a time are set rather than the row being deleted. The id
 * is not generated, so callers set it before saving.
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

import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.SettleType;

/**
 * Receipt of money for a contract sub item
 */
@Entity
@Table(name = "crm_tbl_receipt", catalog = "stfoa")
public class Receipt implements Serializable {
	private static final long serialVersionUID = 2778097497237765369L;
	/**
	 * Id, assigned by the caller
	 */
	private long id;
	/**
	 * Contract sub item received
	 */
	private ContractSub contractSub;
	/**
	 * Amount received
	 */
	private double amount;
	/**
	 * Settlement type
	 */
	private SettleType settleType;
	/**
	 * Status: 0 received, 6 cancelled
	 */
	private short status;
	/**
	 * Who received
	 */
	private Employee createEmp;
	/**
	 * Create time
	 */
	private Date createTime;
	/**
	 * Real receive date
	 */
	private Date realReceiveDate;
	/**
	 * Invoice status
	 */
	private short invoiceStatus;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Id of the employee who cancelled, 0 if not cancelled
	 */
	private int undoEmpId;
	/**
	 * Cancel cause
	 */
	private String undoCause;
	/**
	 * Cancel time
	 */
	private Date undoTime;

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContractSubId", nullable = false)
	public ContractSub getContractSub() {
		return contractSub;
	}

	public void setContractSub(ContractSub contractSub) {
		this.contractSub = contractSub;
	}

	/**
	 * Held as a double, so sums of amounts follow floating-point rounding; for example, 0.1 + 0.2
	 * comes to 0.30000000000000004 rather than 0.3.
	 */
	@Column(name = "Amount", nullable = false, precision = 16)
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SettleTypeId", nullable = false)
	public SettleType getSettleType() {
		return settleType;
	}

	public void setSettleType(SettleType settleType) {
		this.settleType = settleType;
	}

	/**
	 * A short, so a new receipt is 0, the received state, unless it is set otherwise; 6 marks a
	 * cancelled receipt.
	 */
	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * TemporalType.DATE keeps only the calendar date, so any time of day set here is dropped on
	 * save and comes back as midnight.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "RealReceiveDate", nullable = false, length = 10)
	public Date getRealReceiveDate() {
		return realReceiveDate;
	}

	public void setRealReceiveDate(Date realReceiveDate) {
		this.realReceiveDate = realReceiveDate;
	}

	@Column(name = "InvoiceStatus", nullable = false)
	public short getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(short invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	@Column(name = "Description", length = 400)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The cancelling employee is kept as an int id, not an Employee join, and the column is
	 * required, so a receipt that was never cancelled stores 0.
	 */
	@Column(name = "UndoEmpId", nullable = false)
	public int getUndoEmpId() {
		return undoEmpId;
	}

	public void setUndoEmpId(int undoEmpId) {
		this.undoEmpId = undoEmpId;
	}

	@Column(name = "UndoCause", length = 400)
	public String getUndoCause() {
		return undoCause;
	}

	public void setUndoCause(String undoCause) {
		this.undoCause = undoCause;
	}

	/**
	 * Nullable, unlike the other time columns, so a receipt with no cancellation can leave this
	 * unset.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UndoTime", length = 19)
	public Date getUndoTime() {
		return undoTime;
	}

	public void setUndoTime(Date undoTime) {
		this.undoTime = undoTime;
	}
}
