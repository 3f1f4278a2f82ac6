/*
 * Joins the device to a named Wi‑Fi hotspot and reports the outcome through an
 * IWifiHelperListener. connect closes a running access point through WifiApHelper and turns Wi‑Fi
 * on if it is off. It then enables a saved configuration whose SSID matches, or adds a new WPA-PSK
 * one, and arms a timeout timer unless the saved network is already the current connection.
 * handleIntent, fed by broadcasts, reports success and cancels the timer when a CONNECTED state
 * shows the target SSID. If the timer fires first, the listener gets a failed connection and error
 * 102. init must run first, since every operation uses wifiManager.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.wifi.api.IWifiHelperListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi连接器
 */
public class WifiConnector {

    private static final String TAG = WifiConnector.class.getSimpleName();
    private Context             context;
    /**
     * wifi连接管理器
     */
    private WifiManager         wifiManager;
    /**
     * 监听器
     */
    private IWifiHelperListener listener;

    /**
     * 获取WifiConnector实例
     * @return
     */
    public static WifiConnector getInstance() {
        // The instance is built when InstanceHolder is first loaded, on the first getInstance
        // call, and the JVM makes that class initialization run once.
        return InstanceHolder.instance;
    }

    private WifiConnector() {
    }

    private static final class InstanceHolder {
        static WifiConnector instance = new WifiConnector();
    }

    public final void init(Context ctx) {
        context = ctx;
        // Must precede every other instance method; until then wifiManager is null and each call
        // would throw.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取wifi状态
     */
    public final int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * 关闭wifi
     */
    public final void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }

    /**
     * 打开wifi
     */
    public final void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * 要连接的热点及连接超时相关
     */
    private String     targetSsid;
    private String     password;
    private Timer      timeoutTimer;
    private TimerTask  timeoutTask;
    /**
     * Default of 30 seconds; setTimeout also falls back to it for values under 3000 ms.
     */
    private long       timeoutMillis = 30000;

    /**
     * Cancels any pending timer and task before scheduling a fresh one, so at most one timeout is
     * armed. Each call starts a new Timer thread.
     */
    private synchronized void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (WifiConnector.this) {
                    // A task that was cancelled or replaced after it began running sees a
                    // different timeoutTask and quits without reporting.
                    if (timeoutTask != this) {
                        return;
                    }
                    cancelTimeoutTimer();
                }
                // These callbacks run on the Timer thread, outside the lock: first a failed
                // connection, then error 102.
                if (listener != null) {
                    listener.onWifiConnected(targetSsid, false);
                    listener.onWifiHelperError(102, "AP\u8fde\u63a5\u8d85\u65f6");
                }
            }
        };
        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask, timeoutMillis);
    }

    private synchronized void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public final void setTimeout(long millis) {
        // Values below 3000 fall back to 30000, not to 3000. For example, 2000 gives 30000 and
        // 5000 gives 5000, so connectWifi with 0 seconds waits 30 s.
        if (millis < 3000) {
            timeoutMillis = 30000;
        } else {
            timeoutMillis = millis;
        }
    }

    /**
     * 连接wifi
     * @param targetSsid 要连接的热点
     */
    public final void connect(String targetSsid) {
        SdkLog.logDebug(TAG, "beigin connect ssid=" + targetSsid);

        // Kept so handleIntent and the timeout task can compare against and report the same SSID.
        this.targetSsid = targetSsid;

        // Read before the AP is closed; only the DISABLED state triggers enableWifi below.
        int wifiState = getWifiState();

        if (WifiApHelper.getInstance().isApEnabled()) {
            WifiApHelper.getInstance().closeAp();
        }

        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            enableWifi();
        }

        WifiConfiguration targetConfig = findConfiguredNetwork(targetSsid);

        if (targetConfig != null) {
            // 当前要连接到的热点已经存在，开启该网络
            wifiManager.enableNetwork(targetConfig.networkId, true);

            // enableNetwork with true disables other networks; reassociate then asks the
            // supplicant to connect.
            wifiManager.reassociate();

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String connnectedSSID = wifiInfo.getSSID();
            // getSSID returns the name in double quotes, so the first and last characters are
            // dropped. For example, "\"MyAp\"" (6 chars) becomes MyAp; names of two characters or
            // fewer are kept as they are.
            if (connnectedSSID.length() > 2) {
                connnectedSSID = connnectedSSID.substring(1, connnectedSSID.length() - 1);
            }

            if (!TextUtils.isEmpty(connnectedSSID) && connnectedSSID.equalsIgnoreCase(targetSsid)) {
                // Success is reported, and the timer cancelled, only when a listener is set.
                if (listener != null) {
                    cancelTimeoutTimer();
                    listener.onWifiConnected(this.targetSsid, true);
                }
            } else {
                startTimeoutTimer();
            }
        } else {
            String SSID = targetSsid;
            // Same passphrase that WifiHelperImpl.createAp passes to WifiApHelper.
            String Password = "12345678";

            WifiConfiguration wifiConfig = new WifiConfiguration();
            // All security bitsets are cleared so that only WPA_PSK, set below, is allowed.
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();

            // The SSID is wrapped in double quotes, the form WifiConfiguration uses for a text
            // SSID.
            wifiConfig.SSID = "\"" + SSID + "\"";
            password = Password;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            // Exactly 64 hex characters are taken as a raw key. Anything else, such as this
            // 8-digit passphrase, goes in quotes as text.
            if (Password != null && Password.matches("[0-9A-Fa-f]{64}")) {
                // Goes unquoted as hex
                wifiConfig.preSharedKey = Password;
            } else {
                // Goes quoted as ASCII
                wifiConfig.preSharedKey = '"' + Password + '"';
            }

            // The new network is enabled with others disabled and reassociation starts; only the
            // timeout timer or a later CONNECTED broadcast settles the outcome.
            int networkId = wifiManager.addNetwork(wifiConfig);
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reassociate();

            startTimeoutTimer();
        }
    }

    public final void setListener(IWifiHelperListener l) {
        listener = l;
    }

    /**
     * Only NETWORK_STATE_CHANGED and WIFI_STATE_CHANGED are acted on. CONNECTIVITY_ACTION, also
     * routed here by WifiStateReceiver, matches neither branch.
     */
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // wifi状态变化
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Nothing is checked until connect has set targetSsid.
                if (networkInfo != null

                && !TextUtils.isEmpty(targetSsid)

                && networkInfo.isAvailable()) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        // 已连接上wifi
                        WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();
                        String connectedWifiSsid = connectedWifiInfo.getSSID();

                        if (!TextUtils.isEmpty(connectedWifiSsid)) {
                            if (connectedWifiSsid.length() > 2) {
                                // Same quote stripping as in connect before the case-insensitive
                                // compare.
                                connectedWifiSsid = connectedWifiSsid.substring(1, connectedWifiSsid.length() - 1);
                            }
                            if (!TextUtils.isEmpty(connectedWifiSsid)
                                && connectedWifiSsid.equalsIgnoreCase(targetSsid)) {
                                // 连接到的是我们要连接的热点，认为是成功
                                if (listener != null) {
                                    // The timer is cancelled before reporting, so the timeout task
                                    // cannot also report a failure for this attempt.
                                    cancelTimeoutTimer();
                                    listener.onWifiConnected(targetSsid, true);
                                }
                            }
                        }
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        // wifi断开了
                    }
                }
            } else if (action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // wifi 开关状态
                int wifiState = getWifiState();
                // Reads the state from WifiManager instead of the intent extra. When Wi‑Fi is off,
                // WifiApHelper is asked to ensure its AP exists.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    // Wifi已经关闭
                    WifiApHelper.getInstance().ensureApCreated();
                }
            }
        }
    }

    // ////////////////////////////////////////////////private function/////////////////////////////////////////////////
    /**
     * 查找已经配置的Wifi（参数为要连接到的ssid）
     * @param ssid wifi的ssid
     * @return
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        // A null or empty SSID returns null, so connect takes the add-new-network path.
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        // getConfiguredNetworks may return null, which is checked below.
        List<WifiConfiguration> configuredwifis = wifiManager.getConfiguredNetworks();
        WifiConfiguration retconfig = null;
        if (configuredwifis != null) {
            // Quotes are stripped from both sides and the match ignores case, so "\"Ap\"" matches
            // ap. The first match in list order wins.
            String cmpSsid = ssid.replaceAll("\"", "");
            for (int i = 0; i < configuredwifis.size(); i++) {
                WifiConfiguration config = configuredwifis.get(i);
                if (null != config && !TextUtils.isEmpty(config.SSID)) {
                    String strSsid = config.SSID.replaceAll("\"", "");
                    if (cmpSsid.equalsIgnoreCase(strSsid)) {
                        retconfig = config;
                        break;
                    }
                }
            }
        }
        return retconfig;
    }

}
