package com.baidu.navisdk.model.datastruct;

/** Result of a version check: a new app, new data, and how many items have updates. */
public class CheckNewInfo {

    public boolean mNewApp;
    public boolean mNewData;
    public int mCount;
}
