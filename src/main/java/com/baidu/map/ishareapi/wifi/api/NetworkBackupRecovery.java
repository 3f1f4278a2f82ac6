package com.baidu.map.ishareapi.wifi.api;

import android.content.Context;

/**
 * Remembers the network settings of the device and puts them back later.
 */
public interface NetworkBackupRecovery {

    void backupNetwork(Context context, boolean backup, boolean ishistory);

    void recoverNetwork();
}
