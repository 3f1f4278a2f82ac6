/* Stand-in for the native platform engine's Java face (AppEngine). */
package com.baidu.nplatform.comjni.engine;

import android.os.Bundle;

/**
 * Keeps the phone information it was started with; starting always succeeds.
 */
public class AppEngine {
    private static Bundle sPhoneInfo;

    public static boolean InitEngine(Bundle phoneInfo) {
        sPhoneInfo = phoneInfo;
        return true;
    }

    public static void UnInitEngine() {
        sPhoneInfo = null;
    }
}
