package com.baidu.navi.pluginframework.logic.drawable;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Drawables fetched from URLs (plugin icons), kept in memory. A drawable not yet fetched is
 * loaded in the background and null is returned; later calls get it from the cache.
 */
public class UrlDrawable {

    private static final HashMap<String, Drawable> sCache = new HashMap<String, Drawable>();
    private static final HashSet<String> sLoading = new HashSet<String>();

    public static Drawable getDrawable(final String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        synchronized (sCache) {
            Drawable d = sCache.get(url);
            if (d != null) {
                return d.getConstantState().newDrawable();
            }
            if (!sLoading.add(url)) {
                return null;
            }
        }
        new Thread("UrlDrawable") {
            @Override
            public void run() {
                Drawable d = null;
                try {
                    InputStream in = new URL(url).openStream();
                    d = Drawable.createFromStream(in, url);
                    in.close();
                } catch (Exception e) {
                    // left out of the cache, so the next call tries again
                }
                synchronized (sCache) {
                    sLoading.remove(url);
                    if (d != null) {
                        sCache.put(url, d);
                    }
                }
            }
        }.start();
        return null;
    }
}
