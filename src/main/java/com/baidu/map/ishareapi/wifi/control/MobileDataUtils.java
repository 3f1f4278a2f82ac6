/*
 * Turns the mobile data switch on or off and reads it back by looking up ConnectivityManager
 * methods by name at run time. Any failure is printed and swallowed.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.Context;
import android.net.ConnectivityManager;

final public class MobileDataUtils {
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getMethod finds only public methods. If the lookup or the invoke throws, the stack
			// trace is printed and the setting stays as it was.
			java.lang.reflect.Method setMobileDataEnabledMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.invoke(conn, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isMobileDataEnabled(Context context) {
		// Starts at false, so any reflection failure reports mobile data as off.
		boolean ret = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			java.lang.reflect.Method getMobileDataEnabledMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
			ret = (Boolean) getMobileDataEnabledMethod.invoke(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
