/*
 * Holds process-wide device and storage state in static fields and builds paths and engine
 * start-up facts from it. initSDcardPath, setAppFolderName, setCuid and init(Activity) fill the
 * fields. GetSDCardPath joins the storage root and folder name and creates that folder, and
 * GetSDCardCachePath, initEngineRes and initPhoneInfo all go through it. initPhoneInfo copies the
 * current field values, so init and setCuid must run before it. Otherwise it carries the defaults:
 * dpi 160 (DENSITY_DEFAULT), width and height 0, and cuid "".
 */
package com.baidu.navisdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.MarketChannelHelper;

import java.io.File;

/**
 * Device and storage facts the SDK and its engine use: data paths, screen density, cuid, versions.
 */
public class SysOSAPI {
	public static float density = 1.0f;
	/**
	 * The default root is the primary external storage, and initSDcardPath can replace it.
	 */
	public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static int sDensityDpi = DisplayMetrics.DENSITY_DEFAULT;
	private static String sAppFolderName = "navi";
	private static String sCuid = "";
	private static int sScreenWidth = 0;
	private static int sScreenHeight = 0;

	protected SysOSAPI() {
	}

	public static void initSDcardPath(String rootPath) {
		// A null or empty root is ignored, so the previous root stays in use.
		if (rootPath != null && rootPath.length() > 0) {
			sdcardPath = rootPath;
		}
	}

	public static void setAppFolderName(String name) {
		if (name != null && name.length() > 0) {
			sAppFolderName = name;
		}
	}

	/**
	 * The app's data folder on the chosen storage; made when missing.
	 */
	public static String GetSDCardPath() {
		// The path is rebuilt on every call from the current root and folder name, so later setter
		// calls change later results. For example, root "/sdcard" and folder "navi" give
		// "/sdcard/navi".
		File dir = new File(sdcardPath, sAppFolderName);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the path is returned even when the folder
			// could not be made.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static String GetSDCardCachePath() {
		// The cache folder sits under the data folder, for example "/sdcard/navi/cache". Calling
		// GetSDCardPath first also creates the parent.
		File dir = new File(GetSDCardPath(), "cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * The app's private files folder.
	 */
	public static String GetModuleFileName() {
		return BNaviModuleManager.getContext().getFilesDir().getAbsolutePath();
	}

	public static void init(Activity activity) {
		// Copies density, dpi and screen size from the activity's display metrics, and must run
		// before initPhoneInfo so the engine gets real values.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		density = dm.density;
		sDensityDpi = dm.densityDpi;
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
	}

	/**
	 * Engine resources are read from the data folder; this makes sure it exists.
	 */
	public static void initEngineRes(Context context) {
		GetSDCardPath();
	}

	/**
	 * Phone facts handed to the engine at start.
	 */
	public static Bundle initPhoneInfo() {
		Bundle bundle = new Bundle();
		bundle.putString("cuid", sCuid);
		bundle.putString("model", Build.MODEL);
		bundle.putString("os", "android" + Build.VERSION.SDK_INT);
		bundle.putString("ver", GetSoftWareVer());
		bundle.putString("channel", getChannel());
		bundle.putString("path", GetSDCardPath());
		bundle.putInt("dpi", sDensityDpi);
		bundle.putInt("width", sScreenWidth);
		bundle.putInt("height", sScreenHeight);
		return bundle;
	}

	public static int GetDensityDpi() {
		return sDensityDpi;
	}

	public static void setCuid(String cuid) {
		// Null is stored as "", so getCuid and initPhoneInfo never hand out null.
		sCuid = cuid == null ? "" : cuid;
	}

	public static String getCuid() {
		return sCuid;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getChannel() {
		return MarketChannelHelper.getInstance(BNaviModuleManager.getContext()).getChannelID();
	}

	public static String GetSoftWareVer() {
		Context context = BNaviModuleManager.getContext();
		try {
			// Returns the versionName of the context's own package, or "" when the package lookup
			// fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
