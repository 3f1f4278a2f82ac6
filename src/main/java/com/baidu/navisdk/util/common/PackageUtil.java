/*
 * Gathers package and device identifiers for the SDK. init stores the application context and the
 * version name. getPackageName, getImsiNum, getImeiRand and getAndroidId read that context, so
 * init must run before them. The version name and cuid come from SysOSAPI, and the IMEI, MAC and
 * version code come from VDeviceAPI.
 */
package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.navisdk.vi.VDeviceAPI;

/**
 * Package and device facts, read once by init().
 */
public class PackageUtil {
	public static String strPhoneType = Build.MODEL;
	public static String strOSVersion = Build.VERSION.RELEASE;
	public static String strSoftWareVer = "";
	private static Context sContext;

	public static void init(Activity activity) {
		// The application context is stored so that no activity is held. sContext stays null until
		// this runs.
		sContext = activity.getApplicationContext();
		strSoftWareVer = getVersionName();
	}

	public static String getPackageName() {
		return sContext.getPackageName();
	}

	public static int getVersionCode() {
		return VDeviceAPI.getAppVersionCode();
	}

	public static String getVersionName() {
		return com.baidu.navisdk.util.SysOSAPI.GetSoftWareVer();
	}

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getImeiNum() {
		return VDeviceAPI.getImei();
	}

	/** The subscriber id; "" where the system does not give it. */
	public static String getImsiNum() {
		// A SecurityException from the system yields "", the same result as a null subscriber id.
		try {
			TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The IMEI, or a random id kept in the preferences where there is none. */
	public static String getImeiRand() {
		String imei = getImeiNum();
		if (imei.length() > 0) {
			return imei;
		}
		// With no IMEI, one random UUID is made the first time it is needed and stored under
		// "IMEI_RAND". Later calls then return that same id for as long as the preferences keep
		// it.
		PreferenceHelper prefs = PreferenceHelper.getInstance(sContext);
		String rand = prefs.getString("IMEI_RAND", "");
		if (rand.length() == 0) {
			rand = Utils.getChangeableUUID();
			prefs.putString("IMEI_RAND", rand);
		}
		return rand;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacNum() {
		return VDeviceAPI.getMacAddress();
	}

	public static String getCuid() {
		return com.baidu.navisdk.util.SysOSAPI.getCuid();
	}
}
