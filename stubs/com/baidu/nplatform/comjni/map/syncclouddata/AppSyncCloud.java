/* Stand-in for the cloud-sync engine (outside code: the native engine's Java face). A sync request is
 * posted to the favourites cloud, http://sync.navi.example/favorite/sync (form fields bduss, from
 * uploadUserInfo, and data, the app's JSON), on the caller's thread; the answer is kept for
 * getSyncData and told as the engine's event 4199: arg1 2 answer (HTTP 200), 3 cloud full (507),
 * 4 sign in again (401), 5 error (anything else, or no answer). */
package com.baidu.nplatform.comjni.map.syncclouddata;

import com.baidu.navisdk.vi.VMsg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AppSyncCloud {
    private String mUserInfo;
    private String mSyncData;

    public int create() {
        return 1;
    }

    public void init() {
    }

    public boolean isAvailable() {
        return mUserInfo != null;
    }

    public boolean uploadUserInfo(String userInfo) {
        mUserInfo = userInfo;
        return true;
    }

    public boolean syncData(String jsonData) {
        int event = 5;
        try {
            String form = "bduss=" + URLEncoder.encode(new JSONObject(mUserInfo).optString("bduss"), "UTF-8")
                    + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
            HttpURLConnection http = (HttpURLConnection) new URL("http://sync.navi.example/favorite/sync").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = http.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = http.getResponseCode();
            if (status == 200) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                InputStream in = http.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                in.close();
                mSyncData = answer.toString("UTF-8");
                event = 2;
            } else {
                event = status == 507 ? 3 : status == 401 ? 4 : 5;
            }
        } catch (Exception e) {
            event = 5;
        }
        VMsg.postMessage(4199, event, 0, null);
        return true;
    }

    public String getSyncData() {
        return mSyncData;
    }
}
