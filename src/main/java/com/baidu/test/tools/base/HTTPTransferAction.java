/*
 * Base for file transfers. A subclass sends with a client from getHTTPClient, reports progress
 * through notifyTransferred, and ends with notifySuccess or notifyFailure. Each of those first
 * marks the action FINISH, then calls the listener given at construction, if there is one. abort
 * also marks FINISH and aborts through HTTPBaseAction.
 */
package com.baidu.test.tools.base;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A file transfer of mFile; the outcome and the progress go to one optional listener.
 */
public abstract class HTTPTransferAction extends HTTPBaseAction {
    protected String mFile;
    private HTTPTransferListener mListener;

    public HTTPTransferAction(String httpUrl, String file, HTTPTransferListener listener) {
        super(httpUrl);
        mFile = file;
        mListener = listener;
    }

    /** A new client with 20 s connect and read timeouts. */
    protected HttpClient getHTTPClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        return client;
    }

    protected void notifyTransferred(int progress) {
        if (mListener != null) {
            mListener.onTransferred(progress);
        }
    }

    @Override
    protected void notifySuccess(String content) {
        notifyState(State.FINISH);
        if (mListener != null) {
            mListener.onSuccess(content);
        }
    }

    @Override
    protected void notifyFailure(String errorMessage) {
        notifyState(State.FINISH);
        if (mListener != null) {
            mListener.onFailure(errorMessage);
        }
    }

    @Override
    public void abort() {
        notifyState(State.FINISH);
        super.abort();
        // Cleared last, so any notify call after abort still sets FINISH but reaches no listener.
        mListener = null;
    }
}
