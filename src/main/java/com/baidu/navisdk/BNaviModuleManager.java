package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.jni.control.StatisticsControl;
import com.baidu.navisdk.util.common.BNStatisticsManager;

/**
 * Holds the application context and the current activity for the SDK, and starts and stops the
 * SDK modules.
 */
public class BNaviModuleManager {
	private static Context sContext;
	private static Activity sActivity;

	public static void initContext(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	/**
	 * Starts the modules once the engine is up: the new-data check setting, the voice player
	 * with its ding sound, and the statistics log header; what the statistics engine kept from
	 * earlier is uploaded.
	 */
	public static void setup(boolean autoCheckNewData, int dingResId) {
		BNSettingManager.setAutoUpdateNewData(autoCheckNewData);
		BNTTSPlayer.initPlayer(dingResId);
		StatisticsControl.getInstance().init();
		BNStatisticsManager.upLoadStatistics();
	}

	public static void destory() {
		BNTTSPlayer.releaseTTSPlayer();
		sActivity = null;
	}
}
