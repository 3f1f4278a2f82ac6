/*
 * Native calls that fill caller-supplied Bundles with a SAPI config and an AES key.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIUCenterControl {
    public native int getSapiConfig(int handle, Bundle outConfig);

    public native int getAESKey(int handle, Bundle outKey);

    public JNIUCenterControl() {
        super();
    }
}
