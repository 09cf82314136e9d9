/*
 * Maps one row of the cp_tbl_paysheet table in the stfoa catalog to a Hibernate entity through
 * plain getter and setter pairs, read and written by the provider through property access because
 * @Id sits on getId. Only settleType, createEmp and currency are ManyToOne associations loaded
 * with the sheet; the contract item, track, company and most employee links are stored as raw ids,
 * so they are neither navigable nor loaded. The usages, attachments and stage records are lazy
 * child sets owned by the child's paySheet property and cascaded on save, update and delete. No
 * method computes or checks values, so callers must fill every nullable=false column before the
 * row is written.
 */
package org.britenor.pb.domain;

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
import org.britenor.cc.domain.SettleType;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 付款单主表实体
 */
@Entity
@Table(name = "cp_tbl_paysheet", catalog = "stfoa")
public class PaySheet implements Serializable {
	
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -8777034381899256948L;

	/**
	 * 生成的付款单主表主键ID
	 */
	private Long id;
	
	/**
	 * 付款单编号
	 */
	private String code;
	
	/**
	 * 划账总额结算方式
	 */
	private SettleType settleType;
	
	/**
	 * 部门ID
	 */
	private Integer deptId;
	
	/**
	 * 创建部门ID
	 */
	private Integer createDeptId;
	
	/**
	 * 收款帐号
	 */
	private String payAccount;
	
	/**
	 * 收款银行（银行名称+支行名称）
	 */
	private String payBank;
	
	/**
	 * 支付总额（大写）
	 */
	private String payMoneyDx;
	
	/**
	 * 支付总额（小写）
	 */
	private Double payMoneyXx;
	
	/**
	 * 创建人ID
	 */
	private Integer empId;
	
	/**
	 * 描述
	 */
	private String payMemo;
	
	/**
	 * 付款单状态
	 */
	private Short payStatus;
	
	/**
	 * 收款人名称
	 */
	private String paySellerName;
	
	/**
	 * 创建时间
	 */
	private Date createTime;
	
	/**
	 * 计划付款日期
	 */
	private Date planPayDate;
	
	/**
	 * 创建人
	 */
	private Employee createEmp;
	
	/**
	 * 审核人ID
	 */
	private Integer checkEmpId;
	
	/**
	 * 审核时间
	 */
	private Date checkTime;
	
	/**
	 * 付款人ID
	 */
	private Integer payEmpId;
	
	/**
	 * 实际付款时间
	 */
	private Date realPayTime;
	
	/**
	 * 创建部门名称
	 */
	private String createDeptName;
	
	/**
	 * 付款单类型
	 */
	private Short paySheetType;
	
	/**
	 * 记录可再次付款时间
	 */
	private Date repayTime;
	
	/**
	 * 合同款项ID
	 */
	private Long contractSubId;
	
	/**
	 * 付款单撤消时间
	 */
	private Date undoTime;
	
	/**
	 * 付款单撤消人ID
	 */
	private Integer undoEmpId;
	
	/**
	 * 保存付款单使用情况信息
	 */
	private String payUsage;
	
	/**
	 * 跟合公司ID
	 */
	private Long trackId;
	
	/**
	 * 主题
	 */
	private String subject;
	
	/**
	 * 付款公司ID
	 */
	private Integer corpId;
	
	/**
	 * 重申请类型付款单，付款人ID
	 */
	private Integer repayEmpId;
	
	/**
	 * 出纳操作实体ID
	 */
	private Integer cashierEmpId;
	
	/**
	 * 付款人处理意见
	 */
	private String payOpinion;
	
	/**
	 * 重申请付款人处理意见
	 */
	private String repayOpinion;
	
	/**
	 * 审核人处理意见
	 */
	private String checkOpinion;
	
	/**
	 * 撤消意见
	 */
	private String undoOpinion;
	
	/**
	 * 审核状态
	 */
	private Short checkStatus;
	
	/**
	 * 真实付款状态
	 */
	private Short realPayStatus;
	
	/**
	 * 货币实体
	 */
	private Currency currency;
	
	/**
	 * 付款单款项使用情况
	 */
	private Set<PaySheetUsage> paySheetUsages = new HashSet<PaySheetUsage>();
	
	/**
	 * 付款单附件信息
	 */
	private Set<PaySheetAttachment> paySheetAttachments = new HashSet<PaySheetAttachment>();
	
	/**
	 * 付款单环节信息
	 */
	private Set<PaySheetAffair> paySheetAffairs = new HashSet<PaySheetAffair>();
	
	/** default constructor */
	public PaySheet() {
	}
	
	/**
	 * No generator is declared, so the id is assigned: the caller must set a unique value before
	 * saving.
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
	 * Required code of at most 45 characters; the limit applies only when the row is written, not
	 * in the setter.
	 */
	@Column(name = "Code", nullable = false, length = 45)
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Plain integer department id, not an association.
	 */
	@Column(name = "DeptId", nullable = false)
	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	/**
	 * Eagerly loaded, required SettleType reference through SettleTypeId, loaded with the sheet
	 * rather than as a proxy.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "SettleTypeId", nullable = false)
	public SettleType getSettleType() {
		return this.settleType;
	}

	public void setSettleType(SettleType settleType) {
		this.settleType = settleType;
	}

	/**
	 * Account and bank are free text columns, required, with limits of 45 and 200 characters.
	 */
	@Column(name = "PayAccount", nullable = false, length = 45)
	public String getPayAccount() {
		return this.payAccount;
	}
	
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	
	@Column(name = "PayBank", nullable = false, length = 200)
	public String getPayBank() {
		return this.payBank;
	}
	
	public void setPayBank(String payBank) {
		this.payBank = payBank;
	}
	
	/**
	 * Text form of the amount; it is a separate column from payMoneyXx and is not derived from it
	 * here, so both must be set together.
	 */
	@Column(name = "PayMoneyDX", nullable = false, length = 200)
	public String getPayMoneyDx() {
		return this.payMoneyDx;
	}
	
	public void setPayMoneyDx(String payMoneyDx) {
		this.payMoneyDx = payMoneyDx;
	}
	
	/**
	 * Numeric form of the amount, stored as a Double and required.
	 */
	@Column(name = "PayMoneyXX", nullable = false, precision = 16)
	public Double getPayMoneyXx() {
		return this.payMoneyXx;
	}
	
	public void setPayMoneyXx(Double payMoneyXx) {
		this.payMoneyXx = payMoneyXx;
	}
	
	/**
	 * A raw creator id in EmpId, separate from the createEmp association on CreateEmpId; neither
	 * is filled from the other, so callers set both.
	 */
	@Column(name = "EmpId", nullable = false)
	public Integer getEmpId() {
		return this.empId;
	}
	
	public void setEmpId(Integer empId) {
		this.empId = empId;
	}
	
	/**
	 * Required memo, so even an empty description needs a non-null string, up to 400 characters.
	 */
	@Column(name = "PayMemo", nullable = false, length = 400)
	public String getPayMemo() {
		return this.payMemo;
	}
	
	public void setPayMemo(String payMemo) {
		this.payMemo = payMemo;
	}
	
	/**
	 * One of three independent status codes with checkStatus and realPayStatus; each is required
	 * and set on its own, with no rule here linking them.
	 */
	@Column(name = "PayStatus", nullable = false)
	public Short getPayStatus() {
		return this.payStatus;
	}
	
	public void setPayStatus(Short payStatus) {
		this.payStatus = payStatus;
	}
	
	/**
	 * Payee name is stored as text, not as a reference, so it keeps the value given when the row
	 * was written.
	 */
	@Column(name = "PaySellerName", nullable = false, length = 200)
	public String getPaySellerName() {
		return this.paySellerName;
	}
	
	public void setPaySellerName(String paySellerName) {
		this.paySellerName = paySellerName;
	}
	
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return this.createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * DATE keeps only the day: a value set for 09:45 on a given day reads back after reload as
	 * midnight of that day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "PlanPayDate", nullable = false, length = 10)
	public Date getPlanPayDate() {
		return this.planPayDate;
	}
	
	public void setPlanPayDate(Date planPayDate) {
		this.planPayDate = planPayDate;
	}
	
	/**
	 * Required, eagerly loaded Employee reference through CreateEmpId.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return this.createEmp;
	}
	
	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	/**
	 * Plain integer id of the creating department, required.
	 */
	@Column(name = "CreateDeptId", nullable = false)
	public Integer getCreateDeptId() {
		return createDeptId;
	}

	public void setCreateDeptId(Integer createDeptId) {
		this.createDeptId = createDeptId;
	}

	/**
	 * Checker id and time are nullable and stay null until a check records them.
	 */
	@Column(name = "CheckEmpId")
	public Integer getCheckEmpId() {
		return checkEmpId;
	}

	public void setCheckEmpId(Integer checkEmpId) {
		this.checkEmpId = checkEmpId;
	}

	@Column(name = "CheckTime", length = 19)
	public Date getCheckTime() {
		return this.checkTime;
	}
	
	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}
	
	/**
	 * Required, so a payer id must be present when the row is written even before payment happens.
	 */
	@Column(name = "PayEmpId", nullable = false)
	public Integer getPayEmpId() {
		return this.payEmpId;
	}
	
	public void setPayEmpId(Integer payEmpId) {
		this.payEmpId = payEmpId;
	}
	
	/**
	 * Nullable, and null until a real payment time is recorded.
	 */
	@Column(name = "RealPayTime", length = 19)
	public Date getRealPayTime() {
		return this.realPayTime;
	}
	
	public void setRealPayTime(Date realPayTime) {
		this.realPayTime = realPayTime;
	}
	
	/**
	 * A stored copy of the department name beside createDeptId; it keeps the value given when
	 * written.
	 */
	@Column(name = "CreateDeptName", nullable = false, length = 200)
	public String getCreateDeptName() {
		return this.createDeptName;
	}
	
	public void setCreateDeptName(String createDeptName) {
		this.createDeptName = createDeptName;
	}

	/**
	 * Required raw type code with no values defined here.
	 */
	@Column(name = "PaySheetType", nullable = false)
	public Short getPaySheetType() {
		return paySheetType;
	}

	public void setPaySheetType(Short paySheetType) {
		this.paySheetType = paySheetType;
	}
	
	/**
	 * Nullable time recorded when the sheet may be paid again.
	 */
	@Column(name = "RepayTime", length = 19)
	public Date getRepayTime() {
		return this.repayTime;
	}
	
	public void setRepayTime(Date repayTime) {
		this.repayTime = repayTime;
	}

	/**
	 * Kept as a raw Long, not a ManyToOne, so loading the sheet never loads the ContractSub and
	 * the mapping does not check that the id exists.
	 */
	@Column(name = "ContractSubId", nullable = false)
	public Long getContractSubId() {
		return contractSubId;
	}

	public void setContractSubId(Long contractSubId) {
		this.contractSubId = contractSubId;
	}
	
	/**
	 * Nullable undo time and undo operator id, both empty until an undo sets them.
	 */
	@Column(name = "UndoTime", length = 19)
	public Date getUndoTime() {
		return this.undoTime;
	}
	
	public void setUndoTime(Date undoTime) {
		this.undoTime = undoTime;
	}

	@Column(name = "UndoEmpId", nullable = true)
	public Integer getUndoEmpId() {
		return this.undoEmpId;
	}
	
	public void setUndoEmpId(Integer undoEmpId) {
		this.undoEmpId = undoEmpId;
	}

	/**
	 * columnDefinition makes generated DDL use a text column; the 65535 length only states the
	 * intended maximum.
	 */
	@Column(name = "PayUsage", length = 65535, columnDefinition = "text")
	public String getPayUsage() {
		return payUsage;
	}

	public void setPayUsage(String payUsage) {
		this.payUsage = payUsage;
	}

	/**
	 * A raw track id, whereas Contract maps its track as a Track association.
	 */
	@Column(name = "TrackId", nullable = false)
	public Long getTrackId() {
		return trackId;
	}

	public void setTrackId(Long trackId) {
		this.trackId = trackId;
	}

	@Column(name = "Subject", nullable = false, length = 400)
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Required raw company id, not an association.
	 */
	@Column(name = "CorpId", nullable = false)
	public Integer getCorpId() {
		return corpId;
	}

	public void setCorpId(Integer corpId) {
		this.corpId = corpId;
	}

	/**
	 * Declared not null, so an id must be supplied on every insert even when no repayment occurs;
	 * the same holds for cashierEmpId.
	 */
	@Column(name = "RepayEmpId", nullable = false)
	public Integer getRepayEmpId() {
		return repayEmpId;
	}

	public void setRepayEmpId(Integer repayEmpId) {
		this.repayEmpId = repayEmpId;
	}

	@Column(name = "CashierEmpId", nullable = false)
	public Integer getCashierEmpId() {
		return cashierEmpId;
	}

	public void setCashierEmpId(Integer cashierEmpId) {
		this.cashierEmpId = cashierEmpId;
	}

	/**
	 * Each of the four opinion columns is optional text of up to 500 characters.
	 */
	@Column(name = "PayOpinion", length = 500)
	public String getPayOpinion() {
		return payOpinion;
	}

	public void setPayOpinion(String payOpinion) {
		this.payOpinion = payOpinion;
	}

	@Column(name = "RepayOpinion", length = 500)
	public String getRepayOpinion() {
		return repayOpinion;
	}

	public void setRepayOpinion(String repayOpinion) {
		this.repayOpinion = repayOpinion;
	}

	@Column(name = "CheckOpinion", length = 500)
	public String getCheckOpinion() {
		return checkOpinion;
	}

	public void setCheckOpinion(String checkOpinion) {
		this.checkOpinion = checkOpinion;
	}

	@Column(name = "UndoOpinion", length = 500)
	public String getUndoOpinion() {
		return undoOpinion;
	}

	public void setUndoOpinion(String undoOpinion) {
		this.undoOpinion = undoOpinion;
	}

	/**
	 * Required raw check status code.
	 */
	@Column(name = "CheckStatus", nullable = false)
	public Short getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(Short checkStatus) {
		this.checkStatus = checkStatus;
	}

	/**
	 * Required raw code for the real payment state, independent of payStatus.
	 */
	@Column(name = "RealPayStatus", nullable = false)
	public Short getRealPayStatus() {
		return realPayStatus;
	}

	public void setRealPayStatus(Short realPayStatus) {
		this.realPayStatus = realPayStatus;
	}

	/**
	 * Required, eagerly loaded Currency reference through CurrencyId.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "CurrencyId", nullable = false)
	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	/**
	 * mappedBy means each PaySheetUsage's paySheet property owns the foreign key, so it must be
	 * set for a row to link. Saves and deletes cascade from the sheet; rows load ordered by
	 * orderNo.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "paySheet")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy(value = "orderNo")
	public Set<PaySheetUsage> getPaySheetUsages() {
		return paySheetUsages;
	}

	public void setPaySheetUsages(Set<PaySheetUsage> paySheetUsages) {
		this.paySheetUsages = paySheetUsages;
	}

	/**
	 * Same ownership and cascade rule as the usages; loaded rows are ordered by attachUrl.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "paySheet")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy(value = "attachUrl")
	public Set<PaySheetAttachment> getPaySheetAttachments() {
		return paySheetAttachments;
	}

	public void setPaySheetAttachments(Set<PaySheetAttachment> paySheetAttachments) {
		this.paySheetAttachments = paySheetAttachments;
	}

	/**
	 * Same ownership and cascade rule; loaded rows are ordered by orderNo.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "paySheet")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy(value = "orderNo")
	public Set<PaySheetAffair> getPaySheetAffairs() {
		return paySheetAffairs;
	}

	public void setPaySheetAffairs(Set<PaySheetAffair> paySheetAffairs) {
		this.paySheetAffairs = paySheetAffairs;
	}
	
}
