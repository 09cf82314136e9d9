/*
 * JPA entity for one row of the query type condition table. Each row holds a generated integer
 * key, a short code, a display name and a stored value, all marked not null, plus a lazily loaded
 * required link to its owning QueryAttributeType through the TypeId column. The mapping
 * annotations sit on the getters, so the provider reads and writes state through these getters and
 * setters.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * 自定义查询类型属性条件
 */
@Entity
@Table(name = "hr_tbl_query_typecondition", catalog = "stfoa")
public class QueryTypeCondition implements Serializable {

	private static final long serialVersionUID = -962221729569749740L;
	private Integer conditionId;            //查询类型属性条件ID
	private String conditionCode;             //查询类型属性条件代码
	private String conditionName;             //查询类型属性条件名称
	private String conditionValue;             //查询类型属性条件对应的值
	private QueryAttributeType attributeType;          //所属查询类型属性

	@Id
	@GeneratedValue
	@Column(name = "ConditionId", unique = true, nullable = false)
	public Integer getConditionId() {
		return this.conditionId;
	}

	public void setConditionId(Integer conditionId) {
		this.conditionId = conditionId;
	}

	/**
	 * The lengths of 20 for the code and 40 for name and value describe the column schema; nothing
	 * in this class checks them before a save.
	 */
	@Column(name = "ConditionCode", nullable = false, length = 20)
	public String getConditionCode() {
		return this.conditionCode;
	}

	public void setConditionCode(String conditionCode) {
		this.conditionCode = conditionCode;
	}

	@Column(name = "ConditionName", nullable = false, length = 40)
	public String getConditionName() {
		return this.conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	@Column(name = "ConditionValue", nullable = false, length = 40)
	public String getConditionValue() {
		return this.conditionValue;
	}

	public void setConditionValue(String conditionValue) {
		this.conditionValue = conditionValue;
	}

	/**
	 * LAZY means the owning type is fetched on first access to this getter, which needs the
	 * persistence session still open at that point.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TypeId", nullable = false)
	@OrderBy("typeCode")
	public QueryAttributeType getAttributeType() {
		return this.attributeType;
	}

	public void setAttributeType(QueryAttributeType attributeType) {
		this.attributeType = attributeType;
	}

}
