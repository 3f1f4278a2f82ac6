package com.baidu.navisdk.model.datastruct;

import java.util.ArrayList;

/**
 * One page of a search and its criteria. Search types: 1 key in a district, 3 key in a circle,
 * 5 catalog id in a circle. Sort types: 1 by key, 2 by distance. Net modes: 0 offline, 1 online.
 * Pages of one search are chained through getPrevPager/getNextPager.
 */
public class SearchPoiPager {

    private int mSearchType;
    private String mSearchKey;
    private int mCatalogId;
    private DistrictInfo mDistrict;
    private SearchCircle mCircle;
    private int mCount;
    private int mNetMode;
    private int mSortType;
    private int mPageNum = 1;
    private ArrayList<SearchPoi> mPoiList;
    private SearchPoiPager mPrevPager;
    private SearchPoiPager mNextPager;

    public SearchPoiPager(String key, DistrictInfo district, int count, int netMode) {
        this(1, key, 0, district, null, count, netMode);
    }

    public SearchPoiPager(String key, DistrictInfo district, SearchCircle circle, int count, int netMode) {
        this(3, key, 0, district, circle, count, netMode);
    }

    public SearchPoiPager(int catalogId, DistrictInfo district, SearchCircle circle, int count, int netMode) {
        this(5, null, catalogId, district, circle, count, netMode);
    }

    public SearchPoiPager(int catalogId, SearchCircle circle, int count, int netMode) {
        this(5, null, catalogId, null, circle, count, netMode);
    }

    private SearchPoiPager(int type, String key, int catalogId, DistrictInfo district, SearchCircle circle,
            int count, int netMode) {
        mSearchType = type;
        mSearchKey = key;
        mCatalogId = catalogId;
        mDistrict = district;
        mCircle = circle;
        mCount = count;
        mNetMode = netMode;
        mSortType = type == 1 ? 1 : 2;
    }

    /** The same search from the same page, without results or links. */
    public SearchPoiPager copy() {
        SearchPoiPager pager = new SearchPoiPager(mSearchType, mSearchKey, mCatalogId, mDistrict, mCircle, mCount,
                mNetMode);
        pager.mSortType = mSortType;
        pager.mPageNum = mPageNum;
        return pager;
    }

    /** The pager for the following page, linked after this one; null on the last page. */
    public SearchPoiPager createNextPager() {
        if (isLastPager()) {
            return null;
        }
        SearchPoiPager next = copy();
        next.mPageNum = mPageNum + 1;
        next.mPrevPager = this;
        mNextPager = next;
        return next;
    }

    /** True when this page came back with fewer results than a full page. */
    public boolean isLastPager() {
        return mPoiList == null || mPoiList.size() < mCount;
    }

    public SearchPoiPager getNextPager() {
        return mNextPager;
    }

    public SearchPoiPager getPrevPager() {
        return mPrevPager;
    }

    public int getSearchType() {
        return mSearchType;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public int getCatalogId() {
        return mCatalogId;
    }

    public DistrictInfo getDistrct() {
        return mDistrict;
    }

    public void setDistrict(DistrictInfo district) {
        mDistrict = district;
    }

    public SearchCircle getSearchCircle() {
        return mCircle;
    }

    public int getCount() {
        return mCount;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public int getNetMode() {
        return mNetMode;
    }

    public void setNetMode(int netMode) {
        mNetMode = netMode;
    }

    public int getSortType() {
        return mSortType;
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    public ArrayList<SearchPoi> getPoiList() {
        return mPoiList;
    }

    public void setPoiList(ArrayList<SearchPoi> poiList) {
        mPoiList = poiList;
    }
}
