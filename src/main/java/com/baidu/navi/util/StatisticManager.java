package com.baidu.navi.util;

import android.content.Context;

import com.baidu.navi.misc.StatHelper;

/**
 * Records the 410xxx statistics events (see StatisticConstants) through StatHelper.
 */
public class StatisticManager {

    public static void onEvent(Context context, String eventId, String label) {
        StatHelper.logEvent(context, eventId, label);
    }
}
