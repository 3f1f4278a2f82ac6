/*
 * Entry point that gives out the Wi-Fi helper and the transfer API from one process-wide instance.
 * init and uninit pass the Context lifecycle on to the helper that WifiHelperUtil returns, and
 * both getters hand back existing singletons.
 */
package com.baidu.map.ishareapi;

import android.content.Context;

import com.baidu.map.ishareapi.trans.api.TransAPI;
import com.baidu.map.ishareapi.wifi.WifiHelperUtil;
import com.baidu.map.ishareapi.wifi.api.WifiHelper;

public class ShareAPIManager {

    public static ShareAPIManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static final class InstanceHolder {
        static ShareAPIManager INSTANCE = new ShareAPIManager();
    }

    private ShareAPIManager() {

    }

    public void init(Context context) {
        WifiHelperUtil.getWifiHelper().init(context);

    }

    /**
     * The Context argument is not used here; only the helper is torn down.
     */
    public void uninit(Context context) {
        WifiHelperUtil.getWifiHelper().uninit();
    }
    public WifiHelper getWifiHelper() {
        return WifiHelperUtil.getWifiHelper();
    }

    public TransAPI getTransAPI() {
        return TransAPI.getInstance();
    }
}
