/*
 * Sends one form-encoded POST to the plugin server and delivers the parsed reply on the main
 * thread. Callers add name pairs, set a callback and then call execute, which starts a worker
 * thread. That thread runs request, which sends the form, checks the HTTP status and errno and
 * returns the "data" field, and then passes the result to the subclass's parseData. The outcome is
 * posted to a main-looper Handler, where the stopped flag and the callback are checked only at
 * delivery time.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navi.pluginframework.PluginConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One request to the plugin server: POSTs the name pairs to sServerUrl + getSubServerUrl() on a
 * worker thread and reads the reply {"errno":0,"data":..}. The callback runs on the main thread:
 * onSuccess with the parsed data (a null parse result counts as failure) or onFailure, then
 * onFinish. A stopped task calls back nothing.
 */
public abstract class BaseTask {

    public interface TaskCallback<T> {
        void onSuccess(T t);

        void onFailure(Throwable e);

        void onFinish();
    }

    /** Server base; tests may point it elsewhere. */
    public static String sServerUrl = PluginConst.SERVER_PROCOTOL_URL;

    /**
     * Bound to the main looper whichever thread loads the class, so results always reach the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the encoded form body. The worker thread reads it while sending, so pairs belong
     * before execute.
     */
    private StringBuilder mForm = new StringBuilder();
    private TaskCallback mCallback;
    /**
     * volatile because stop() may be called on any thread. It is read only when the result is
     * delivered, so a request already in flight still runs but its result is dropped.
     */
    private volatile boolean mStopped = false;

    public abstract String getSubServerUrl();

    protected abstract Object parseData(Object data);

    public void addNamePair(String name, String value) {
        try {
            if (mForm.length() > 0) {
                mForm.append('&');
            }
            // Names and values are URL-encoded as UTF-8 and joined with '&', and a null value is
            // sent as empty. For example, ("q","a b") followed by ("n",null) gives "q=a+b&n=".
            mForm.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public void setTaskCallBack(TaskCallback callback) {
        mCallback = callback;
    }

    public void stop() {
        mStopped = true;
    }

    public void execute() {
        // Each call starts a new thread named after the sub-URL, so calling execute twice sends
        // the request twice.
        new Thread("plugin-" + getSubServerUrl()) {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = parseData(request());
                    // A null from parseData is treated as a failure, which lets a subclass reject
                    // a reply by returning null.
                    if (result == null) {
                        error = new Exception("no data");
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Object fResult = result;
                final Throwable fError = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread when the post runs, so a stop() made after
                        // the request finished but before delivery still suppresses every
                        // callback.
                        if (mStopped || mCallback == null) {
                            return;
                        }
                        if (fError == null) {
                            mCallback.onSuccess(fResult);
                        } else {
                            mCallback.onFailure(fError);
                        }
                        // onFinish follows both success and failure, once for each delivered
                        // result.
                        mCallback.onFinish();
                    }
                });
            }
        }.start();
    }

    private Object request() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(sServerUrl + getSubServerUrl())
                .openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // The whole form is written before the status is read, since getResponseCode sends the
            // request and waits for the reply.
            out.write(mForm.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A missing errno reads as -1, so a reply without one fails like any non-zero code;
            // for example, {"errno":3} raises "errno 3".
            if (json.optInt("errno", -1) != 0) {
                throw new Exception("errno " + json.optInt("errno", -1));
            }
            // Returns whatever "data" holds (object, array, string or null) without conversion;
            // parseData decides what it means.
            return json.opt("data");
        } finally {
            conn.disconnect();
        }
    }
}
