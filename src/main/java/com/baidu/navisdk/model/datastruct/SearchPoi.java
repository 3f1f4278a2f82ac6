package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A search result. mDistrictId is complex: city id in the high 16 bits, county id in the low
 * 16 bits. mType 1 marks a city result rather than a place.
 */
public class SearchPoi {

    public int mId;
    public int mType;
    public int mWeight;
    public int mDistrictId;
    public String mName;
    public String mAddress;
    public String mPhone;
    public String mStreetId;
    public String mOriginUID;
    public GeoPoint mViewPoint = new GeoPoint();
    public GeoPoint mGuidePoint = new GeoPoint();

    @Override
    public String toString() {
        return "SearchPoi{" + mName + ", " + mAddress + ", " + mViewPoint + "}";
    }
}
