/*
 * Thin wrappers over android.util.Log that write only while the private debugEnabled flag is true;
 * logError uses the fixed tag ishare_sdk, and the others use the caller's tag.
 */
package com.baidu.map.ishareapi.log;

import android.util.Log;

/**
 * 
 * 日志打印工具
 *
 */
public final class SdkLog {

	private static boolean debugEnabled = false;

	public static void logError(final String errMsg) {
		if (debugEnabled) {
			Log.e("ishare_sdk", errMsg);
		}
	}

	public static void logDebug(final String tag, final String errMsg) {
		if (debugEnabled) {
			Log.d(tag, errMsg);
		}
	}

	public static void logErrorTagged(final String tag, final String errMsg) {
		if (debugEnabled) {
			Log.e(tag, errMsg);
		}
	}

}
