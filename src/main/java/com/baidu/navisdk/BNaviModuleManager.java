package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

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
	 * Starts the modules once the engine is up: the new-data check setting and the voice player
	 * with its ding sound.
	 */
	public static void setup(boolean autoCheckNewData, int dingResId) {
		BNSettingManager.setAutoUpdateNewData(autoCheckNewData);
		BNTTSPlayer.initPlayer(dingResId);
	}

	public static void destory() {
		BNTTSPlayer.releaseTTSPlayer();
		sActivity = null;
	}
}
