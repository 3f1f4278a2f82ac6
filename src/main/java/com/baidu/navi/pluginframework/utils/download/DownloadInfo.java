/*
 * Mutable record describing one download: where to fetch it, where to save it, its expected size,
 * and progress figures that DownloadJob updates.
 */
package com.baidu.navi.pluginframework.utils.download;

public class DownloadInfo {
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * md5
     */
    public String md5;
    /**
     * 保存SD卡位置
     */
    public String dstFilePath;

    /**
     * Passed with dstFilePath and totalSize to FileRspHandler when the job is built.
     */
    public String tempFilePath;

    /**
     * 文件总大小
     */
    public long totalSize;

    /**
     * 已下载大小
     */
    public long downloadedSize;

    /**
     * 下载速度
     */
    public long speed;

    /**
     * DownloadManager stores the plugin ID here so callbacks can tell jobs apart.
     */
    public Object tag;
}
