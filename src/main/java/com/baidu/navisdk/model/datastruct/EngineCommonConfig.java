package com.baidu.navisdk.model.datastruct;

/** Engine start-up settings: net modes (0 offline, 1 online), device facts and data paths. */
public class EngineCommonConfig {

    public int mSearchNetMode;
    public int mGuidanceNetMode;
    public int mMapEngineNetMode;
    public int mOtherEngineNetMode;
    public long mTotalMem;
    public long mCpuMaxFreq;
    public String mStrProductName;
    public String mStrPath;
    public String mRootPath;
    public String mStrAppFolderName;
}
