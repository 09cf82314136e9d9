/*
 * Builds a single text box whose name and id come from the attribute id.
 */
package org.britenor.common.components.custquery.input;

/**
 * 文本输入：属性值用一个文本框输入，框名为value__加属性ID
 */
public class TextInput implements IInput {

	public String getInputHtml(Integer attributeId) {
		// For attribute 3 this gives name="value__3" id="value__3".
		return "<input type=\"text\" name=\"value__" + attributeId + "\" id=\"value__" + attributeId + "\"/>";
	}
}
