/* Stand-in for the device-transfer SDK's app categories (outside code). */
package com.lenovo.anyshare.sdk.internal;

public class AppCategory {
    public enum CategoryType {
        GAME,
        OTHER
    }
}
