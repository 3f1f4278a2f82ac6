/*
 * Backs up the phone's network settings and restores them later through an ordered list of
 * NetworkRecoveryStep objects, with WifiSettingStep before ConnectivityStep. recoverNetwork runs
 * each step's recover and arms a 30 s timer. The receiver installed by register listens for Wi-Fi
 * state broadcasts; while WifiHelperImpl is in emNetStatusRecovery it re-runs the steps, and on
 * WIFI_STATE_ENABLED it resets the helper state, tears everything down and reports success.
 * release runs on success, on timeout and from finalize; it unregisters the receiver, empties the
 * step list and drops the singleton.
 */
package com.baidu.map.ishareapi.wifi.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.wifi.api.IWifiHelperListener;
import com.baidu.map.ishareapi.wifi.api.NetworkBackupRecovery;
import com.baidu.map.ishareapi.wifi.control.recovery.ConnectivityStep;
import com.baidu.map.ishareapi.wifi.control.recovery.NetworkRecoveryStep;
import com.baidu.map.ishareapi.wifi.control.recovery.WifiSettingStep;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class WifiNetworkRecovery implements NetworkBackupRecovery {

    private BroadcastReceiver wifiStateReceiver;
    private int timeoutMillis = 30 * 1000; //30 seconds
    private Timer timer; /**< the timeout Timer. */
    private TimerTask timeoutTask; /**< the time out task object. */

    private ArrayList<NetworkRecoveryStep> helpers = new ArrayList<NetworkRecoveryStep>();

    private static WifiNetworkRecovery instance;
    private WifiNetworkRecovery() {
        helpers.add(new WifiSettingStep());
        helpers.add(new ConnectivityStep());
    }
    public static WifiNetworkRecovery getInstance() {
        // release sets instance back to null, so a later call builds a new object with fresh
        // steps.
        if (instance == null) {
            instance = new WifiNetworkRecovery();
        }
        return instance;
    }
    private IWifiHelperListener listener;

    private  Context context;
    public final void register(final Context ctx){
        // A receiver from an earlier register call is unregistered before a new one is installed,
        // so repeated calls do not stack receivers.
        if (context != null && wifiStateReceiver != null) {
            context.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        context = ctx;
        IntentFilter filter = new IntentFilter();
        // Same string as WifiManager.WIFI_STATE_CHANGED_ACTION, which onWifiStateChanged checks
        // again.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        wifiStateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context ctx, final Intent intent) {
                onWifiStateChanged(intent);
            }
        };
        ctx.registerReceiver(wifiStateReceiver, filter);
    }
    @Override
    public final void backupNetwork(final Context context, final boolean backup, final boolean ishistory) {
        // Each step backs up in list order.
        for(NetworkRecoveryStep step : helpers) {
            step.backup(context);
        }
    }

    public final void setListener(final IWifiHelperListener l) {
        listener = l;
    }


    @Override
    public final void recoverNetwork() {
        startRecovery(true); // register timeout
    }

    /**
     * Fixes the network config of the phone, including wifi and mobile data.
     */
    private void startRecovery( final boolean hasTimeout ) {
        // Locked on helpers because release clears the same list from the timer thread or from a
        // broadcast.
        synchronized (helpers) {
            for(NetworkRecoveryStep step : helpers) {
                step.recover();
            }
        }


        // Only recoverNetwork asks for the timer, so re-runs triggered by broadcasts do not
        // restart it; cancelTimer first leaves at most one timeout pending.
        if (hasTimeout) {
            cancelTimer();
            // 30s timeout timer should be set to check that the restore is successful
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    SdkLog.logError("wifi网络恢复超时");
                    // On expiry, recovery is torn down without any callback to the listener.
                    release();
                }
            };
            timer = new Timer();
            timer.schedule(timeoutTask, timeoutMillis);
        }
    }

    /**
     * Cancel the timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Receive wifi state changed message.
     *
     * @param intent The comming message include wifi state information.
     */
    public final void onWifiStateChanged(final Intent intent) {

        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)){
            // Broadcasts outside the emNetStatusRecovery state are ignored; inside it, every Wi-Fi
            // state change re-runs each step's recover without a new timer.
            if (WifiHelperImpl.getInstance().getState() == WifiHelperImpl.WifiHelperState.emNetStatusRecovery) {
                startRecovery(false);

                // A missing extra reads as 0, and only WIFI_STATE_ENABLED ends recovery.
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                case WifiManager.WIFI_STATE_ENABLED:
                    // The helper state is reset first, so any broadcast that still arrives fails
                    // the state check above.
                    WifiHelperImpl.getInstance().resetState();
                    // finish recovery
                    release();
                    // cancel timer
                    cancelTimer();
                    if (listener != null) {
                        listener.onWifiRecoverySuccess();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    final void release(){
        if(context != null && wifiStateReceiver != null){
            context.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        // Once the list is cleared, backupNetwork and recovery on this object run no steps.
        if(helpers != null) {
            synchronized (helpers) {
                helpers.clear();
            }
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // Runs when the object is collected; cancelTimer and release both skip fields that are
        // already cleared.
        cancelTimer();
        release();
        super.finalize();
    }
}
