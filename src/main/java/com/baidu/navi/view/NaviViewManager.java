package com.baidu.navi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;

/**
 * Owns the views shared by all pages, the main map view above all. release() runs at exit: it
 * takes the map view out of the window so the finished activity is not kept alive through it.
 */
public class NaviViewManager {
    private static NaviViewManager sInstance;

    private NaviViewManager() {
    }

    public static synchronized NaviViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NaviViewManager();
        }
        return sInstance;
    }

    public void release() {
        View mapView = BNMapViewFactory.getInstance().getMainMapView();
        if (mapView != null && mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        synchronized (NaviViewManager.class) {
            sInstance = null;
        }
    }
}
