/*
 * Static helpers that answer device questions from the shared module context: network type, screen
 * density, model and OS release, app version code, channel id, Wi-Fi MAC, device id and supported
 * ABIs. setScreenAlwaysOn changes the keep-screen-on flag of the current activity's window on that
 * activity's UI thread. Several lookups answer a fallback (0 or "") instead of throwing when the
 * system cannot give the value.
 */
package com.baidu.navisdk.vi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.MarketChannelHelper;

import java.util.Arrays;

/**
 * Device facts and switches the engine and the app ask for.
 */
public class VDeviceAPI {

	/**
	 * Keeps the screen of the current activity on, or lets it turn off again.
	 */
	public static void setScreenAlwaysOn(final boolean on) {
		final Activity activity = BNaviModuleManager.getActivity();
		// With no current activity the call does nothing.
		if (activity == null) {
			return;
		}
		// Window flags must be changed on the UI thread, so the change is posted there and may run
		// after this method has returned.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (on) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) BNaviModuleManager.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False with no active network, with a network that is still connecting, or with an active
		// network of another type such as mobile.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static float getScreenDensity() {
		return BNaviModuleManager.getContext().getResources().getDisplayMetrics().density;
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getAppVersionCode() {
		Context context = BNaviModuleManager.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives 0 rather than an exception.
			return 0;
		}
	}

	public static String getChannelID() {
		return MarketChannelHelper.getInstance(BNaviModuleManager.getContext()).getChannelID();
	}

	public static String getMacAddress() {
		WifiManager wm = (WifiManager) BNaviModuleManager.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		// Gives "" when the Wi-Fi service, its connection info or the address is unavailable.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * The phone's device id; "" where the system does not give it.
	 */
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) BNaviModuleManager.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static boolean isSupportNeon() {
		// True when either of the two ARM ABIs named here is in the device's list of supported
		// ABIs.
		return Arrays.asList(Build.SUPPORTED_ABIS).contains("arm64-v8a")
				|| Arrays.asList(Build.SUPPORTED_ABIS).contains("armeabi-v7a");
	}
}
