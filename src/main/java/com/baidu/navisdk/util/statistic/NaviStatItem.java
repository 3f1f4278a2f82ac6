package com.baidu.navisdk.util.statistic;

/**
 * Facts of the current navigation for statistics: where it was started from and the planned
 * time and distance.
 */
public class NaviStatItem {
	private static final NaviStatItem sInstance = new NaviStatItem();
	public int mStartNaviFrom;
	public int mRoutePlanTime;
	public int mRoutePlanDist;

	public static NaviStatItem getInstance() {
		return sInstance;
	}

	public void setStartNaviFrom(int from) {
		mStartNaviFrom = from;
	}

	public void setRoutePlanTimeAndDist(int time, int dist) {
		mRoutePlanTime = time;
		mRoutePlanDist = dist;
	}
}
