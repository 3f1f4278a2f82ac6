package com.baidu.navisdk.model.datastruct;

/** Counts of POI and route records changed by a data update. */
public class OfflineUpdateInfo {

    public int mPOIUpCount;
    public int mRouteUpCount;
}
