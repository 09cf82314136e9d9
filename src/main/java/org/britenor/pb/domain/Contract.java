/*
 * Maps one row of the cp_tbl_contract table in the stfoa catalog to a Hibernate entity, with one
 * plain getter and setter pair per column or association. Because @Id sits on getId, the provider
 * uses property access: it reads and writes state through these accessors, so mapping annotations
 * belong on the getters. The buyer, seller, category, settle type, creator, currency and track are
 * ManyToOne joins loaded together with the contract. The contractSubs, contractAttachments and
 * contractAffairs sets are lazy, owned by the child side, and cascaded on save, update and delete.
 * No method computes or checks anything, so callers must fill every nullable=false column before
 * the row is written.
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
import org.britenor.cc.domain.Provider;
import org.britenor.cc.domain.SellCorp;
import org.britenor.cc.domain.SettleType;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 合同信息实体
 */
@Entity
@Table(name = "cp_tbl_contract", catalog = "stfoa")
public class Contract implements Serializable {

	/**
	 * 序列化UID
	 */
	private static final long serialVersionUID = -8070145051641484657L;

	/**
	 * 合同主要信息主键ID
	 */
	private Long id;
	
	/**
	 * 合同名称
	 */
	private String subject;
	
	/**
	 * 合同编号
	 */
	private String code;
	
	/**
	 * 购方
	 */
	private SellCorp buyer;
	
	/**
	 * 售方
	 */
	private Provider seller;
	
	/**
	 * 合同类型ID，固定，如：全款、分期等
	 */
	private ContractCategory category;
	
	/**
	 * 合同总价
	 */
	private Double contractTotal;
	
	/**
	 * 合同总价大写
	 */
	private String contractTotalCap;
	
	/**
	 * 合同创建人，发起人
	 */
	private Employee createEmp;
	
	/**
	 * 创建时间
	 */
	private Date createTime;
	
	/**
	 * 合同类型，0:买方合同；1:卖方合同
	 */
	private Short contractType;
	
	/**
	 * 合同结算方式
	 */
	private SettleType settleType;
	
	/**
	 * 修改时间
	 */
	private Date modifyTime;
	
	/**
	 * 工程类合同内容
	 */
	private String contractContent1;
	
	/**
	 * 服务类合同内容
	 */
	private String contractContent2;
	
	/**
	 * 货运类合同内容
	 */
	private String contractContent3;
	
	/**
	 * 货物名称
	 */
	private String contractContentTotal;
	
	/**
	 * 甲方同意确认时间
	 */
	private Date buyerConfirmDate;
	
	/**
	 * 合同生效时间
	 */
	private Date contractValidDate;
	
	/**
	 * 合同终止时间
	 */
	private Date contractStopDate;
	
	/**
	 * 乙方同意确认时间
	 */
	private Date sellerConfirmDate;
	
	/**
	 * 合同状态值
	 */
	private Short status;
	
	/**
	 * 合同附件，保存合同的标题：附件名
	 */
	private String contractAttachContent;
	
	/**
	 * 部门ID
	 */
	private Integer deptId;
	
	/**
	 * 创建部门ID
	 */
	private Integer createDeptId;
	
	/**
	 * 合同撤消时间
	 */
	private Date contractUndoTime;
	
	/**
	 * 服务器进度信息内容
	 */
	private String contractContent4;
	
	/**
	 * 合同是否是草稿文件，
	 * 0:否；1:是
	 */
	private Short isDraft;
	
	/**
	 * 跟合公司信息
	 */
	private Track track;
	
	/**
	 * 模板类型
	 * 0：报单、合同都可用；1：只能用在合同；2：只能用在报单上
	 */
	private Short modelType;
	
	/** 
	 * 货币ID，外键
	 */
	private Currency currency;
	
	/**
	 * 合同取消原因
	 */
	private Integer undoCauseId;
	
	/**
	 * 取消原因描述
	 */
	private String undoCauseDesc;
	
	/**
	 * 合同作废操作员ID
	 */
	private Integer undoEmpId;
	
	/*
	 * 合同关闭描述。
	 */
	private String description;
	
	/**
	 * 合同款项信息
	 */
	private Set<ContractSub> contractSubs = new HashSet<ContractSub>(0);
	
	/**
	 * 合同附件信息
	 */
	private Set<ContractAttachment> contractAttachments = new HashSet<ContractAttachment>(0);
	
	/**
	 * 合同环节信息
	 */
	private Set<ContractAffair> contractAffairs = new HashSet<ContractAffair>(0);
	
	/** default constructor */
	public Contract() {
	}
	
	/**
	 * The key has no generator annotation, so it is an assigned identifier: the caller must set a
	 * unique id before saving, and a null id cannot be inserted.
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
	 * nullable and length are column rules, not setter checks: the setter accepts any string, so a
	 * null subject or one over 200 characters is rejected only when the row is written.
	 */
	@Column(name = "Subject", nullable = false, length = 200)
	public String getSubject() {
		return this.subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * Same rule as the subject, with a 20-character limit on the stored code.
	 */
	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * LazyToOne FALSE makes the buyer load with the contract instead of as a proxy, so getBuyer
	 * returns a populated SellCorp even after the session that loaded it has closed; BuyerId must
	 * not be null.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "BuyerId", nullable = false)
	public SellCorp getBuyer() {
		return buyer;
	}

	public void setBuyer(SellCorp buyer) {
		this.buyer = buyer;
	}

	/**
	 * Loaded eagerly like the buyer, but typed as Provider; the seller reference is required
	 * through SellerId.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "SellerId", nullable = false)
	public Provider getSeller() {
		return seller;
	}

	public void setSeller(Provider seller) {
		this.seller = seller;
	}

	/**
	 * Category is a required, eagerly loaded reference to a ContractCategory row rather than a
	 * stored code.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "CategoryId", nullable = false)
	public ContractCategory getCategory() {
		return category;
	}

	public void setCategory(ContractCategory category) {
		this.category = category;
	}

	/**
	 * The numeric total and its capitalised text form in contractTotalCap are separate columns;
	 * nothing here derives one from the other, so a caller that changes one must set the other
	 * too.
	 */
	@Column(name = "ContractTotal", nullable = false, precision = 16)
	public Double getContractTotal() {
		return this.contractTotal;
	}
	
	public void setContractTotal(Double contractTotal) {
		this.contractTotal = contractTotal;
	}
	
	/**
	 * Holds the text form of the total, limited to 100 characters and required.
	 */
	@Column(name = "ContractTotalCap", nullable = false, length = 100)
	public String getContractTotalCap() {
		return this.contractTotalCap;
	}
	
	public void setContractTotalCap(String contractTotalCap) {
		this.contractTotalCap = contractTotalCap;
	}
	
	@Column(name = "CreateTime", nullable = false, length = 19)
	public Date getCreateTime() {
		return this.createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Stored as a raw Short code; the setter accepts any value, so only callers keep it to the
	 * documented codes.
	 */
	@Column(name = "ContractType", nullable = false)
	public Short getContractType() {
		return this.contractType;
	}
	
	public void setContractType(Short contractType) {
		this.contractType = contractType;
	}
	
	/**
	 * Required, eagerly loaded SettleType reference through SettleTypeId.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "SettleTypeId", nullable = false)
	public SettleType getSettleType() {
		return settleType;
	}

	public void setSettleType(SettleType settleType) {
		this.settleType = settleType;
	}

	/**
	 * Required, and no callback in this class refreshes it, so each update path must set it before
	 * the row is written.
	 */
	@Column(name = "ModifyTime", nullable = false, length = 19)
	public Date getModifyTime() {
		return this.modifyTime;
	}
	
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	/**
	 * The content columns give no length, so the stored size comes from the provider's default or
	 * the existing schema.
	 */
	@Column(name = "ContractContent1")
	public String getContractContent1() {
		return this.contractContent1;
	}
	
	public void setContractContent1(String contractContent1) {
		this.contractContent1 = contractContent1;
	}
	
	@Column(name = "ContractContent2")
	public String getContractContent2() {
		return this.contractContent2;
	}
	
	public void setContractContent2(String contractContent2) {
		this.contractContent2 = contractContent2;
	}
	
	@Column(name = "ContractContent3")
	public String getContractContent3() {
		return this.contractContent3;
	}
	
	public void setContractContent3(String contractContent3) {
		this.contractContent3 = contractContent3;
	}

	@Column(name = "ContractContentTotal")
	public String getContractContentTotal() {
		return contractContentTotal;
	}

	public void setContractContentTotal(String contractContentTotal) {
		this.contractContentTotal = contractContentTotal;
	}

	/**
	 * DATE keeps only the calendar day: a Date set to 15:30 on some day reads back after reload as
	 * midnight of that same day. The same applies to the validity, stop and seller confirmation
	 * dates.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "BuyerConfirmDate", length = 10)
	public Date getBuyerConfirmDate() {
		return this.buyerConfirmDate;
	}
	
	public void setBuyerConfirmDate(Date buyerConfirmDate) {
		this.buyerConfirmDate = buyerConfirmDate;
	}
	
	@Temporal(TemporalType.DATE)
	@Column(name = "ContractValidDate", length = 10)
	public Date getContractValidDate() {
		return this.contractValidDate;
	}
	
	public void setContractValidDate(Date contractValidDate) {
		this.contractValidDate = contractValidDate;
	}
	
	@Temporal(TemporalType.DATE)
	@Column(name = "ContractStopDate", length = 10)
	public Date getContractStopDate() {
		return this.contractStopDate;
	}
	
	public void setContractStopDate(Date contractStopDate) {
		this.contractStopDate = contractStopDate;
	}
	
	@Temporal(TemporalType.DATE)
	@Column(name = "SellerConfirmDate", length = 10)
	public Date getSellerConfirmDate() {
		return this.sellerConfirmDate;
	}
	
	public void setSellerConfirmDate(Date sellerConfirmDate) {
		this.sellerConfirmDate = sellerConfirmDate;
	}
	
	/**
	 * Required raw status code; no values are defined or checked in this class.
	 */
	@Column(name = "Status", nullable = false)
	public Short getStatus() {
		return this.status;
	}
	
	public void setStatus(Short status) {
		this.status = status;
	}
	
	@Column(name = "ContractAttachContent")
	public String getContractAttachContent() {
		return this.contractAttachContent;
	}
	
	public void setContractAttachContent(String contractAttachContent) {
		this.contractAttachContent = contractAttachContent;
	}
	
	/**
	 * Department ids are stored as plain integers, not as associations, so nothing is loaded or
	 * checked through them.
	 */
	@Column(name = "DeptId", nullable = false)
	public Integer getDeptId() {
		return this.deptId;
	}
	
	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}
	
	@Column(name = "CreateDeptId", nullable = false)
	public Integer getCreateDeptId() {
		return this.createDeptId;
	}
	
	public void setCreateDeptId(Integer createDeptId) {
		this.createDeptId = createDeptId;
	}
	
	/**
	 * The creator is a required, eagerly loaded Employee reference through CreateEmpId.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "CreateEmpId", nullable = false)
	public Employee getCreateEmp() {
		return createEmp;
	}

	public void setCreateEmp(Employee createEmp) {
		this.createEmp = createEmp;
	}

	/**
	 * Nullable, so it stays null until an undo sets it.
	 */
	@Column(name = "ContractUndoTime", length = 19)
	public Date getContractUndoTime() {
		return this.contractUndoTime;
	}
	
	public void setContractUndoTime(Date contractUndoTime) {
		this.contractUndoTime = contractUndoTime;
	}
	
	@Column(name = "ContractContent4")
	public String getContractContent4() {
		return this.contractContent4;
	}
	
	public void setContractContent4(String contractContent4) {
		this.contractContent4 = contractContent4;
	}
	
	/**
	 * Required Short flag; the setter does not limit it to the documented codes.
	 */
	@Column(name = "IsDraft", nullable = false)
	public Short getIsDraft() {
		return this.isDraft;
	}
	
	public void setIsDraft(Short isDraft) {
		this.isDraft = isDraft;
	}
	
	/**
	 * The undo operator is kept as a raw nullable id, unlike createEmp, which is mapped as an
	 * Employee association.
	 */
	@Column(name = "UndoEmpId", nullable = true)
	public Integer getUndoEmpId() {
		return this.undoEmpId;
	}
	
	public void setUndoEmpId(Integer undoEmpId) {
		this.undoEmpId = undoEmpId;
	}

	/**
	 * Required raw code; no check here ties it to the documented values.
	 */
	@Column(name = "ModelType", nullable = false)
	public Short getModelType() {
		return modelType;
	}

	public void setModelType(Short modelType) {
		this.modelType = modelType;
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
	 * Declared not null, so a contract needs some value here on insert even before it is ever
	 * undone.
	 */
	@Column(name = "UndoCauseId", nullable = false)
	public Integer getUndoCauseId() {
		return undoCauseId;
	}

	public void setUndoCauseId(Integer undoCauseId) {
		this.undoCauseId = undoCauseId;
	}

	@Column(name = "UndoCauseDesc", length = 400)
	public String getUndoCauseDesc() {
		return undoCauseDesc;
	}

	public void setUndoCauseDesc(String undoCauseDesc) {
		this.undoCauseDesc = undoCauseDesc;
	}
	
	/**
	 * Optional close description, up to 500 characters.
	 */
	@Column(name = "Description", nullable = true, length = 500)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The track is a required, eagerly loaded Track association, whereas PaySheet keeps only a raw
	 * TrackId.
	 */
	@LazyToOne(value = LazyToOneOption.FALSE)
	@ManyToOne
	@JoinColumn(name = "TrackId", nullable = false)
	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	/**
	 * mappedBy means each ContractSub's contract property owns the foreign key: adding to this set
	 * without setting that property does not link the row. Saves and deletes cascade from the
	 * contract, and the loading query orders rows by payDate.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "contract")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy(value = "payDate")
	public Set<ContractSub> getContractSubs() {
		return contractSubs;
	}

	public void setContractSubs(Set<ContractSub> contractSubs) {
		this.contractSubs = contractSubs;
	}
	
	/**
	 * Same ownership and cascade rule as the payment items; rows are loaded ordered by attachUrl.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "contract")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy(value = "attachUrl")
	public Set<ContractAttachment> getContractAttachments() {
		return contractAttachments;
	}

	public void setContractAttachments(Set<ContractAttachment> contractAttachments) {
		this.contractAttachments = contractAttachments;
	}
	
	/**
	 * Same ownership and cascade rule; loaded rows are ordered by orderNo.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "contract")
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@OrderBy(value = "orderNo")
	public Set<ContractAffair> getContractAffairs() {
		return contractAffairs;
	}

	public void setContractAffairs(Set<ContractAffair> contractAffairs) {
		this.contractAffairs = contractAffairs;
	}
	
}
