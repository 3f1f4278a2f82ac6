/*
 * Routes transfer progress events to the registered OnTransListener through an Android Handler.
 * dispatch posts each TransStatus as a message whose what field is its progress code. The handler
 * later calls the matching listener method on its looper's thread, and skips the call when no
 * listener is set.
 */
package com.baidu.map.ishareapi.trans.callback;

import android.os.Handler;
import android.os.Message;

import com.baidu.map.ishareapi.trans.api.OnTransListener;
import com.baidu.map.ishareapi.trans.api.TransStatus;

public final class TransCallbackDispatcher {

    public static OnTransListener listener = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread must have a Looper, and every callback runs on it.
     */
    private static Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 开始传送文件
                    if (listener != null) {
                        listener.onTransStart((TransStatus) msg.obj);
                    }
                    break;
                case 2:// 正在传输文件
                    if (listener != null) {
                        listener.onTransing((TransStatus) msg.obj);
                    }
                    break;
                case 3:// 文件传输完毕
                    if (listener != null) {
                        listener.onTransFinish((TransStatus) msg.obj);
                    }
                    break;
                case 4:// 文件传输失败
                    if (listener != null) {
                        listener.onTransFail((TransStatus) msg.obj);
                    }
                    break;
                case 5:// 用户传输开始
                    if (listener != null) {
                        listener.onUserTransStart((TransStatus) msg.obj);
                    }
                    break;
                case 6:// 用户传输完毕
                    if (listener != null) {
                        listener.onUserTransFinish((TransStatus) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns at once. The status object is passed by reference, so changing it before the handler
     * runs changes what the listener sees.
     */
    public static void dispatch(TransStatus ts) {
        Message msg = handler.obtainMessage();
        msg.what = ts.mProgressStatus;
        msg.obj = ts;
        handler.sendMessage(msg);
    }
}
