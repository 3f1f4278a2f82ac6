/*
 * Base for street-scape controllers: each operation forwards to an optional MapTouchController,
 * and state is shared through the StreetscapeModel singleton. The check methods return false
 * without calling the controller when the id is empty or no controller is attached, so a false
 * result can mean either a refusal or that nothing was asked.
 */
package com.baidu.nplatform.comapi.streetscape.control;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.nplatform.comapi.streetscape.model.StreetscapeModel;
import com.baidu.nplatform.comapi.touch.MapTouchController;
import com.baidu.nplatform.comapi.touch.MapTouchController.MapMode;

public class StreetscapeBaseController {

    /**
     * This is the shared singleton, so subclasses and other controllers see the same panoId and
     * entry data.
     */
    protected StreetscapeModel model = StreetscapeModel.getInstance();

    protected MapTouchController mapController;

    private MapMode mode;

    public void setMode(MapMode mode) {
        // Only a changed, non-null mode is stored and sent to the controller; repeating the
        // current mode does nothing.
        if (mode == null || mode.equals(this.mode)) {
            return;
        }
        this.mode = mode;
        if (mapController != null) {
            mapController.setMapMode(mode);
        }
    }

    public void setMapController(MapTouchController mapController) {
        this.mapController = mapController;
    }

    public void showPano(String panoId) {
        Bundle mapStreetInfo = new Bundle();
        if (mapController != null) {
            // The controller fills the bundle; panoInfo is refreshed for the given id only when
            // that call succeeds.
            if (mapController.getCurrentStreetInfo(mapStreetInfo, panoId)) {
                // 获取街景信息成功时刷新当前数据
                model.panoInfo.update(panoId);
            }

            if (null != panoId) {
                mapStreetInfo.putString("iid", panoId);
            }

            // lastPanoId follows panoInfo only when its id is non-empty, so an empty id keeps the
            // previous value.
            if (!TextUtils.isEmpty(model.panoInfo.panoId)) {
                model.lastPanoId = model.panoInfo.panoId;
            }
        }

    }

    public boolean checkPano(String panoId) {
        boolean enterSuccess = false;
        if (!TextUtils.isEmpty(panoId)) {
            if (mapController != null) {
                enterSuccess = mapController.queryThumbImage(panoId);
            }
        }

        return enterSuccess;
    }

    public boolean checkPoiStreet(String poiUid, String poiType) {
        boolean isEnterStreetscape = false;

        if (!TextUtils.isEmpty(poiUid) && !TextUtils.isEmpty(poiType)) {
            if (mapController != null) {
                isEnterStreetscape = mapController.switchToStreetScapeWithUID(poiUid, poiType);
            }
        }

        return isEnterStreetscape;
    }

    public boolean checkSwitch(String nextPanoId) {
        boolean enterSuccess = false;

        if (!TextUtils.isEmpty(nextPanoId)) {
            if (mapController != null) {
                enterSuccess = mapController.switchStreetScapeWithStreetId(nextPanoId);
            }
        }

        return enterSuccess;
    }

    /**
     * Both state queries report false when no controller is attached instead of failing.
     */
    public boolean isReady() {
        return mapController == null ? false : mapController.enterStreetScapeWaitingMode();
    }

    public boolean isActive() {
        return mapController == null ? false : mapController.enterStreetScapeMap();
    }
}
