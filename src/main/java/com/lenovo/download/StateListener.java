/*
 * Receives ONLINE, OFFLINE or CHANGED for an app, either as a change or as a request.
 */
package com.lenovo.download;

/**
 * 状态监听接口
 */
public interface StateListener {

    enum State {
        ONLINE,
        OFFLINE,
        CHANGED
    }

    void onStateChanged(State state, AppInfo appInfo);

    void onStateRequested(State state, AppInfo appInfo);
}
