package com.baidu.navi.pluginframework.logic.drawable;

import android.graphics.drawable.Drawable;

import com.baidu.navi.BaiduNaviApplication;

import java.io.File;

/**
 * Drawables read from files, such as the icons unpacked from plugin packages.
 */
public class PathDrawable {

    /** The directory the unpacked icons are kept in; created on first use. */
    public static String getCachePath() {
        File dir = new File(BaiduNaviApplication.getInstance().getCacheDir(), "plugin_icons");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** @return null when there is no path or the file cannot be decoded */
    public static Drawable getDrawable(String path) {
        return path == null ? null : Drawable.createFromPath(path);
    }
}
