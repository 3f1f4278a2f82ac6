/*
 * Turns sync message 4199 into listener calls, chosen by msg.arg1: codes 1 and 2 fetch the data
 * text from the manager, codes 3 to 5 pass null, and other codes or messages are dropped. Nothing
 * is sent while no listener is set.
 */
package com.baidu.nplatform.comapi.favoritesync;

import android.os.Message;

/**
 * 事件派发器，将同步事件中产生的消息数据分发给监听者
 */
class SyncEventDispatcher {
    private FavoriteSyncManager manager = null;
    private SyncDataListener listener = null;

    /* 注册命令的所有者 */
    void setManager(FavoriteSyncManager manager) {
        this.manager = manager;
    }

    public void setListener(SyncDataListener listener) {
        this.listener = listener;
    }

    /*
     * 在handler有消息到来时， 调用此流程（所有分发消息的入口）
     */
    public void dispatchMessage(Message msg) {

        switch (msg.what) {
        case 4199: {
            if (listener != null) {
                switch (msg.arg1) {
                case 1:
                case 2: {
                    // manager must have been set through setManager before such an event arrives;
                    // the manager's init does this right after creating the dispatcher.
                    String result = manager.getSyncData();
                    listener.onSyncResult(result, msg.arg1);
                }
                break;

                case 3:
                case 4:
                case 5: {
                    listener.onSyncResult(null, msg.arg1);
                }
                break;

                default:
                    break;
                }

            }
        }
        break;

        default:
            break;
        }
    }
}
