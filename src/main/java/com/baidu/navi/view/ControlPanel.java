package com.baidu.navi.view;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A panel laid over the map of a home page. The page activates it on resume, deactivates it on
 * pause, forwards rotations, and lets back close it first. A panel that shows no poi ignores the
 * poi calls.
 */
public abstract class ControlPanel {

    public abstract void onActivate();

    public abstract void onDeactivate();

    public abstract void onOrientationChanged(int orientation);

    public abstract boolean isPanelShown();

    public abstract void hidePanel();

    public void showGeoPoint(GeoPoint point, boolean isMyPosition) {
    }

    public void showSearchPoi() {
    }

    public void showPoiFromList() {
    }

    public void refreshMap() {
    }
}
