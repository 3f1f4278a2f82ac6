/*
 * Requests tip content from a remote service and reports the result to a TipsListener. The request
 * carries the device's last valid location, the saved home and office points, device details and a
 * day or night flag. requestTips stores the flag, builds the query with buildRequestParams and
 * sends an asynchronous GET. The shared response handler calls onTipsLoaded when the reply's error
 * code is 0, and onTipsFailed on a nonzero code or a transport failure.
 */
package com.baidu.navi.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.baidu.navi.misc.StatHelper;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.BaseUtils;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.sapi2.http.AsyncHttpClient;
import com.baidu.sapi2.http.JsonHttpResponseHandler;
import com.baidu.sapi2.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tips内容加载类
 */
public class TipsLoader {
    private boolean dayStyle = true;
    private Context context;
    private TipsListener listener;

    public interface TipsListener {
        void onTipsLoaded(String result);

        void onTipsFailed();
    }

    private AsyncHttpClient httpClient;

    public TipsLoader(Context context, TipsListener listener) {
        this.context = context;
        this.listener = listener;
        httpClient = new AsyncHttpClient();
    }

    /**
     * Returns false and sends nothing when there is no valid last location. The flag must be
     * stored before building the params, because buildRequestParams reads it for the cs value.
     */
    public boolean requestTips(boolean dayStyle) { // 是否为日间版
        LogUtil.e("Common", "loadContent");
        this.dayStyle = dayStyle;
        RequestParams params = buildRequestParams();
        if (params == null) {
            return false;
        }
        // The stat event is logged only for requests that are actually sent.
        StatHelper.logEvent("10014");
        LogUtil.e("Common", "URL:https://tips-service.example/update?" + params);
        // 按gb2312解码响应
        responseHandler.setCharset("gb2312");
        // One handler object serves every request, so its charset is set again before each call.
        httpClient.get(null, "https://tips-service.example/update?", null, params,
                responseHandler);

        return true;
    }

    /**
     * tips请求完成后的处理接口
     */
    private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            super.onSuccess(statusCode, response);
            LogUtil.e("Common", "statusCode:" + statusCode + response.toString());
            JSONObject jo = null;
            try {
                // The reply is parsed again from its trimmed text. If that throws, jo stays null
                // and neither listener method is called.
                jo = new JSONObject(response.toString().trim());
            } catch (JSONException exception) {
            }
            if (jo == null) { // 数据格式不对
            } else {
                String content = jo.optString("content"); // 返回的内容
                // optInt returns 0 when the error key is absent, so such a reply counts as
                // success. optString gives an empty content in that case.
                int errorNo = jo.optInt("error"); // 返回的错误码
                LogUtil.e("Common", "errorNo:" + errorNo);

                if (errorNo == 0) {
                    listener.onTipsLoaded(content);
                } else {
                    listener.onTipsFailed();
                }
            }
        }

        // Both failure overloads, for a JSON or a plain-text error body, end in onTipsFailed.
        @Override
        public void onFailure(Throwable throwable, JSONObject errorResponse) {
            LogUtil.e("Common", "onFailure, errorResponse:" + errorResponse);
            super.onFailure(throwable, errorResponse);
            listener.onTipsFailed();
        }

        @Override
        public void onFailure(Throwable throwable, String content) {
            super.onFailure(throwable, content);
            listener.onTipsFailed();
        }
    };

    /**
     * Returns null when the last location is invalid. Otherwise it returns every query field, with
     * home and office left empty when those points are unset.
     */
    private RequestParams buildRequestParams() {
        GeoPoint startPoint = BNGeoLocateManager.getInstance()
                .getLastValidLocation();
        if (!startPoint.isValid()) {
            return null;
        }

        Bundle mc = CoordinateTransformUtil.LLE62MC(
                startPoint.getLongitudeE6(), startPoint.getLatitudeE6());
        // Each point is sent as "x,y", made from the integer MCx and MCy values that LLE62MC
        // returns. For example, MCx 12958000 and MCy 4825000 give "12958000,4825000".
        String currentValue = "" + mc.getInt("MCx") + "," + mc.getInt("MCy");

        String homeValue = "";
        RoutePlanNode homeNode = AddressSettingModel
                .getHomeAddrNode(context);
        // An unset or invalid home point leaves homeValue empty, and the home key is still sent
        // with that empty value.
        if (homeNode.mGeoPoint.isValid()) {

            Bundle homebun = CoordinateTransformUtil.LLE62MC(
                    homeNode.mGeoPoint.getLongitudeE6(), homeNode.mGeoPoint.getLatitudeE6());
            homeValue = "" + homebun.getInt("MCx") + "," + homebun.getInt("MCy");
        }
        String officeValue = "";
        RoutePlanNode compNode = AddressSettingModel
                .getCompAddrNode(context);
        if (compNode.mGeoPoint.isValid()) {
            Bundle officebun = CoordinateTransformUtil.LLE62MC(
                    compNode.mGeoPoint.getLongitudeE6(), compNode.mGeoPoint.getLatitudeE6());
            officeValue = "" + officebun.getInt("MCx") + "," + officebun.getInt("MCy");
        }

        LogUtil.e("Common", "currentValue:" + currentValue + ", homeValue:" + homeValue + ", officeValue:" + officeValue);
        LogUtil.e("Common", "OS:android" + Build.VERSION.SDK_INT + ", cuid:" + SysOSAPI.getCuid() + "sv:" + BaseUtils.getVersionName(context));

        RequestParams params = new RequestParams();
        params.add("qt", "tips");
        params.add("v", "1");
        params.add("st", currentValue);
        params.add("home", homeValue);
        params.add("office", officeValue);
        params.add("os", "Android" + Build.VERSION.SDK_INT);
        params.add("cuid", SysOSAPI.getCuid());
        params.add("sv", BaseUtils.getVersionName(context));
        // 日夜版参数
        params.add("cs", dayStyle ? "day" : "night");
        return params;
    }

}
