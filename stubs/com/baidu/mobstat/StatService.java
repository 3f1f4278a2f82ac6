/*
 * Stand-in for the mobile analytics SDK (outside code). Nothing is sent anywhere: each event is
 * counted, by event id and label, in the SDK's own preferences ("mobstat": "count|id|label", and
 * "ms|id|label" the milliseconds an event lasted, from a start and its end or a given duration);
 * the channel is kept, and the device id is a random id kept there too.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.UUID;

public class StatService {
    private static String sChannel;
    /** The start time of each event started and not yet ended, by "id|label". */
    private static final HashMap<String, Long> sStarts = new HashMap<String, Long>();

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
        count(context, eventId + "|" + label, 0);
    }

    public static synchronized void onEventStart(Context context, String eventId, String label) {
        sStarts.put(eventId + "|" + label, SystemClock.elapsedRealtime());
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Long start;
        synchronized (StatService.class) {
            start = sStarts.remove(eventId + "|" + label);
        }
        if (start != null) {
            count(context, eventId + "|" + label, SystemClock.elapsedRealtime() - start);
        }
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        count(context, eventId + "|" + label, milliseconds);
    }

    private static synchronized void count(Context context, String key, long milliseconds) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("mobstat", Context.MODE_PRIVATE);
        prefs.edit().putInt("count|" + key, prefs.getInt("count|" + key, 0) + 1)
                .putLong("ms|" + key, prefs.getLong("ms|" + key, 0) + milliseconds).commit();
    }
}
