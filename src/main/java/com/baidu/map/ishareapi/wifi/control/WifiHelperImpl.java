/*
 * Front end of the Wi‑Fi helper API. init registers one WifiStateReceiver for scan, connectivity,
 * network, Wi‑Fi, tethering and AP broadcasts. It initializes WifiConnector, WifiApHelper and
 * WifiScanner with the same context, then registers and backs up network state through
 * WifiNetworkRecovery, and on HTC models takes a multicast lock. The operations record a
 * WifiHelperState and delegate to those singletons. uninit unregisters the receiver, triggers
 * network recovery and releases the locks.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.baidu.map.ishareapi.wifi.api.IWifiHelperListener;
import com.baidu.map.ishareapi.wifi.api.WifiHelper;

/**
 * wifi助手
 */
public final class WifiHelperImpl implements WifiHelper {

    // ////////////////////////////////////////////////////wifi状态相关/////////////////////////////////////////////////
    public enum WifiHelperState {
        emNone, emApCreate, emApClose, emWifiConnect, emWifiDisconnect, emWifiScan, emWifiScanStop, emNetStatusBackup, emNetStatusRecovery
    }
    /**
     * Null until init or an operation sets it. Finishing an operation does not clear it; only
     * resetState does.
     */
    private WifiHelperState     state;

    /**
     * 获取WifiHelper实例
     * @return
     */
    public static WifiHelperImpl getInstance() {
        return InstanceHolder.instance;
    }

    private WifiHelperImpl() {
    }

    private static final class InstanceHolder {
        static final WifiHelperImpl instance = new WifiHelperImpl();
    }

    public final WifiHelperState getState() {
        return state;
    }

    public final void resetState() {
        state = WifiHelperState.emNone;
    }

    // ///////////////////////////////////////////////功能相关/////////////////////////////////////////////////
    private Context           context;
    private WifiStateReceiver receiver;
    private WifiManager.WifiLock wifiLock;
    // 添加multicast lock防止HTC手机网络接收多播包丢包问题
    private WifiManager.MulticastLock multicastLock      = null;

    @Override
    public final void init(Context ctx) {
        // A repeated init first unregisters the old receiver from the old context, so two
        // receivers are never registered at once.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        context = ctx;

        // 注册接收wifi状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Tethering and AP change actions are given by their literal names.
        filter.addAction("android.net.conn.TETHER_STATE_CHANGED");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        receiver = new WifiStateReceiver();
        ctx.registerReceiver(receiver, filter);

        WifiConnector.getInstance().init(ctx);
        WifiApHelper.getInstance().init(ctx);
        WifiScanner.InstanceHolder.instance.init(ctx);

        WifiNetworkRecovery.getInstance().register(ctx);

        state = WifiHelperState.emNetStatusBackup;
        boolean bWifi = true;
        boolean bMobile = true;
        // Backs up both Wi‑Fi and mobile network state before any operation changes them.
        WifiNetworkRecovery.getInstance().backupNetwork(ctx, bWifi, bMobile);

        String mode = Build.MODEL.toUpperCase();
        // MODEL is upper-cased so "htc" in any case matches. The lock is created once, and a
        // failure leaves it null so nothing is acquired.
        if (multicastLock == null && mode.contains("HTC")) {
            try {
                WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                multicastLock = wManager.createMulticastLock("baidumap-ishare");
            } catch (Exception e) {
            }

        }

        // Acquired only if not already held, so a repeated init does not stack acquisitions.
        if (multicastLock != null) {
            if (!multicastLock.isHeld()) {
                multicastLock.acquire();
            }
        }
    }

    @Override
    public final void uninit() {
        // Unregisters only when init registered a receiver with a context.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        state = WifiHelperState.emNetStatusRecovery;
        WifiNetworkRecovery.getInstance().recoverNetwork();

        // 解除wifi lock
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
        wifiLock = null;

        // 解除multicast lock
        if (multicastLock != null) {
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
        }
        // Cleared so the next init on an HTC model creates and acquires a fresh lock.
        multicastLock = null;
    }

    @Override
    public final void createAp(String ssid, int timeoutInSec) {
        state = WifiHelperState.emApCreate;

        // Multiplying by 1000L makes the product a long, so large second counts do not overflow
        // int.
        WifiApHelper.getInstance().setTimeout(timeoutInSec * 1000L);

        String passwd = "12345678";

        WifiApHelper.getInstance().createAp(ssid, passwd);
    }

    @Override
    public final void connectWifi(String ssid, int timeoutInSec) {
        state = WifiHelperState.emWifiConnect;

        // A timeout under 3 seconds becomes 30 s inside WifiConnector.setTimeout.
        WifiConnector.getInstance().setTimeout(timeoutInSec * 1000L);
        WifiConnector.getInstance().connect(ssid);
    }

    @Override
    public final void startScanWifi(long millis) {
        state = WifiHelperState.emWifiScan;
        // Here millis is the scan period; values below 1000 are raised to 1000 by WifiScanner.
        WifiScanner.InstanceHolder.instance.startScan(millis);
    }

    @Override
    public final void stopScanWifi() {
         // The listener is cleared on the scanner only, and state is left unchanged.
         WifiScanner.InstanceHolder.instance.stopScan();
         WifiScanner.InstanceHolder.instance.setListener(null);
    }

    public final static void disableWifi() {
        WifiConnector.getInstance().disableWifi();
    }

    @Override
    public final void setWifiHelperListener(IWifiHelperListener l) {
        WifiApHelper.getInstance().setListener(l);
        WifiConnector.getInstance().setListener(l);
        // One listener is shared by all four collaborators; passing null detaches them all.
        WifiScanner.InstanceHolder.instance.setListener(l);
        WifiNetworkRecovery.getInstance().setListener(l);
    }


}
