/*
 * Runs the action as an asynchronous GET, with the params URL-encoded into the query string, and
 * routes the client's failure and success callbacks into notifyFailure and notifySuccess.
 */
package com.baidu.test.tools.base;

import com.baidu.sapi2.http.AsyncHttpClient;
import com.baidu.sapi2.http.AsyncHttpResponseHandler;

public abstract class HTTPGetRequestAction extends HTTPRequestAction {

    public HTTPGetRequestAction(String url, HTTPResponseListener listener) {
        super(url, listener);
    }

    @Override
    public void excute() {
        // Skipped while RUNNING; each run makes a fresh client, which shuts down the previous one.
        if (!isRunning()) {
            String url = buildHTTPUrlWithParams();
            AsyncHttpClient client = getAsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    notifyFailure(content);
                }

                @Override
                public void onSuccess(String content) {
                    notifySuccess(content);
                }
            });
            notifyState(State.RUNNING);
        }
    }
}
