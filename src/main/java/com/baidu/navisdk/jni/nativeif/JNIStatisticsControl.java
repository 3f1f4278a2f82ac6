/*
 * Native calls that record statistics items, write a temporary log file, upload statistics and set
 * log header parameters, each taking an int handle.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIStatisticsControl {
    public native int recordStatisticsItem(int handle, String item);

    public native int writeTmpLogFile(int handle);

    public native int upLoadStatistics(int handle);

    public native int setLogHeaderParam(int handle, Bundle params);

    public JNIStatisticsControl() {
        super();
    }
}
