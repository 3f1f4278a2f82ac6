/*
 * Keeps one shared instance whose display metrics and status bar height are filled in by
 * init(Activity). Until then the metrics are an empty DisplayMetrics with zero values, so dip
 * returns 0 and the sizes are 0. Instance methods read the cached values, while the static methods
 * read the given context's metrics on each call.
 */
package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read from the display when init() is called.
 */
public class ScreenUtil {
	private static final ScreenUtil sInstance = new ScreenUtil();
	private DisplayMetrics mMetrics = new DisplayMetrics();
	private int mStatusBarHeight = 0;

	public static ScreenUtil getInstance() {
		return sInstance;
	}

	public void init(Activity activity) {
		mMetrics = activity.getResources().getDisplayMetrics();
		// Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
		// found, and the height is then 0.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		mStatusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public int dip(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10 dip gives
		// 15 and 3 dip gives 5 (4.5 + 0.5).
		return (int) (dip * mMetrics.density + 0.5f);
	}

	public int dip2px(int dip) {
		return dip(dip);
	}

	public int getWidthPixels() {
		return mMetrics.widthPixels;
	}

	public int getHeightPixels() {
		return mMetrics.heightPixels;
	}

	public DisplayMetrics getDisplayMetrics() {
		return mMetrics;
	}

	public float getDensity() {
		return mMetrics.density;
	}

	public int getDPI() {
		return mMetrics.densityDpi;
	}

	public int getWindowWidthPixels() {
		return mMetrics.widthPixels;
	}

	/** The screen height less the status bar. */
	public int getWindowHeightPixels() {
		// A 1920 px screen with a 72 px status bar gives 1848.
		return mMetrics.heightPixels - mStatusBarHeight;
	}

	public int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int percentWidth(Context context, float percent) {
		// Truncates toward zero, so 1080 px at 0.33 gives 356.
		return (int) (getWidth(context) * percent);
	}

	public static int percentHeight(Context context, float percent) {
		return (int) (context.getResources().getDisplayMetrics().heightPixels * percent);
	}
}
