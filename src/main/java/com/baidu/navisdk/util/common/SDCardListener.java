/*
 * Broadcast receiver that logs each storage broadcast's action and data URI without acting on
 * them.
 */
package com.baidu.navisdk.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Logs storage mount and removal broadcasts.
 */
public class SDCardListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e("SDCard", intent.getAction() + " " + intent.getData());
	}
}
