package org.britenor.client.common.swing.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the client, from the bundle org/britenor/client/ClientResources.properties.
 */
public class I18NUtil {

	/**
	 * This is read once, for the default locale, when the class loads; a missing bundle makes the
	 * class fail to load.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("org.britenor.client.ClientResources");

	/**
	 * A missing key gives the key itself.
	 */
	public static String getLocText(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * If "common.colon" is missing, the key itself is appended.
	 */
	public static String getLocTextWithColon(String key) {
		return getLocText(key) + getLocText("common.colon");
	}
}
