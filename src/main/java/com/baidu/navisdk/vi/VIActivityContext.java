package com.baidu.navisdk.vi;

import android.app.Activity;

/**
 * Holds the activity the engine was started from.
 */
public class VIActivityContext {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}
}
