/*
 * Fetches a URL with a blocking GET and hands the body stream and its length to a FileRspHandler.
 * An IOException, including one raised for a non-200 status, goes to the handler's onFailure.
 */
package com.baidu.navi.pluginframework.utils.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET; the caller runs it on its own thread.
 */
public class BaseHttpClient {

    public void get(String url, FileRspHandler handler) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200, even another 2xx code, is turned into a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            handler.readResponse(conn.getInputStream(), conn.getContentLength());
        } catch (IOException e) {
            handler.onFailure(e);
        } finally {
            if (conn != null) {
                // The connection is disconnected on success and on failure, after the handler has
                // finished reading.
                conn.disconnect();
            }
        }
    }
}
