/*
 * Maps a rule for flows of the kind named by relaObject. A rule joins a query template over
 * business data with one over people, and constraintType sets how a match on the people side
 * counts. The id is generated by the database, and the template ids are stored as plain numbers.
 */
package org.britenor.pb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 付款审批流程规则实体
 */
@Entity
@Table(name = "cp_tbl_trackrule", catalog = "stfoa")
public class TrackRule implements Serializable {

	private static final long serialVersionUID = -934454146149464456L;

	private Long id; // 主键ID
	private String code; // 编号
	private String name; // 规则名称，违反时提示
	private String relaObject; // 适用的流程类型
	private Short useStatus; // 使用状态，0:使用
	private Integer bizTemplateId; // 业务条件查询模板ID
	private Integer userTemplateId; // 人员条件查询模板ID
	private Short constraintType; // 约束类型，1:须有人满足；其他:不可有人满足

	public TrackRule() {
	}

	/**
	 * IDENTITY: the database assigns the id on insert, so leave it null on a new rule and read it
	 * back after the flush.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "Code", length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 200)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "RelaObject", length = 45)
	public String getRelaObject() {
		return this.relaObject;
	}

	public void setRelaObject(String relaObject) {
		this.relaObject = relaObject;
	}

	/**
	 * useStatus is a nullable Short; unboxing it to compare with 0 throws when the column is null.
	 */
	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * The template ids are bare Integers, not associations, so the rule row carries no foreign key
	 * to its templates.
	 */
	@Column(name = "BizTemplateId")
	public Integer getBizTemplateId() {
		return this.bizTemplateId;
	}

	public void setBizTemplateId(Integer bizTemplateId) {
		this.bizTemplateId = bizTemplateId;
	}

	@Column(name = "UserTemplateId")
	public Integer getUserTemplateId() {
		return this.userTemplateId;
	}

	public void setUserTemplateId(Integer userTemplateId) {
		this.userTemplateId = userTemplateId;
	}

	/**
	 * Nullable like the other codes; call equals on a Short such as (short) 1 rather than unboxing
	 * this value, which throws on null.
	 */
	@Column(name = "ConstraintType")
	public Short getConstraintType() {
		return this.constraintType;
	}

	public void setConstraintType(Short constraintType) {
		this.constraintType = constraintType;
	}
}
