package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Route choice statistics: how often the route was switched and which one was taken.
 */
public class RoutePlanStatItem {
	private static final RoutePlanStatItem sInstance = new RoutePlanStatItem();
	public int mSwitchRouteCount;
	public int mRouteIndex;

	public static RoutePlanStatItem getInstance() {
		return sInstance;
	}

	public void onEvent() {
		LogUtil.e("Statistics", "route plan: switches " + mSwitchRouteCount + ", route " + mRouteIndex);
	}
}
