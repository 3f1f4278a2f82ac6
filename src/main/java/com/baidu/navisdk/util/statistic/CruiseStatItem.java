package com.baidu.navisdk.util.statistic;

/**
 * Where the current cruise was started from, for statistics.
 */
public class CruiseStatItem {
	private static final CruiseStatItem sInstance = new CruiseStatItem();
	public String mCruiseFrom;

	public static CruiseStatItem getInstance() {
		return sInstance;
	}

	public void setCruiseFrom(String from) {
		mCruiseFrom = from;
	}
}
