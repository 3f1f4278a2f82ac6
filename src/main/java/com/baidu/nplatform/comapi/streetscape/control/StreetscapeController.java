/*
 * Adapts the calls StreetscapeFragment makes onto the inherited controller. Each method forwards
 * to one base-class operation, or reads or writes the pano id on the shared model.
 */
package com.baidu.nplatform.comapi.streetscape.control;

import android.os.Bundle;

import com.baidu.nplatform.comapi.map.mapstate;
import com.baidu.nplatform.comapi.touch.MapTouchController.MapMode;

/**
 * The street-view controller under the names StreetscapeFragment uses; each call is
 * StreetscapeBundleController's.
 */
public class StreetscapeController extends StreetscapeBundleController {

    public void setShowBundle(Bundle data) {
        parseBundle(data);
    }

    public void initStreetscape() {
        model.panoInfo.update(null);
    }

    public void setMapWorkMode(mapstate.MapWorkMode mode) {
        // Modes are matched by constant name, so valueOf throws IllegalArgumentException for any
        // work mode that has no MapMode of the same name.
        setMode(MapMode.valueOf(mode.name()));
    }

    public boolean exitWaitingMode() {
        return isActive();
    }

    /**
     * Shows whatever pano id setCurrentPanoId stored last.
     */
    public void updateStreetView() {
        showPano(model.panoId);
    }

    public void setCurrentPanoId(String panoId) {
        model.panoId = panoId;
    }

    public void loadPano(String panoId) {
        showPano(panoId);
    }
}
