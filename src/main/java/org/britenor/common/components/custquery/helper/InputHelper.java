/*
 * Produces the input widget HTML for one query attribute. getInputHTML loads the named class by
 * reflection, creates it with its no-argument constructor and asks that IInput for markup for the
 * attribute id.
 */
package org.britenor.common.components.custquery.helper;

import org.britenor.common.components.custquery.input.IInput;

public class InputHelper {

	private static InputHelper instance = null;

	private InputHelper() {
	}

	public static InputHelper getInstance() {
		if (instance == null) {
			return new InputHelper();
		} else {
			return instance;
		}
	}


	/**
	 * Loading and construction errors reach the caller. A class that does not implement IInput
	 * fails with ClassCastException when the new instance is assigned.
	 */
	public String getInputHTML (Integer attributeId,String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Class<IInput> clazz = (Class<IInput>) Class.forName(className);
		IInput input = clazz.newInstance();
		return input.getInputHtml(attributeId);
	}
}
