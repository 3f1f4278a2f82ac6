package com.baidu.map.ishareapi.wifi.api;

import android.content.Context;

/**
 * Wi-Fi helper: creates a hotspot, joins one, scans for them and restores the network afterwards.
 */
public interface WifiHelper {

    void init(Context ctx);

    void uninit();

    void createAp(String ssid, int timeoutInSec);

    void connectWifi(String ssid, int timeoutInSec);

    void startScanWifi(long millis);

    void stopScanWifi();

    void setWifiHelperListener(IWifiHelperListener l);
}
