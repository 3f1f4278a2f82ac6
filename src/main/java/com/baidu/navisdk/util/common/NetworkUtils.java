package com.baidu.navisdk.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. mConnectState (1 connected, 0 not) and mWifiState (1 on Wi-Fi, 0 not) are
 * refreshed by {@link NetworkListener} and by every call that reads the state.
 */
public class NetworkUtils {
	public static int mConnectState = 0;
	public static int mWifiState = 0;

	public static boolean isNetworkAvailable(Context context) {
		refresh(context);
		return mConnectState == 1;
	}

	public static boolean getConnectStatus() {
		return mConnectState == 1;
	}

	/**
	 * "1" on Wi-Fi, "2" on another connection, "0" without network.
	 */
	public static String getCurrentNetMode(Context context) {
		refresh(context);
		return mConnectState == 0 ? "0" : (mWifiState == 1 ? "1" : "2");
	}

	static void refresh(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		mConnectState = info != null && info.isConnected() ? 1 : 0;
		mWifiState = mConnectState == 1 && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
