package org.britenor.common.utils;

/**
 * 即时消息转义工具类: the same encoding as JavaScript's escape() and unescape(), so that message
 * texts and names are stored in the message XML files as plain ASCII.
 */
public class IMEscapeUtil {

	/** Characters that JavaScript's escape() leaves as they are, besides letters and digits. */
	private static final String UNRESERVED = "*@-_+./";

	/**
	 * Letters, digits and *@-_+./ stay; other characters below 256 become %XX and the rest
	 * %uXXXX (hex upper case). Null gives null.
	 */
	public static String escape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// Only ASCII letters and digits are kept, since Character.isLetterOrDigit would also
			// keep Chinese characters unescaped.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| UNRESERVED.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				// For example, a space gives %20 and é gives %E9, while 中 falls to the branch
				// below and gives %u4E2D.
				sb.append('%').append(String.format("%02X", (int) c));
			} else {
				sb.append("%u").append(String.format("%04X", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses escape: %uXXXX and %XX become their characters; a % not followed by valid hex
	 * digits is kept as it is. Null gives null.
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%') {
				// %u is tried first so that "%u4E2D" is not read as "%u4" plus text. The bound i +
				// 5 < length checks that all four digits are present.
				if (i + 5 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
					sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				// The same bound for two digits, so a "%4" at the very end is kept as text. Hex
				// digits may be lower case.
				if (i + 2 < src.length() && isHex(src, i + 1, 2)) {
					sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String src, int begin, int count) {
		for (int k = begin; k < begin + count; k++) {
			if (Character.digit(src.charAt(k), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
