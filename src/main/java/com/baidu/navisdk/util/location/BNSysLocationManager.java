/*
 * Wraps Android's LocationManager in one shared instance that asks for raw GPS fixes, converts
 * each fix from WGS84 to GCJ-02 and passes it to registered location listeners. init or
 * startNaviLocate gets the system service. startNaviLocate then subscribes the location and
 * GPS-status listeners, and stopNaviLocate, which unInit and destory also run, removes them and
 * clears the validity flag. The GPS-status callback refreshes a satellite count that is stamped
 * onto the next fix. Each fix is written into a shared LocData under that object's lock, cloned
 * for readers and saved as a static last point, while provider on and off events go as Messages to
 * registered Handlers.
 */
package com.baidu.navisdk.util.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.util.logic.BNLocationManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 系统GPS定位管理
 */
public class BNSysLocationManager extends BNLocationManager {

    /**
     * Sent as arg1 of MSG_GPS_SERVICE_EVNET messages, OPEN by onProviderEnabled and CLOSE by
     * onProviderDisabled.
     */
    public static final int GPS_STATUS_OPEN = 4;
    public static final int GPS_STATUS_CLOSE = 5;
    public static final int GPS_MIN_SATELITE_COUNT = 0;

    /**
     * A minimum time of zero and a minimum distance of zero, passed to requestLocationUpdates, ask
     * for every fix the GPS provider produces.
     */
    private static final int LOC_TIME_SET_FOR_NAVI = 0;
    private static final float GPS_UPDATE_MIN_DIST = 0;

    public static final int MSG_GPS_SERVICE_EVNET = 101;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile BNSysLocationManager mInstance = null;

    /**
     * Static, so it outlives destory and is shared by the next instance; getLastValidLocation and
     * getCurLocationNode return copies, so callers cannot change it.
     */
    private static GeoPoint mLastValidLocation = new GeoPoint();

    /**
     * Static, so registered handlers stay registered across destory and a new getInstance.
     */
    private static final List<Handler> outboxHandlers = new ArrayList<Handler>();

    private GpsStatus mGpsStatus;

    /**
     * Becomes true only after the first fix has been sent to listeners, and false again on
     * stopNaviLocate.
     */
    private static boolean mIsSysLocationValid = false;

    private LocData mCurLocation = null;
    /**
     * Serves as both the buffer the location callback writes into and the lock that readers clone
     * under.
     */
    private LocData mTmpLocation = new LocData();

    private LocationManager mSysLocManager = null;

    /**
     * Guarded by its own monitor; notification loops over a copy of it.
     */
    private ArrayList<ILocationChangeListener> mLocObservers = new ArrayList<ILocationChangeListener>();

    private static final String TAG = "Location";

    /**
     * GPS卫星数量
     */
    private int mSatellitesNum = 0;

    /**
     * 注册处理Location service的消息接收handler
     *
     * @param handler
     */
    public static void registerMessageHandler(Handler handler) {
        // Duplicates are allowed: a handler added twice gets each message twice, and one remove
        // call takes out only one entry.
        outboxHandlers.add(handler);
    }

    /**
     * 取消注册handler
     *
     * @param handler
     */
    public static void unRegisterMessageHandler(Handler handler) {
        outboxHandlers.remove(handler);
    }

    /**
     * 消息分发
     *
     * @param what
     * @param msg
     * @param msg2
     */
    private static void dispatchMessage(int what, int msg, int msg2) {
        if (outboxHandlers.isEmpty()) {
            return;
        }
        for (Handler outboxHandler : outboxHandlers) {
            // Each handler gets its own Message carrying what, arg1 and arg2, queued to that
            // handler's thread.
            Message handlerMsg = Message.obtain(outboxHandler, what, msg, msg2, null);
            handlerMsg.sendToTarget();
        }
    }

    private BNSysLocationManager() {
    }

    public static BNSysLocationManager getInstance() {
        if (mInstance == null) {
            synchronized (BNSysLocationManager.class) {
                if (mInstance == null) {
                    mInstance = new BNSysLocationManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * After this, getInstance builds a new object whose LocationManager stays null until init or
     * startNaviLocate runs.
     */
    public static void destory() {
        if (mInstance != null) {
            mInstance.unInit();
        }
        mInstance = null;
    }

    public synchronized void init(Context context) {
        LogUtil.e(TAG, "[LocationClient] init");

        // Only the first context passed in is used; later calls keep the existing manager.
        if (mSysLocManager == null) {
            mSysLocManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public synchronized void unInit() {
        LogUtil.e(TAG, "[LocationClient] unInit");
        stopNaviLocate();
    }

    /* ----------------------外部调用方法，包括获取当前位置、获取当前GPS状态，注册或者反注册定位listener */
    /**
     * 注册定位监听器
     *
     * @param locationChange
     */
    public void addLocationChangeLister(ILocationChangeListener locationChange) {
        synchronized (mLocObservers) {
            mLocObservers.add(locationChange);
        }
    }

    // 添加NMEA监听
    public void addNmeaListener(GpsStatus.NmeaListener listener) {
        // Does nothing if called before init or startNaviLocate has obtained the manager.
        if (mSysLocManager != null) {
            mSysLocManager.addNmeaListener(listener);
        }
    }

    public void removeLocationChangeLister(ILocationChangeListener locationChange) {
        synchronized (mLocObservers) {
            mLocObservers.remove(locationChange);
        }
    }

    public LocData getCurLocation() {
        // Cloning under the writer's lock means the caller never sees a half-written fix, and each
        // call returns a fresh copy.
        synchronized (mTmpLocation) {
            mCurLocation = mTmpLocation.clone();
            return mCurLocation;
        }
    }

    /**
     * 获取最后一个有效位置点，内部对GeoPoint进行拷贝
     *
     * @return
     */
    public GeoPoint getLastValidLocation() {
        // Before any fix arrives this is a default-constructed GeoPoint.
        return new GeoPoint(mLastValidLocation);
    }

    /**
     * 以最后一个有效位置点构造路线规划节点
     *
     * @return
     */
    public RoutePlanNode getCurLocationNode() {
        GeoPoint point = new GeoPoint(mLastValidLocation);
        return new RoutePlanNode(point, 1, null, null);
    }

    /**
     * 判断 Gps Status 是否是打开状态
     * @return
     */
    public boolean isGpsEnabled() {
        if (mSysLocManager == null) {
            return false;
        }
        boolean gpsStatus = false;
        // Any exception from the system is swallowed, so the method reports false.
        try{
            gpsStatus = mSysLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception e){
        }
        return gpsStatus;
    }

    public boolean isSysLocationValid(){
        return mIsSysLocationValid;
    }

    /* -------------------------业务方法--------------------- */
    /**
     * 启动导航定位
     *
     * @param context
     */
    public synchronized void startNaviLocate(Context context) {
        LogUtil.e(TAG, "[navi] startLocate");
        // Calling this again registers the same listener objects with the system again.
        initSystemLocation(context);
    }

    public void startLocate() {
        startNaviLocate(BNaviModuleManager.getContext());
    }

    /**
     * 停止导航定位
     */
    public synchronized void stopNaviLocate() {
        LogUtil.e(TAG, "[navi] stopLocate");
        try {
            if (mSysLocManager != null) {
                // Removes the exact listener instances registered in initSystemLocation; errors
                // are ignored and the flag is cleared anyway.
                mSysLocManager.removeUpdates(mLocationListener);
                mSysLocManager.removeGpsStatusListener(mGpsStatusListener);
            }
        } catch (Exception e) {
        }
        mIsSysLocationValid = false;
    }

    /* --------------------------私有方法------------------------------ */

    // 初始化定位模块
    private void initSystemLocation(Context context) {
        LogUtil.e(TAG, "[system] initSystemLocation");
        try {
            if (mSysLocManager == null) {
                mSysLocManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            }
            // If this throws, the exception skips the next call too, so the status listener is not
            // added.
            mSysLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    LOC_TIME_SET_FOR_NAVI, GPS_UPDATE_MIN_DIST, mLocationListener);


            mSysLocManager.addGpsStatusListener(mGpsStatusListener);

        } catch (Exception e) {
        }
    }

    /**
     * 获取参与定位的卫星颗数
     */
    private int getSatellitesNum() {
        int maxSatellites = 0;
        if (mSysLocManager != null) {
            // The first call lets the system create the GpsStatus, and later calls refill that
            // same object.
            if (mGpsStatus == null) {
                mGpsStatus = mSysLocManager.getGpsStatus(null);
            } else {
                mSysLocManager.getGpsStatus(mGpsStatus);
            }
            // 创建一个迭代器保存所有卫星
            Iterable<GpsSatellite> iters = mGpsStatus.getSatellites();

            Iterator<GpsSatellite> itr = iters.iterator();
            int count = 0;
            while (itr.hasNext()) {
                GpsSatellite mSatellite = itr.next();
                // Counts satellites used in the fix, not every visible one; for example, 9 visible
                // with 6 used gives 6.
                if (mSatellite.usedInFix()) {
                    count++;
                }
            }
            maxSatellites = count;
        }
        return maxSatellites;
    }

    private final GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            // Runs on each status event; the next onLocationChanged copies this count into the
            // fix.
            mSatellitesNum = getSatellitesNum();
        }
    };

    /*----- 系统定位回调 --------------------------------*/
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 系统返回WGS84坐标，转换为国测局坐标系
            GeoPoint geopt = CoordinateTransformUtil.transferWGS84ToGCJ02(
                    location.getLongitude(), location.getLatitude());
            // All fields are written under the lock getCurLocation clones under, so a reader sees
            // either the old fix or the new one in full.
            synchronized (mTmpLocation) {
                mTmpLocation.latitude = geopt.getLatitudeE6() / 1E5;
                mTmpLocation.longitude = geopt.getLongitudeE6() / 1E5;
                mTmpLocation.speed = location.getSpeed();
                // Caps the reported accuracy: 3500 becomes 2000, while 12 stays 12.
                mTmpLocation.accuracy = Math.min(2000, location.getAccuracy());
                mTmpLocation.direction = location.getBearing();
                mTmpLocation.satellitesNum = mSatellitesNum;
                mTmpLocation.altitude = location.getAltitude();
                mTmpLocation.time = location.getTime();
                mCurLocation = mTmpLocation.clone();
            }

            // Updated outside the lock; readers copy it through the GeoPoint copy constructor.
            mLastValidLocation.setLongitudeE6(geopt.getLongitudeE6());
            mLastValidLocation.setLatitudeE6(geopt.getLatitudeE6());
            ArrayList<ILocationChangeListener> observers;
            synchronized (mLocObservers) {
                // A snapshot lets listeners add or remove themselves during a callback, and lets
                // callbacks run without holding the list lock.
                observers = new ArrayList<ILocationChangeListener>(mLocObservers);
            }
            // 通知location
            if (observers != null) {
                for (ILocationChangeListener observer : observers) {
                    if (observer != null) {
                        // Every listener receives the same LocData object rather than a copy of
                        // its own.
                        observer.onLocationChange(mCurLocation);
                    }
                }
            }
            // Set only after all listeners have been notified.
            mIsSysLocationValid = true;
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.e(TAG,"onProviderDisabled:" + provider);
            // arg2 carries nothing and is always 0; handlers tell open from close by arg1.
            dispatchMessage(MSG_GPS_SERVICE_EVNET, GPS_STATUS_CLOSE, 0);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.e(TAG,"onProviderEnabled:" + provider);
            dispatchMessage(MSG_GPS_SERVICE_EVNET, GPS_STATUS_OPEN, 0);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
