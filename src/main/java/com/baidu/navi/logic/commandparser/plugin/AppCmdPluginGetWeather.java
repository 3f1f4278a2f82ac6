/*
 * HTTP command that asks for a city's weather and hands the caller's handler a WeatherInfo,
 * holding restriction, weather and car-wash text, instead of the raw JSON.
 */
package com.baidu.navi.logic.commandparser.plugin;

import android.os.Message;

import com.baidu.navi.logic.weather.WeatherInfo;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdPluginGetWeather extends HttpPluginBase {

	Integer cityId;

	WeatherInfo weather;

	/**
	 * Stores the city id under the key unpacketParams reads.
	 */
	public static void packParams(ReqData reqdata, int cityid) {
		reqdata.mParams.put("appparam.plugin.cityid", cityid);
	}

	@Override
	protected String getUrl() {
		return "https://app.example/weather/get";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		this.cityId   = (Integer) reqdata.mParams.get("appparam.plugin.cityid");
		requestBody.put("city", String.valueOf(cityId));
	}

	@Override
	protected void parseResponse() {
		if (response != null && response instanceof JSONObject) {
			WeatherInfo weatherInfo = new WeatherInfo();
			JSONObject res = (JSONObject) response;
			try {
				// limit is split on a space-slash-space separator, so "1 / 6" becomes ["1", "6"];
				// if any of the three keys is missing, getString throws and the command ends with
				// app error 3.
				weatherInfo.setLimit(res.getString("limit").split(" / "));  // 为了获取限行数据
				weatherInfo.setWeather(res.getString("weather"));
				weatherInfo.setWashCar(res.getString("washCar"));
			} catch (JSONException e) {
				e.printStackTrace();
				mRet.setAppError(3);
				return;
			}

			weather = weatherInfo;
			mRet.setSuccess();
		} else {
			mRet.setAppError(4);
		}
	}

	/**
	 * Overrides the base so the message carries the parsed WeatherInfo; the mHasMsgSent flag keeps
	 * a request from being answered twice.
	 */
	@Override
	protected void handleSuccess() {
		if (!mReqData.mHasMsgSent) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = new RspData(mReqData, weather);
			msg.sendToTarget();
			mReqData.mHasMsgSent = true;
		}
	}


}
