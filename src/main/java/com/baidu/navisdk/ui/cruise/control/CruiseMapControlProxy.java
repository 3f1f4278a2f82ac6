/*
 * Wraps the shared BNMapController behind a lazily created singleton for the cruise screen. It
 * forwards observer registration, style, layer, zoom, map status, coordinate conversion and
 * lifecycle calls. The controller is fetched once in the constructor. Methods that check it for
 * null return a fallback value (-1, 18, 0, 1, false or null) once destory() has cleared it. After
 * destory(), the next getInstance() builds a new proxy that fetches the controller again.
 */
package com.baidu.navisdk.ui.cruise.control;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.touch.MapTouchController;

/**
 * 巡航地图的Alias
 */

public class CruiseMapControlProxy {

    private static final String TAG = "Cruise";
    /**
     * Reference to the shared map controller. It is null only after dispose(), which turns each
     * null-checked method into a no-op or a fallback return.
     */
    private BNMapController mMapController = null;

    /**
     * Private, so getInstance() is the only way to create a proxy and the controller lookup
     * happens once per proxy.
     */
    private CruiseMapControlProxy() {
        mMapController = BNMapController.getInstance();
    }

    public void addMapObserver(BNObserver mapControllerObserver) {
        if (mMapController != null) {
            mMapController.addObserver(mapControllerObserver);
        }
    }

    public void deleteMapObserver(BNObserver mapControllerObserver) {
        if (mMapController != null) {
            mMapController.deleteObserver(mapControllerObserver);
        }
    }

    public void deleteAllObserver() {
        if (mMapController != null) {
            mMapController.deleteAllObserver();
        }
    }

    /**
     * volatile, so the double-checked locking in getInstance() hands other threads a fully
     * constructed proxy.
     */
    private static volatile CruiseMapControlProxy mInstance = null;

    /**
     * The unsynchronized null test skips the lock once the proxy exists. The second test inside
     * the lock stops two threads that both saw null from each building a proxy.
     */
    public static CruiseMapControlProxy getInstance() {
        if (mInstance == null) {
            synchronized (CruiseMapControlProxy.class) {
                if (mInstance == null) {
                    mInstance = new CruiseMapControlProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Under the class lock, dispose() only clears the proxy's reference to the controller. The
     * controller object itself is not called here.
     */
    public static void destory() {
        if (null != mInstance) {
            synchronized (CruiseMapControlProxy.class) {
                if (null != mInstance) {
                    mInstance.dispose();
                }
            }
        }
        mInstance = null;
    }

    private void dispose() {
        if (mMapController != null) {
            mMapController = null;
        }
    }

    public void setStyleMode(int mode) {
        if (mMapController != null) {
            mMapController.setStyleMode(mode);
        }
    }

    public int getLayerMode() {
        // Falls back to -1 once the controller has been released, so callers can tell "no
        // controller" apart from a real layer mode.
        return mMapController != null ? mMapController.getLayerMode() : -1;
    }

    public void setLayerMode(int nMode) {
        if (mMapController != null) {
            mMapController.setLayerMode(nMode);
        }
    }

    public void setDrawHouse(boolean bDrawHouse) {
        if (mMapController != null) {
            mMapController.setDrawHouse(bDrawHouse);
        }
    }

    /**
     * 设置地图级别
     */
    public void setLevel(float level) {
        if (mMapController != null) {
            mMapController.setLevel(level);
        }
    }

    /**
     * 获取地图级别
     */
    public int getZoomLevel() {
        // Falls back to level 18 when no controller is held.
        return mMapController != null ? mMapController.getZoomLevel() : 18;
    }

    /**
     * 放大地图
     */
    public boolean zoomIn() {
        return mMapController != null ? mMapController.zoomIn() : false;
    }

    /**
     * 缩小地图
     */
    public boolean zoomOut() {
        return mMapController != null ? mMapController.zoomOut() : false;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return mMapController != null ? mMapController.getScreenWidth() : 0;
    }


    /**
     * 比例尺距离
     */
    public static int getScaleDis(int level) {
        // Static and independent of the held controller, so it still answers after destory().
        return MapTouchController.getDistanceForLevel(level);
    }

    /**
     * 获取当前地图下1个GL单位是多少米
     */
    public double getZoomUnitsInMeter() {
        // Falls back to 1 rather than 0, so callers that divide by this value do not divide by
        // zero after release.
        return mMapController != null ? mMapController.getZoomUnitsInMeter() : 1;
    }

    /**
     * 更新地图图层
     */
    public boolean updateLayer(int layerID) {
        // The boolean reports only whether the call was forwarded to a controller, not whether the
        // layer actually changed.
        if (mMapController != null) {
            mMapController.updateLayer(layerID);
            return true;
        }
        return false;
    }

    /**
     * 更新地图所有图层
     */
    public boolean UpdataBaseLayers() {
        if (mMapController != null) {
            mMapController.UpdataBaseLayers();
            return true;
        }
        return false;
    }

    /**
     * 获取地图状态
     */
    public MapStatus getMapStatus() {
        // Returns null after release, so callers must check before reading the status.
        return mMapController != null ? mMapController.getMapStatus() : null;
    }

    /**
     * 动画实现从当前地图状态到结束地图状态
     *
     * @param st           动画结束时的地图状态
     * @param animDuration 动画时长
     */
    public void animateTo(MapStatus st, int animDuration) {
        mMapController.animateTo(st, animDuration);
    }

    public void enableTouchEventLookover(boolean enable) {
        mMapController.enableTouchEventLookover(enable);
    }

    /**
     * 设置地图状态
     *
     * @param st 地图状态
     */
    public void setMapStatus(MapStatus st) {
        mMapController.setMapStatus(st);
    }


    /**
     * 显示图层，3D/2D，车标，罗盘，实时路况图层等
     *
     * @param layerID 图层ID
     * @param isShow  是否显示
     */
    public boolean showLayer(int layerID, boolean isShow) {
        return mMapController.showLayer(layerID, isShow);
    }

    /**
     * 屏幕坐标转换地理坐标
     */
    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return mMapController.getGeoPosByScreenPos(x, y);
    }

    /**
     * 地理坐标转换屏幕坐标
     *
     * @return 返回屏幕坐标
     */
    public Point getScreenPosByGeoPos(GeoPoint geoPoint) {
        // Returns null when no controller is held, as getMapStatus() does.
        return mMapController != null ? mMapController.getScreenPosByGeoPos(geoPoint) : null;
    }

    /**
     * 路况开关
     */
    public void showTrafficMap(boolean show) {
        if (mMapController != null) {
            mMapController.showTrafficMap(show);
        }
    }

    public void switchITSMode(boolean bEnableTD) {
        if (mMapController != null) {
            mMapController.switchITSMode(bEnableTD);
        }
    }

    public void resetCompassPosition(int x, int y, int duration) {
        if (mMapController != null) {
            mMapController.resetCompassPosition(x, y, duration);
        }
    }


    /**
     * MapView的onResume()
     */
    public void onResume() {
        if (mMapController != null) {
            mMapController.onResume();
        }
    }

    /**
     * MapView的onPause()
     */
    public void onPause() {
        if (mMapController != null) {
            mMapController.onPause();
        }
    }
}
