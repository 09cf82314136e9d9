package org.britenor.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确计算工具类: double arithmetic done through BigDecimal, so that sums of amounts do not
 * pick up binary rounding errors.
 */
public class MathUtil {

	/** Digits kept after the point by div. */
	private static final int DIV_SCALE = 10;

	/**
	 * v1 + v2.
	 */
	public static double add(double v1, double v2) {
		// valueOf uses the shortest decimal form, so add(0.1, 0.2) gives 0.3, not
		// 0.30000000000000004.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * v1 - v2.
	 */
	public static double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * v1 / v2, rounded half up to ten digits after the point; v2 must not be 0.
	 */
	public static double div(double v1, double v2) {
		// A v2 of 0 throws ArithmeticException.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP)
				.doubleValue();
	}
}
