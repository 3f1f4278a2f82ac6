package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One row of the favourites list, keyed by its store key. mFavTime is the add time as text. */
public class FavoriteListData {

    public String mFavKey;
    public String mFavName;
    public String mFavAddr;
    public String mPhone;
    public int mFavCityId;
    public String mFavCityName;
    public boolean mFavHasSync;
    public String mFavTime;
    public GeoPoint mPoint = new GeoPoint();
}
