/*
 * Contract for building an attribute's value input from its id.
 */
package org.britenor.common.components.custquery.input;

/**
 * 查询属性的输入控件：按属性ID生成该属性值的输入HTML
 */
public interface IInput {

	public String getInputHtml(Integer attributeId);
}
