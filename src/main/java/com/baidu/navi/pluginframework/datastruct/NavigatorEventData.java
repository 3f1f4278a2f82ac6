package com.baidu.navi.pluginframework.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Event 10007 "navi.navigator": the route being guided, with its track points.
 */
public class NavigatorEventData extends RoutePlanEventData {
    public ArrayList<GeoPoint> mTrack;
}
