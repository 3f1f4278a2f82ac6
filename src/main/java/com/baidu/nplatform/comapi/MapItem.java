package com.baidu.nplatform.comapi;

/** A map element hit by a tap: its layer item type, id, uid, title and position. */
public class MapItem {

    public int mItemType;
    public int mItemID;
    public String mUid;
    public String mTitle;
    public int mLongitude;
    public int mLatitude;
}
