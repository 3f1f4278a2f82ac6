/*
 * One shared instance is created lazily and reads the "CHANNEL" manifest meta-data once, in its
 * constructor. Later getInstance calls return that same value, whatever context they pass.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The market channel the app was built for, from the manifest meta-data "CHANNEL" ("" when absent).
 */
public class MarketChannelHelper {
	private static MarketChannelHelper sInstance;
	private String mChannelID = "";

	private MarketChannelHelper(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
				// String.valueOf also keeps non-string meta-data, such as a number, as its text.
				mChannelID = String.valueOf(info.metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("Common", e.toString());
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. It keeps the
	 * application context rather than the one passed in.
	 */
	public static synchronized MarketChannelHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MarketChannelHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public String getChannelID() {
		return mChannelID;
	}
}
