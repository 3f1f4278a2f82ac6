/*
 * Saves the station Wi-Fi on/off state from the system WifiManager and, on recover(), switches
 * Wi-Fi back to it.
 */
package com.baidu.map.ishareapi.wifi.control.recovery;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Remembers whether station Wi-Fi was on and switches it back to that.
 */
public final class WifiSettingStep implements NetworkRecoveryStep {

    private WifiManager wifiManager;
    private boolean wifiEnabled;

    @Override
    public final void backup(final Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiEnabled = wifiManager.isWifiEnabled();
    }

    @Override
    public final void recover() {
        // Without a prior backup() the manager is null and recover() does nothing; setWifiEnabled
        // is called only when the current state differs.
        if (wifiManager != null && wifiManager.isWifiEnabled() != wifiEnabled) {
            wifiManager.setWifiEnabled(wifiEnabled);
        }
    }
}
