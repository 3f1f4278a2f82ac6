package com.baidu.navisdk.util.common;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * Ids and version texts.
 */
public class Utils {
	/** A new random id, e.g. for a trip. */
	public static String getChangeableUUID() {
		return UUID.randomUUID().toString();
	}

	public static String getSystemVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		return BaseUtils.getVersionName(context);
	}
}
