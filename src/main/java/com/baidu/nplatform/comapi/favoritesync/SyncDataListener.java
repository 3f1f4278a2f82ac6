package com.baidu.nplatform.comapi.favoritesync;

/**
 * 同步数据监听
 */
public interface SyncDataListener {
    // 同步返回结果
    public abstract void onSyncResult(String data, int iEvent);

}
