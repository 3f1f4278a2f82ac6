/* Stand-in for the native favourites store behind JNIFavorite (called from stubs/native). */
package com.baidu.nplatform.comjni.map.favorite;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A key-value store per handle, kept in a properties file under the root path given to Load.
 */
public class NativeFavorite {
    private static final ArrayList<Store> sStores = new ArrayList<Store>();

    private static class Store {
        File file;
        int type;
        Properties map = new Properties();
    }

    private static Store get(int handle) {
        synchronized (sStores) {
            return handle > 0 && handle <= sStores.size() ? sStores.get(handle - 1) : null;
        }
    }

    public static int Create() {
        synchronized (sStores) {
            sStores.add(new Store());
            return sStores.size();
        }
    }

    /**
     * Only strRoot and strServerName are used in this stub; the invalid strategy and the three
     * size limits are ignored, so the store puts no cap on the number of keys or their length.
     */
    public static boolean Load(int handle, String strRoot, String strServerName, String strInvalidStrategy,
            int nMaxCacheKeyNum, int nMaxFilesKeyNum, int nMaxFilesLength) {
        Store s = get(handle);
        if (s == null || strRoot == null) {
            return false;
        }
        File dir = new File(strRoot);
        dir.mkdirs();
        s.file = new File(dir, strServerName + ".fav");
        s.map.clear();
        if (s.file.exists()) {
            try (FileInputStream in = new FileInputStream(s.file)) {
                s.map.load(in);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The type is only stored in this stub; nothing else in the store reads it.
     */
    public static boolean SetType(int handle, int favType) {
        Store s = get(handle);
        if (s != null) {
            s.type = favType;
        }
        return s != null;
    }

    public static boolean Add(int handle, String strKey, String data) {
        Store s = get(handle);
        if (s == null || strKey == null || data == null || s.map.containsKey(strKey)) {
            return false;
        }
        s.map.setProperty(strKey, data);
        return SaveCache(handle);
    }

    public static boolean Update(int handle, String strKey, String data) {
        Store s = get(handle);
        if (s == null || strKey == null || data == null || !s.map.containsKey(strKey)) {
            return false;
        }
        s.map.setProperty(strKey, data);
        return SaveCache(handle);
    }

    public static boolean Remove(int handle, String strKey) {
        Store s = get(handle);
        if (s == null || strKey == null || s.map.remove(strKey) == null) {
            return false;
        }
        return SaveCache(handle);
    }

    public static String GetValue(int handle, String strKey) {
        Store s = get(handle);
        return s == null || strKey == null ? null : s.map.getProperty(strKey);
    }

    /** Puts the keys under "rstString"; returns their number. */
    public static int GetAll(int handle, Bundle favBundle) {
        Store s = get(handle);
        if (s == null || s.map.isEmpty()) {
            return 0;
        }
        String[] keys = s.map.stringPropertyNames().toArray(new String[0]);
        favBundle.putStringArray("rstString", keys);
        return keys.length;
    }

    public static boolean IsExist(int handle, String strKey) {
        Store s = get(handle);
        return s != null && strKey != null && s.map.containsKey(strKey);
    }

    public static boolean SaveCache(int handle) {
        Store s = get(handle);
        if (s == null || s.file == null) {
            return s != null;
        }
        try (FileOutputStream out = new FileOutputStream(s.file)) {
            s.map.store(out, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
