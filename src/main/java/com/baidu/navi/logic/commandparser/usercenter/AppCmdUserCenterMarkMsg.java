/*
 * Sends a signed POST that marks one message, built from a WeatherRecord stored under the
 * parameter key that AppCmdUserCenterDeleteMsg.putNewsItem writes; this class has no setter of its
 * own. unpacketParams must fill newsItem before exec calls prepareParams, since buildMarkParams
 * reads the record's level and code. onResponse keeps the base class's empty body, so only the
 * handler notification follows the reply.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.logic.weather.WeatherRecord;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppCmdUserCenterMarkMsg extends HttpCommandBase {

    private WeatherRecord newsItem;
    
    @Override
    protected void unpacketParams(ReqData reqdata) {
        newsItem = (WeatherRecord)reqdata.mParams.get("appparam.usercenter.newsitem");
    }

    @Override
    protected String getUrl() {
        return "https://usercenter.navi.example/usercenter/markMessage";
    }

    @Override
    protected void prepareParams() {
        params = buildMarkParams(newsItem);
    }
    
    /**
     * Same layout as the delete request: bduss ("-1" when logged out), type from level and mid
     * from code are signed in that order, then sign is appended.
     */
    protected List<NameValuePair> buildMarkParams(WeatherRecord news) {
        String bduss;
        if (AccountHelper.getInstance().isLoggedIn()) {
            bduss = AccountHelper.getInstance().getBduss();
        } else {
            bduss = "-1";
        }        
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bduss", bduss));
        params.add(new BasicNameValuePair("type", String.valueOf(news.level)));
        params.add(new BasicNameValuePair("mid", String.valueOf(news.code)));
        String sign = calcSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }

    @Override
    protected void handleSuccess() {
        // Success carries obj 0 rather than the base class's RspData; the error path below puts
        // the error code in arg1 and leaves obj null.
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = 0;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }

    @Override
    protected void handleError() {
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = null;
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }
    
}
