/*
 * Persistence contract for download tasks: most entries are keyed by content id, page id and
 * ContentType, while removal and updates go through a TaskRecord.
 */
package com.lenovo.download;

import com.lenovo.media.permit.ContentRecord;
import com.lenovo.media.permit.ContentType;

import java.util.List;

/**
 * 任务存储接口
 */
public interface TaskStore {

    void addListener(DownloadTask.TaskListener listener);

    void insert(String contentId, String pageId, ContentType type, String url);

    boolean exists(String contentId, ContentType type, String pageId);

    void remove(DownloadTask.TaskRecord record);

    void updateTime(DownloadTask.TaskRecord record, long time);

    void updateStatus(DownloadTask.TaskRecord record, String url, String filePath, DownloadTask.TaskStatus status);

    void clear();

    void saveAll(List<DownloadTask.TaskHandler> tasks);

    void update(String contentId, String pageId, ContentType type, String url);

    /**
     * Takes id, type, then page, unlike insert and update, which put the page before the type.
     */
    void saveState(String contentId, ContentType type, String pageId, boolean markComplete);

    ContentRecord createTask(String url, ContentType type, String pageId);
}
