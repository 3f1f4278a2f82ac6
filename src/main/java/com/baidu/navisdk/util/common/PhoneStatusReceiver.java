/*
 * Broadcast receiver that only logs each intent's action and the call-state extra. It changes no
 * state.
 */
package com.baidu.navisdk.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Logs phone call state changes and outgoing calls.
 */
public class PhoneStatusReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// For intents without the state extra, the logged state reads "null".
		LogUtil.e("Phone", intent.getAction() + " " + intent.getStringExtra(TelephonyManager.EXTRA_STATE));
	}
}
