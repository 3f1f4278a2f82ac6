/*
 * Stand-in for the sign-in SDK's bundled async HTTP client (outside code), on Apache HttpClient.
 * Requests run on worker threads; callbacks come back on the caller's looper when it has one,
 * else on the worker thread.
 */
package com.baidu.sapi2.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final DefaultHttpClient httpClient;

    public AsyncHttpClient() {
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager());
        setTimeout(10 * 1000);
    }

    public void setTimeout(int millis) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), millis);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), millis);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(null, url, null, null, handler);
    }

    /** GET of url followed by the encoded params (url must carry its own "?"). */
    public void get(Context context, String url, Header[] headers, RequestParams params,
            AsyncHttpResponseHandler handler) {
        // The android-async-http client adds "?" or "&" before the query string itself, but this
        // stub joins the url and the encoded params as they are.
        HttpGet request = new HttpGet(params == null ? url : url + params.toString());
        if (headers != null) {
            request.setHeaders(headers);
        }
        send(request, handler);
    }

    /** POST of the params as a form body. */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpPost request = new HttpPost(url);
        try {
            if (params != null) {
                request.setEntity(new UrlEncodedFormEntity(params.getParamsList(), "UTF-8"));
            }
        } catch (Exception e) {
            deliver(handler, null, -1, null, e);
            return;
        }
        send(request, handler);
    }

    /**
     * The android-async-http client calls the handler's onStart before a request runs; this stub
     * never calls onStart, only the result callbacks and onFinish.
     */
    private void send(final HttpUriRequest request, final AsyncHttpResponseHandler handler) {
        final Handler looper = Looper.myLooper() != null ? new Handler() : null;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = httpClient.execute(request);
                    String charset = handler == null ? "UTF-8" : handler.getCharset();
                    String body = response.getEntity() == null ? null
                            : EntityUtils.toString(response.getEntity(), charset);
                    deliver(handler, looper, response.getStatusLine().getStatusCode(), body, null);
                } catch (Exception e) {
                    deliver(handler, looper, -1, null, e);
                }
            }
        });
    }

    private static void deliver(final AsyncHttpResponseHandler handler, Handler looper,
            final int status, final String body, final Throwable error) {
        if (handler == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    handler.onFailure(error, error.toString());
                } else {
                    handler.sendResponse(status, body);
                }
                handler.onFinish();
            }
        };
        if (looper != null) {
            looper.post(r);
        } else {
            r.run();
        }
    }
}
