/* Stand-in for the social share SDK's error (outside code). */
package com.baidu.cloudsdk;

public class ShareError {
    private final String message;

    public ShareError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
