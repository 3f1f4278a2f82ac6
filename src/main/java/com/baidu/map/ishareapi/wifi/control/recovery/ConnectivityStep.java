/*
 * Backs up the mobile-data switch with the given context and, on recover(), restores that on/off
 * state through MobileDataUtils.
 */
package com.baidu.map.ishareapi.wifi.control.recovery;

import android.content.Context;

import com.baidu.map.ishareapi.wifi.control.MobileDataUtils;

/**
 * Remembers whether mobile data was on and switches it back to that.
 */
public final class ConnectivityStep implements NetworkRecoveryStep {

    private Context context;
    private boolean mobileDataEnabled;

    @Override
    public final void backup(final Context ctx) {
        context = ctx;
        mobileDataEnabled = MobileDataUtils.isMobileDataEnabled(ctx);
    }

    @Override
    public final void recover() {
        // Before any backup() the context is null and nothing happens; the switch is written only
        // when its current state differs from the saved one.
        if (context != null && MobileDataUtils.isMobileDataEnabled(context) != mobileDataEnabled) {
            MobileDataUtils.setMobileDataEnabled(context, mobileDataEnabled);
        }
    }
}
