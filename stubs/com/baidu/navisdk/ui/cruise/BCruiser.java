/* Stand-in for the SDK's cruise screen (outside code). Its page holds the map view and the SDK's cruise
 * views (CruiseViewController). Each location fix goes to the listener and to the views: speed (km/h),
 * satellites and the distance driven; the nearest speed camera of the province data within 500 m ahead
 * (within 45 degrees of the heading) shows as updatetype 1 with its type (assisttype), speed limit (speed)
 * and distance (m), else updatetype 2, and a new one is announced through BNavigatorTTSPlayer. Back or the
 * quit button ends the cruise and asks the host to go back (jump 1). */
package com.baidu.navisdk.ui.cruise;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseTypeModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BCruiser implements CruiseViewController.IBCruiserQuitCruiseClickListener {
    private static BCruiser sInstance;
    private IBCruiserListener mListener;
    private boolean mCruising = false;
    private GeoPoint mLastPoint;
    private float mDriven;
    private int mCameraId = -1;

    private final ILocationChangeListener mLocationListener = new ILocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            if (mListener != null && locData != null) {
                mListener.notifyLoacteData(locData);
            }
            if (mCruising && locData != null) {
                update(locData);
            }
        }
    };

    public static synchronized BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }

    /** The cruise page: the map view under the cruise views. */
    public View init(Activity activity, Bundle bundle, View mapView) {
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            root.addView(mapView);
        }
        CruiseViewController views = CruiseViewController.getInstance();
        views.initView(activity, root);
        views.setBCruiserQuitCruiseClickListener(this);
        views.setViewWhenNotLocated();
        return root;
    }

    public void setListener(IBCruiserListener listener) {
        mListener = listener;
    }

    public void startCruise() {
        if (mCruising) {
            return;
        }
        mCruising = true;
        mLastPoint = null;
        mDriven = 0;
        mCameraId = -1;
        BNGeoLocateManager.getInstance().addLocationChangeLister(mLocationListener);
        // GPS off: the views say so and the SDK's dialog offers the location settings.
        if (!BNGeoLocateManager.getInstance().isGpsEnabled()) {
            CruiseViewController.getInstance().setViewWhenNoGPS();
            CruiseViewController.getInstance().showGPSSettingDialog();
        }
        // The engine reports the started cruise later, on the main thread, as a callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCruising && mListener != null) {
                    mListener.notifyStartCruiser();
                }
            }
        });
    }

    private void update(LocData fix) {
        GeoPoint car = new GeoPoint((int) Math.round(fix.longitude * 1e5), (int) Math.round(fix.latitude * 1e5));
        if (mLastPoint != null) {
            mDriven += EngineData.distance(mLastPoint, car);
        }
        mLastPoint = car;
        int speed = Math.round(fix.speed * 3.6f);
        CruiseViewController views = CruiseViewController.getInstance();
        views.setViewWhenGPSRecover();
        views.updateSatelliteNum(fix.satellitesNum);
        views.updateVehicleInfo(fix.direction, speed, mDriven, true);
        EngineData.Camera ahead = null;
        double best = 500;
        for (EngineData.Camera camera : EngineData.cameras()) {
            double d = EngineData.distance(car, camera.mPoint);
            double off = Math.abs(bearing(car, camera.mPoint) - fix.direction) % 360;
            if (d <= best && Math.min(off, 360 - off) <= 45) {
                best = d;
                ahead = camera;
            }
        }
        Bundle data;
        if (ahead == null) {
            data = CruiseTypeModel.getInstance().getData(2, 0, speed);
            mCameraId = -1;
        } else {
            data = CruiseTypeModel.getInstance().getData(1, ahead.mType, ahead.mSpeedLimit);
            data.putInt("distance", (int) Math.round(best));
            if (ahead.mId != mCameraId) {
                mCameraId = ahead.mId;
                BNavigatorTTSPlayer.playTTSText("前方" + Math.round(best) + "米有电子眼"
                        + (ahead.mSpeedLimit > 0 ? "，限速" + ahead.mSpeedLimit : ""), 0);
            }
        }
        views.updateCruiseTypeView(data);
    }

    /** Degrees from north of the way from a to b. */
    private static double bearing(GeoPoint a, GeoPoint b) {
        double dx = (b.getLongitudeE6() - a.getLongitudeE6()) * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e5));
        return (Math.toDegrees(Math.atan2(dx, b.getLatitudeE6() - a.getLatitudeE6())) + 360) % 360;
    }

    /** Back leaves the map mode, else ends the cruise (through the quit listener). */
    public void onBackPressed() {
        CruiseViewController.getInstance().onBackPressed();
    }

    /** The quit button or back: the cruise ends and the host is asked to go back (jump 1). */
    @Override
    public void onClickBCruiserQuitCruise() {
        if (mCruising) {
            mCruising = false;
            BNGeoLocateManager.getInstance().removeLocationChangeLister(mLocationListener);
            if (mListener != null) {
                mListener.notifyQuitCruiser();
            }
        }
        CruiseViewController.destory();
        if (mListener != null) {
            mListener.onPageJump(1, null);
        }
    }

    public void onResume() {
        CruiseViewController.getInstance().onResume();
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        CruiseViewController.getInstance().onConfigurationChanged(newConfig);
    }

    public void onUpdateStyle(boolean dayStyle) {
        CruiseViewController.getInstance().onUpdateStyle(dayStyle);
    }
}
