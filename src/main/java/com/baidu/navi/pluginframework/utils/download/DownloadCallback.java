/*
 * Callback contract through which a download job reports its lifecycle to the caller: start,
 * progress, success, failure, pause, waiting behind another job, and loss of network. Each method
 * receives the job's shared DownloadInfo.
 */
package com.baidu.navi.pluginframework.utils.download;

public interface DownloadCallback {

    /**
     * 下载开始回调
     */
    public void onStart(DownloadInfo downloadInfo);

    /**
     * 下载进度回调
     *
     * @param downloadInfo 下载参数设置<br>
     *                      downloadSize:已下载大小<br>
     *                      speed:下载速度<br>
     */
    public void onProgress(DownloadInfo downloadInfo);

    /**
     * 下载成功回调
     */
    public void onSuccess(DownloadInfo downloadInfo);

    /**
     * 下载失败回调
     */
    public void onFailure(DownloadInfo downloadInfo, Throwable error);

    /**
     * 下载停止回调
     */
    public void onPause(DownloadInfo downloadInfo, Throwable error);

    /**
     * 缓存中等待下载回调
     */
    void onWait(DownloadInfo downloadInfo);

    /**
     * 网络错误，中断下载
     */
    void onNetError(DownloadInfo downloadInfo);
}
