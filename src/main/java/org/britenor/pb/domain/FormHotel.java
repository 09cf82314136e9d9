/*
 * Maps one hotel detail line: check-in and check-out times, number of days, place, amount and
 * receipt count. It is tied to its parent only by the numeric usageId. dayNum is stored on its own
 * and not computed from begTime and endTime here. So the three values can disagree unless the
 * caller keeps them in step.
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
 * 住宿费明细实体
 */
@Entity
@Table(name = "cp_tbl_formhotel", catalog = "stfoa")
public class FormHotel implements Serializable {

	private static final long serialVersionUID = 2196245847414376378L;

	/**
	 * No generator; the caller assigns the id.
	 */
	private Long id; // 主键ID
	private Long usageId; // 所属付款用途ID
	/**
	 * TIMESTAMP keeps the time of day, unlike the DATE columns used for PayDate and ReceiptDate
	 * elsewhere in this package.
	 */
	private Date begTime; // 入住时间
	private Date endTime; // 离店时间
	/**
	 * A Double, so fractional values such as 1.5 can be stored.
	 */
	private Double dayNum; // 天数
	private String place; // 住宿地点
	private Integer orderNo; // 序号
	/**
	 * A Boolean wrapper: null is a distinct state from false.
	 */
	private Boolean isSpecial; // 是否特殊
	/**
	 * Stored as floating point because precision applies only to decimal columns, so sums of
	 * several lines may not be exact.
	 */
	private Double money; // 金额
	private Integer attachNum; // 附件张数
	private String memo; // 备注

	public FormHotel() {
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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "BegTime")
	public Date getBegTime() {
		return this.begTime;
	}

	public void setBegTime(Date begTime) {
		this.begTime = begTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EndTime")
	public Date getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Column(name = "DayNum")
	public Double getDayNum() {
		return this.dayNum;
	}

	public void setDayNum(Double dayNum) {
		this.dayNum = dayNum;
	}

	@Column(name = "Place", length = 200)
	public String getPlace() {
		return this.place;
	}

	public void setPlace(String place) {
		this.place = place;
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
