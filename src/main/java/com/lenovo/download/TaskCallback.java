/*
 * Reports a task's update time, progress as total and current size, completion with a flag and
 * TaskResult, and task batches.
 */
package com.lenovo.download;

import com.lenovo.download.core.TaskResult;

import java.util.Collection;

/**
 * 任务回调接口
 */
public interface TaskCallback {
    void onUpdate(DownloadTask task, long updateTime);

    void onProgress(DownloadTask task, long totalSize, long currentSize);

    void onComplete(DownloadTask task, boolean complete, TaskResult result);

    void onBatch(Collection<DownloadTask> tasks);
}
