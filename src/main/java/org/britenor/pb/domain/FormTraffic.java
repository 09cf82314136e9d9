/*
 * Maps one journey on a traffic expense: places, departure and arrival times, the vehicle as both
 * a numeric code and a name, and the shared amount, receipt count, order number and memo. Like the
 * other detail entities, it links to its parent only through the numeric usageId. Every field is a
 * nullable wrapper.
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
 * 交通费明细实体
 */
@Entity
@Table(name = "cp_tbl_formtraffic", catalog = "stfoa")
public class FormTraffic implements Serializable {

	private static final long serialVersionUID = -4076362992889074856L;

	/**
	 * No generator; the id must be assigned before saving.
	 */
	private Long id; // 主键ID
	private Long usageId; // 所属付款用途ID
	private String begPlace; // 出发地
	private String endPlace; // 到达地
	/**
	 * TIMESTAMP keeps the time of day; nothing here checks that begTime comes before endTime.
	 */
	private Date begTime; // 出发时间
	private Date endTime; // 到达时间
	/**
	 * Stored beside vehicleName with nothing tying the two, so changing one does not update the
	 * other; the codes are not interpreted in this class.
	 */
	private Integer vehicle; // 交通工具
	private String vehicleName; // 交通工具名称
	/**
	 * A plain Integer with no uniqueness declared, so two lines of the same parent may share a
	 * number.
	 */
	private Integer orderNo; // 序号
	/**
	 * A Boolean wrapper, so an unset value reads back as null rather than false.
	 */
	private Boolean isSpecial; // 是否特殊
	/**
	 * Floating point, since precision applies only to decimal columns; summing 0.1 and 0.2 yields
	 * 0.30000000000000004.
	 */
	private Double money; // 金额
	private Integer attachNum; // 附件张数
	private String memo; // 备注

	public FormTraffic() {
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

	@Column(name = "BegPlace", length = 200)
	public String getBegPlace() {
		return this.begPlace;
	}

	public void setBegPlace(String begPlace) {
		this.begPlace = begPlace;
	}

	@Column(name = "EndPlace", length = 200)
	public String getEndPlace() {
		return this.endPlace;
	}

	public void setEndPlace(String endPlace) {
		this.endPlace = endPlace;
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

	@Column(name = "Vehicle")
	public Integer getVehicle() {
		return this.vehicle;
	}

	public void setVehicle(Integer vehicle) {
		this.vehicle = vehicle;
	}

	@Column(name = "VehicleName", length = 100)
	public String getVehicleName() {
		return this.vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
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
