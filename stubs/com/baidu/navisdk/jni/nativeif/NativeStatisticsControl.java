/* Stand-in for the native statistics engine behind JNIStatisticsControl (called from stubs/native). */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Keeps the recorded items in memory and counts them; nothing is sent anywhere, so an upload
 * fails (-1) and leaves the items in place.
 */
public class NativeStatisticsControl {
    private static final ArrayList<String> sItems = new ArrayList<String>();
    private static final Bundle sHeader = new Bundle();

    public static synchronized int recordStatisticsItem(int handle, String item) {
        sItems.add(item);
        return sItems.size();
    }

    public static synchronized int writeTmpLogFile(int handle) {
        return sItems.size();
    }

    public static int upLoadStatistics(int handle) {
        return -1;
    }

    public static synchronized int setLogHeaderParam(int handle, Bundle params) {
        sHeader.putAll(params);
        return 0;
    }
}
