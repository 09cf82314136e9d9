package org.britenor.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具类: stored passwords and authorize keys are "MD5" followed by getMD5ofStr of the
 * plain text.
 */
public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * The MD5 digest of the UTF-8 bytes of str as 32 upper-case hex digits, e.g. "123456" gives
	 * "E10ADC3949BA59ABBE56E057F20F883E"; null is digested as "".
	 */
	public String getMD5ofStr(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Null and "" give the same digest.
			byte[] bytes = digest.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
			char[] out = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The & 0x0F removes the sign bits of the shifted byte. For example, (byte) 0xE1
				// >> 4 is -2 without it.
				out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
