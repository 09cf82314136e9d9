/*
 * Maps one item linked to a contract. The owning Contract is a lazy, required many-to-one via
 * ContractId. The linked item itself is recorded only by id, name, type and a timestamp string, so
 * nothing here loads it. Annotations sit on the getters, so Hibernate uses property access.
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
 * 合同关联事项实体
 */
@Entity
@Table(name = "cp_tbl_contractaffair", catalog = "stfoa")
public class ContractAffair implements Serializable {

	private static final long serialVersionUID = 3422810583441928989L;

	/**
	 * A Long with no generator, so it stays null until the caller assigns it and must be set
	 * before saving.
	 */
	private Long id; // 主键ID
	private Contract contract; // 所属合同
	private Integer orderNo; // 序号
	private Long relaId; // 关联事项ID
	private String name; // 关联事项名称
	/**
	 * Kept as a string of up to 50 characters rather than a Date, so no date conversion happens
	 * and queries compare it as text.
	 */
	private String relaTimeStamp; // 关联事项时间戳
	private String relaType; // 关联事项类型

	/**
	 * JPA creates entities through a no-argument constructor, so this one must stay.
	 */
	public ContractAffair() {
	}

	@Id
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Lazy and not null: the Contract must be set before insert and is fetched only on first
	 * access inside a session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ContractId", nullable = false)
	public Contract getContract() {
		return this.contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	@Column(name = "OrderNo")
	public Integer getOrderNo() {
		return this.orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	@Column(name = "RelaId")
	public Long getRelaId() {
		return this.relaId;
	}

	public void setRelaId(Long relaId) {
		this.relaId = relaId;
	}

	@Column(name = "Name", length = 200)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "RelaTimeStamp", length = 50)
	public String getRelaTimeStamp() {
		return this.relaTimeStamp;
	}

	public void setRelaTimeStamp(String relaTimeStamp) {
		this.relaTimeStamp = relaTimeStamp;
	}

	@Column(name = "RelaType", length = 45)
	public String getRelaType() {
		return this.relaType;
	}

	public void setRelaType(String relaType) {
		this.relaType = relaType;
	}
}
