package org.britenor.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密工具类: mail account passwords are stored as doEncrypt of the plain text and read
 * back with doDecrypt. The key is des.key of sysconf.properties.
 */
public class DESUtil {

	private static final String ALGORITHM = "DES";

	/**
	 * ECB mode: the same plain text always gives the same hex. PKCS5 padding rounds up to whole
	 * 8-byte blocks, e.g. 1 to 7 bytes of text give 16 hex digits and 8 bytes give 32.
	 */
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * The DES encryption of the UTF-8 bytes of plainText, as upper-case hex digits; null gives
	 * null.
	 */
	public static String doEncrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			return toHex(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("DES encryption failed", e);
		}
	}

	/**
	 * The plain text of a doEncrypt result; null gives null.
	 */
	public static String doDecrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return new String(cipher.doFinal(fromHex(cipherText)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("DES decryption failed", e);
		}
	}

	/**
	 * The DES key made of the first 8 bytes of the configured key text.
	 */
	private static SecretKey getKey() throws Exception {
		// Only the first 8 bytes of the key text are used. A key shorter than 8 bytes makes
		// DESKeySpec throw, which is reported as an IllegalStateException. Changing des.key stops
		// stored passwords from decrypting.
		byte[] keyBytes = SysConfUtil.getInstance().getDESKey().getBytes(StandardCharsets.UTF_8);
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(keyBytes));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// Expects an even number of hex digits, as toHex writes them. Lower-case digits are also
		// accepted. A non-hex digit throws NumberFormatException, which doDecrypt wraps.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
