/* Stand-in for the device-transfer SDK's logger (outside code). */
package com.lenovo.anyshare.sdk.internal;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
