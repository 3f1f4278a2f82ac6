package com.baidu.navisdk.model;

/**
 * Road conditions on the route to home (mPoiType 2) or the company (3): length in metres,
 * duration in seconds, and per section the shape index where it starts and its condition type.
 */
public class RouteConditionInfo {

    public int mPoiType;
    public int mDescription;
    public int mDistance;
    public int mDuration;
    public int mRoadConCnt;
    public int[] mRoadShapeIndex;
    public int[] mRouteCondType;
}
