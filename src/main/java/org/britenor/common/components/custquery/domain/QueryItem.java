/*
 * Plain bean for one where-clause row of a saved query template in the flat form serialized to
 * JSON. ParseJSON.getTemplateJSON fills it from a stored template item, keeping only the ids of
 * the linked entities.
 */
package org.britenor.common.components.custquery.domain;

public class QueryItem {
	
	private Integer itemId;
	private Integer itemNo;
	/**
	 * logicType and both bracket fields are ints here. The stored item keeps them as Short values,
	 * which getTemplateJSON widens with intValue.
	 */
	private Integer logicType;
	private Integer leftBracket;
	private Integer groupId;
	/**
	 * attributeId, conditionId and groupId are the database keys that parseJsonToItems resolves
	 * again through findById when the JSON comes back.
	 */
	private Integer attributeId;
	private Integer conditionId;
	
	/**
	 * Both attributeValue and attributeText are copied from the stored item, and parseJsonToItems
	 * reads them back under these same key names.
	 */
	private String attributeValue;
	private String attributeText;
	
	private Integer rightBracket;
	
	public QueryItem(){}
	
	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
	public Integer getItemNo() {
		return itemNo;
	}
	public void setItemNo(Integer itemNo) {
		this.itemNo = itemNo;
	}
	public Integer getLogicType() {
		return logicType;
	}
	public void setLogicType(Integer logicType) {
		this.logicType = logicType;
	}
	public Integer getLeftBracket() {
		return leftBracket;
	}
	public void setLeftBracket(Integer leftBracket) {
		this.leftBracket = leftBracket;
	}
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	public Integer getAttributeId() {
		return attributeId;
	}
	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}
	public Integer getConditionId() {
		return conditionId;
	}
	public void setConditionId(Integer conditionId) {
		this.conditionId = conditionId;
	}
	public Integer getRightBracket() {
		return rightBracket;
	}
	public void setRightBracket(Integer rightBracket) {
		this.rightBracket = rightBracket;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	public String getAttributeText() {
		return attributeText;
	}

	public void setAttributeText(String attributeText) {
		this.attributeText = attributeText;
	}
	
	
}
