/*
 * Keeps a process-wide cache of whether a network connection is active and whether it is Wi-Fi.
 * init registers this receiver for connectivity and Wi-Fi broadcasts and reads the current state.
 * Each later broadcast re-reads the active network, and observers are told only when the connected
 * flag flips, not on Wi-Fi changes alone. Until init is called with a context, both flags stay
 * false.
 */
package com.baidu.navi.pluginframework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desc: 用来管理网络状态 <br />
 */
public class NetworkManager extends BroadcastReceiver {

    private boolean isInWifi = false;
    private boolean isConnected = false;

    private List<NetObserver> mNetObservers = new ArrayList<NetObserver>(2);

    private ConnectivityManager mConnectivityManager;

    private static NetworkManager mInstance;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (null == mInstance) {
            synchronized (NetworkManager.class) {
                if (null == mInstance) {
                    mInstance = new NetworkManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        // The null check on the manager makes a repeated init do nothing, so the receiver is
        // registered at most once per init and uninit pair.
        if (null == mConnectivityManager && null != context) {
            try {
                mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                context.registerReceiver(this, filter);

                updateNet();
            } catch (Exception e) {
                LogUtil.e("plugin", "failed to register network broadcast.");
            }
        }
    }

    public void uninit(Context context) {
        if (null != mConnectivityManager && null != context) {
            context.unregisterReceiver(this);
            mConnectivityManager = null;
        }
        // The manager is already null here, so this returns at once and both flags keep their last
        // values after uninit.
        updateNet();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives after uninit is ignored because the manager is null.
        if (null != mConnectivityManager) {
            updateNet();
        }
    }

    private void updateNet() {
        if (null != mConnectivityManager) {
            try {
                NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
                if (network != null && network.isConnected()) {
                    switch (network.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            saveWifiState(true);
                            break;
                        // Mobile and every other non-Wi-Fi type count as connected but not Wi-Fi.
                        default:
                            saveWifiState(false);
                            break;
                    }
                    // The Wi-Fi flag is saved before the connected flag so an observer notified
                    // from here already reads the current isInWifi.
                    saveConnectedState(true);
                } else {
                    saveConnectedState(false);
                    saveWifiState(false);
                }
            } catch (Exception e) {
                LogUtil.e("plugin", "failed to update net info");
            }
        }
    }

    private void saveWifiState(boolean wifi) {
        isInWifi = wifi;
    }

    public boolean isInWifi() {
        return isInWifi;
    }

    private void saveConnectedState(boolean isConnceted) {
        // Notification happens only on a change, e.g. two Wi-Fi broadcasts in a row while
        // connected produce one callback, and a switch from Wi-Fi to mobile produces none.
        if (!Boolean.toString(isConnected).equals(Boolean.toString(isConnceted))) {
            isConnected = isConnceted;
            notifyNetObserver(isConnected);
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void addNetObserver(NetObserver observer) {
        if (null != observer) {
            // Duplicates are kept, so an observer added twice is called twice and one remove drops
            // only its first entry.
            mNetObservers.add(observer);
        }
    }

    public void removeNetObserver(NetObserver observer) {
        if (null != observer) {
            mNetObservers.remove(observer);
        }
    }

    private void notifyNetObserver(boolean isConnected) {
        // The list is iterated directly on the thread that triggered the update, so an observer
        // must not add or remove observers from inside its callback.
        Iterator<NetObserver> iter = mNetObservers.iterator();
        while (iter.hasNext()) {
            iter.next().onConnectStateChanged(isConnected);
        }
    }

    public interface NetObserver {
        void onConnectStateChanged(boolean isConnected);
    }

}
