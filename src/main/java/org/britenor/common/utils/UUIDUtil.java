package org.britenor.common.utils;

import java.util.UUID;

/**
 * 主键生成工具类: ids that the code assigns itself before saving.
 */
public class UUIDUtil {

	/**
	 * A random non-negative long taken from a random UUID, for entities whose ids the code
	 * assigns.
	 */
	public static long getLongId() {
		// Clearing the sign bit keeps the id non-negative. About 59 random bits remain, because a
		// random UUID fixes four version bits in this half.
		return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
	}
}
