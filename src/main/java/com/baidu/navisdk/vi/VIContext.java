package com.baidu.navisdk.vi;

import android.content.Context;

/**
 * Holds the application context for the engine side.
 */
public class VIContext {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
