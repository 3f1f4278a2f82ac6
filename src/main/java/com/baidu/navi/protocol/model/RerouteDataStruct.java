package com.baidu.navi.protocol.model;

/** "reRoute": plan again, with the same data as "route". */
public class RerouteDataStruct extends RoutePlanDataStruct {

    public RerouteDataStruct() {
        mCmd = "reRoute";
    }
}
