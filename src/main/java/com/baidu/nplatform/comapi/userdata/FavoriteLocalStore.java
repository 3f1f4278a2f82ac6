package com.baidu.nplatform.comapi.userdata;

import java.util.HashMap;

/**
 * In-memory cache of favourite records by store key, shared by every instance (the store itself
 * is FavoritePoiManager). loadPoi reads through to the store on a miss.
 */
public class FavoriteLocalStore {
    private static final HashMap<String, PoiInfo> sCache = new HashMap<String, PoiInfo>();

    public static void clearAll() {
        synchronized (sCache) {
            sCache.clear();
        }
    }

    public boolean containsPoi(String key) {
        synchronized (sCache) {
            return sCache.containsKey(key);
        }
    }

    public PoiInfo getPoi(String key) {
        synchronized (sCache) {
            return sCache.get(key);
        }
    }

    public void putPoi(String key, PoiInfo poi) {
        synchronized (sCache) {
            sCache.put(key, poi);
        }
    }

    public boolean removePoi(String key) {
        synchronized (sCache) {
            return sCache.remove(key) != null;
        }
    }

    /** The cached record, else the store's (then cached); null when the store has none. */
    public PoiInfo loadPoi(String key, FavoritePoiManager store) {
        PoiInfo poi = getPoi(key);
        if (poi == null && store != null) {
            poi = store.getPoi(key);
            if (poi != null) {
                putPoi(key, poi);
            }
        }
        return poi;
    }
}
