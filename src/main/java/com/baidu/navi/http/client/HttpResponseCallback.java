package com.baidu.navi.http.client;

/**
 * Result of a NaviHttpClient request: onSuccess with the parsed JSON object, or onFailure; then
 * onFinish in both cases.
 */
public interface HttpResponseCallback {
    void onSuccess(Object obj);

    void onFailure(Throwable error);

    void onFinish();
}
