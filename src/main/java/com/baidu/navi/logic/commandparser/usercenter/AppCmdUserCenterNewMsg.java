package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.core.NewsManager;
import com.baidu.navi.logic.weather.WeatherRecord;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCmdUserCenterNewMsg extends HttpCommandBase {

    private static final String TAG = "AppCmdNewMsg";
    
    int newCount;

    @Override
    protected String getUrl() {
        return "https://usercenter.navi.example/usercenter/newMessage";
    }

    @Override
    protected void prepareParams() {
        params = buildBaseParams();
    }

    @Override
    protected void unpacketParams(ReqData reqdata) {
        
    }

    @Override
    protected void onResponse() {
        if (response != null) {
            List<NewsId> newIds = parseNewIds(response);
            newCount = countUnread(newIds);
            LogUtil.e(TAG, "jdoe parseNewMessage count = " + newCount);
            NewsManager.getInstance().setNewMessageCount(newCount);
        }
    }

    private List<NewsId> parseNewIds(JSONObject json) {
        List<NewsId> messages = new ArrayList<NewsId>();
        try {
            JSONObject data = json.getJSONObject("data");
            int count = data.getInt("count");
            if (count > 0) {
                JSONArray array = data.getJSONArray("ids");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject news = array.getJSONObject(i);
                    messages.add(new NewsId(news.getInt("id"), news.getInt("type")));
                }
            }
        } catch (Exception e) {
        }
        return messages;
    }
    
    private class NewsId {
        int newsId;
        int newsType;
        
        NewsId(int id, int type) {
            newsId = id;
            newsType = type;
        }
    }
    
    // counts the server ids that are not already marked or deleted in the local cache
    private int countUnread(List<NewsId> newIds) {
        int count = 0;
        List<WeatherRecord> localNews = NewsManager.getInstance().loadAllNewsList();
        for (NewsId ids : newIds) {
            boolean markOrDeleted = false;
            WeatherRecord cacheNews = null;
            for (WeatherRecord news: localNews) {
                if (news.code == ids.newsId && news.level == ids.newsType) {
                    cacheNews = news;
                    break;
                }
            }
            if (cacheNews != null) {
                if (cacheNews.level >= 100) {
                    if (cacheNews.status != 0) {
                        markOrDeleted = true;
                    }
                } else if (AccountHelper.getInstance().isLoggedIn()) {
                    String uid = AccountHelper.getInstance().getUid();
                    if (cacheNews.label.equalsIgnoreCase(uid)
                            && cacheNews.status != 0) {
                        markOrDeleted = true;
                    }
                }
            }
            
            if (!markOrDeleted) {
                count++;
            }
        }
        
        return count;
    }
    
    @Override
    protected void handleSuccess() {
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = newCount;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }
    
    @Override
    protected void handleError() {
        newCount = NewsManager.getInstance().getNewMessageCount();
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = newCount;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }
}
