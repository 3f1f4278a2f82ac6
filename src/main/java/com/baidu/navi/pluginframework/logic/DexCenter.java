/*
 * Computes file locations for plugins and makes sure their directories exist. Downloaded jars and
 * temporary downloads go on the SD card, while optimized dex files and autorun jars stay in the
 * app's internal files directory. The singleton constructor fills the static directory strings and
 * creates the directories. If the SD-card jar or tmp directory cannot be created, that path
 * switches to the internal files directory. Every file name has the form name-id plus a suffix, so
 * the jar, tmp and dex paths of one plugin can be derived from its PluginContext alone.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navisdk.util.SysOSAPI;

import java.io.File;

public class DexCenter {

    private static DexCenter mInstance = null;

    private static String K_PLUGIN_OPTDIR;
    private static String K_PLUGIN_SYSDIR;
    private static String K_PLUGIN_JARDIR;
    private static String K_PLUGIN_TMPDIR;
    /**
     * Evaluated once at class load, before any instance exists, from the SD card path reported at
     * that moment.
     */
    private static final String K_SDCARD_DIR = SysOSAPI.GetSDCardPath() + "/";

    private static final String K_PLUGIN_DEX_SUFFIX = ".dex";
    private static final String K_PLUGIN_JAR_SUFFIX = ".jar";
    private static final String K_PLUGIN_TMP_SUFFIX = ".tmp";

    public static DexCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DexCenter(context);
        }
        return mInstance;
    }

    private DexCenter(Context context) {
        // The directory strings are static but set only here, so the getters give null-based paths
        // until getInstance has run once.
        K_PLUGIN_OPTDIR = context.getFilesDir() + "/plugin/dex/";
        K_PLUGIN_SYSDIR = context.getFilesDir() + "/plugin/sysjar/";
        K_PLUGIN_JARDIR = K_SDCARD_DIR + "/plugin/jar/";
        K_PLUGIN_TMPDIR = K_SDCARD_DIR + "/plugin/tmp/";
        ensureStorage(context);
    }

    /**
     * Returns true in every case; callers learn nothing about mkdirs failures.
     */
    private boolean ensureStorage(Context context) {
        File dir2ensure = new File(K_PLUGIN_OPTDIR);
        if (!dir2ensure.exists()) {
            dir2ensure.mkdirs();
        }
        dir2ensure = new File(K_PLUGIN_SYSDIR);
        if (!dir2ensure.exists()) {
            dir2ensure.mkdirs();
        }
        dir2ensure = new File(K_PLUGIN_TMPDIR);
        if (!dir2ensure.exists()) {
            // The fallback is taken only when the SD-card directory is missing and cannot be
            // created; the field is then repointed to internal storage for all later paths.
            if (!dir2ensure.mkdirs()) {
                K_PLUGIN_TMPDIR = context.getFilesDir() + "/plugin/tmp/";
                dir2ensure = new File(K_PLUGIN_TMPDIR);
                if (!dir2ensure.exists()) {
                    dir2ensure.mkdirs();
                }
            }
        }
        dir2ensure = new File(K_PLUGIN_JARDIR);
        if (!dir2ensure.exists()) {
            if (!dir2ensure.mkdirs()) {
                K_PLUGIN_JARDIR = context.getFilesDir() + "/plugin/jar/";
                dir2ensure = new File(K_PLUGIN_JARDIR);
                if (!dir2ensure.exists()) {
                    dir2ensure.mkdirs();
                }
            }
        }
        return true;
    }

    /** 根据插件信息，来获取插件下载时的存储路径 */
    public String getDownloadPath(PluginContext info) {
        // Autorun plugins go to the internal sysjar directory and all others to the jar directory;
        // for example, name "map" with id 12 gives the jar directory followed by "map-12.jar".
        if (info.getIsAutoRun()) {
            return K_PLUGIN_SYSDIR + info.mName + "-" + info.mID
                    + K_PLUGIN_JAR_SUFFIX;
        } else {
            return K_PLUGIN_JARDIR + info.mName + "-" + info.mID
                    + K_PLUGIN_JAR_SUFFIX;
        }
    }

    public void removeDownloadedPlugin(PluginDownloadedContext info) {
        // remove jar
        String path = info.mSDCardPath;
        File jar = new File(path);
        jar.delete();
        // remove dex
        path = getOptimizedDir()
                + info.mName + "-" + info.mID + K_PLUGIN_DEX_SUFFIX;
        File dex = new File(path);
        dex.delete();
    }

    public String getOptimizedDir() {
        return K_PLUGIN_OPTDIR;
    }

    /** 根据插件信息，来获取插件下载时临时改名的存储路径 */
    public String getDownloadTmpPath(PluginContext info) {
        // The same name-id scheme with a .tmp suffix, for example "map-12.tmp" in the tmp
        // directory.
        return K_PLUGIN_TMPDIR + info.mName + "-" + info.mID
                + K_PLUGIN_TMP_SUFFIX;
    }

    public void scanDownloadingDirectory() {

    }

    public void scanDownloadDirectory() {

    }

    /** optDir的下载目标目录是 /data/data/.../plugin/dex/ */
    public void removeOptimizeDex(PluginContext res) {
        // Built exactly like the dex name in removeDownloadedPlugin, so both methods target the
        // same optimized file.
        String dexPath = K_PLUGIN_OPTDIR + res.mName + "-" + res.mID
                + K_PLUGIN_DEX_SUFFIX;

        File dex = new File(dexPath);
        if (dex.exists()) {
            dex.delete();
        }
    }

}
