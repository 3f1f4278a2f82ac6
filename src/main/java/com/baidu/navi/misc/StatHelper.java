/*
 * Static wrappers over StatService: one sets the app channel from MarketChannelHelper, and the
 * rest forward single events, start and end pairs, and measured durations.
 */
package com.baidu.navi.misc;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.MarketChannelHelper;

public class StatHelper {
    /**
     * set channel info
     */
    public static void setChannel(Context context) {
        // The channel ID comes from MarketChannelHelper and is handed to StatService unchanged.
        final String channel = MarketChannelHelper.getInstance(context).getChannelID();
        StatService.setAppChannel(channel);
    }
    
    /**
     * log a MTJ event
     * will get context from BNaviModuleManager
     */
    public static void logEvent(final String event_id) {
        // This form reuses the event id as the label and takes its context from
        // BNaviModuleManager.getContext, so it depends on that returning a usable context.
        StatService.onEvent(BNaviModuleManager.getContext(), event_id, event_id);
    }
    
    /**
     * log a MTJ event
     */
    public static void logEvent(final Context context, final String event_id, final String label) {
        StatService.onEvent(context, event_id, label);
    }
    
    /**
     * log event start
     */
    public static void logEventStart(final Context context, final String event_id, final String label) {
        // Meant to pair with logEventEnd using the same context, event id and label.
        StatService.onEventStart(context, event_id, label);
    }

    /**
     * log event end
     */
    public static void logEventEnd(final Context context, final String event_id, final String label) {
        StatService.onEventEnd(context, event_id, label);
    }
    
    /**
     * log event duration
     */
    public static void logEventDuration(
            final Context context, final String event_id, final String label, final int milliseconds) {
        // Here the caller supplies the elapsed milliseconds itself, unlike the start and end pair,
        // which leaves timing to StatService.
        StatService.onEventDuration(context, event_id, label, milliseconds);
    }
}
