/*
 * Loads street-scape entry parameters from a Bundle into the shared model, then enters street
 * scape in a way that depends on where the request came from. parseBundle must run first: it
 * resets the POI fields and sets fromSource, and enterStreetscape branches on that value. POI,
 * SHARE, USERCENTER and GEO entries switch by panorama id or POI uid, while MAP entries push a map
 * status carrying position and heading to the map engine. resetStreet then takes the panorama id
 * from the map controller singleton's current street id.
 */
package com.baidu.nplatform.comapi.streetscape.control;

import android.os.Bundle;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class StreetscapeBundleController extends StreetscapeBaseController {

    // 解析数据
    public void parseBundle(Bundle data) {
        if (data != null) {
            // The reset comes first so that values from an earlier entry do not leak into sources
            // that read fewer keys; a null bundle leaves the model untouched.
            model.resetPoiFields();
            // 获取参数-地图定位需要参数，poi需要参数
            model.fromSource = data.getString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE");

            // An unknown or missing source reads nothing more and leaves the reset defaults.
            // Absent keys follow the Bundle defaults: null for strings, 0 for numbers and false
            // for booleans.
            if ("com.baidu.navi.fragment.Streetscape.POI".equals(model.fromSource)) {
                // 固定传入uid
                model.poiUid = data.getString("com.baidu.navi.fragment.Streetscape.UID");
                // 固定传入poi点name
                model.poiName = data.getString("com.baidu.navi.fragment.Streetscape.POI_NAME");
                // 固定传入poi的X坐标
                model.poiX = data.getInt("com.baidu.navi.fragment.Streetscape.POIX");
                // 固定传入poi的Y坐标
                model.poiY = data.getInt("com.baidu.navi.fragment.Streetscape.POIY");
                // 固定传入poi室内引导图是否可用
                model.poiIndoorAvailable = data.getBoolean("com.baidu.navi.fragment.Streetscape.POI_INDOOR_AVAI");
                // bundle传入订票信息
                model.bookType = data.getString("com.baidu.navi.fragment.Streetscape.POI_BOOK_TYPE");
                model.movieCount = data.getInt("com.baidu.navi.fragment.Streetscape.POI_MOVIE_COUNT");
                model.bookTel = data.getString("com.baidu.navi.fragment.Streetscape.POI_BOOK_TEL");
                model.bookWeb = data.getString("com.baidu.navi.fragment.Streetscape.POI_BOOK_WEB");
            } else if ("com.baidu.navi.fragment.Streetscape.MAP".equals(model.fromSource)) {
                // 固定传入地图的X坐标
                model.locX = data.getInt("com.baidu.navi.fragment.Streetscape.LOCX");
                // 固定传入地图的Y坐标
                model.locY = data.getInt("com.baidu.navi.fragment.Streetscape.LOCY");
                // 固定传入地图的Z坐标
                model.locZ = data.getInt("com.baidu.navi.fragment.Streetscape.LOCZ");
                // 固定传入地图的模式
                model.viewMode = data.getString("com.baidu.navi.fragment.Streetscape.MODE");
                // 地图页传入初始移动方向
                model.heading = (int) data.getDouble("com.baidu.navi.fragment.Streetscape.MOVEDIR");
                // 地图页传入初始仰视角
                model.pitch = (int) data.getDouble("pitch");
                // 地图页传入初始panoId
                model.panoId = data.getString("panoid");
            } else if ("com.baidu.navi.fragment.Streetscape.USERCENTER".equals(model.fromSource)
                    || "com.baidu.navi.fragment.Streetscape.GEO".equals(model.fromSource)) {
                // USERCENTER and GEO read the panorama id from the SID key, not from "panoid" as
                // MAP does. Heading and pitch are doubles truncated toward zero, so 89.9 becomes
                // 89.
                model.locX = data.getInt("com.baidu.navi.fragment.Streetscape.LOCX");
                // 固定传入地图的Y坐标
                model.locY = data.getInt("com.baidu.navi.fragment.Streetscape.LOCY");
                // 地图页传入初始panoId
                model.panoId = data.getString("com.baidu.navi.fragment.Streetscape.SID");
                // 固定传入地图的模式
                model.viewMode = data.getString("com.baidu.navi.fragment.Streetscape.MODE");
                // 地图页传入初始移动方向
                model.heading = (int) data.getDouble("com.baidu.navi.fragment.Streetscape.MOVEDIR");
                // 地图页传入初始仰视角
                model.pitch = (int) data.getDouble("pitch");
            } else if ("com.baidu.navi.fragment.Streetscape.SHARE".equals(model.fromSource)) {
                // Share data carries heading and pitch as text rather than numbers.
                model.panoId = data.getString("panoid");

                try {
                    String headingStr = data.getString("heading");
                    // A missing key yields null, and Integer.valueOf(null) also throws
                    // NumberFormatException. So a missing value, "abc" or "12.5" all fall back to
                    // 0, while "90" gives 90.
                    model.heading = Integer.valueOf(headingStr);
                } catch (NumberFormatException nfe) {
                    model.heading = 0;
                }

                try {
                    String pitchStr = data.getString("pitch");
                    model.pitch = Integer.valueOf(pitchStr);
                } catch (NumberFormatException nfe) {
                    model.pitch = 0;
                }
            }
        }
    }

    public boolean enterStreetscape(boolean isResumed) {
        boolean isEnterStreetscape = false;
        // These three sources already hold a panorama id, so they switch to it directly.
        if ("com.baidu.navi.fragment.Streetscape.SHARE".equals(model.fromSource)
                || "com.baidu.navi.fragment.Streetscape.USERCENTER".equals(model.fromSource)
                || "com.baidu.navi.fragment.Streetscape.GEO".equals(model.fromSource)) {
            isEnterStreetscape = checkSwitch(model.panoId);
        } else 
        if ("com.baidu.navi.fragment.Streetscape.POI".equals(model.fromSource)) {
            // When resumed, the stored panoId is used; otherwise the entry goes through the POI
            // uid with type "street".
            if (isResumed) {
                isEnterStreetscape = checkSwitch(model.panoId);
            } else {
                isEnterStreetscape = checkPoiStreet(model.poiUid, "street");
            }
        } else if ("com.baidu.navi.fragment.Streetscape.MAP".equals(model.fromSource)) {
            // Unlike the check helpers, this branch reads mapController directly, so a controller
            // must be attached. The position casts lose nothing, because parseBundle read these
            // values with getInt.
            final MapStatus mapStatus = mapController.getMapStatus();
            mapStatus._panoId = model.panoId;
            mapStatus._CenterPtX = (int) model.locX;
            mapStatus._CenterPtY = (int) model.locY;
            mapStatus._CenterPtZ = (int) model.locZ;
            mapStatus._Rotation = model.heading;
            // 设置给底图引擎
            mapController.setMapStatus(mapStatus);
            // After the map status is applied, checkPano asks the controller for the thumbnail of
            // the same id; an empty id skips that call.
            checkPano(model.panoId);
        }
        return isEnterStreetscape;
    }

    public void resetStreet() {
        super.showPano((String) null);
        // showPano with null adds no iid to its bundle; the model's panoId is then replaced by the
        // map controller singleton's current street id.
        model.panoId = BNMapController.getInstance().getCurrentStreetId();
    }
}
