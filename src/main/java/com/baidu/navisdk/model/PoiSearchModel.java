package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Search state shared between the search screens and the searcher: the result pagers of the last
 * search, the result list shown on the map, input suggestions, the reverse-geocode result, the
 * POI a nearby search centres on and the POI picked on the map.
 */
public class PoiSearchModel {

    private final List<SearchPoiPager> mSearchPoiPagerList = new ArrayList<SearchPoiPager>();
    private final ArrayList<String> mSugList = new ArrayList<String>();
    private List<SearchPoi> mPoiList = new ArrayList<SearchPoi>();
    private SearchPoi mSpaceSearchPoi;
    private SearchPoi mAntiGeoPoi;
    private GeoPoint mAntiGeoPoint;
    private SearchPoi mMapSearchPoi;

    public List<SearchPoiPager> getSearchPoiPagerList() {
        return mSearchPoiPagerList;
    }

    public ArrayList<String> getSugList() {
        return mSugList;
    }

    public List<SearchPoi> getPoiList() {
        return mPoiList;
    }

    public void setPoiList(List<SearchPoi> poiList) {
        mPoiList = poiList == null ? new ArrayList<SearchPoi>() : poiList;
    }

    public SearchPoi getSpaceSearchPoi() {
        return mSpaceSearchPoi;
    }

    public void setSpaceSearchPoi(SearchPoi poi) {
        mSpaceSearchPoi = poi;
    }

    public SearchPoi getAntiGeoPoi() {
        return mAntiGeoPoi;
    }

    public void setAntiGeoPoi(SearchPoi poi) {
        mAntiGeoPoi = poi;
    }

    public GeoPoint getAntiGeoPoint() {
        return mAntiGeoPoint;
    }

    public void setAntiGeoPoint(GeoPoint point) {
        mAntiGeoPoint = point;
    }

    public SearchPoi getMapSearchPoi() {
        return mMapSearchPoi;
    }

    public void setMapSearchPoi(SearchPoi poi) {
        mMapSearchPoi = poi;
    }
}
