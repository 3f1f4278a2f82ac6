/*
 * Fetches the user's message list and merges it into the stored list held by NewsManager. The base
 * exec posts the signed bduss form built by buildBaseParams and keeps the JSON in response when
 * errno is 0. onResponse then parses the reply with parseNewsList, loads the saved records and
 * hands both lists to syncNewsList. Afterwards handleSuccess or handleError notifies the caller's
 * handler with arg1 set to 0 or to the error code, once per request.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.core.NewsManager;
import com.baidu.navi.logic.weather.WeatherRecord;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理通知消息的接口
 */
public class AppCmdUserCenterGetMsg extends HttpCommandBase {
    
    @Override
    protected String getUrl() {
        return "https://usercenter.navi.example/usercenter/getMessage";
    }

    @Override
    protected void prepareParams() {
        params = buildBaseParams();
    }
    
    /**
     * Needs no per-request input, because the request depends only on the account state that
     * buildBaseParams reads.
     */
    @Override
    protected void unpacketParams(ReqData reqdata) {
        
    }

    @Override
    protected void onResponse() {
        // exec calls onResponse whatever the outcome, and response is only assigned when errno is
        // 0, so this guard keeps a failed request from syncing stored news.
        if (response != null) {
            List<WeatherRecord> news = parseNewsList(response);
            List<WeatherRecord> oldNews = NewsManager.getInstance().loadAllNewsList();
            NewsManager.getInstance().syncNewsList(oldNews, news);
        }
    }

    /**
     * Builds entries from data.messages first and data.opMessages second, so the result keeps that
     * order. Both arrays are optional, and count only presizes the list. Entries from messages get
     * the signed-in uid as label, or "default" when logged out; opMessages entries are always
     * labelled "default". On a JSONException, the entries parsed so far are returned, or null if
     * data or count is missing.
     */
    private List<WeatherRecord> parseNewsList(JSONObject json) {
        List<WeatherRecord> newsModelList = null;
        try {
            String uid;
            if (AccountHelper.getInstance().isLoggedIn()) {
                uid = AccountHelper.getInstance().getUid();
            } else {
                uid = "default";
            }
            
            JSONObject data = json.getJSONObject("data");
            JSONArray normalNews = data.optJSONArray("messages");
            JSONArray opNews = data.optJSONArray("opMessages");
            int count = data.getInt("count");
            newsModelList = new ArrayList<WeatherRecord>(count);
            if (normalNews != null) {
                int noNewsLen = normalNews.length();
                if (noNewsLen > 0) {
                    for (int i = 0; i < noNewsLen; i++) {
                        JSONObject newsJson = normalNews.getJSONObject(i);
                        WeatherRecord news = new WeatherRecord();
                        // Numeric fields arrive as JSON strings and are converted here; for
                        // example, an id of "42" becomes code 42.
                        news.code = Integer.valueOf(newsJson.getString("id"));
                        news.key = newsJson.getString("title");
                        news.value = newsJson.getString("content");
                        news.level = Integer.valueOf(newsJson.getString("type"));
                        news.createdTime = Long.valueOf(newsJson.getString("create_time"));
                        news.fetchTime = Long.valueOf(newsJson.getString("update_time"));
                        // a non-zero update time means the message was already marked
                        if (news.fetchTime != 0) {
                            news.status = 1;
                        }
                        news.label = uid;
                        newsModelList.add(news);
                    }
                }
            }
            if (opNews != null) {
                int opNewsLen = opNews.length();
                if (opNewsLen > 0) {
                    for (int i = 0; i < opNewsLen; i++) {
                        JSONObject newsJson = opNews.getJSONObject(i);
                        WeatherRecord news = new WeatherRecord();
                        news.code = Integer.valueOf(newsJson.getString("id"));
                        news.level = Integer.valueOf(newsJson.getString("type"));
                        news.key = newsJson.getString("title");
                        news.value = newsJson.getString("content");
                        // opMessages entries carry extra fields: priority goes to flags, link to
                        // extra, start_time to updatedTime and stop_time to expireTime.
                        news.flags = Integer.valueOf(newsJson.getString("priority"));
                        news.extra = newsJson.getString("link");
                        news.createdTime = Long.valueOf(newsJson.getString("create_time"));
                        news.updatedTime = Long.valueOf(newsJson.getString("start_time"));
                        news.expireTime = Long.valueOf(newsJson.getString("stop_time"));
                        
                        // Unlike for messages, update_time is optional here. When the key is
                        // absent, TextUtils.isEmpty catches optString's result, fetchTime stays 0
                        // and status is left as is; a present non-zero value marks the entry as
                        // above.
                        String update_time = newsJson.optString("update_time");
                        if (!TextUtils.isEmpty(update_time)) {
                            news.fetchTime = Long.valueOf(update_time);
                            if (news.fetchTime != 0) {
                                news.status = 1;
                            }
                        } else {
                            news.fetchTime = 0L;
                        }
                        news.label = "default";
                        newsModelList.add(news);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsModelList;
    }

    @Override
    protected void handleSuccess() {
        // Unlike the base version, obj is left unset, so the handler only sees the success code in
        // arg1.
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }

    @Override
    protected void handleError() {
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }
    
    
}
