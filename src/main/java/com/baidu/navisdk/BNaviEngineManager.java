/*
 * Owns the native navigation engine for the whole process: a lazily built singleton wraps one JNI
 * manager, and static fields hold the engine stack handle plus cached subsystem handles. Callers
 * first run initEngine or initBaseEngine, which store the config and start a worker thread that
 * prepares device paths and contexts, starts the app engine, creates the stack and reports through
 * the listener. initGuidanceEngine then reuses that config and stack. Handle getters ask the
 * native side and cache any nonzero result; uninit and uninitEngine release native state, drop the
 * singleton and zero every handle so the next use starts fresh.
 */
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.navisdk.jni.nativeif.JNINaviManager;
import com.baidu.navisdk.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.navisdk.vi.VIActivityContext;
import com.baidu.navisdk.vi.VIContext;
import com.baidu.nplatform.comjni.engine.AppEngine;

/**
 * @ClassName: BNaviEngineManager
 * @Description: 导航引擎管理类, 管理底层导航引擎的初始化工作,并提供各子模块的句柄
 */
public class BNaviEngineManager {
    private static final String TAG = "Common";
    /**
     * Shared by every instance and by the init threads; set in the constructor and nulled by
     * uninit and uninitEngine, after which getSubSysHandle and getSearchHandle yield 0.
     */
    private static JNINaviManager mJNINaviManager = null;
    private static BNaviEngineManager mInstance = null;
    /**
     * Last config passed to initEngine or initBaseEngine; the init threads write the resolved data
     * path into its mStrPath, which reload later reads, and the field is not cleared by the uninit
     * methods.
     */
    private static EngineCommonConfig mEngineCommonConfig;

    /**
     * Native engine stack handle copied from the JNI output array by the init threads; 0 means no
     * stack, and the subsystem and teardown calls all pass it.
     */
    private static int mhStack = 0;
    /**
     * Cached subsystem handles, 0 meaning not fetched yet; getters fill them lazily, and
     * uninitSubSysHandle or the uninit methods reset them to 0.
     */
    private static int mMapHandle = 0;
    private static int mGuidanceHandle = 0;
    private static int mDataManagerHandle = 0;
    private static int mStatisticsHandle = 0;
    private static int mFavoriteHandle = 0;
    private static int mSearchOnlineHandle = 0;
    private static int mSearchOfflineHandle = 0;
    private static int mTrajectoryHandle = 0;

    /**
     * Private so that getInstance is the only way in; each new instance replaces the shared JNI
     * manager.
     */
    private BNaviEngineManager() {
        mJNINaviManager = new JNINaviManager();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; once uninit or uninitEngine
     * null it, the next call makes a fresh instance and JNI manager.
     */
    public synchronized static BNaviEngineManager getInstance() {
        if (mInstance == null) {
            mInstance = new BNaviEngineManager();
        }
        return mInstance;
    }

    /**
     * 初始化导航引擎
     *
     * @param engineCommonConfig
     * @param activity
     * @param naviEngineInitListener
     */
    public void initEngine(EngineCommonConfig engineCommonConfig, final Activity activity,
                           final NaviEngineInitListener naviEngineInitListener) {
        // Stored before the thread starts so initGuidanceEngine, reload and getSearchHandle can
        // reuse it; this call returns at once and the outcome arrives only through the listener.
        mEngineCommonConfig = engineCommonConfig;
        new InitEngineThread(mEngineCommonConfig, activity, naviEngineInitListener).start();
    }

    /**
     * 初始化导航(诱导)引擎
     *
     * @param activity
     * @param naviEngineInitListener
     */
    public void initGuidanceEngine(final Activity activity,
                                          final NaviEngineInitListener naviEngineInitListener) {
        // Uses the config saved by initEngine or initBaseEngine, so one of them must have run
        // first; with no saved config the worker thread dereferences null.
        new InitGuidanceEngineThread(mEngineCommonConfig, activity,
                naviEngineInitListener).start();
    }

    /**
     * 重载, 再次设置数据路径
     *
     * @return boolean
     */
    public synchronized boolean reload() {
        boolean result = false;
        // Reloads the existing stack with the data path the init thread resolved into mStrPath.
        int ret = mJNINaviManager.reloadNaviManager(mhStack, mEngineCommonConfig.mStrPath);
        // 1: 导航子系统
        mGuidanceHandle = mInstance.getSubSysHandle(1);
        // The guidance handle above is refreshed even when the reload fails; only ret 0 counts as
        // success.
        if (ret == 0) {
            result = true;
        }
        return result;
    }

    /**
     * 反初始化
     *
     * @return boolean
     */
    public synchronized boolean uninit() {
        boolean result = false;
        // The native teardown result decides the return value, but the Java state below is cleared
        // either way.
        if (mJNINaviManager.uninitNaviManager(mhStack) == 0) {
            result = true;
        }
        // Dropping the manager and singleton makes getInstance rebuild both; zeroing the handles
        // stops getters from returning handles of the released stack.
        mJNINaviManager = null;
        mInstance = null;

        mhStack = 0;
        mMapHandle = 0;
        mGuidanceHandle = 0;
        mDataManagerHandle = 0;
        mFavoriteHandle = 0;
        mStatisticsHandle = 0;
        mSearchOnlineHandle = 0;
        mSearchOfflineHandle = 0;
        mTrajectoryHandle = 0;

        return result;
    }

    /**
     * 反初始化导航(诱导)引擎
     */
    public synchronized void uninitGuidanceEngine() {
        // Only guidance is torn down: the stack handle and the other cached handles stay, so
        // initGuidanceEngine can rebuild on the same stack.
        if (mJNINaviManager != null) {
            mJNINaviManager.uninitGuidanceManager(mhStack);
            mGuidanceHandle = 0;
        }
    }

    /**
     * 反初始化导航引擎与基础引擎
     *
     * @return boolean
     */
    public synchronized boolean uninitEngine() {
        // Guidance goes down before the base manager, the reverse of the build order; if the
        // manager is already null the native calls are skipped, but the reset below still runs and
        // true is returned.
        if (mJNINaviManager != null) {
            mJNINaviManager.uninitGuidanceManager(mhStack);
            mJNINaviManager.uninitBaseManager(mhStack);
        }
        mJNINaviManager = null;
        mInstance = null;

        mhStack = 0;
        mMapHandle = 0;
        mGuidanceHandle = 0;
        mDataManagerHandle = 0;
        mFavoriteHandle = 0;
        mStatisticsHandle = 0;
        mSearchOnlineHandle = 0;
        mSearchOfflineHandle = 0;
        mTrajectoryHandle = 0;
        return true;
    }

    /**
     * 获取子系统句柄
     *
     * @param sysType
     * @return int
     */
    public int getSubSysHandle(int sysType) {
        // The handle comes back through a one-element array filled by the native call; if the call
        // leaves it untouched the result stays 0, which the caching getters treat as not fetched
        // and retry on their next call.
        int handle = 0;
        if (mJNINaviManager == null) {
            return 0;
        }

        int[] hHandle = new int[1];
        hHandle[0] = 0;
        LogUtil.e(TAG, "get sub system handle type=" + sysType);
        mJNINaviManager.getSubSysHandle(mhStack, sysType, hHandle);
        handle = hHandle[0];
        return handle;
    }

    /**
     * 释放子系统句柄: forgets the cached handle of that subsystem, so its getter fetches it again.
     */
    public void uninitSubSysHandle(int sysType) {
        // Type numbers match those the getters pass to getSubSysHandle; type 2 clears both search
        // handles because both come from subsystem 2, and unknown types change nothing.
        switch (sysType) {
            case 0: mMapHandle = 0; break;
            case 1: mGuidanceHandle = 0; break;
            case 2: mSearchOnlineHandle = 0; mSearchOfflineHandle = 0; break;
            case 3: mDataManagerHandle = 0; break;
            case 4: mFavoriteHandle = 0; break;
            case 5: mTrajectoryHandle = 0; break;
            case 6: mStatisticsHandle = 0; break;
            default: break;
        }
    }

    /**
     * 获取地图句柄
     *
     * @return int
     */
    public int getMapHandle() {
        // A 0 result is not cached, so each call repeats the native lookup until it yields a
        // handle; the other single-handle getters follow the same pattern.
        if (0 == mMapHandle) {
            mMapHandle = getSubSysHandle(0);
        }
        return mMapHandle;
    }

    /**
     * 获取导航句柄
     *
     * @return int
     */
    public int getGuidanceHandle() {
        if (0 == mGuidanceHandle) {
            mGuidanceHandle = getSubSysHandle(1);
        }
        return mGuidanceHandle;
    }

    /**
     * 获取统计句柄
     *
     * @return int
     */
    public int getStatisticsHandle() {
        if (0 == mStatisticsHandle) {
            mStatisticsHandle = getSubSysHandle(6);
        }
        return mStatisticsHandle;
    }

    /**
     * 获取检索句柄
     *
     * @param searchNetMode 0/2: 离线, 1/3: 在线
     * @return int
     */
    public int getSearchHandle(int searchNetMode) {
        // Returns 0 before any initEngine or initBaseEngine call, after uninit, and for any mode
        // other than 0 to 3.
        int searchHandle = 0;
        if (mEngineCommonConfig == null || mJNINaviManager == null) {
            return searchHandle;
        }
        switch (searchNetMode) {
            case 0:
            case 2:
                // Both search handles come from subsystem 2: the shared config's mode is switched,
                // the search engine reinitialized, then the handle fetched. For example, mode 2 on
                // an empty cache sets mSearchNetMode to 0 and caches the result as the offline
                // handle.
                if (0 == mSearchOfflineHandle) {
                    mEngineCommonConfig.mSearchNetMode = 0;
                    mJNINaviManager.reInitSearchEngine(mhStack, mEngineCommonConfig);
                    mSearchOfflineHandle = mInstance
                            .getSubSysHandle(2);
                }
                searchHandle = mSearchOfflineHandle;
                break;
            case 1:
            case 3:
                // Same steps with mSearchNetMode 1; once a handle is cached, later calls return it
                // without touching the config, so mSearchNetMode keeps whichever mode was
                // initialized last.
                if (0 == mSearchOnlineHandle) {
                    mEngineCommonConfig.mSearchNetMode = 1;
                    mJNINaviManager.reInitSearchEngine(mhStack, mEngineCommonConfig);
                    mSearchOnlineHandle = mInstance
                            .getSubSysHandle(2);
                }
                searchHandle = mSearchOnlineHandle;
                break;
            default:
                break;
        }
        LogUtil.e(TAG, "searchHandle(" + searchNetMode + ") = " + searchHandle);
        return searchHandle;
    }

    /**
     * 获取路线管理句柄
     *
     * @return int
     */
    public int getDataManagerHandle() {
        if (0 == mDataManagerHandle) {
            mDataManagerHandle = getSubSysHandle(3);
        }
        return mDataManagerHandle;
    }

    /**
     * 获取收藏服务句柄
     *
     * @return int
     */
    public int getFavoriteHandle() {
        if (0 == mFavoriteHandle) {
            mFavoriteHandle = getSubSysHandle(4);
        }
        return mFavoriteHandle;
    }

    /**
     * 获取轨迹服务句柄
     *
     * @return int
     */
    public int getTrajectoryHandle() {
        if (0 == mTrajectoryHandle) {
            mTrajectoryHandle = getSubSysHandle(5);
        }
        return mTrajectoryHandle;
    }

    /**
     * 判断导航管理类是否初始化完成
     *
     * @return boolean
     */
    public boolean isNaviManagerInit() {
        boolean result = false;
        // True only once a stack exists and getDataManagerHandle has cached a nonzero handle;
        // neither init thread sets mDataManagerHandle, so this stays false until that getter has
        // run.
        if (0 != mhStack && 0 != mDataManagerHandle) {
            result = true;
        }
        return result;
    }

    /**
     * 判断路线管理是否初始化完成
     *
     * @return boolean
     */
    public boolean isDataManagerManagerInit() {
        boolean result = false;
        if (0 != mhStack && 0 != mDataManagerHandle) {
            result = true;
        }
        return result;
    }

    public void initNaviStatistics() {
        // Statistics are initialized here only when Wi-Fi is connected; otherwise this call does
        // nothing.
        if (VDeviceAPI.isWifiConnected()) {
            mJNINaviManager.initNaviStatistics(2);// wifi连接上时，对网络进行初始化
        }
    }

    public void changeNaviStatisticsNetworkStatus(int networkType) {
        // Passes the caller's network type straight to the same native init used above.
        mJNINaviManager.initNaviStatistics(networkType);
    }

    public void uninitNaviStatistics() {
        mJNINaviManager.uninitNaviStatistics();
    }

    public void initBaseEngine(EngineCommonConfig engineCommonConfig,
                               final Activity activity, final NaviEngineInitListener naviEngineInitListener) {
        // Same flow as initEngine, but its thread builds only the base manager, leaving guidance
        // to initGuidanceEngine.
        mEngineCommonConfig = engineCommonConfig;
        new InitBaseEngineThread(mEngineCommonConfig, activity,
                naviEngineInitListener).start();
    }

    /**
     * 初始化引擎线程
     *
     * @ClassName: InitEngineThread
     * @Description: 初始化引擎线程
     */
    private class InitEngineThread extends Thread {
        /**
         * Holds the same config object the manager stores, so the mStrPath written in run is
         * visible to reload.
         */
        private EngineCommonConfig mInitConfig = null;
        private Activity mInitActivity = null;
        private NaviEngineInitListener mNaviEngineInitListener = null;

        public InitEngineThread(EngineCommonConfig initConfig, Activity activity,
                                NaviEngineInitListener naviEngineInitListener) {
            mInitConfig = initConfig;
            mInitActivity = activity;
            mNaviEngineInitListener = naviEngineInitListener;
        }

        public void run() {
            // Runs on the worker thread, so every listener callback arrives off the caller's
            // thread; start is always reported before success or failure.
            mNaviEngineInitListener.engineInitStart();
            int[] hStack = new int[1];
            hStack[0] = 0;
            LogUtil.e(TAG, "NaviEngineManager init");
            // Root path and folder name are set before GetSDCardPath, whose result becomes the
            // data path handed to the native manager and later to reload.
            SysOSAPI.initSDcardPath(mInitConfig.mRootPath);
            SysOSAPI.setAppFolderName(mInitConfig.mStrAppFolderName);
            mInitConfig.mStrPath = SysOSAPI.GetSDCardPath();
            SysOSAPI.init(mInitActivity);
            SysOSAPI.initEngineRes(mInitActivity.getApplicationContext());
            VIActivityContext.init(mInitActivity);
            VIContext.init(mInitActivity);
            // On app engine failure it is uninitialized, failure is reported, and mhStack is left
            // unchanged.
            if (!AppEngine.InitEngine(SysOSAPI.initPhoneInfo())) {
                AppEngine.UnInitEngine();
                mNaviEngineInitListener.engineInitFail();
            } else {
                LogUtil.e(TAG, "NaviEngineManager init Engine");
                int ret = mJNINaviManager.initNaviManager(mInitConfig, hStack);
                LogUtil.e(TAG, "NaviEngineManager after init Engine");
                // mhStack takes the output value whatever ret is; only ret 0 reports success.
                mhStack = hStack[0];
                if (0 == ret) {
                    mNaviEngineInitListener.engineInitSuccess();
                } else {
                    mNaviEngineInitListener.engineInitFail();
                }
            }
        }
    }

    /**
     *
     * 初始化基础引擎线程
     *
     * @ClassName: InitBaseEngineThread
     * @Description: 初始化基础引擎线程
     *
     */
    private class InitBaseEngineThread extends Thread {
        private EngineCommonConfig mInitConfig = null;
        private Activity mInitActivity = null;
        private NaviEngineInitListener mNaviEngineInitListener = null;

        public InitBaseEngineThread(EngineCommonConfig initConfig, Activity activity,
                                    NaviEngineInitListener naviEngineInitListener) {
            mInitConfig = initConfig;
            mInitActivity = activity;
            mNaviEngineInitListener = naviEngineInitListener;
        }

        public void run() {
            mNaviEngineInitListener.engineInitStart();
            int[] hStack = new int[1];
            hStack[0] = 0;
            LogUtil.e(TAG, "NaviEngineManager init");
            SysOSAPI.initSDcardPath(mInitConfig.mRootPath);
            SysOSAPI.setAppFolderName(mInitConfig.mStrAppFolderName);
            mInitConfig.mStrPath = SysOSAPI.GetSDCardPath();
            SysOSAPI.init(mInitActivity);
            SysOSAPI.initEngineRes(mInitActivity.getApplicationContext());
            VIActivityContext.init(mInitActivity);
            VIContext.init(mInitActivity);
            if (!AppEngine.InitEngine(SysOSAPI.initPhoneInfo())) {
                AppEngine.UnInitEngine();
                mNaviEngineInitListener.engineInitFail();
            } else {
                LogUtil.e(TAG, "NaviEngineManager init Engine");
                // Only the base manager is built here; guidance is added later by
                // InitGuidanceEngineThread on this stack.
                int ret = mJNINaviManager.initBaseManager(mInitConfig, hStack);
                LogUtil.e(TAG, "NaviEngineManager after init Engine");
                mhStack = hStack[0];
                if (0 == ret) {
                    mNaviEngineInitListener.engineInitSuccess();
                } else {
                    mNaviEngineInitListener.engineInitFail();
                }
            }
        }
    }

    /**
     *
     * 初始化导航(诱导)引擎线程
     *
     * @ClassName: InitGuidanceEngineThread
     * @Description: 初始化导航(诱导)引擎线程
     *
     */
    private class InitGuidanceEngineThread extends Thread {
        private EngineCommonConfig mInitConfig = null;
        private Activity mInitActivity = null;
        private NaviEngineInitListener mNaviEngineInitListener = null;

        public InitGuidanceEngineThread(EngineCommonConfig initConfig,
                                        Activity activity,
                                        NaviEngineInitListener naviEngineInitListener) {
            mInitConfig = initConfig;
            mInitActivity = activity;
            mNaviEngineInitListener = naviEngineInitListener;
        }

        public void run() {
            mNaviEngineInitListener.engineInitStart();
            int[] hStack = new int[1];
            // Seeded with the current stack so the guidance manager attaches to the stack built by
            // an earlier base or full init; the value written back replaces mhStack.
            hStack[0] = mhStack;
            LogUtil.e(TAG, "InitGuidanceEngineThread init");
            SysOSAPI.initSDcardPath(mInitConfig.mRootPath);
            SysOSAPI.setAppFolderName(mInitConfig.mStrAppFolderName);
            mInitConfig.mStrPath = SysOSAPI.GetSDCardPath();
            SysOSAPI.init(mInitActivity);
            SysOSAPI.initEngineRes(mInitActivity.getApplicationContext());
            VIActivityContext.init(mInitActivity);
            VIContext.init(mInitActivity);
            // Device paths, contexts and the app engine are prepared again exactly as in the other
            // threads before guidance is built.
            if (!AppEngine.InitEngine(SysOSAPI.initPhoneInfo())) {
                AppEngine.UnInitEngine();
                mNaviEngineInitListener.engineInitFail();
            } else {
                LogUtil.e(TAG, "InitGuidanceEngineThread init Engine");
                int ret = mJNINaviManager.initGuidanceManager(mInitConfig, hStack);
                LogUtil.e(TAG, "InitGuidanceEngineThread after init Engine");
                mhStack = hStack[0];
                if (0 == ret) {
                    mNaviEngineInitListener.engineInitSuccess();
                } else {
                    mNaviEngineInitListener.engineInitFail();
                }
            }
        }
    }

    /**
     * @ClassName: NaviEngineInitListener
     * @Description: 导航引擎初始化监听器
     */
    public interface NaviEngineInitListener {
        /**
         * 引擎初始化失败回调
         */
        public void engineInitFail();

        /**
         * 引擎初始化成功回调
         */
        public void engineInitSuccess();

        /**
         * 引擎初始化开始回调
         */
        public void engineInitStart();
    }
}
