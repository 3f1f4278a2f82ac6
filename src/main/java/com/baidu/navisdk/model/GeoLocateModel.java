package com.baidu.navisdk.model;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * The district searches run in: the one the user picked, else the one at the current location
 * (the last one found is kept while there is no fix).
 */
public class GeoLocateModel {

    private static GeoLocateModel sInstance;

    private DistrictInfo mCurrentDistrict = new DistrictInfo();
    private DistrictInfo mManMadeDistrict;

    public static synchronized GeoLocateModel getInstance() {
        if (sInstance == null) {
            sInstance = new GeoLocateModel();
        }
        return sInstance;
    }

    /** The district at the current location. */
    public DistrictInfo getCurrentDistrict() {
        GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
        if (point != null && point.isValid()) {
            DistrictInfo district = BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);
            if (district != null) {
                mCurrentDistrict = district;
            }
        }
        return mCurrentDistrict;
    }

    /** The district the user picked, or null. */
    public DistrictInfo getDistrictByManMade() {
        return mManMadeDistrict;
    }

    public void setDistrictByIdByManMade(int id) {
        DistrictInfo district = BNPoiSearcher.getInstance().getDistrictById(id);
        if (district != null) {
            mManMadeDistrict = district;
        }
    }

    /** The name of the picked district, else of the current one. */
    public String getCurCityName() {
        DistrictInfo district = mManMadeDistrict != null ? mManMadeDistrict : getCurrentDistrict();
        return district == null ? null : district.mName;
    }
}
