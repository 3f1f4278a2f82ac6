/* Stand-in for the device-transfer SDK's assertions (outside code). */
package com.lenovo.anyshare.sdk.internal;

public class Assert {
    public static void notNull(Object o) {
        if (o == null) {
            throw new IllegalStateException("null");
        }
    }

    public static void isTrue(boolean b) {
        if (!b) {
            throw new IllegalStateException("false");
        }
    }
}
