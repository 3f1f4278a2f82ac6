package com.baidu.navisdk.model.datastruct;

/** A district: mType 1 country, 2 province, 3 city, 4 county. */
public class DistrictInfo {

    public int mId;
    public int mType;
    public String mName;

    /** The id in the complex form of SearchPoi.mDistrictId: a city id sits in the high 16 bits. */
    public int getComplexId() {
        return mType == 3 ? (mId << 16) : mId;
    }

    @Override
    public String toString() {
        return "DistrictInfo{" + mId + ", " + mType + ", " + mName + "}";
    }
}
