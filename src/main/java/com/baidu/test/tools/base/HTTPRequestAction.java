/*
 * Adds a response listener to the base action and turns raw response text into listener calls.
 * notifySuccess parses the text as a JSON object and picks onSuccess or onFailure by its
 * state_flag, while notifyFailure ends the action and passes the text on. getAsyncHttpClient gives
 * each request a new client and keeps its underlying HttpClient so abort can shut it down.
 */
package com.baidu.test.tools.base;

import com.baidu.sapi2.http.AsyncHttpClient;
import com.baidu.sapi2.http.RequestParams;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class HTTPRequestAction extends HTTPBaseAction {
    private HTTPResponseListener mListener;

    public HTTPRequestAction(String httpUrl, HTTPResponseListener listener) {
        super(httpUrl);
        mListener = listener;
    }

    protected RequestParams convertRequestParams() {
        RequestParams urlparams = new RequestParams();

        for (NameValuePair keyValuePair : mHTTPParams) {
            urlparams.put(keyValuePair.getName(), keyValuePair.getValue());
        }

        return urlparams;
    }

    protected AsyncHttpClient getAsyncHttpClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        // 20 seconds, given in milliseconds.
        client.setTimeout(20 * 1000);
        if (mHTTPClient != null) {
            mHTTPClient.getConnectionManager().shutdown();
        }
        mHTTPClient = client.getHttpClient();
        return client;
    }

    @Override
    protected void notifyFailure(String errorstr) {
        notifyState(State.FINISH);

        if (mListener != null) {
            mListener.onFailure(errorstr);
        }
    }

    @Override
    protected void notifySuccess(String jsonstr) {
        notifyState(State.FINISH);

        try {
            String content = jsonstr.trim();
            // Text that does not start with '{' after trimming is reported as a failure carrying
            // that text.
            if (content.startsWith("{")) {
                JSONTokener jsonTokener = new JSONTokener(content);
                JSONObject jsonResponse = (JSONObject) jsonTokener.nextValue();

                // Example: {"state_flag":0} goes to onSuccess, {"state_flag":2,"error_msg":"bad"}
                // to onFailure("bad"), and an object without state_flag to onSuccess; a missing
                // error_msg throws and fails with the exception message.
                if (jsonResponse.has(KEY_STATE_FLAG)) {
                    int statue_flag = jsonResponse.getInt(KEY_STATE_FLAG);
                    if (statue_flag == STATE_REQUEST_SUCCESS) {
                        if (mListener != null) {
                            mListener.onSuccess(jsonResponse);
                        }
                    } else {
                        String errorMessage = jsonResponse.getString(KEY_ERROR_MESSAGE);
                        notifyFailure(errorMessage);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onSuccess(jsonResponse);
                    }
                }
            } else {
                notifyFailure(content);
            }

        } catch (JSONException e) {
            notifyFailure(e.getMessage());
        }
    }

    @Override
    public void abort() {
        notifyState(HTTPBaseAction.State.FINISH);
        super.abort();
        // With the listener dropped after shutdown, callbacks that arrive later reach nobody.
        mListener = null;
    }

    public interface HTTPResponseListener {
        public void onSuccess(JSONObject response);

        public void onFailure(String message);
    }
}
