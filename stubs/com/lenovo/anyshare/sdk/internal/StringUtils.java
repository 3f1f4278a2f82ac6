/* Stand-in for the device-transfer SDK's string helper (outside code). */
package com.lenovo.anyshare.sdk.internal;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
