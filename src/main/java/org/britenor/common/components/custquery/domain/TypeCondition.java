/*
 * A plain bean for one condition a type allows: id, code, the display name, and a value. All
 * fields start null and are stored without checks.
 */
package org.britenor.common.components.custquery.domain;

/**
 * 查询属性类型的条件
 */
public class TypeCondition {

	private Integer conditionId;
	private String conditionCode;
	private String conditionName;
	/**
	 * Stored as a string whatever the condition compares against.
	 */
	private String conditionValue;

	public TypeCondition() {
	}

	public Integer getConditionId() {
		return conditionId;
	}

	public void setConditionId(Integer conditionId) {
		this.conditionId = conditionId;
	}

	public String getConditionCode() {
		return conditionCode;
	}

	public void setConditionCode(String conditionCode) {
		this.conditionCode = conditionCode;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public String getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(String conditionValue) {
		this.conditionValue = conditionValue;
	}
}
