/*
 * Matches the callback's progress, finish and batch events, but has no update-time event and
 * finishing carries an extra removeOnError flag.
 */
package com.lenovo.download;

import com.lenovo.download.core.TaskResult;

import java.util.Collection;

/**
 * 任务观察者接口
 */
public interface TaskObserver {
    void onProgress(DownloadTask task, long totalSize, long currentSize);

    void onFinished(DownloadTask task, boolean complete, TaskResult result, boolean removeOnError);

    void onBatch(Collection<DownloadTask> tasks);
}
