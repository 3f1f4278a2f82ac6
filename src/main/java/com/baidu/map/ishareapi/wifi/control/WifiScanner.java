/*
 * Runs periodic Wi‑Fi scans on a Timer and forwards to the listener only hotspots whose SSID
 * starts with a fixed prefix. startScan schedules ScanTask at a fixed interval, closes any running
 * AP and enables Wi‑Fi if it is off. Results arrive as SCAN_RESULTS_AVAILABLE broadcasts, which
 * WifiStateReceiver passes to handleIntent. The instance is reached through
 * InstanceHolder.instance, and init must come before scanning.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.map.ishareapi.wifi.api.IWifiHelperListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi扫描器
 */
public final class WifiScanner {
    /**
     * wifi状态管理器
     */
    private WifiManager         wifiManager;
    /**
     * 监听器
     */
    private IWifiHelperListener listener;
    /**
     * wifi扫面线程
     */
    private ScanTask            scanTask;
    /**
     * 循环扫描定时器
     */
    private Timer               scanTimer;
    /**
     * wifi扫描间隔默认值
     */
    private long                scanPeriod     = 3000;

    private WifiScanner() {
    }

    static final class InstanceHolder {
        static WifiScanner instance = new WifiScanner();
    }

    /**
     * 初始化WifiScanner
     * @param ctx
     */
    public final void init(Context ctx) {
        wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 设置监听器
     * @param l
     */
    public final void setListener(IWifiHelperListener l) {
        listener = l;
    }

    /**
     * 开始wifi循环扫描
     */
    public final void startScan(long millis) {
        // The period is clamped to at least one second: 500 becomes 1000, and 5000 stays 5000.
        if (millis < 1000) {
            scanPeriod = 1000;
        } else {
            scanPeriod = millis;
        }

        // 创建循环扫描线程
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }

        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        scanTask = new ScanTask();
        scanTimer = new Timer();
        // A delay of 0 fires the first scan at once on the timer thread, then repeats every
        // scanPeriod ms.
        scanTimer.schedule(scanTask, 0, scanPeriod);

        // The AP is closed only after scheduling, so the first scan may run while it is still up.
        if (WifiApHelper.getInstance().isApEnabled()) {
            WifiApHelper.getInstance().closeAp();
        }

        if (WifiConnector.getInstance().getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            WifiConnector.getInstance().enableWifi();
        }
    }

    /**
     * 停止Wifi扫描
     */
    public final void stopScan() {
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    /**
     * wifi扫描线程类
     */
    final class ScanTask extends TimerTask {

        @Override
        public final void run() {
            // The return value is ignored; results come back later by broadcast.
            wifiManager.startScan();
        }
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // With no listener set, results are neither fetched nor filtered.
            if (action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && listener != null) {
                List<ScanResult> retlst = wifiManager.getScanResults();

                // 只保留SSID带指定前缀的热点
                List<ScanResult> retfilterlst = new ArrayList<ScanResult>();

                for (int i = 0; i < retlst.size(); i++) {
                    ScanResult r = retlst.get(i);
                    // The prefix test is case-sensitive, unlike the SSID matches in WifiConnector.
                    // If nothing matches, an empty list is still delivered.
                    if (!TextUtils.isEmpty(r.SSID) && r.SSID.startsWith("YmRtYXA=")) {
                        retfilterlst.add(r);
                    }
                }

                listener.onWifiScanResult(retfilterlst);
            }
        }
    }
}
