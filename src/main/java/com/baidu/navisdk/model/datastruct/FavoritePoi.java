package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** A favourite of the engine's old POI store. */
public class FavoritePoi {

    public int mId;
    public int mType;
    public GeoPoint mStPos = new GeoPoint();
    public String mStrName;
    public String mStrAlias;
    public String mStrDesc;
    public String mStrAddr;
    public String mStrTels;
}
