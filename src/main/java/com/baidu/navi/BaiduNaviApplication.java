/*
 * Sets up the navigation module, analytics bridge, account manager and network and SD-card
 * receivers when the process starts, and makes itself the default handler for uncaught exceptions.
 * onCreate stores the singleton that the static getters return, and exitApp clears it again. Every
 * exit path ends by killing the process. Modules and receivers are torn down first unless exitApp
 * is told to kill at once.
 */
package com.baidu.navi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Process;

import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.IBNStatisticsListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkListener;
import com.baidu.navisdk.util.common.SDCardListener;
import com.baidu.navisdk.vi.VDeviceAPI;

import java.lang.ref.WeakReference;

/**
 * Main Application after app create
 *
 */
public class BaiduNaviApplication extends Application implements Thread.UncaughtExceptionHandler {

    /**
     * Assigned in onCreate and cleared in exitApp, so the static getters return null before
     * onCreate runs.
     */
    private static BaiduNaviApplication instance = null;
    public static boolean debugMode = false;
    private NetworkListener networkListener = null;
    private SDCardListener sdCardListener = null;
    /**
     * True from onCreate until the crash handler or exitApp clears it; read through isRunning.
     */
    private boolean running = false;
    private String appName = "baidu";
    private boolean naviInited = false;
    /** Cleared whenever the activity stops after engine init. */
    public static boolean externalEntryFlag = false;
    /** Set when the guidance page stops. */
    public static boolean sNaviStopped = false;

    static {
        // Runs once when the class is initialised, which is before onCreate, so the native library
        // is loaded before any setup below.
        System.loadLibrary("app_BaiduNaviApplib"); // load native library
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;

        BNaviModuleManager.initContext(this);
        StatHelper.setChannel(this);
        // Forwards each module statistics callback to the matching StatHelper method with its
        // arguments unchanged.
        BNStatisticsManager.setStatisticsListener(new IBNStatisticsListener() {
            @Override
            public void onEventStart(Context arg0, String arg1, String arg2) {
                StatHelper.logEventStart(arg0, arg1, arg2);
            }

            @Override
            public void onEventEnd(Context arg0, String arg1, String arg2) {
                StatHelper.logEventEnd(arg0, arg1, arg2);
            }

            @Override
            public void onEventDuration(Context arg0, String arg1, String arg2, int arg3) {
                StatHelper.logEventDuration(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onEvent(Context arg0, String arg1, String arg2) {
                StatHelper.logEvent(arg0, arg1, arg2);
            }
        });

        // Threads with no handler of their own now report uncaught exceptions to uncaughtException
        // below, which ends the process.
        Thread.setDefaultUncaughtExceptionHandler(this);
        instance = this;
        AccountManager.getInstance().init(getApplicationContext());

        networkListener = new NetworkListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered on this application object; unregisterReceivers, reached through
        // destroyModules, undoes both registrations.
        registerReceiver(networkListener, filter, null, null);

        sdCardListener = new SDCardListener();
        IntentFilter sdcardfilter = new IntentFilter();
        sdcardfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: data URI, so a filter without this scheme would not match
        // them.
        sdcardfilter.addDataScheme("file");
        registerReceiver(sdCardListener, sdcardfilter);
    }

    public static BaiduNaviApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** True once the engine has been initialised (set by the launch page). */
    public boolean isNaviInited() {
        return naviInited;
    }

    public void setNaviInited(boolean naviInited) {
        this.naviInited = naviInited;
    }

    /**
     * Ends the process; modules are destroyed first only when the engine was initialised.
     */
    public void exit(boolean isEngineInitialized) {
        // The flag is inverted. exit(true) calls exitApp(false), which destroys modules and then
        // kills the process. exit(false) kills it at once.
        exitApp(!isEngineInitialized);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        try {
            arg1.printStackTrace();
            // Sends each activity that is still alive to the back rather than finishing it.
            // References whose activity has been collected are skipped.
            for (WeakReference<Activity> weakReference : ActivityStack.getActivities()) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    LogUtil.e("Common", activity.toString());
                    activity.moveTaskToBack(true);
                }
            }
            running = false;
            // Stops the foreground service before the exit.
            ForegroundService.stop(getApplicationContext());
        } catch (Exception e) {

        }
        // Any failure in the block above is swallowed, so this exit still runs and destroys
        // modules before killing the process.
        exitApp(false);
    }

    public void exitApp(boolean killProcess) {
        running = false;
        // true skips destroyModules, leaving receivers registered and the module alive when the
        // process dies.
        if (killProcess) {
            killProcess();
        } else {
            destroyModules();
            killProcess();
        }
        instance = null;
    }

    public void destroyModules() {
        unregisterReceivers();
        BNaviModuleManager.destory();
    }

    public void killProcess() {
        // Clears the keep-screen-on setting before the process is killed.
        VDeviceAPI.setScreenAlwaysOn(false);
        Process.killProcess(Process.myPid());
    }

    private void unregisterReceivers() {
        // The null checks cover a call made before onCreate created the listeners. Each unregister
        // is caught separately, so a failure on the first listener does not stop the second from
        // being removed.
        if (networkListener != null) {
            try {
                unregisterReceiver(networkListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sdCardListener != null) {
            try {
                unregisterReceiver(sdCardListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

}
