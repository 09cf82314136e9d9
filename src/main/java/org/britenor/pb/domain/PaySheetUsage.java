/*
 * Maps one usage line of a pay sheet. Each line holds the chosen category as both its id and a
 * copy of its name, together with the amount, the attachment count, the detail form type and the
 * line's position. Each line belongs to one PaySheet through PaySheetId.
 */
package org.britenor.pb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 付款单用途实体
 */
@Entity
@Table(name = "cp_tbl_paysheetusage", catalog = "stfoa")
public class PaySheetUsage implements Serializable {

	private static final long serialVersionUID = 1148942606963644247L;

	private Long id; // 主键ID
	private PaySheet paySheet; // 所属付款单
	private Long categoryId; // 付款用途（费用类别）ID
	private String categoryName; // 付款用途名称
	private Double usageMoney; // 金额
	private Integer usageAttach; // 附件张数
	private Integer formType; // 明细表单类型
	private Integer orderNo; // 序号

	public PaySheetUsage() {
	}

	/**
	 * No generator is declared; the caller assigns the id before saving.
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
	 * Lazy and required: the sheet loads on first use within a session, and a line without a sheet
	 * cannot be saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PaySheetId", nullable = false)
	public PaySheet getPaySheet() {
		return this.paySheet;
	}

	public void setPaySheet(PaySheet paySheet) {
		this.paySheet = paySheet;
	}

	/**
	 * Only the id is a number here, and nothing in this mapping ties categoryName to it. The two
	 * stay in step only when whatever saves the line sets both.
	 */
	@Column(name = "CategoryId")
	public Long getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	@Column(name = "CategoryName", length = 100)
	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * The amount is a Double, a binary floating-point value: 0.1 + 0.2 gives 0.30000000000000004.
	 * Totals built from several lines therefore carry such digits unless they are rounded.
	 */
	@Column(name = "UsageMoney", precision = 16)
	public Double getUsageMoney() {
		return this.usageMoney;
	}

	public void setUsageMoney(Double usageMoney) {
		this.usageMoney = usageMoney;
	}

	@Column(name = "UsageAttach")
	public Integer getUsageAttach() {
		return this.usageAttach;
	}

	public void setUsageAttach(Integer usageAttach) {
		this.usageAttach = usageAttach;
	}

	@Column(name = "FormType")
	public Integer getFormType() {
		return this.formType;
	}

	public void setFormType(Integer formType) {
		this.formType = formType;
	}

	@Column(name = "OrderNo")
	public Integer getOrderNo() {
		return this.orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}
}
