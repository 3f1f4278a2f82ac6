/*
 * Wraps one downloaded plugin. The constructor starts a worker HandlerThread named after the
 * plugin, then loads the plugin file: it checks the MD5, builds a DexClassLoader on helper
 * threads, instantiates the main class and resolves its lifecycle methods by reflection. Callers
 * should check isLoadedSuccess; on failure the worker thread is quit. The public methods forward
 * to the plugin instance and swallow any exception, returning a default; onEvent alone runs
 * asynchronously on the worker thread, while the others run on the caller's thread. mLock and
 * mIsCreateClassLoaderSuccess are shared between the loader thread and the waiting constructor.
 */
package com.baidu.navi.pluginframework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;
import com.baidu.navi.pluginframework.logic.DexCenter;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.util.common.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Map;

/**
 * plugin wrap
 */
public class Plugin {

    /**
     * Set by the loader thread, or to this class's own loader in debug mode.
     */
    private ClassLoader mClassLoader;

    /**
     * Stays null when loading never reached instantiation; every forwarding method checks it
     * first.
     */
    private Object mPluginInstance;
    private Method mMethodInit;
    private Method mMethodExit;
    private Method mMethodOnCreate;
    private Method mMethodOnDestroy;
    private Method mMethodOnResume;
    private Method mMethodOnPause;
    private Method mMethodOnEvent;
    private Method mMethodGetView;
    /**
     * Optional: left null when the main class does not declare onBackPressed.
     */
    private Method mMethodOnBackPressed;

    private static final String K_DIR_PATH = "";
    private String mDir = K_DIR_PATH;

    // 增加线程控制
    private Object mLock = new Object();
    private Context mApplicationContext;

    private boolean mIsLoadedSuccess = false;
    private boolean mIsCreateClassLoaderSuccess = false;

    /** plugin worker thread */
    private HandlerThread mHandlerThread;

    /** plugin worker handler */
    private Handler mHandler;

    /**
     * Loading runs synchronously here and blocks until each loader thread finishes or signals;
     * context.mName names the worker thread.
     */
    public Plugin(Context appContext, final PluginDownloadedContext context) {
        mApplicationContext = appContext;
        // 插件线程 ，耗时操作尽量做到线程中进行
        mHandlerThread = new HandlerThread(context.mName);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        if (ensureSDPath(K_DIR_PATH)) {
            mApplicationContext = appContext;
            mIsLoadedSuccess = loadPlugin(appContext, context);
        }
        // Quits the worker looper so a plugin that failed to load does not keep the thread alive.
        if (!mIsLoadedSuccess) {
            mHandlerThread.quit();
        }
    }

    public boolean isLoadedSuccess() {
        return mIsLoadedSuccess;
    }

    /**
     * 初始化插件
     * @param context 插件上下文
     * @param controller 插件框架控制器
     */
    public void init(PluginDownloadedContext context, IPluginFramework controller) {
        // Runs on the caller's thread; an exception from the plugin's init is printed and dropped.
        if (mPluginInstance != null) {
            try {
                mMethodInit.invoke(mPluginInstance, context, controller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出插件
     */
    public void exit() {
        if (mPluginInstance != null) {
            try {
                mMethodExit.invoke(mPluginInstance, new Object[] {});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---------------------------plugin interface begin------------------

    public void onCreate(Activity context) {
        if (mPluginInstance != null) {
            try {
                mMethodOnCreate.invoke(mPluginInstance, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults to true when there is no instance or the call throws, including a null or
     * non-Boolean return, which fails the cast or unboxing inside the try.
     */
    public boolean onDestroy() {
        boolean ret = true;

        if (mPluginInstance != null) {
            try {
                ret = (Boolean) mMethodOnDestroy.invoke(mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public void onResume() {
        if (mPluginInstance != null) {
            try {
                mMethodOnResume.invoke(mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        if (mPluginInstance != null) {
            try {
                mMethodOnPause.invoke(mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEvent(final int eventType, final Map<String, IPluginAccessible> params) {
        if (mPluginInstance != null) {
            // post to worker thread
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        mMethodOnEvent.invoke(mPluginInstance, eventType, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Returns false when the plugin has no onBackPressed, because invoking the null Method throws
     * NullPointerException and the catch keeps the default.
     */
    public boolean onBackPressed() {
        boolean ret = false;

        if (mPluginInstance != null) {
            try {
                ret = (Boolean) mMethodOnBackPressed.invoke(mPluginInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 获取插件UI显示的View
     *
     * @return
     */
    public View getView() {
        // Null when there is no instance or the plugin's getView throws.
        View view = null;
        if (mPluginInstance != null) {
            try {
                view = (View) mMethodGetView.invoke(mPluginInstance, new Object[] {});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    // ---------------------------plugin interface end------------------

    private boolean ensureSDPath(String dir) {
        boolean bRet = true;

        return bRet;
    }

    /**
     * A null or blank expected value rejects the file. The file is read in 8 KB chunks and each
     * digest byte becomes two lowercase hex digits: for byte 0x0A, toHexString gives "a", so a
     * zero is prefixed to make "0a". The result is compared ignoring case and surrounding spaces;
     * any read error returns false, and the stream is closed in finally.
     */
    private static boolean matchesMD5(File file, String expected) {
        if (expected == null || expected.trim().length() == 0) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the DexClassLoader off the constructor's thread; on success it sets the flag and
     * wakes the waiter under mLock. If construction throws, the thread ends without notifying, and
     * the waiter sees this through isAlive at its next timed wake-up.
     */
    private class LoadPluginThread extends Thread {

        public LoadPluginThread(String path) {
            mPath = path;
        }

        @Override
        public void run() {
            try {
                // The dex path is the plugin file, the optimised output goes to DexCenter's
                // directory, there is no native library path, and the parent is the host's own
                // class loader.
                mClassLoader = new DexClassLoader(mPath, DexCenter.getInstance(mApplicationContext).getOptimizedDir(),
                        null, getClass().getClassLoader());
                synchronized (mLock) {
                    mIsCreateClassLoaderSuccess = true;
                    mLock.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private String mPath = null;
    }

    /**
     * Returns false when the file is missing, the MD5 check fails, no class loader is built within
     * two tries, or the main class, its public no-argument constructor or any required method
     * cannot be resolved.
     */
    private boolean loadPlugin(Context context, PluginDownloadedContext pluginContext) {
        boolean bRet = true;
        String path = pluginContext.mSDCardPath;
        String mainclass = pluginContext.mMainClass;

        File f = new File(path);
        if (!f.exists()) {
            return false;
        }

        // When sDebug is 1, file checks and the dex loader are skipped, and the main class must
        // already be on the host's class path.
        if (PluginController.sDebug != 1) {
            // Contexts typed K_DEBUG_MODE_FLAG skip only the MD5 check; they still go through the
            // dex loader.
            if (pluginContext.mType != PluginContext.K_DEBUG_MODE_FLAG && !matchesMD5(f, pluginContext.mMD5)) {
                LogUtil.e("plugin", "plugin file md5 mismatch");
                return false;
            }

            // Reset before the tries so an earlier load's result is not mistaken for this one.
            mIsCreateClassLoaderSuccess = false;

            // At most two tries, each with a fresh loader thread.
            for (int i = 0; i < 2; i++) {
                LogUtil.e("plugin", "try to load plugin, time " + i);
                LoadPluginThread tThread = new LoadPluginThread(path);
                tThread.start();
                synchronized (mLock) {
                    try {
                        // a loader still being built is waited for, so its optimised file is not
                        // deleted under it nor raced by a second thread
                        while (!mIsCreateClassLoaderSuccess && tThread.isAlive()) {
                            mLock.wait(1500);
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        mIsCreateClassLoaderSuccess = false;
                    }
                }

                if (mClassLoader != null && mIsCreateClassLoaderSuccess) {
                    break;
                }

                // 未创建成功之前删除该dexloader
                if (mClassLoader == null || !mIsCreateClassLoaderSuccess) {
                    // The file named from mName and mID in the optimised directory is removed
                    // before the next try or before giving up; for name "nav" and id 3 that is
                    // "nav-3.dex".
                    File file =
                            new File(DexCenter.getInstance(context).getOptimizedDir() + File.separator + pluginContext.mName
                                    + "-" + pluginContext.mID + ".dex");
                    file.delete();
                }
            }

            // 创建ClassLoader失败
            if (mClassLoader == null || !mIsCreateClassLoaderSuccess) {
                bRet = false;
                return bRet;
            }

        } else {//如果使用debug模式，不进行文件验证
            // 从工程中直接加载插件
            mClassLoader = this.getClass().getClassLoader();
        }

        // A single-pass loop so a reflection failure can break out to the shared return; bRet is
        // still true on reaching it.
        do {

            if (bRet == false) {
                break;
            }

            try {
                Class<?> pluginClass = mClassLoader.loadClass(mainclass);

                Constructor<?> localConstructor = pluginClass.getConstructor();
                mPluginInstance = localConstructor.newInstance();

                // getDeclaredMethod finds only methods declared on the main class itself, not
                // inherited ones, and setAccessible lets non-public ones be invoked.
                mMethodInit = pluginClass.getDeclaredMethod("init", new Class[] { PluginDownloadedContext.class, IPluginFramework.class });
                mMethodInit.setAccessible(true);

                mMethodExit = pluginClass.getDeclaredMethod("exit", new Class[] {});
                mMethodExit.setAccessible(true);

                mMethodOnCreate = pluginClass.getDeclaredMethod("onCreate", new Class[] { Activity.class });
                mMethodOnCreate.setAccessible(true);

                mMethodOnDestroy = pluginClass.getDeclaredMethod("onDestroy", new Class[] {});
                mMethodOnDestroy.setAccessible(true);

                mMethodOnResume = pluginClass.getDeclaredMethod("onResume", new Class[] {});
                mMethodOnResume.setAccessible(true);

                mMethodOnPause = pluginClass.getDeclaredMethod("onPause", new Class[] {});
                mMethodOnPause.setAccessible(true);

                mMethodOnEvent = pluginClass.getDeclaredMethod("onEvent", new Class[] { int.class, Map.class });
                mMethodOnEvent.setAccessible(true);

                mMethodGetView = pluginClass.getDeclaredMethod("getView", new Class[] {});
                mMethodGetView.setAccessible(true);

                // A missing onBackPressed is only logged, unlike the required methods above.
                try {
                    mMethodOnBackPressed = pluginClass.getDeclaredMethod("onBackPressed", new Class[] {});
                    mMethodOnBackPressed.setAccessible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                bRet = false;
                break;
            }

        } while (false);

        return bRet;
    }

}
