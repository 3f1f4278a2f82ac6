package com.baidu.navisdk.comapi.userdata;

/**
 * These codes match the event numbers handled in BNFavoriteManager.update. The local callbacks are
 * called from a TaskQueue worker thread.
 */
public interface IBNSyncDataListener {
    /** BDUSS同步 */
    public static final int EVENT_CLOUD_SYNC_BDUSS = 1;
    /** 同步成功 */
    public static final int EVENT_CLOUD_SYNC_SUCCESS = 2;
    /** 同步超过总量 */
    public static final int EVENT_CLOUD_SYNC_FULL = 3;
    /** 同步需要重新登录 */
    public static final int EVENT_CLOUD_SYNC_RELOGIN = 4;
    /** 同步失败 */
    public static final int EVENT_CLOUD_SYNC_FAILED = 5;

    /**
     * 同步完成
     *
     * @param type       EVENT_CLOUD_SYNC_* 之一
     * @param jsonResult json
     */
    void onCloudSyncComplete(int type, String jsonResult);

    /**
     * 本地同步完成
     */
    void onLocalSyncComplete(boolean isSuccess);

    /**
     * 本地同步数据清除完成
     */
    void onLocalCleanComplete();
}
