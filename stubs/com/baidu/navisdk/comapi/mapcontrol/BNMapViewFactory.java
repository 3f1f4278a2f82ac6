/* Stand-in for the navigation SDK's map view factory (outside code). */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.map.NaviMapView;

/**
 * Hands out the one map view that BNMapController created and the app attached.
 */
public class BNMapViewFactory {
    private static BNMapViewFactory sInstance;
    private NaviMapView mMainMapView;

    public static synchronized BNMapViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapViewFactory();
        }
        return sInstance;
    }

    public void attachMapView(com.baidu.nplatform.comapi.b.c mapView) {
        mMainMapView = (NaviMapView) mapView;
    }

    public NaviMapView getMainMapView() {
        return mMainMapView;
    }
}
