/* Stand-in for the native user-centre configuration behind JNIUCenterControl (called from stubs/native). */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

/**
 * No account configuration or key is built into the stand-in: both calls fail (-1).
 */
public class NativeUCenterControl {
    public static int getSapiConfig(int handle, Bundle outConfig) {
        return -1;
    }

    public static int getAESKey(int handle, Bundle outKey) {
        return -1;
    }
}
