/*
 * Wraps one DownloadInfo as a runnable job that performs an HTTP GET through BaseHttpClient. A
 * FileRspHandler subclass relays each handler event to the registered DownloadCallback, and on
 * progress it copies the downloaded size and speed into the shared DownloadInfo. DownloadManager
 * runs jobs on its worker thread and calls stop, waitToPre and onNetError on them.
 */
package com.baidu.navi.pluginframework.utils.download;

import com.baidu.navi.pluginframework.utils.http.BaseHttpClient;
import com.baidu.navi.pluginframework.utils.http.FileRspHandler;
import com.baidu.navisdk.util.common.LogUtil;

public class DownloadJob implements Runnable {
    private DownloadInfo mDownloadInfo;
    private BaseHttpClient mClient;
    private FileRspHandler mFileRspHandler;
    private DownloadCallback mCallback;

    public DownloadJob(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
        // The handler is built once here, so it receives the path and size values the info holds
        // at construction time.
        mFileRspHandler = new FileRspHandler(mDownloadInfo.dstFilePath,
                mDownloadInfo.tempFilePath, mDownloadInfo.totalSize) {

            @Override
            public void onStart() {
                super.onStart();
                // The callback is read when each event fires, so a callback set after construction
                // still receives every later event.
                if (mCallback != null) {
                    mCallback.onStart(mDownloadInfo);
                }
            }

            @Override
            public void onSuccess(Object responseBody) {
                super.onSuccess(responseBody);
                if (mCallback != null) {
                    mCallback.onSuccess(mDownloadInfo);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (mCallback != null) {
                    mCallback.onFailure(mDownloadInfo, error);
                }
            }

            @Override
            public void onProgress(Object content) {
                super.onProgress(content);
                // The progress payload is an Object array: index 1 holds the downloaded bytes and
                // index 2 the speed, both as Long.
                Object[] objs = (Object[]) content;
                if (mCallback != null) {
                    mDownloadInfo.downloadedSize = (Long) objs[1];
                    mDownloadInfo.speed = (Long) objs[2];
                    mCallback.onProgress(mDownloadInfo);
                }
            }

            @Override
            public void onPause(Throwable error) {
                super.onPause(error);
                if (mCallback != null) {
                    mCallback.onPause(mDownloadInfo, error);
                }
            }

        };
    }

    @Override
    public void run() {
        // Each run creates a new client, and the same handler instance is reused.
        mClient = new BaseHttpClient();
        mClient.get(mDownloadInfo.downloadUrl, mFileRspHandler);
    }

    public void stop() {
        LogUtil.e("plugin", "stop  job by calling stop method");
        // Stopping goes through the handler only; the job keeps its place wherever it is held.
        mFileRspHandler.stop();
    }

    public void onNetError() {
        if (mCallback != null) {
            mCallback.onNetError(mDownloadInfo);
        }
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Only reports the waiting state to the callback; it does not change any queue.
     */
    public void waitToPre() {
        if (mCallback != null) {
            mCallback.onWait(mDownloadInfo);
        }
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public String getDownloadUrl() {
        return mDownloadInfo.downloadUrl;
    }
}
