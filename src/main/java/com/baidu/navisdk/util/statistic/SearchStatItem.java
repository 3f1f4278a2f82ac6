package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Search result statistics: search net mode and the index of the result picked.
 */
public class SearchStatItem {
	private static final SearchStatItem sInstance = new SearchStatItem();
	private int mSearchType;
	private int mResultIndex;

	public static SearchStatItem getInstance() {
		return sInstance;
	}

	public void setSearchType(int type) {
		mSearchType = type;
	}

	public void setResultIndex(int index) {
		mResultIndex = index;
	}

	public void onEvent() {
		LogUtil.e("Statistics", "search: type " + mSearchType + ", result " + mResultIndex);
	}
}
