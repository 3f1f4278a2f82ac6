package com.baidu.navi.protocol.model;

/** "route": plan from startPoint to endPoint with the calculation mode calMode. */
public class RoutePlanDataStruct extends DataStruct {

    public GeoPointInfo startPoint;
    public GeoPointInfo endPoint;
    public int calMode;

    public RoutePlanDataStruct() {
        mCmd = "route";
    }
}
