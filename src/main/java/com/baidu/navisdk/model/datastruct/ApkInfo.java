package com.baidu.navisdk.model.datastruct;

/** A newer app package offered by the data server: size in bytes, version and notes. */
public class ApkInfo {

    public int mApkSize;
    public String mApkVer;
    public String mInfo;
}
