/*
 * Runs the action as an asynchronous POST: the params go in the form body instead of the URL, and
 * the client's callbacks go to notifyFailure and notifySuccess.
 */
package com.baidu.test.tools.base;

import com.baidu.sapi2.http.AsyncHttpClient;
import com.baidu.sapi2.http.AsyncHttpResponseHandler;

public abstract class HTTPPostRequestAction extends HTTPRequestAction {
    public HTTPPostRequestAction(String url, HTTPResponseListener listener) {
        super(url, listener);
    }

    @Override
    public void excute() {
        if (!isRunning()) {
            // Must run before convertRequestParams, since buildHTTPUrl calls addUrlParams, which
            // fills the list that becomes the body.
            String url = buildHTTPUrl();
            AsyncHttpClient client = getAsyncHttpClient();
            client.post(url, convertRequestParams(), new AsyncHttpResponseHandler() {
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
