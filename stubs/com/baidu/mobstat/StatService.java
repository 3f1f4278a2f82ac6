/*
 * Stand-in for the mobile analytics SDK (outside code). Nothing is sent anywhere: events are
 * written to the log, the channel is kept, and the device id is a random id kept in the app's
 * preferences.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class StatService {
    private static final String TAG = "StatService";
    private static String sChannel;

    public static void setAppChannel(String channel) {
        sChannel = channel;
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        sChannel = channel;
    }

    /** A device id made once per installation. */
    public static synchronized String getCuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mobstat", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("cuid", cuid).commit();
        }
        return cuid;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label + " channel " + sChannel);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "end " + eventId + " " + label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.d(TAG, "duration " + eventId + " " + label + " " + milliseconds);
    }
}
