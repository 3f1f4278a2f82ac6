/* Stand-in for the speech synthesizer SDK's logger (outside code). */
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

public class SpeechLogger {
    private static final String TAG = "SpeechSynthesizer";

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
