/* Stand-in for the device-transfer SDK's content error (outside code). */
package com.lenovo.anyshare.sdk.internal;

public class ContentException extends Exception {
    public ContentException(String message) {
        super(message);
    }
}
