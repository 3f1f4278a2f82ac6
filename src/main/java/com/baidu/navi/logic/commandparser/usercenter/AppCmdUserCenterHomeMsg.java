/*
 * Fetches the user-center home data and extracts the distance string. The base exec posts the
 * signed bduss form. onResponse reads data.distance and, when it is non-null, hands it to
 * NewsManager.setMileageText. handleSuccess then passes the same string to the request's handler
 * as msg.obj.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.core.NewsManager;
import com.baidu.navisdk.logic.ReqData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdUserCenterHomeMsg extends HttpCommandBase {
    
    /**
     * onResponse sets this before handleSuccess runs, because exec calls them in that order; it
     * stays null when the request failed.
     */
    String distance;

    @Override
    protected String getUrl() {
        return "https://usercenter.navi.example/usercenter/home";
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
            distance = parseDistance(response);
            if (distance != null) {
                NewsManager.getInstance().setMileageText(distance);
            }
        }
    }

    private String parseDistance(JSONObject json) {
        String distance = null;
        try {
            JSONObject data = json.getJSONObject("data");
            // optString yields a non-null value even when the distance key is absent, so the null
            // check in onResponse only filters out a missing data object.
            distance = data.optString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distance;
    }
    
    @Override
    protected void handleSuccess() {
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = distance;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }
}
