/*
 * Maps one detail line for expenses without a specific form: cause, amount, receipt count and
 * memo, tied to its parent only by the numeric usageId. It carries the fields shared by the other
 * detail entities in this package and no dates.
 */
package org.britenor.pb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 其他费用明细实体
 */
@Entity
@Table(name = "cp_tbl_formother", catalog = "stfoa")
public class FormOther implements Serializable {

	private static final long serialVersionUID = 4329837029373020414L;

	/**
	 * No generator; the id must be set before saving.
	 */
	private Long id; // 主键ID
	private Long usageId; // 所属付款用途ID
	private String cause; // 事由
	private Integer orderNo; // 序号
	/**
	 * A Boolean wrapper, so an unset value reads back as null rather than false.
	 */
	private Boolean isSpecial; // 是否特殊
	/**
	 * Floating point, since precision is ignored for non-decimal columns; 0.1 + 0.2 sums to
	 * 0.30000000000000004.
	 */
	private Double money; // 金额
	/**
	 * An Integer entered with the line, not counted from any stored files.
	 */
	private Integer attachNum; // 附件张数
	private String memo; // 备注

	public FormOther() {
	}

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "UsageId")
	public Long getUsageId() {
		return this.usageId;
	}

	public void setUsageId(Long usageId) {
		this.usageId = usageId;
	}

	@Column(name = "Cause", length = 400)
	public String getCause() {
		return this.cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	@Column(name = "OrderNo")
	public Integer getOrderNo() {
		return this.orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	@Column(name = "IsSpecial")
	public Boolean getIsSpecial() {
		return this.isSpecial;
	}

	public void setIsSpecial(Boolean isSpecial) {
		this.isSpecial = isSpecial;
	}

	@Column(name = "Money", precision = 16)
	public Double getMoney() {
		return this.money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	@Column(name = "AttachNum")
	public Integer getAttachNum() {
		return this.attachNum;
	}

	public void setAttachNum(Integer attachNum) {
		this.attachNum = attachNum;
	}

	@Column(name = "Memo", length = 500)
	public String getMemo() {
		return this.memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
