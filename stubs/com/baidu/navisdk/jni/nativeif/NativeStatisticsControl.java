/* Stand-in for the native statistics engine behind JNIStatisticsControl (called from stubs/native). */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Keeps the recorded items in memory and counts them. An upload posts the items kept so far, with
 * the log header (channel, duid), as the form fields channel, duid and items (one a line) to the
 * statistics server, http://app.navi.example/statistics/upload; only when it answers
 * {"errno":0} are they dropped, else (no network, server error) they are kept for the next upload.
 */
public class NativeStatisticsControl {
    private static final String UPLOAD_URL = "http://app.navi.example/statistics/upload";
    private static final ArrayList<String> sItems = new ArrayList<String>();
    private static final Bundle sHeader = new Bundle();

    public static synchronized int recordStatisticsItem(int handle, String item) {
        sItems.add(item);
        return sItems.size();
    }

    public static synchronized int writeTmpLogFile(int handle) {
        return sItems.size();
    }

    /** 0 when the kept items (if any) reached the server, -1 when they are still kept. */
    public static int upLoadStatistics(int handle) {
        StringBuilder form = new StringBuilder();
        int count;
        synchronized (NativeStatisticsControl.class) {
            count = sItems.size();
            if (count == 0) {
                return 0;
            }
            form.append("channel=").append(encode(sHeader.getString("channel", "")))
                    .append("&duid=").append(encode(sHeader.getString("duid", "")))
                    .append("&items=").append(encode(String.join("\n", sItems)));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            if (new JSONObject(answer).optInt("errno", -1) != 0) {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
        synchronized (NativeStatisticsControl.class) {
            sItems.subList(0, count).clear();
        }
        return 0;
    }

    public static synchronized int setLogHeaderParam(int handle, Bundle params) {
        sHeader.putAll(params);
        return 0;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
