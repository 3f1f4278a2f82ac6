package com.baidu.navi.http.client;

import android.os.Build;

import com.baidu.navisdk.util.SysOSAPI;

import java.util.Map;

/**
 * The fields every app request carries: os, device id (cuid), software version and channel.
 */
public class CommonParamsBuilder {

    public Map<String, String> build() {
        HttpRequestParams params = new HttpRequestParams();
        params.put("os", "android");
        params.put("osv", Build.VERSION.RELEASE);
        params.put("cuid", SysOSAPI.getCuid());
        params.put("sv", SysOSAPI.GetSoftWareVer());
        params.put("channel", SysOSAPI.getChannel());
        return params;
    }
}
