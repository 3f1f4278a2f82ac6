/* Stand-in for the device-transfer SDK's thumbnail error (outside code). */
package com.lenovo.anyshare.sdk.internal;

public class ThumbnailException extends Exception {
    public ThumbnailException(String message) {
        super(message);
    }
}
