/* Stand-in for the navigation SDK's location manager (outside code); positions come from
 * Android's LocationManager through BNSysLocationManager. */
package com.baidu.navisdk.comapi.geolocate;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.navisdk.util.logic.BNSysSensorManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNGeoLocateManager {
    private static BNGeoLocateManager sInstance;

    public static synchronized BNGeoLocateManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNGeoLocateManager();
        }
        return sInstance;
    }

    private BNSysLocationManager sys() {
        return BNSysLocationManager.getInstance();
    }

    /** Starts locating. */
    public void init(Context context) {
        sys().init(context);
        sys().startNaviLocate(context);
    }

    public void initSensor(Context context) {
    }

    public void addLocationChangeLister(ILocationChangeListener listener) {
        sys().addLocationChangeLister(listener);
    }

    public void removeLocationChangeLister(ILocationChangeListener listener) {
        sys().removeLocationChangeLister(listener);
    }

    public void addSensorChangeListener(ISensorChangeListener listener) {
        BNSysSensorManager.getInstance().addSensorChangeListener(listener);
    }

    public void removeSensorChangeListener(ISensorChangeListener listener) {
        BNSysSensorManager.getInstance().removeSensorChangeListener(listener);
    }

    public LocData getCurLocation() {
        return sys().getCurLocation();
    }

    public RoutePlanNode getCurLocationNode() {
        return sys().getCurLocationNode();
    }

    public GeoPoint getLastValidLocation() {
        return sys().getLastValidLocation();
    }

    public boolean isLocationValid() {
        return sys().isSysLocationValid();
    }

    public boolean isGPSLocationValid() {
        return sys().isSysLocationValid();
    }

    public boolean isGpsEnabled() {
        return sys().isGpsEnabled();
    }
}
