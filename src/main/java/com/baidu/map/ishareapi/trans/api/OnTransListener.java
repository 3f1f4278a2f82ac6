/*
 * Transfer progress callbacks. TransCallbackDispatcher picks one of the six methods from the
 * progress code of each TransStatus.
 */
package com.baidu.map.ishareapi.trans.api;

/**
 * <p/>
 * 监听进度的状态
 */
public interface OnTransListener {

    void onTransStart(TransStatus event);
    void onTransing(TransStatus event);
    void onTransFinish(TransStatus event);
    void onTransFail(TransStatus event);
    void onUserTransStart(TransStatus event);
    void onUserTransFinish(TransStatus event);

}
