/*
 * Reads and writes each navigation setting through PreferenceHelper under a fixed key, and returns
 * the given default when the key was never stored. Each call fetches the helper again with
 * whatever context BNaviModuleManager holds at that moment. Only the day/night setter does more
 * than store: it asks BNAutoDayNightHelper to recompute and post the day or night event.
 */
package com.baidu.navisdk.comapi.setting;

import com.baidu.navisdk.comapi.commontool.BNAutoDayNightHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

/**
 * The user's navigation settings, kept in the app's preferences.
 */
public class BNSettingManager {
	private static PreferenceHelper prefs() {
		// Not cached, so a context set later with initContext is used from the next call on.
		return PreferenceHelper.getInstance(BNaviModuleManager.getContext());
	}

	/**
	 * The default's type picks the overload: get(key, true) reads a boolean and get(key, 1) reads
	 * an int.
	 */
	private static boolean get(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	private static int get(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	/** 1 map mode, 2 car mode. */
	public static int getCurrentUsingMode() {
		// Default 2, so a user who never chose gets car mode and isUsingMapMode returns false.
		return get("NAVI_USING_MODE", 2);
	}

	public static void setCurrentUsingMode(int mode) {
		prefs().putInt("NAVI_USING_MODE", mode);
	}

	public static boolean isUsingMapMode() {
		// Any stored value other than 1, including the default 2, counts as not map mode.
		return getCurrentUsingMode() == 1;
	}

	public static int getDefaultLaunchMode() {
		return get("NAVI_DEFAULT_LAUNCH_MODE", 1);
	}

	public static void setDefaultLaunchMode(int mode) {
		prefs().putInt("NAVI_DEFAULT_LAUNCH_MODE", mode);
	}

	public static boolean isRememberLaunchMode() {
		return get("NAVI_REMEMBER_LAUNCH_MODE", false);
	}

	public static void setRememberLaunchMode(boolean remember) {
		prefs().putBoolean("NAVI_REMEMBER_LAUNCH_MODE", remember);
	}

	/** 1 automatic, 2 day, 3 night. */
	public static int getNaviDayAndNightMode() {
		// Default 1, automatic, so BNAutoDayNightHelper follows the clock and treats 6:00 to 18:59
		// as day.
		return get("NAVI_DAY_NIGHT_MODE", 1);
	}

	public static void setNaviDayAndNightMode(int mode) {
		prefs().putInt("NAVI_DAY_NIGHT_MODE", mode);
		// Stores the value first and posts the recompute after, so the helper reads the new mode.
		// Observers hear about it on the main thread after this method returns.
		BNAutoDayNightHelper.getInstance().updateDayNightMode();
	}

	/** 0 detailed, 1 brief, 2 quiet. */
	public static int getVoiceMode() {
		// Default 0, detailed guidance speech.
		return get("NAVI_VOICE_MODE", 0);
	}

	public static void setVoiceMode(int mode) {
		prefs().putInt("NAVI_VOICE_MODE", mode);
	}

	public static int getPrefSearchMode() {
		// Search and route planning both default to 3 but keep separate keys, so changing one
		// leaves the other as it is.
		return get("NAVI_SEARCH_NET_MODE", 3);
	}

	public static void setPrefSearchMode(int mode) {
		prefs().putInt("NAVI_SEARCH_NET_MODE", mode);
	}

	public static int getPrefRoutPlanMode() {
		return get("NAVI_RP_NET_MODE", 3);
	}

	public static void setPrefRoutePlanMode(int mode) {
		prefs().putInt("NAVI_RP_NET_MODE", mode);
	}

	public static boolean isAutoUpdateNewData() {
		// Default true; BNaviModuleManager.setup overwrites it with its own argument each time
		// setup runs.
		return get("NAVI_AUTO_CHECK_NEW_DATA", true);
	}

	public static void setAutoUpdateNewData(boolean enable) {
		prefs().putBoolean("NAVI_AUTO_CHECK_NEW_DATA", enable);
	}

	public static boolean isAlwaysBright() {
		return get("NAVI_ALWAYS_BRIGHT", true);
	}

	public static void setAlwaysBright(boolean enable) {
		prefs().putBoolean("NAVI_ALWAYS_BRIGHT", enable);
	}

	public static boolean is3dLandmarkEnable() {
		return get("NAVI_3D_LANDMARK", true);
	}

	public static void set3dLandmarkEnable(boolean enable) {
		prefs().putBoolean("NAVI_3D_LANDMARK", enable);
	}

	public static boolean isRecordTrackEnable() {
		return get("NAVI_RECORD_TRACK", true);
	}

	public static void setRecordTrackEnable(boolean enable) {
		prefs().putBoolean("NAVI_RECORD_TRACK", enable);
	}

	public static boolean isTrackLocateGuide() {
		return get("NAVI_TRACK_LOCATE_GUIDE", true);
	}

	public static void setTrackLocateGuide(boolean show) {
		prefs().putBoolean("NAVI_TRACK_LOCATE_GUIDE", show);
	}

	public static void setUserAccountOnline(boolean online) {
		prefs().putBoolean("NAVI_USER_ACCOUNT_ONLINE", online);
	}

	public static boolean isAsrWakupEnable() {
		return get("NAVI_ASR_WAKEUP", false);
	}

	/**
	 * All the speech toggles from here down default to true, so every announcement is on until the
	 * user turns it off.
	 */
	public static boolean isElecCameraSpeakEnable() {
		return get("NAVI_SPEAK_ELEC_CAMERA", true);
	}

	public static void setElecCameraSpeakEnable(boolean enable) {
		prefs().putBoolean("NAVI_SPEAK_ELEC_CAMERA", enable);
	}

	public static boolean isSpeedCameraSpeakEnable() {
		return get("NAVI_SPEAK_SPEED_CAMERA", true);
	}

	public static void setSpeedCameraSpeakEnable(boolean enable) {
		prefs().putBoolean("NAVI_SPEAK_SPEED_CAMERA", enable);
	}

	public static boolean isSaftyDriveSpeakEnable() {
		return get("NAVI_SPEAK_SAFETY_DRIVE", true);
	}

	public static void setSaftyDriveSpeakEnable(boolean enable) {
		prefs().putBoolean("NAVI_SPEAK_SAFETY_DRIVE", enable);
	}

	public static boolean isRoadConditionSpeakEnable() {
		return get("NAVI_SPEAK_ROAD_CONDITION", true);
	}

	/**
	 * Despite its spelling, this writes the same key that isRoadConditionSpeakEnable reads.
	 */
	public static void setRoadConditionpeakEnable(boolean enable) {
		prefs().putBoolean("NAVI_SPEAK_ROAD_CONDITION", enable);
	}

	public static boolean isStraightDirectSpeakEnable() {
		return get("NAVI_SPEAK_STRAIGHT", true);
	}

	public static void setStraightDirectSpeakEnable(boolean enable) {
		prefs().putBoolean("NAVI_SPEAK_STRAIGHT", enable);
	}
}
