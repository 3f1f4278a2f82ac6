/* Stand-in for the navigation SDK's map controller (a forwarder to the native map engine). */
package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.map.NaviMapView;
import com.baidu.nplatform.comapi.map.mapstate;
import com.baidu.nplatform.comapi.touch.MapRenderView;
import com.baidu.nplatform.comapi.touch.MapTouchController;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the one map view and its MapTouchController and forwards map calls to it. The view's
 * events go to the observers: type 1 with event 257 zoom, 262 obvious move, 263 base layer,
 * 264 base POI, 265 POI background, 272 compass, 273 popup, 274 animation finished, 276
 * favourite POI, 277 POI layer (MapItem argument), 260 screen saved to the buffer; type 2 event
 * 514 tap (int[]{x, y}).
 */
public class BNMapController extends BNSubject {
    private static BNMapController sInstance;
    private NaviMapView mMapView;
    private MapTouchController mMapController;
    private int mLayerMode;
    private boolean mTouchLookover;

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    private final MapRenderView.MapViewListener mListener = new MapRenderView.MapViewListener() {
        public void onMapAnimationFinish() {
            notifyObservers(1, 274, null);
        }

        public void onMapNetworkingChanged(boolean connected) {
        }

        public void onDoubleFingerZoom() {
            notifyObservers(1, 257, null);
        }

        public void onDoubleFingerRotate() {
        }

        public void onMapObviousMove() {
            notifyObservers(1, 262, null);
        }

        public void onClickedBackground(int x, int y) {
            long now = SystemClock.uptimeMillis();
            notifyObservers(2, 514, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }

        public void onClickedBaseLayer() {
            notifyObservers(1, 263, null);
        }

        public void onClickedPOILayer(MapItem item) {
            notifyObservers(1, 277, item);
        }

        public void onClickedPOIBkgLayer(MapItem item) {
            notifyObservers(1, 265, item);
        }

        public void onClickedCompassLayer() {
            notifyObservers(1, 272, null);
        }

        public void onClickedPopupLayer() {
            notifyObservers(1, 273, null);
        }

        public void onClickedBasePOILayer(MapItem item) {
            notifyObservers(1, 264, item);
        }

        public void onClickedFavPoiLayer(MapItem item) {
            notifyObservers(1, 276, item);
        }

        public void onClickStreetArrow(com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel item) {
        }
    };

    /** Creates the map view once; the bundle gives "screen_width"/"screen_height". */
    public NaviMapView initMapView(Context context, Bundle bundle) {
        if (mMapView == null) {
            mMapView = new NaviMapView(context);
            mMapView.mapViewListener = mListener;
            mMapController = new MapTouchController(context, mMapView);
            mMapView.setMapController(mMapController);
            Bundle init = new Bundle();
            init.putInt("right", bundle.getInt("screen_width"));
            init.putInt("bottom", bundle.getInt("screen_height", bundle.getInt("screen_width")));
            mMapController.initFromBundle(init);
        }
        return mMapView;
    }

    public MapTouchController getMapController() {
        return mMapController;
    }

    private boolean ready() {
        return mMapController != null && mMapController.getBaseMap() != null;
    }

    public void setObserver(BNMapObserver observer) {
        addObserver(observer);
    }

    public void deleteAllObserver() {
        deleteObservers();
    }

    public void SaveCache() {
        if (ready()) mMapController.saveCache();
    }

    public void UpdataBaseLayers() {
        if (ready()) mMapController.updateBaseLayers();
    }

    public void animateTo(MapStatus status, int time) {
        if (ready()) mMapController.animateMapStatus(status, time);
    }

    public void cancelMapJump() {
        if (ready()) mMapController.cancelMapJump();
    }

    /** No road-condition (traffic) data exists for any district here. */
    public boolean checkRoadConditionSupport(int districtId) {
        return false;
    }

    public void enableTouchEventLookover(boolean enable) {
        mTouchLookover = enable;
    }

    public void exitStreetScapeMap() {
        if (ready()) mMapController.exitStreetScapeMap();
    }

    public void focusItem(int layer, int item, boolean focus) {
        if (ready()) mMapController.focusItem(layer, item, focus);
    }

    public String getCurrentStreetId() {
        return ready() ? mMapController.getCurrentStreetId() : "";
    }

    public void getCurrentStreetInfo(Bundle info, String iid) {
        if (ready()) mMapController.getCurrentStreetInfo(info, iid);
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return ready() ? mMapController.getGeoPosByScreenPos(x, y) : null;
    }

    public Point getScreenPosByGeoPos(GeoPoint point) {
        return ready() ? mMapController.getScreenPointOf(point) : null;
    }

    public int getLayerMode() {
        return mLayerMode;
    }

    public void setLayerMode(int mode) {
        mLayerMode = mode;
    }

    public MapStatus getMapStatus() {
        return ready() ? mMapController.getMapStatus() : null;
    }

    public void setMapStatus(MapStatus status) {
        if (ready()) mMapController.setMapStatus(status);
    }

    public void setMapStatus(MapStatus status, mapstate.MapAnimation animation) {
        if (animation == mapstate.MapAnimation.eAnimationNone) {
            setMapStatus(status);
        } else {
            animateTo(status, 300);
        }
    }

    public boolean getScreenShot(int width, int height, int mode, Bitmap bitmap) {
        return ready() && mMapController.getScreenShot(width, height, mode, bitmap);
    }

    public int getScreenWidth() {
        return mMapController != null ? mMapController.getScreenWidth() : 0;
    }

    public int getZoomLevel() {
        return mMapController != null ? mMapController.getZoomLevel() : 18;
    }

    /** Map units (about metres) per screen pixel at the current level. */
    public double getZoomUnitsInMeter() {
        return mMapController != null ? mMapController.getZoomScale() : 1;
    }

    public void initMapStatus(GeoPoint point) {
        locate(point.getLongitudeE6(), point.getLatitudeE6());
    }

    public void locate(int x, int y) {
        if (ready()) mMapController.locateTo(x, y);
    }

    public void locateWithAnimation(int x, int y) {
        locate(x, y);
    }

    public void onPause() {
        if (ready()) mMapController.pauseMap();
    }

    public void onResume() {
        if (ready()) mMapController.resumeMap();
    }

    public void resetCompassPosition(int x, int y, int width) {
        if (ready()) mMapController.resetCompassPosition(x, y, width);
    }

    /** When the screen is in the buffer the observers hear type 1 event 260, a Message with its size in arg1 and arg2. */
    public void saveScreenToBuffer() {
        if (ready() && mMapController.saveScreenToBuffer()) {
            final Message ready = Message.obtain(null, 0, mMapController.getScreenWidth(), mMapController.getScreenHeight2());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    notifyObservers(1, 260, ready);
                }
            });
        }
    }

    public void setDrawHouse(boolean draw) {
        if (ready()) mMapController.setDrawHouse(draw);
    }

    public void setLevel(float level) {
        if (ready()) mMapController.getBaseMap().setLevel(level);
    }

    public void setStyleMode(int mode) {
        if (ready()) mMapController.setStyleMode(mode);
    }

    public boolean showLayer(int layer, boolean show) {
        return ready() && mMapController.showLayer(layer, show);
    }

    public void showTrafficMap(boolean show) {
        if (ready()) mMapController.showTrafficMap(show);
    }

    public void switchITSMode(boolean its) {
        if (ready()) mMapController.switchITSMode(its);
    }

    public void updateLayer(int layer) {
        if (ready()) mMapController.updateLayer(layer);
    }

    /** @return whether the level changed. */
    public boolean zoomIn() {
        return ready() && mMapController.zoomIn();
    }

    /** @return whether the level changed. */
    public boolean zoomOut() {
        return ready() && mMapController.zoomOut();
    }

    /** Shows the bound of the given points. */
    private void zoomToPoints(List<GeoPoint> points) {
        if (!ready() || points.isEmpty()) {
            return;
        }
        int l = Integer.MAX_VALUE, r = Integer.MIN_VALUE, t = Integer.MIN_VALUE, b = Integer.MAX_VALUE;
        for (GeoPoint p : points) {
            l = Math.min(l, p.getLongitudeE6());
            r = Math.max(r, p.getLongitudeE6());
            b = Math.min(b, p.getLatitudeE6());
            t = Math.max(t, p.getLatitudeE6());
        }
        Bundle bound = new Bundle();
        bound.putInt("left", l);
        bound.putInt("right", r);
        bound.putInt("top", t);
        bound.putInt("bottom", b);
        mMapController.getBaseMap().zoomToBound(bound);
    }

    public void updateMapView(List<SearchPoi> pois, Rect rect, boolean portrait) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        for (SearchPoi poi : pois) {
            if (poi.mViewPoint != null) points.add(poi.mViewPoint);
        }
        zoomToPoints(points);
    }

    public void updateMapViewForRP(ArrayList<RoutePlanResultItem> items, Rect rect, boolean portrait) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        for (RoutePlanResultItem item : items) {
            if (item.mNodeCoord != null) points.add(item.mNodeCoord);
        }
        zoomToPoints(points);
    }

    /** The track rect holds the track bound in map units. */
    public void updateMapViewForTrack(Rect trackRect, Rect showRect, boolean portrait) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(new GeoPoint(trackRect.left, trackRect.top));
        points.add(new GeoPoint(trackRect.right, trackRect.bottom));
        zoomToPoints(points);
    }
}
