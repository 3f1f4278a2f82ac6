package com.baidu.map.ishareapi.wifi.control.recovery;

import android.content.Context;

/**
 * One part of the network settings: backup() remembers it, recover() puts it back.
 */
public interface NetworkRecoveryStep {

    void backup(Context context);

    void recover();
}
