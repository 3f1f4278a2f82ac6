/*
 * Holds two fixed strings, the SDK's API version and its version description, returned by static
 * getters; the public constructor is empty and nothing changes state.
 */
package com.baidu.navisdk;

/**
 * 用于标注Android版本信息的工具类
 */
public class VersionInfo {
    private static final String sApiVersion = "1.0";
    private static final String sVersionDesc = "百度导航Android SDK正式版V1.0";

    public VersionInfo() {

    }

    /**
     * 获取百度导航API版本
     *
     * @return String
     */
    public static String getApiVersion() {
        return sApiVersion;
    }

    /**
     * 获取版本说明
     *
     * @return String
     */
    public static String getVersionDesc() {
        return sVersionDesc;
    }

}
