/*
 * Turns the device's Wi-Fi hotspot on and off through hidden WifiManager members reached by
 * reflection, and reports the results to an IWifiHelperListener. init must run first, because it
 * stores the context and WifiManager and reads the hotspot state constants into the static fields.
 * createAp turns off mobile data and station Wi-Fi as needed, requests the AP and arms a timeout
 * that reports failure. handleStateChange, fed the hotspot state broadcasts, reports success,
 * re-enables the AP after a restart (pendingEnable) or closes it again after a stop request
 * (stopRequested). closeAp cancels the timeout and disables the hotspot.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.wifi.api.IWifiHelperListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/*** The AP creator class.
    *
    * 实现了Android不同系统版本WiFi操作的兼容性.
    *
    */
public class WifiApHelper {
    /**
     * The unique instance of {@link WifiApHelper}.
     *
     */
    private static final class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and class initialization
         * makes creating the single instance thread-safe.
         */
        private static final WifiApHelper INSTANCE = new WifiApHelper();
    }

    /**
     * @return The unique instance of {@link WifiApHelper}.
     *
     */
    public static WifiApHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private Constructor.
     *
     */
    private WifiApHelper() { }

    //<==============================================================================================

    private Context context;
    private String logTag = WifiApHelper.class.getSimpleName();
    private String ssid; /**< the AP SSID. */
    private String password; /**< the AP password. */
    private boolean pendingEnable = false; /**< if the AP was enable later. */
    private boolean initialized = false; /**< if wifi ap states value initialized. */
    /**
     * Read by handleStateChange to decide whether an enabled or disabled state should be undone or
     * accepted.
     */
    private boolean stopRequested = false; /**< if AP stop requested. */
    private Timer timeoutTimer;//ap create timeout timer
    private TimerTask timeoutTask;
    /**
     * Used by createAp for the timeout timer; changed through setTimeout.
     */
    private long timeoutMillis = 30 * 1000; //30seconds


    /**
     * Filled by initWifiApStateValues from hidden WifiManager constants; until that runs each one
     * is 0 and extraWifiApState is null.
     */
    public static int stateFailed;
    public static int stateUnknown;
    public static int stateEnabled;
    public static int stateEnabling;
    public static int stateDisabled;
    public static int stateDisabling;
    public static String extraWifiApState;

    /**
     * Implement this listener to receive the state of WiFiAP Create.
     *
     */
    IWifiHelperListener listener; // Actual create WiFiAP handler.

    /**
     * Only a state different from this one is acted on, so repeated broadcasts of the same state
     * are ignored.
     */
    private int lastApState = stateUnknown; /**< the wifi-ap state on last notification. */
    private WifiManager wifiManager; /**< wifiManager object */

    public final void init(final Context ct){
        // Later calls keep the first context, and the state constants are read only once.
        if (initialized == true) {
            return;
        }
        this.context = ct;
        initialized = true; /**< wifi ap states value initialized. */
        wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
        initWifiApStateValues();
    }
    /**
     * Set AP creator listener.
     *
     */
    public final void setListener(final IWifiHelperListener callBack) {
        listener = callBack;
    }
    /**
     * Set the AccessPoint create timeout time, 30 seconds default.
     * Values below 3 seconds reset it to the default.
     * @param timeouttime you can set the timeout time, it in millisecond
     */
    public final void setTimeout(final long timeouttime){
        // Example: 2000 falls below the floor and gives 30000; 5000 is kept as 5000.
        if (timeouttime < 3000){
            this.timeoutMillis = 30 * 1000; //defatult value
        } else {
            this.timeoutMillis = timeouttime;
        }
    }
    /**
     * Create access point.
     *
     */
    public final synchronized void createAp(final String ssid, final String password) {
        this.stopRequested = false;
        // A fixed prefix is prepended to the caller's name, so the hotspot SSID is never exactly
        // the given ssid.
        this.ssid = "YmRtYXA=" + ssid;
        this.password = password;

        // first check and disable MobileData
        if (MobileDataUtils.isMobileDataEnabled(this.context)) {
            MobileDataUtils.setMobileDataEnabled(this.context, false); //disable MobileData
        }

        //Get Wifi state
        int wifiSTAState = WifiConnector.getInstance().getWifiState();
        // While station Wi-Fi is on or turning on it is turned off and the AP is not requested
        // here; otherwise the AP is requested at once.
        if (WifiManager.WIFI_STATE_ENABLED == wifiSTAState || WifiManager.WIFI_STATE_ENABLING == wifiSTAState) {
            WifiHelperImpl.getInstance().disableWifi();
        } else {
            ensureApCreated();
        }

        // Any earlier timeout is discarded, so only the latest createAp call can report a timeout.
        if (timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null){
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Fires once after timeoutMillis; success already reported through
                // handleStateChange will have cancelled it, so this reports failure only for an AP
                // that is still not enabled.
                if (!isApEnabled() && listener != null ){
                    listener.onWifiApCreated(false);
                    listener.onWifiHelperError(100, "AP创建超时");
                }
                synchronized (WifiApHelper.this) {
                    // Clears the fields only if they still point at this task, so a timer armed by
                    // a newer createAp call survives; the lock is the same one that createAp and
                    // cancelTimeout hold.
                    if (timeoutTask == this) {
                        cancelTimeout();
                    }
                }
            }
        };
        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask,timeoutMillis); //the create AP timeout

    }

    /**
     * Cancel the AP create timeout timer.
     *
     */
    final synchronized void cancelTimeout(){
        if (timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null){
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }
    /**
     * Apply create Ap ready.
     *
     */
    public final void ensureApCreated() {
        // Does nothing unless WifiHelperImpl is in the emApCreate state.
        if (WifiHelperImpl.WifiHelperState.emApCreate == WifiHelperImpl.getInstance().getState()) {
            int currstate = getApState();
            // A hotspot that is already up or starting is turned off first; pendingEnable makes
            // handleStateChange turn it back on with the new SSID and password once the disabled
            // state arrives.
            if (currstate == stateEnabled || currstate == stateEnabling) {
                pendingEnable = true;
                setApEnabled(false);
            }else {
                // A false result from setWifiApEnabled, including a reflection failure, is
                // reported as error 101.
                if (false == setApEnabled(true) && listener != null) {
                    listener.onWifiHelperError(101, "您的系统不支持AP创建");
                }
            }
        }
    }

    /**
     * Close Access Point.
     *
     * 关闭接入点是异步的操作，关闭结束后，会收到WIFI_AP_STATE_CHANGED_ACTION的广播.
     */
    public final void closeAp() {
        // Set before disabling, so an enabled-state broadcast that arrives afterwards makes
        // handleStateChange close the AP again instead of reporting success.
        this.stopRequested = true; /**< if AP stop requested. */
        cancelTimeout();
        setApEnabled(false);
    }
    /**
     * is Access Point enable.
     * @return true is enable, else disable
     */
    public final boolean isApEnabled(){
        // Only stateEnabled counts; enabling, failed or unreadable states all return false.
        int ret = this.getApState();
        if (ret == stateEnabled){
            return true;
        }else {
            return false;
        }
    }
    //================================================================================
    //for compatibility
    //================================================================================
    /**
     * Initializes the Wifi-AP state values by reflection.
     */
    private void initWifiApStateValues() {
        SdkLog.logDebug(logTag, "initWifiApStateValues enter");
        WifiManager systemService = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        try {
            Field field = null;
            // EXTRA_WIFI_AP_STATE is looked up on the runtime class of wifiManager and the state
            // numbers on WifiManager itself; the object passed to get is ignored for static
            // fields. If any lookup throws, every constant after it keeps its earlier value.
            field = wifiManager.getClass().getDeclaredField("EXTRA_WIFI_AP_STATE");
            extraWifiApState = (String)field.get(wifiManager);

            field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_DISABLING");
            stateDisabling = (Integer)field.get(systemService);

            field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_DISABLED");
            stateDisabled = (Integer)field.get(systemService);

            field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
            stateEnabling = (Integer)field.get(systemService);

            field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLED");
            stateEnabled = (Integer)field.get(systemService);

            field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED");
            stateFailed = (Integer)field.get(systemService);
            // Derived as stateFailed + 1, so getApState has a value distinct from stateFailed to
            // return when reflection fails.
            stateUnknown = stateFailed + 1;

        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logErrorTagged(logTag, "Fail to init wifi ap state values ");
        }
        SdkLog.logDebug(logTag, "initWifiApStateValues leave");
    }
    /**
     * Ap state
     * see android.net.wifi.WifiManager#getWifiApState()
     * @return the current AP state, stateUnknown if it can not be read
     */
    private int getApState() {
        int ret = -1;

        try {
            // getWifiApState is hidden and called by reflection; any exception, including a null
            // wifiManager before init, gives stateUnknown.
            Method method = WifiManager.class.getMethod("getWifiApState");
            ret = (Integer)method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
            ret = stateUnknown;
        }
        return ret;
    }

    /**
     * Enables or disables the AP by reflection.
     * @param enable
     * @return true if the request succeeded
     */
    public final boolean setApEnabled(final boolean enable) {
        boolean ret = false;
        // Builds a WPA/WPA2 personal configuration with CCMP and TKIP ciphers from the SSID and
        // password last passed to createAp; disable requests pass the same configuration.
        WifiConfiguration wificonfig = new WifiConfiguration();
        wificonfig.SSID = WifiApHelper.this.ssid;
        wificonfig.preSharedKey = password;
        wificonfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wificonfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wificonfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wificonfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wificonfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wificonfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wificonfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        ret = applyApConfig(wificonfig, enable);
        return ret;
    }

    /**
     * Fills the HTC specific AP profile when present, then enables or disables the AP.
     * @param actoncfg
     */
    private boolean applyApConfig(final WifiConfiguration actoncfg, final boolean enable) {
        boolean ret = false;
        // When WifiConfiguration declares an mWifiApProfile field, the hotspot name and key are
        // also copied into that profile object before the enable call.
        if (WifiApHelper.isHtcDevice()) {
            try {
                //set ap SSID and password
                Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");//HTC
                field.setAccessible(true);
                Object prroObj = field.get(actoncfg);
                field.setAccessible(false);
                if (prroObj != null) {
                    field = prroObj.getClass().getDeclaredField("SSID");
                    field.setAccessible(true);
                    field.set(prroObj, actoncfg.SSID);
                    field.setAccessible(false);
                    field = prroObj.getClass().getDeclaredField("key");
                    field.setAccessible(true);
                    field.set(prroObj, actoncfg.preSharedKey);
                    field.setAccessible(false);
                    field = prroObj.getClass().getDeclaredField("WPA2");
                    field.setAccessible(true);
                    // WPA2 is read as a static field, so the "" argument is ignored; its value
                    // becomes the profile's secureType.
                    String wpa2Str = (String)field.get("");
                    SdkLog.logDebug(logTag, "wpa2Str = " + wpa2Str);
                    field = prroObj.getClass().getDeclaredField("secureType");
                    field.setAccessible(true);
                    field.set(prroObj, wpa2Str);
                    field.setAccessible(false);
                    //set dhcp enabled
                    field = prroObj.getClass().getDeclaredField("dhcpEnable");
                    field.setAccessible(true);
                    field.setInt(prroObj, 1);
                    field.setAccessible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // create AP
        try {
            Method method = null;
            // Reflective call to the hidden setWifiApEnabled(WifiConfiguration, boolean); any
            // exception becomes false.
            method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            ret = (Boolean)method.invoke(wifiManager, actoncfg, enable);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
    /**
     * check device is HTC Device
     * @return true is HTC Device, else false
     */
    private static boolean isHtcDevice() {
        boolean ret = false;
        Field field = null;

        try {
            // Only the presence of the declared field is tested; NoSuchFieldException means false.
            field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");//HTC
            ret = true;
        } catch (NoSuchFieldException e) {
            ret = false;
        }
        return ret;
    }
    //################################################################/
    //            AP change notification
    //#################################################################/
    /**
     * Handle the AP state change message.
     *
     * @param intent Which message dispatched from wifiManager.
     */
    public final void handleStateChange(final Intent intent) {
        // A missing extra reads as stateFailed.
        int state = intent.getIntExtra(WifiApHelper.extraWifiApState, WifiApHelper.stateFailed); //the current ap state
        String action = intent.getAction();
        SdkLog.logDebug(logTag, "action=" + action);

        if (lastApState != state) {
            lastApState = state;
            if (state == WifiApHelper.stateEnabling) {
                SdkLog.logDebug(logTag, "Current AP has changed to WIFI_AP_STATE_ENABLING state");
            } else if (state == WifiApHelper.stateEnabled) {
                /**< if AP stop requested. */
                if (stopRequested == true) {
                    // A stop was asked for while the AP was starting, so the AP is closed again
                    // rather than success being reported.
                    WifiApHelper.this.closeAp();
                } else {
                    // The timeout is cancelled only when a listener is set, and success is
                    // reported right after it.
                    pendingEnable = false;
                    if (listener != null) {
                        cancelTimeout();
                        listener.onWifiApCreated(true);
                    }
                }
            } else if (state == WifiApHelper.stateDisabling) {
                 SdkLog.logDebug(logTag, "Current AP has changed to WIFI_AP_STATE_DISABLING state");
            } else if (state == WifiApHelper.stateDisabled) {
                SdkLog.logDebug(logTag, "Current AP has changed to WIFI_AP_STATE_DISABLED state");
                // After a stop request a disabled state is final; otherwise a restart left pending
                // by ensureApCreated enables the AP once with the current configuration.
                if (false == stopRequested) {
                    /**< AP will enable later. */
                    if (pendingEnable) {
                        WifiApHelper.this.setApEnabled(true);
                        pendingEnable = false;
                        SdkLog.logDebug(logTag,
                                        "WifiApHelper->handleWifiApStateChanged() leave， for ResetAp ");
                    } else if (listener != null) {
                    }
                }
            } else { //stateFailed
                SdkLog.logDebug(logTag, "Current AP has changed to WIFI_AP_STATE_FAILED state");
            }
        }
    }
}
