/* Stand-in for the device-transfer SDK's task result (outside code). */
package com.lenovo.download.core;

public class TaskResult {
    public final boolean success;
    public final String message;

    public TaskResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
