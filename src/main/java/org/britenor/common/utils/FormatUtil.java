package org.britenor.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化工具类: dates, numbers and strings turned into the text the pages and HQL use.
 */
public class FormatUtil {

	/**
	 * Formats date with a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm:ss"; a null date
	 * gives "".
	 */
	public static String formatDate(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		// A new formatter is made per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * The value with exactly scale digits after the point, rounded half up and without grouping,
	 * e.g. formatDouble(1234.5, 2) gives "1234.50" and formatDouble(0.5, 0) gives "1".
	 */
	public static String formatDouble(double value, int scale) {
		// BigDecimal.valueOf uses the shortest decimal text of the double, so 2.675 rounds to
		// 2.68, not down as its binary value would.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The string cut to at most length characters; null gives "".
	 */
	public static String formatString(String str, int length) {
		if (str == null) {
			return "";
		}
		return str.length() > length ? str.substring(0, length) : str;
	}

	/**
	 * Limits a display name to maxLength width units, a character above U+00FF (a Chinese one)
	 * counting two and any other one; a longer string is cut to fit and gets suffix appended,
	 * e.g. limitLength("ABCDEFGHIJ", 8, "..") gives "ABCDEFGH..". Null gives "".
	 */
	public static String limitLength(String str, int maxLength, String suffix) {
		if (str == null) {
			return "";
		}
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			// Counts UTF-16 units, so a character outside the BMP is two units and counts 4.
			width += str.charAt(i) > 0xFF ? 2 : 1;
		}
		if (width <= maxLength) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		width = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int w = c > 0xFF ? 2 : 1;
			// Stops at the first character that does not fit, so a Chinese character is never
			// split. The result may be one unit short, e.g. maxLength 5 on "AB中文" keeps "AB中"
			// (width 4).
			if (width + w > maxLength) {
				break;
			}
			width += w;
			sb.append(c);
		}
		// The suffix is added beyond maxLength and is not counted in the width.
		return sb.append(suffix == null ? "" : suffix).toString();
	}
}
