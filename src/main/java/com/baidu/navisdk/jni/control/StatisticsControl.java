/*
 * Sends usage statistics to the native engine through the statistics handle. Actions are stored as
 * single strings, and actions with parameters are first formatted into a query-like string. init()
 * writes the channel and verified uid into the log header, and exit() asks the engine to write its
 * temporary log file. Each native path returns -1 when the handle is 0.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.verify.BNKeyVerify;
import com.baidu.navisdk.jni.nativeif.JNIStatisticsControl;
import com.baidu.navisdk.util.common.SysOSAPI;

public class StatisticsControl extends JNIControlBase {
	private static final String KEY_LOG_HEAD_CHANNEL = "channel";
	private static final String KEY_LOG_HEAD_UID = "duid";
	private static class LazyHolder {
		private static StatisticsControl sInstance = new StatisticsControl();
	}
	private final int INVALID_RETURN = -1;
	private final int VALID_RETURN = 1;

	// JNI, 用于获取引擎功能接口
	private JNIStatisticsControl mJNIStatistics = null;
	private BNaviEngineManager mNaviManager = null;

	/**
	 * The constructor is public, so instances beyond the LazyHolder singleton can be created; each
	 * one calls init(6) on the base class.
	 */
	public StatisticsControl() {
		mJNIStatistics = new JNIStatisticsControl();
		mNaviManager = BNaviEngineManager.getInstance();
		init(6);
	}

	public static StatisticsControl getInstance() {
		return LazyHolder.sInstance;
	}

	// 向引擎存放一条统计信息
	public int recordStatisticsItem(String statisticsString) {
		int Handle = mNaviManager.getStatisticsHandle();
		if (Handle == 0) {
			return INVALID_RETURN;
		}

		// The native call's result is not read, so 1 only means that a handle existed when the
		// item was passed on.
		mJNIStatistics.recordStatisticsItem(Handle, statisticsString);
		return VALID_RETURN;
	}

	/** Records one action; with parameters it is stored as "action?name=value&name=value". */
	public int recordStatisticsAction(String action) {
		return recordStatisticsItem(action);
	}

	/**
	 * Example: action "nav" with params (a,1) and (b,2) becomes "nav?a=1&b=2"; null or empty
	 * params leave just "nav". Names and values are appended as their string forms.
	 */
	public int recordStatisticsActionWithParam(String action, ArrayList<NameValuePair> params) {
		StringBuilder item = new StringBuilder(action);
		for (int i = 0; params != null && i < params.size(); i++) {
			item.append(i == 0 ? '?' : '&').append(params.get(i).getName()).append('=').append(params.get(i).getValue());
		}
		return recordStatisticsItem(item.toString());
	}

	public int upLoadStatistics() {
		int Handle = mNaviManager.getStatisticsHandle();
		if (Handle == 0) {
			return INVALID_RETURN;
		}

		return mJNIStatistics.upLoadStatistics(Handle);
	}

	private int writeTmpLogFile() {
		int Handle = mNaviManager.getStatisticsHandle();
		if (Handle == 0) {
			return INVALID_RETURN;
		}

		return mJNIStatistics.writeTmpLogFile(Handle);
	}

	private int setLogHeaderParam(String strChannel, String strUid) {
		int Handle = mNaviManager.getStatisticsHandle();
		if (Handle == 0) {
			return INVALID_RETURN;
		}
		Bundle input = new Bundle();
		input.putString(KEY_LOG_HEAD_CHANNEL, strChannel);
		input.putString(KEY_LOG_HEAD_UID, strUid);
		return mJNIStatistics.setLogHeaderParam(Handle, input);
	}

	/**
	 * The numeric uid is sent as its decimal string. The header call's return value is discarded,
	 * so a missing handle goes unnoticed here.
	 */
	public void init() {
		String ChannelID = SysOSAPI.getInstance().getChannel();

		long uid = BNKeyVerify.getInstance(
				BNaviModuleManager.getContext()).getVerifiedUID();
		setLogHeaderParam(ChannelID, String.valueOf(uid));
		
	}

	@Override
	public void exit() {
		// Writes the engine's temporary statistics log when the control exits; the -1 result for a
		// missing handle is ignored.
		writeTmpLogFile();
	}
}
