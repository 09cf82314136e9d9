/*
 * Maps one row of crm_tbl_contract to a contract object under the entity name CRMContract, so HQL
 * queries must use that name instead of the simple class name. Single-valued links are many-to-one
 * joins through id columns on this table and load together with the contract. They cover the
 * buyer, seller, category, creator, settlement type, track and currency, plus the nullable
 * cancelling employee, sales employee and sales chance. Sub items and attachments are inverse
 * one-to-many sets whose child rows hold the contract link. Saving or deleting a contract cascades
 * to those children.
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

import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.SellCorp;
import org.britenor.cc.domain.SettleType;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Contract information
 */
@Entity(name = "CRMContract")
@Table(name = "crm_tbl_contract", catalog = "stfoa")
public class Contract implements Serializable {
	private static final long serialVersionUID = 5459753789953061943L;
	/**
	 * Contract id
	 */
	private long id;
	/**
	 * Contract subject
	 */
	private String subject;
	/**
	 * Contract code
	 */
	private String code;
	/**
	 * buyer
	 */
	private Customer buyer;
	/**
	 * seller
	 */
	private SellCorp seller;
	/**
	 * contract category
	 */
	private ContractCategory category;
	/**
	 * contract total
	 */
	private double contractTotal;
	/**
	 * contract total info in readable string
	 */
	private String contractTotalCap;
	/**
	 * create time
	 */
	private Date createTime;
	/**
	 * who created this contract
	 */
	private Employee createEmp;
	/**
	 * settlement type
	 */
	private SettleType settleType;
	/**
	 * contract valid date
	 */
	private Date validDate;
	/**
	 * contract end date
	 */
	private Date stopDate;
	/**
	 * status
	 */
	private short status;
	/**
	 * who cancel this contract
	 */
	private Employee undoEmp;
	/**
	 * contract cancel time
	 */
	private Date undoTime;
	/**
	 * track of this contract
	 */
	private Track track;
	/**
	 * Contract currency
	 */
	private Currency currency;
	/**
	 * contract cancel cause id
	 */
	private int undoCauseId;
	/**
	 * contract cancel description
	 */
	private String undoCauseDesc;
	/**
	 * buyer sign date
	 */
	private Date buyerSignDate;
	/**
	 * seller sign date
	 */
	private Date sellerSignDate;
	/**
	 * Sales employee
	 */
	private Employee salesEmp;
	/**
	 * The contract sub items
	 */
	private Set<ContractSub> contractSubs = new HashSet<ContractSub>(0);
	/**
	 * The contract attachment files information
	 */
	private Set<ContractAttachment> contractAttachments = new HashSet<ContractAttachment>(0);
	/**
	 * Related sales chance
	 */
	private SalesChance chance;
	
	/**
	 * No generator is declared, so the caller must assign the id before saving. As a primitive
	 * long, a fresh contract carries 0 until then.
	 */
	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	@Column(name = "Subject", nullable = false, length = 200)
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * LazyToOneOption.FALSE makes Hibernate fetch the buyer with the contract instead of handing
	 * out an uninitialised proxy, and the same holds for every to-one link in this class. BuyerId
	 * is non-null, so a buyer must be set before insert.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "BuyerId", nullable = false)
	public Customer getBuyer() {
		return buyer;
	}
	public void setBuyer(Customer buyer) {
		this.buyer = buyer;
	}
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "SellerId", nullable = false)
	public SellCorp getSeller() {
		return seller;
	}
	public void setSeller(SellCorp seller) {
		this.seller = seller;
	}
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "CategoryId", nullable = false)
	public ContractCategory getCategory() {
		return category;
	}
	public void setCategory(ContractCategory category) {
		this.category = category;
	}
	/**
	 * The total is held as a double, so amounts are binary floating point. The total and its
	 * readable form in ContractTotalCap are separate columns, and this class does not keep them in
	 * step.
	 */
	@Column(name = "ContractTotal", nullable = false, precision = 12)
	public double getContractTotal() {
		return contractTotal;
	}
	public void setContractTotal(double contractTotal) {
		this.contractTotal = contractTotal;
	}
	@Column(name = "ContractTotalCap", nullable = false, length = 100)
	public String getContractTotalCap() {
		return contractTotalCap;
	}
	public void setContractTotalCap(String contractTotalCap) {
		this.contractTotalCap = contractTotalCap;
	}
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "SettleTypeId", nullable = false)
	public SettleType getSettleType() {
		return settleType;
	}
	public void setSettleType(SettleType settleType) {
		this.settleType = settleType;
	}
	/**
	 * TemporalType.DATE stores only the calendar day and drops the time of day. ValidDate and
	 * StopDate may both be null.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "ValidDate", length = 10)
	public Date getValidDate() {
		return validDate;
	}
	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}
	@Temporal(TemporalType.DATE)
	@Column(name = "StopDate", length = 10)
	public Date getStopDate() {
		return stopDate;
	}
	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}
	/**
	 * Status is a primitive short, so a new contract starts at status 0. This class does not
	 * interpret the stored code.
	 */
	@Column(name = "Status", nullable = false)
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}
	/**
	 * The join column is nullable, so the cancelling employee may be absent. UndoTime and
	 * UndoCauseDesc are likewise nullable, but UndoCauseId is not.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "UndoEmpId", nullable = true)
	public Employee getUndoEmp() {
		return undoEmp;
	}
	public void setUndoEmp(Employee undoEmp) {
		this.undoEmp = undoEmp;
	}
	@Column(name = "UndoTime", length = 19)
	public Date getUndoTime() {
		return undoTime;
	}
	public void setUndoTime(Date undoTime) {
		this.undoTime = undoTime;
	}
	/**
	 * TrackId is non-null, so every contract must reference an existing Track before it is
	 * inserted.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "TrackId", nullable = false)
	public Track getTrack() {
		return track;
	}
	public void setTrack(Track track) {
		this.track = track;
	}
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "CurrencyId", nullable = false)
	public Currency getCurrency() {
		return currency;
	}
	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
	/**
	 * The field is required and primitive, so it always holds a number: 0 on a new contract unless
	 * set, even when no other cancellation field is filled.
	 */
	@Column(name = "UndoCauseId", nullable = false)
	public int getUndoCauseId() {
		return undoCauseId;
	}
	public void setUndoCauseId(int undoCauseId) {
		this.undoCauseId = undoCauseId;
	}
	@Column(name = "UndoCauseDesc", length = 400)
	public String getUndoCauseDesc() {
		return undoCauseDesc;
	}
	public void setUndoCauseDesc(String undoCauseDesc) {
		this.undoCauseDesc = undoCauseDesc;
	}
	@Temporal(TemporalType.DATE)
	@Column(name = "BuyerSignDate", length = 10)
	public Date getBuyerSignDate() {
		return buyerSignDate;
	}
	public void setBuyerSignDate(Date buyerSignDate) {
		this.buyerSignDate = buyerSignDate;
	}
	@Temporal(TemporalType.DATE)
	@Column(name = "SellerSignDate", length = 10)
	public Date getSellerSignDate() {
		return sellerSignDate;
	}
	public void setSellerSignDate(Date sellerSignDate) {
		this.sellerSignDate = sellerSignDate;
	}
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "SalesEmpId", nullable = true)
	public Employee getSalesEmp() {
		return salesEmp;
	}
	public void setSalesEmp(Employee salesEmp) {
		this.salesEmp = salesEmp;
	}
	/**
	 * mappedBy makes ContractSub's contract property own the link, so a sub added to this set is
	 * only linked in the database if its contract is also set. SAVE_UPDATE and DELETE cascade
	 * saves and deletes to the subs. The orderNo ordering comes from the load query, not from the
	 * HashSet created for a new contract.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "contract")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("orderNo")
	public Set<ContractSub> getContractSubs() {
		return contractSubs;
	}
	public void setContractSubs(Set<ContractSub> contractSubs) {
		this.contractSubs = contractSubs;
	}
	/**
	 * Attachments use the same inverse, cascading mapping as the sub items and are ordered by
	 * attachNo when loaded. Each attachment's contract property holds the link.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "contract")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy("attachNo")
	public Set<ContractAttachment> getContractAttachments() {
		return contractAttachments;
	}
	public void setContractAttachments(Set<ContractAttachment> contractAttachments) {
		this.contractAttachments = contractAttachments;
	}
	/**
	 * ChanceId is nullable, so a contract may exist without a related sales chance.
	 */
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
    @JoinColumn(name = "ChanceId", nullable = true)
	public SalesChance getChance() {
		return chance;
	}
	public void setChance(SalesChance chance) {
		this.chance = chance;
	}
	
}
