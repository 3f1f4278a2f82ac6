/*
 * Static entry points that return the WifiHelperImpl and WifiNetworkRecovery singletons through
 * their public interfaces.
 */
package com.baidu.map.ishareapi.wifi;

import com.baidu.map.ishareapi.wifi.api.NetworkBackupRecovery;
import com.baidu.map.ishareapi.wifi.api.WifiHelper;
import com.baidu.map.ishareapi.wifi.control.WifiHelperImpl;
import com.baidu.map.ishareapi.wifi.control.WifiNetworkRecovery;

public class WifiHelperUtil {
    public static WifiHelper getWifiHelper() {
        return WifiHelperImpl.getInstance();
    }
    public static NetworkBackupRecovery getNetworkBackupRecovery() {
        return WifiNetworkRecovery.getInstance();
    }
}
