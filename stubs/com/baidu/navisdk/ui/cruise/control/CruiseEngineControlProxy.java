/* Stand-in for the SDK's cruise engine proxy (outside code): the car is where the last location
 * fix is, heading as the fix says; no cruise engine runs behind it. */
package com.baidu.navisdk.ui.cruise.control;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class CruiseEngineControlProxy {
    private static CruiseEngineControlProxy sInstance;
    private boolean mBrowsing = false;
    private int mRotateMode = 0;

    public static synchronized CruiseEngineControlProxy getInstance() {
        if (sInstance == null) {
            sInstance = new CruiseEngineControlProxy();
        }
        return sInstance;
    }

    /** The car's heading in degrees, 0 without a fix. */
    public float GetCarRotateAngle() {
        LocData loc = BNGeoLocateManager.getInstance().getCurLocation();
        return loc == null ? 0 : loc.direction;
    }

    /** The car's point (degrees x 1e5), null without a fix. */
    public GeoPoint getCarGeoPoint() {
        LocData loc = BNGeoLocateManager.getInstance().getCurLocation();
        return loc == null ? null : new GeoPoint((int) (loc.longitude * 1e5), (int) (loc.latitude * 1e5));
    }

    /** true while the user browses the map instead of following the car. */
    public void setBrowseStatus(boolean browsing) {
        mBrowsing = browsing;
    }

    /** 0 car heading up, 1 north up. */
    public void setRotateMode(int mode) {
        mRotateMode = mode;
    }
}
