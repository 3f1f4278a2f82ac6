/*
 * Lazily created singleton that records each statistics event through StatisticsControl as one
 * string.
 */
package com.baidu.navisdk.comapi.statistics;

import android.content.Context;

import com.baidu.navisdk.jni.control.StatisticsControl;

/**
 * Records each statistics event with the engine's statistics store.
 */

public class BNStatisticsManager {
    private static BNStatisticsManager sInstance;

    public static synchronized BNStatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNStatisticsManager();
        }
        return sInstance;
    }

    public void onEvent(Context context, String eventId, String label) {
        // Example: eventId "a" with label "b" is stored as "a:b"; a null label gives "a:null".
        StatisticsControl.getInstance().recordStatisticsItem(eventId + ":" + label);
    }
}
