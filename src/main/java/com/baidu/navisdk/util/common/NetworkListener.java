package com.baidu.navisdk.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps {@link NetworkUtils}' state current on connectivity and Wi-Fi broadcasts.
 */
public class NetworkListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkUtils.refresh(context);
		LogUtil.e("Network", "connect " + NetworkUtils.mConnectState + " wifi " + NetworkUtils.mWifiState);
	}
}
