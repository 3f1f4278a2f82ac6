/*
 * Sends the Wi‑Fi broadcasts registered in WifiHelperImpl.init to the singleton that handles each
 * one. Tethering and AP changes go to WifiApHelper, scan results to WifiScanner, and network,
 * Wi‑Fi and connectivity changes to WifiConnector. Every action is logged before dispatch, and an
 * empty or unmatched action goes nowhere.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.map.ishareapi.log.SdkLog;

public class WifiStateReceiver extends BroadcastReceiver {

    public String tag = WifiStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SdkLog.logErrorTagged(tag, action);
        if (!TextUtils.isEmpty(action)) {
            // Actions are compared case-insensitively, and tethering and AP actions by their
            // literal names.
            if (action.equalsIgnoreCase("android.net.conn.TETHER_STATE_CHANGED") ||
                    action.equalsIgnoreCase("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                // 打开热点相关状态广播
                WifiApHelper.getInstance().handleStateChange(intent);
            } else if (action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // 扫描相关广播
                WifiScanner.InstanceHolder.instance.handleIntent(intent);
            } else if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                       || action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)
                       || action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 连接相关广播
                WifiConnector.getInstance().handleIntent(intent);
            }
        }
    }
}
