/*
 * Maps one telephone expense line: the month it covers, the receipt date, the amount and the
 * receipt count. It links to its parent only by the numeric usageId, with no join or cascade.
 * Every field is a wrapper type, so unset values are null.
 */
package org.britenor.pb.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 电话费明细实体
 */
@Entity
@Table(name = "cp_tbl_formphone", catalog = "stfoa")
public class FormPhone implements Serializable {

	private static final long serialVersionUID = -4493941488736931063L;

	/**
	 * No generator; the caller assigns the id.
	 */
	private Long id; // 主键ID
	private Long usageId; // 所属付款用途ID
	/**
	 * A Short with no range check here, so a value such as 0 or 13 is stored as given. It is kept
	 * apart from receiptDate and not derived from it.
	 */
	private Short month; // 月份
	/**
	 * DATE keeps only the calendar day of the receipt.
	 */
	private Date receiptDate; // 发票日期
	private Integer orderNo; // 序号
	/**
	 * A Boolean wrapper: null, true and false are read back as distinct states.
	 */
	private Boolean isSpecial; // 是否特殊
	/**
	 * precision is ignored for a non-decimal column, so the amount is binary floating point and
	 * totals may carry rounding residues.
	 */
	private Double money; // 金额
	private Integer attachNum; // 附件张数
	private String memo; // 备注

	public FormPhone() {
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

	@Column(name = "Month")
	public Short getMonth() {
		return this.month;
	}

	public void setMonth(Short month) {
		this.month = month;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "ReceiptDate")
	public Date getReceiptDate() {
		return this.receiptDate;
	}

	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;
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
