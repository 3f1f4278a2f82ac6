package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * Log output of the SDK.
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
