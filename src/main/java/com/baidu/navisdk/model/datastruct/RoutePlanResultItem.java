package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One manoeuvre of a planned route: where, which turn, onto which road, and the leg after it. */
public class RoutePlanResultItem {

    public GeoPoint mNodeCoord;
    public int mTurnType;
    public String mNextRoadName;
    public int mDistance;
    public int mPassTime;
}
