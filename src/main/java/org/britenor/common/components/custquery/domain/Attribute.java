/*
 * A plain bean for one query attribute: its id, code, name, type, the HTML for entering its value,
 * and a script. A Group lists these attributes, and the type links to the conditions allowed for
 * them. Setters store values without checks.
 */
package org.britenor.common.components.custquery.domain;

/**
 * 查询属性
 */
public class Attribute {

	private Integer attributeId;
	private String attributeCode;
	private String attributeName;
	/**
	 * The type carries the list of conditions this attribute can be compared with.
	 */
	private AttributeType attributeType;
	/**
	 * Stored exactly as given; no escaping happens here.
	 */
	private String inputHTML;
	private String attributeScript;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public Attribute() {
	}

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeCode() {
		return attributeCode;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	public String getInputHTML() {
		return inputHTML;
	}

	public void setInputHTML(String inputHTML) {
		this.inputHTML = inputHTML;
	}

	public String getAttributeScript() {
		return attributeScript;
	}

	public void setAttributeScript(String attributeScript) {
		this.attributeScript = attributeScript;
	}
}
