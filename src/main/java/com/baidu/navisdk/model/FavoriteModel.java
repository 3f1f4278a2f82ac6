/*
 * Holds the favourites list and the favourite POI currently opened, for other screens to share.
 * The list is never null, because setFavDataList turns null into an empty list.
 * getFavListInNaviCoordinate builds converted copies on every call, and getFavByPoint searches
 * those copies, so the stored list itself stays in Mercator units.
 */
package com.baidu.navisdk.model;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The favourites list as loaded from the store (points in Mercator units) and the favourite
 * opened in the POI detail page. Registered as "UserDataModel".
 */
public class FavoriteModel {

    private ArrayList<FavoriteListData> mFavDataList = new ArrayList<FavoriteListData>();
    private FavoriteSearchPoi mFavoriteSearchPoi;

    public ArrayList<FavoriteListData> getFavDataList() {
        return mFavDataList;
    }

    public void setFavDataList(ArrayList<FavoriteListData> list) {
        mFavDataList = list == null ? new ArrayList<FavoriteListData>() : list;
    }

    /** Copies of the favourites with their points converted to degrees x 1e5. */
    public ArrayList<FavoriteListData> getFavListInNaviCoordinate() {
        ArrayList<FavoriteListData> list = new ArrayList<FavoriteListData>();
        for (FavoriteListData data : mFavDataList) {
            if (data == null) {
                continue;
            }
            // Copying field by field lets the point be converted without touching the stored
            // entry; any field not copied here keeps the value a new FavoriteListData has.
            FavoriteListData copy = new FavoriteListData();
            copy.mFavKey = data.mFavKey;
            copy.mFavName = data.mFavName;
            copy.mFavAddr = data.mFavAddr;
            copy.mPhone = data.mPhone;
            copy.mFavCityId = data.mFavCityId;
            copy.mFavCityName = data.mFavCityName;
            copy.mFavHasSync = data.mFavHasSync;
            copy.mFavTime = data.mFavTime;
            // An absent or invalid point is not converted, but the entry is still added to the
            // result.
            if (data.mPoint != null && data.mPoint.isValid()) {
                // MC2LLE6 returns the converted pair in a Bundle under "LLx" for longitude and
                // "LLy" for latitude.
                Bundle ll = CoordinateTransformUtil.MC2LLE6(data.mPoint.getLongitudeE6(),
                        data.mPoint.getLatitudeE6());
                copy.mPoint = new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
            }
            list.add(copy);
        }
        return list;
    }

    /** The favourite at the given point (degrees x 1e5), or null. */
    public FavoriteListData getFavByPoint(GeoPoint point) {
        if (point == null) {
            return null;
        }
        // Every call reconverts the whole list, so the cost grows with the number of favourites,
        // and the first entry whose point equals the argument wins.
        for (FavoriteListData data : getFavListInNaviCoordinate()) {
            if (point.equals(data.mPoint)) {
                return data;
            }
        }
        return null;
    }

    public FavoriteSearchPoi getFavoriteSearchPoi() {
        return mFavoriteSearchPoi;
    }

    public void setFavoriteSearchPoi(FavoriteSearchPoi poi) {
        mFavoriteSearchPoi = poi;
    }
}
