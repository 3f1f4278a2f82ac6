/* Stand-in for the device-transfer SDK's download task types (outside code); only the types are used. */
package com.lenovo.download;

public class DownloadTask {
    public enum TaskStatus {
        WAITING,
        RUNNING,
        COMPLETED,
        ERROR
    }

    /** Hears of changes to stored tasks. */
    public interface TaskListener {
    }

    /** A stored task. */
    public static class TaskRecord {
    }

    /** A running task. */
    public static class TaskHandler {
    }
}
