package com.baidu.navisdk.ui.util;

/**
 * Per-object form of the double-tap guard: each instance keeps its own last tap.
 */
public class ForbidDaulClickUtilsNonStatic {
	private long mLastClickTime = 0;

	public boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - mLastClickTime < 500;
		mLastClickTime = now;
		return fast;
	}
}
