package org.britenor.common.utils;

/**
 * 数据校验工具类: checks on request strings before they are parsed or stored.
 */
public class ValidateUtil {

	/**
	 * True when the string is null, empty or only whitespace.
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True when the string is made of digits only (at least one), e.g. a code or an id.
	 */
	public static boolean isNumeric(String str) {
		// matches covers the whole string, and \d means only ASCII 0-9, so "" and "1a" are false.
		return str != null && str.matches("\\d+");
	}

	/**
	 * True when the string is a whole number, optionally signed, that fits an int.
	 */
	public static boolean isInteger(String str) {
		// The regex fixes the form; parseInt below then rejects values out of range, such as
		// "2147483648".
		if (str == null || !str.matches("[-+]?\\d+")) {
			return false;
		}
		try {
			// The leading "+" is stripped before parsing.
			Integer.parseInt(str.startsWith("+") ? str.substring(1) : str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True when the string is a plain decimal number, optionally signed, such as "12", "-3.5"
	 * or ".5", so that Double.valueOf accepts it.
	 */
	public static boolean isFloat(String str) {
		// "1." and ".5" pass, while ".", "1e5" and "1,5" do not.
		return str != null && str.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
	}
}
