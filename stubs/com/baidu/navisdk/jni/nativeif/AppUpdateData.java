/* Stand-in for the native data manager's app update (outside code: the engine asks the update server
 * for a newer app package and downloads it); JNIOfflineDataControl hands its app calls here. */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.Utils;
import com.baidu.navisdk.vi.VMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The update server (stubs/server/AppUpdateService) answers the installed version with the newest
 * package it offers. A download writes that package to {@code <SD folder>/BaiduNavi.apk} on a
 * worker thread and posts engine messages: 4127 with the percent in arg2 as it goes, 4128 when the
 * file is complete, 4130 when it fails. Removing stops a running download and deletes the file.
 */
final class AppUpdateData {

    private static final String CHECK_URL = "http://apps.example/map/update?ver=";

    /** The package offered by the last check. */
    private static volatile String sPackageUrl;
    /** The running download; a download that is no longer this one stops and drops its file. */
    private static volatile Thread sDownload;

    private AppUpdateData() {
    }

    static void checkNewVer(Bundle status, ApkInfo apk) {
        try {
            String version = Utils.getVersionName(BNaviModuleManager.getContext());
            HttpURLConnection connection = (HttpURLConnection) new URL(CHECK_URL
                    + URLEncoder.encode(version, "UTF-8")).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(connection.getInputStream(), body, null, 0);
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            status.putInt("newApp", answer.optInt("newApp"));
            if (answer.optInt("newApp") == 1) {
                apk.mApkVer = answer.optString("version");
                apk.mApkSize = answer.optInt("size");
                apk.mInfo = answer.optString("info");
                sPackageUrl = answer.optString("url");
            }
        } catch (Exception e) {
            status.putInt("newApp", 0);
        }
    }

    static int download() {
        final String url = sPackageUrl;
        if (url == null) {
            return -1;
        }
        Thread thread = new Thread("app-download") {
            @Override
            public void run() {
                File part = new File(SysOSAPI.GetSDCardPath(), "BaiduNavi.apk.part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    OutputStream out = new FileOutputStream(part);
                    boolean whole;
                    try {
                        whole = copy(connection.getInputStream(), out, this, connection.getContentLength());
                    } finally {
                        out.close();
                    }
                    if (whole && part.renameTo(new File(SysOSAPI.GetSDCardPath(), "BaiduNavi.apk"))) {
                        VMsg.postMessage(4128, 0, 100, null);
                    }
                } catch (Exception e) {
                    VMsg.postMessage(4130, 0, 0, null);
                } finally {
                    part.delete();
                }
            }
        };
        sDownload = thread;
        thread.start();
        return 0;
    }

    static int remove() {
        sDownload = null;
        new File(SysOSAPI.GetSDCardPath(), "BaiduNavi.apk").delete();
        return 0;
    }

    /**
     * Copies the stream; for a download (not null) it posts the percent as it changes and stops,
     * returning false, once that download is no longer the running one.
     */
    private static boolean copy(InputStream in, OutputStream out, Thread download, int length) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int done = 0;
            int percent = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (download != null && sDownload != download) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                if (download != null && length > 0 && done * 100L / length != percent) {
                    percent = (int) (done * 100L / length);
                    VMsg.postMessage(4127, 0, percent, null);
                }
            }
            return download == null || sDownload == download;
        } finally {
            in.close();
        }
    }
}
