package com.baidu.navisdk.util.common;

/**
 * Tells a second tap that comes too soon after the first apart, so it can be ignored.
 */
public class ForbidDaulClickUtils {
	private static long sLastClickTime = 0;

	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - sLastClickTime < 500;
		sLastClickTime = now;
		return fast;
	}
}
