/*
 * Plain holder of three strings, a template, an app id and a sign key, with a toString that prints
 * all three.
 */
package com.baidu.navisdk.comapi.userdata;

/**
 * <p>Description: sapi数据</p>
 */

public class SapiConfigInfo {
    /**
     * 应用来源模版
     */
    public String mTpl;
    /**
     * 客户端标识
     */
    public String mAppId;
    /**
     * 防串改签名
     */
    public String mSignKey;

    @Override
    public String toString() {
        return "mTpl:" + mTpl + ", mAppId:" + mAppId + ", mSignKey:" + mSignKey;
    }
}
