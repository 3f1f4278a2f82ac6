/*
 * Sends a form-encoded POST and reports a JSON object, or a failure, to the callback. Each request
 * uses a fresh client that init() creates, and the finally block shuts that client down. Because
 * of this, no connection is reused between calls.
 */
package com.baidu.navi.http.client;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts form fields and reads a JSON object back, on the calling thread: the callback has run
 * when request returns. A status other than 200 or a body that is not JSON is a failure.
 */
public class NaviHttpClient {
    /**
     * Applied to both the connect timeout and the socket read timeout.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private DefaultHttpClient client;

    public void init() {
        client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
    }

    public void request(String url, HttpRequestParams requestParams, HttpResponseCallback callback) {
        // The client is always null after a request, so a new client is built here on every call
        // unless init() was called just before.
        if (client == null) {
            init();
        }
        try {
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> field : requestParams.entrySet()) {
                // A null value is sent as an empty field, so a null "a" becomes "a=".
                form.add(new BasicNameValuePair(field.getKey(), field.getValue() == null ? "" : field.getValue()));
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status check, so the response entity is consumed even on
            // an error status.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status != 200) {
                callback.onFailure(new IOException("HTTP status " + status));
            } else {
                // The JSONObject constructor throws when the body is not a JSON object, and the
                // catch below turns that into onFailure.
                callback.onSuccess(new JSONObject(body));
            }
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            // Shuts down the connection manager and drops the client, which is why each request
            // starts with a new one.
            client.getConnectionManager().shutdown();
            client = null;
            callback.onFinish();
        }
    }
}
