/*
 * Keeps the latest sync text and passes every sync event on to java.util.Observable observers.
 * Creating the singleton registers it as the manager's listener, which also creates the manager if
 * it does not exist yet.
 */
package com.baidu.nplatform.comapi.favoritesync;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.Observable;

/**
 * 同步数据模型，负责收藏夹数据同步的结果回调（上传，获取）
 */
public class FavoriteSyncModel extends Observable implements SyncDataListener {
    private static FavoriteSyncModel instance = null;
    private String syncResult = null;

    public static FavoriteSyncModel getInstance() {
        if (instance == null) {
            instance = new FavoriteSyncModel();
        }

        return instance;
    }

    /**
     * 同步管理器设置同步结果回调
     */
    private FavoriteSyncModel() {
        LogUtil.e("Favorite", "SyncModel registerListener");
        FavoriteSyncManager.getInstance().setListener(this);
    }

    /* 获取同步结果 */
    public String getSyncResult() {
        return syncResult;
    }

    /**
     * 同步结果回调
     */
    @Override
    public void onSyncResult(String result, int iEvent) {
        LogUtil.e("Favorite", "onGetSyncDataResult result:" + result + "iEvent:" + iEvent);

        // Events 1 and 2 replace syncResult; any other code keeps the previous text, but observers
        // are still notified with the event code as the argument.
        switch (iEvent) {
        case 1:
        case 2:
            syncResult = result;
            break;

        default:
            break;
        }

        setChanged(); // 标记数据已改变
        if (hasChanged()) {
            LogUtil.e("Favorite", "haschanged");
            notifyObservers(iEvent); // 通知观察者
            clearChanged();
        }
    }
}
