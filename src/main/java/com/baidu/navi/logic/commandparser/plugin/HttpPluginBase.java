/*
 * Base class for plugin-service HTTP commands. exec checks the network, takes the URL from the
 * subclass, adds common params and the login token to requestBody, and sends the request. The
 * callback unwraps the errno/data envelope with handleResponse and calls the subclass's
 * parseResponse only when errno is 0; parseResponse then sets success or an error. Subclasses fill
 * requestBody in unpacketParams before exec sends it.
 */
package com.baidu.navi.logic.commandparser.plugin;

import android.os.Message;

import com.baidu.navi.http.client.CommonParamsBuilder;
import com.baidu.navi.http.client.HttpRequestParams;
import com.baidu.navi.http.client.HttpResponseCallback;
import com.baidu.navi.http.client.NaviHttpClient;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class HttpPluginBase extends CommandBase {

	protected List<NameValuePair> formParams;
	protected HttpRequestParams  requestBody;
	/**
	 * Holds the reply's data as a JSONObject or, failing that, a JSONArray; it stays null until
	 * handleResponse accepts a reply.
	 */
	protected Object response;

	public HttpPluginBase() {
		formParams  = new ArrayList<NameValuePair>();
		requestBody = new HttpRequestParams();
	}

	protected abstract String getUrl();

	/**
	 * Returns true only for an envelope that has errno 0 and a data key. A null reply gives error
	 * 4, a missing or nonzero errno gives 5, and a missing data key gives 6; for example,
	 * {"errno":0,"data":[...]} stores the array.
	 */
	protected boolean handleResponse(JSONObject retJson) {
		boolean rspNonEmpty = false;
		if (retJson == null) {
			mRet.set(NaviErrCode.getAppError(4));
		} else if (!retJson.has("errno")) {
			mRet.set(NaviErrCode.getAppError(5));
		} else if (!retJson.has("data")) {
			mRet.set(NaviErrCode.getAppError(6));
		} else {
			// An errno that cannot be read as an int becomes -1 and is therefore treated as an
			// error.
			int error = retJson.optInt("errno", -1);
			if (error != 0) {
				mRet.set(NaviErrCode.getAppError(5));
			} else {
				response = retJson.optJSONObject("data");
				if (response == null) {
					response = retJson.optJSONArray("data");
				}
				rspNonEmpty = true;
			}
		}
		return rspNonEmpty;
	}

	@Override
	protected CommandResult exec() {

		// With no network the command ends at once with app error 1, and no handler is called.
		if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			mRet.set(NaviErrCode.getAppError(1));
			return mRet;
		}

		NaviHttpClient mHttpClient = new NaviHttpClient();

		mHttpClient.init();

		String mUrl = getUrl();

		requestBody.putAll(new CommonParamsBuilder().build());

		boolean isLogin = AccountHelper.getInstance().isLogin();
		// When the user is logged out, the request is still sent, only without the BDUSS entry.
		if (isLogin) {
			String bd = AccountHelper.getInstance().getBduss();
			requestBody.put("BDUSS", bd);
		} else {
			LogUtil.e("BDUSS", "has not login");
		}


		HttpResponseCallback mRspHandler = new HttpResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				boolean ret = handleResponse((JSONObject) obj);
				if (ret) {
					parseResponse();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// A transport failure sets status 3, so handleError runs below.
				mRet.set(3);
			}

			@Override
			public void onFinish() {

			}
		};

		mHttpClient.request(mUrl, requestBody, mRspHandler);

		// The status is read as soon as request returns, so the branch follows whatever the
		// callback has set by then.
		if (mRet.isSuccess()) {
			handleSuccess();
		} else {
			handleError();
		}


		return mRet;
	}

	/**
	 * Posts the response once to the request's handler with arg1 set to 0; mHasMsgSent prevents a
	 * second message.
	 */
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

	protected abstract void parseResponse();

}
