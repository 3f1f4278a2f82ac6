package com.baidu.map.ishareapi.wifi.api;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives the results of the Wi-Fi helper: hotspot creation, joining, scanning and recovery.
 */
public interface IWifiHelperListener {

    void onWifiApCreated(boolean success);

    void onWifiConnected(String ssid, boolean success);

    /**
     * @param results only the hotspots whose SSID carries the share prefix
     */
    void onWifiScanResult(List<ScanResult> results);

    void onWifiRecoverySuccess();

    void onWifiHelperError(int code, String msg);
}
