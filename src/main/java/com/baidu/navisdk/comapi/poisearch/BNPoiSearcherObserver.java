package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Search events: type 1-3 searches and 5 reverse geocoding, event 257 start, 258 success, 259
 * failure; the argument is a SearchArg, AntiGeoArg or SugArg.
 */
public interface BNPoiSearcherObserver extends BNObserver {
    class SearchArg {
        public String mKey;
        public ArrayList<SearchPoi> mPoiList;
    }

    class AntiGeoArg {
        public GeoPoint mPoint;
        public SearchPoi mAntiGeoPoi;
    }

    class SugArg {
        public ArrayList<String> mSugList;
    }
}
