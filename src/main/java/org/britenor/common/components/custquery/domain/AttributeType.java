/*
 * A plain bean for an attribute type: id, code, name, and the conditions it allows. The list
 * starts empty rather than null.
 */
package org.britenor.common.components.custquery.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询属性类型及其可用条件
 */
public class AttributeType {

	private Integer typeId;
	private String typeCode;
	private String typeName;
	/**
	 * Starting empty lets callers add conditions without a null check. setConditions replaces the
	 * list and may set it to null.
	 */
	private List<TypeCondition> conditions = new ArrayList<TypeCondition>();

	public AttributeType() {
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the field itself, so changes made through it change this type.
	 */
	public List<TypeCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<TypeCondition> conditions) {
		this.conditions = conditions;
	}
}
