/*
 * A background service that keeps a location client alive for as long as the service exists.
 * onCreate builds the shared static option and hands it to startLocation, and onDestroy calls
 * stopLocation. Start requests do no work of their own; START_STICKY makes the system recreate the
 * service after killing it, which runs onCreate and the location setup again. Binding is not
 * offered, since onBind returns null.
 */
package com.baidu.navi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;

public class NaviWidgetService extends Service {
    private Context appContext;
    /**
     * Static, so one option object is shared by every instance; initLocationOption replaces it on
     * each onCreate.
     */
    private static LocationClientOption locationOption = null;
    private LocationClient locationClient = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Must run before startLocation, which passes the static option to the client; on the
        // first creation the field is still null until this call sets it.
        initLocationOption();
        startLocation(appContext);

        Log.i("debug", "Service is Created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("debug", "Service is Started");

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopLocation();

        Log.i("debug", "Service is Destroyed");
        super.onDestroy();
    }

    private void initLocationOption() {
        locationOption = new LocationClientOption();
        locationOption.a(true);
        locationOption.a("gcj02");// 国测局坐标
        locationOption.b("detail");
        locationOption.a(3000);
        locationOption.b(true);
        // Appends the navigation SDK's software version to a fixed prefix.
        locationOption.c("Baidu_navi_" + SysOSAPI.GetSoftWareVer());
    }
    
    /**
     * Synchronized with stopLocation so creating and tearing down the client field cannot
     * interleave. An existing client is reused, and it is configured and e() is called only when
     * d() returns false, so a repeat call on a client for which d() is true changes nothing.
     */
    public synchronized void startLocation(Context context) {
        LogUtil.e("NaviWidgetService", "[LocationClient] init");
        if (locationClient == null) {
            locationClient = new LocationClient(context);
        }
        if (!locationClient.d()) {
            locationClient.a(true);
            locationClient.setLocOption(locationOption);
            locationClient.e();
        }
    }
    
    /**
     * Only when a client exists and d() returns true is f() called and the field cleared;
     * otherwise the client stays in place and a later startLocation reuses it.
     */
    public synchronized void stopLocation() {
        LogUtil.e("NaviWidgetService", "[LocationClient] unInit");
        if (locationClient != null && locationClient.d()) {
            locationClient.f();
            locationClient = null;
        }
    }
}
