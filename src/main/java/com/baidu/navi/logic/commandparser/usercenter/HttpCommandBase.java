/*
 * Runs one form-encoded HTTP POST per command and turns the JSON reply into a CommandResult.
 * Subclasses supply the URL and fill params in prepareParams, through buildBaseParams or a similar
 * builder that ends with calcSign. exec posts the form, checks errno and stores the reply in
 * response. It then calls onResponse, followed by either handleSuccess or handleError.
 * handleSuccess forwards an RspData wrapping the parsed JSON to the request's handler, and
 * mReqData.mHasMsgSent keeps each request from notifying twice.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCommandBase extends CommandBase {
    
    /**
     * Assigned only when the reply's errno is 0; subclasses read it in onResponse and
     * handleSuccess.
     */
    protected JSONObject response;
    
    /**
     * prepareParams replaces this list as a whole rather than adding to it.
     */
    protected List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Hook that runs after every attempt, successful or not, before the success or error callback,
     * so overrides must cope with response being null.
     */
    protected void onResponse() {
        
    }

    protected abstract String getUrl();

    protected abstract void prepareParams();
    
    @Override
    protected CommandResult exec() {
        BasicHttpParams parameters = new BasicHttpParams();
        // Connecting may take 3 s and each read 5 s before execute throws, and the generic catch
        // below maps that to app error 0.
        HttpConnectionParams.setConnectionTimeout(parameters, 3000);
        HttpConnectionParams.setSoTimeout(parameters, 5000);
        
        DefaultHttpClient httpClient = new DefaultHttpClient(parameters);

        String url = getUrl();

        // Params are built before the network check, so prepareParams runs even when no request is
        // sent.
        prepareParams();

        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            mRet.set(NaviErrCode.getAppError(1));
            // The client is shut down on this early return too, because the finally block below is
            // not reached from here.
            httpClient.getConnectionManager().shutdown();
            return mRet;
        }
        try {
            HttpPost mHttpPost = new HttpPost(url);
            
            HttpEntity entiry = new UrlEncodedFormEntity(params);
            mHttpPost.setEntity(entiry);

            HttpResponse httpResponse = httpClient.execute(mHttpPost);

            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                String result = EntityUtils.toString(entity);

                if (TextUtils.isEmpty(result)) {
                    mRet.set(NaviErrCode.getAppError(4));
                } else {
                    // Outcomes: an empty body gives app error 4; a body that is not JSON or lacks
                    // errno gives 3; a non-zero errno gives 5. Only errno 0 stores the object and
                    // marks success.
                    try {
                        JSONObject obj = new JSONObject(result);
                        int errno = obj.getInt("errno");
                        if (errno != 0) {
                            mRet.set(NaviErrCode.getAppError(5));
                        } else {
                            response = obj;
                            mRet.setSuccess();
                        }
                    } catch (JSONException e) {
                        mRet.set(NaviErrCode.getAppError(3));
                    }
                }
            }
        } catch (Exception e) {
            mRet.set(NaviErrCode.getAppError(0));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        onResponse();

        // The callback is chosen from mRet alone, after onResponse has already seen the reply.
        if (mRet.isSuccess()) {
            handleSuccess();
        } else {
            handleError();
        }

        return mRet;
    }

    @Override
    protected void handleSuccess() {
        if (!mReqData.mHasMsgSent) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = 0;
            msg.obj = new RspData(mReqData, response);
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }

    /**
     * Signs a single bduss field and then appends the sign, giving the form [bduss, sign];
     * logged-out users send bduss "-1".
     */
    protected List<NameValuePair> buildBaseParams() {
        String bduss;
        if (AccountHelper.getInstance().isLoggedIn()) {
            bduss = AccountHelper.getInstance().getBduss();
        } else {
            bduss = "-1";
        }
      
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bduss", bduss));
        String sign = calcSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }
    
    /**
     * Returns null for a null list. Otherwise HttpUtils.calcUrlSign computes the signature over
     * the pairs as given, which is why callers add sign only after every other field.
     */
    protected String calcSign(List<NameValuePair> params) {
        if (params == null) {
            return null;
        }
        
        String sign = HttpUtils.calcUrlSign(params);
        return sign;
    }
    
}
