/*
 * Singleton that queues download jobs and runs them one at a time on a single worker thread.
 * addJob appends to a FIFO list guarded by mMutex and wakes takeJob, which the worker blocks in
 * until a job arrives. The worker records the job it is running in mCurJob so stop calls can reach
 * it. Callers should enqueue jobs and then call startDownload, which sets the download flag and
 * starts the worker. A network observer stops the current job and empties the queue whenever the
 * connection drops.
 */
package com.baidu.navi.pluginframework.utils.download;

import com.baidu.navi.pluginframework.base.PluginDownloadingContext;
import com.baidu.navi.pluginframework.utils.NetworkManager;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.LinkedList;

public class DownloadManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager mDownloadManager = null;
    /**
     * Volatile because the network observer and the worker thread read it without holding the
     * instance lock.
     */
    private volatile DownloadJob mCurJob;
    private Thread mDownloadThread;
    private boolean isRunning = false;
    /**
     * While false, the worker stops each job it takes instead of running it.
     */
    private boolean isNeedDownload = false;
    /**
     * Guards mDownloadJobs; this is a separate lock from the instance monitor used by the
     * synchronized methods.
     */
    private Object mMutex = new Object();

    private LinkedList<DownloadJob> mDownloadJobs = new LinkedList<DownloadJob>();
    private NetworkManager.NetObserver mNetObserver = new NetworkManager.NetObserver() {

        @Override
        public void onConnectStateChanged(boolean isConnected) {
            // On disconnect, the current job first reports onNetError, then it is stopped, and
            // every queued job is stopped and dropped.
            if (!isConnected) {
                isNeedDownload = false;
                DownloadJob curJob = mCurJob;
                if (curJob != null) {
                    curJob.onNetError();
                }
                stopCurrentJob();
                stopAndRemoveAllDownload();
            }
        }
    };

    private DownloadManager() {
        NetworkManager.getInstance().addNetObserver(mNetObserver);
    }

    public static DownloadManager getInstance() {
        if (mDownloadManager == null) {
            synchronized (DownloadManager.class) {
                if (mDownloadManager == null) {
                    mDownloadManager = new DownloadManager();
                }
            }
        }

        return mDownloadManager;
    }

    /**
     * A second call while the worker is alive only sets the flag again, so there is never more
     * than one worker.
     */
    public synchronized void startDownload() {
        isNeedDownload = true;
        if (!isRunning) {
            isRunning = true;
            mDownloadThread = new DownloadThread();
            mDownloadThread.start();
        }
    }

    /**
     * Queued jobs stay in the list; after this, the worker stops each one it takes until
     * startDownload is called again.
     */
    public synchronized void stopAllDownload() {
        DownloadJob curJob = mCurJob;
        if (curJob != null) {
            curJob.stop();
            mCurJob = null;
        }
        isNeedDownload = false;
    }

    public void stopAndRemoveAllDownload() {
        synchronized (mMutex) {
            // Walks backwards so that removing index i does not shift the entries still to be
            // visited.
            for (int i = mDownloadJobs.size() - 1; mDownloadJobs != null && i >= 0;
                    --i) {
                if (mDownloadJobs.get(i) != null) {
                    mDownloadJobs.get(i).stop();
                    mDownloadJobs.remove(i);
                }
            }
        }
    }

    public synchronized void stopCurrentJob() {
        DownloadJob curJob = mCurJob;
        if (curJob != null) {
            curJob.stop();
            mCurJob = null;
        }
    }

    public synchronized void stopJob(String downloadUrl) {
        DownloadJob curJob = mCurJob;
        // Matches the running job by URL first; otherwise it searches the queue.
        if (curJob != null && curJob.getDownloadUrl().equals(downloadUrl)) {
            curJob.stop();
            mCurJob = null;
        } else {
            DownloadJob downloadJob = deleteJob(downloadUrl);
            if (downloadJob != null) {
                downloadJob.stop();
            }
        }
    }

    public synchronized void removeJob(String downloadUrl) {
        stopJob(downloadUrl);
    }

    public synchronized boolean isRunning() {
        return isRunning;
    }

    public synchronized void addJobByPluginDownloadingContext(PluginDownloadingContext pluginDownloadingContext, DownloadCallback downloadCallback) {
        if (pluginDownloadingContext != null) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.downloadUrl = pluginDownloadingContext.mDownloadUrl;
            downloadInfo.dstFilePath = pluginDownloadingContext.mSDCardPath;
            downloadInfo.md5 = pluginDownloadingContext.mMD5;
            downloadInfo.tempFilePath = pluginDownloadingContext.mTmpPath;
            downloadInfo.totalSize = pluginDownloadingContext.mSize;
            downloadInfo.tag = pluginDownloadingContext.mID;
            DownloadJob downloadJob = new DownloadJob(downloadInfo);
            downloadJob.setDownloadCallback(downloadCallback);
            addJob(downloadJob);
        }
    }

    /**
     * 添加下载任务
     */
    public void addJob(DownloadJob downloadJob) {
        synchronized (mMutex) {
            // If a job is already running, the new job reports onWait before it is queued.
            if (mCurJob != null) {
                downloadJob.waitToPre();
                LogUtil.e("plugin", "job wait for url:" + (downloadJob == null ? "null" : downloadJob.getDownloadUrl()));
            }
            mDownloadJobs.add(downloadJob);
            // Wakes the worker if it is blocked in takeJob.
            mMutex.notify();
        }
    }

    /**
     * 取出任务，队列为空时阻塞等待
     */
    public DownloadJob takeJob() throws InterruptedException {
        synchronized (mMutex) {
            // The wait sits in a loop so a wakeup with an empty queue waits again.
            while (mDownloadJobs.size() == 0) {
                mMutex.wait();
            }
            // Oldest job first, so jobs run in the order they were added.
            return mDownloadJobs.removeFirst();
        }
    }

    /**
     * 删除任务
     */
    public DownloadJob deleteJob(String url) {
        synchronized (mMutex) {
            for (int i = 0; i < mDownloadJobs.size(); ++i) {
                DownloadJob job = mDownloadJobs.get(i);
                if (job != null && job.getDownloadUrl().equals(url)) {
                    job.stop();
                    return mDownloadJobs.remove(i);
                }
            }

            return null;
        }
    }

    private void clearNullJob() {
        synchronized (mMutex) {
            for (int i = mDownloadJobs.size() - 1; mDownloadJobs != null && i >= 0;
                    --i) {
                if (mDownloadJobs.get(i) == null) {
                    mDownloadJobs.remove(i);
                }
            }
        }
    }

    class DownloadThread extends Thread {
        @Override
        public void run() {
            // The job runs on this thread through a direct call to run, so jobs never overlap.
            while (isRunning) {
                try {
                    DownloadJob job = takeJob();
                    // Set before running so the stop methods and the network observer can reach
                    // this job.
                    mCurJob = job;
                    if (job != null) {
                        LogUtil.e("plugin", "job pop for url:" + job.getDownloadUrl());
                        if (!isNeedDownload) {
                            job.stop();
                            LogUtil.e("plugin", "job stop for url:");
                        } else {
                            job.run();
                            LogUtil.e("plugin", "job run end for url:");
                        }
                        mCurJob = null;
                    }
                } catch (Exception e) {
                    if (null == e || null == e.getMessage()) {
                        new Exception("unknow error when do download job");
                    }
                    LogUtil.e("plugin", "download error");
                }
            }
            LogUtil.e("plugin", "DownloadThread end!");

            isRunning = false;
            mDownloadThread = null;
        }
    }
}
