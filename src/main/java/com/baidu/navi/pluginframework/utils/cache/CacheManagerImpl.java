/*
 * Keeps plugin cache entries as files in one directory. put asks the key to convert the data to a
 * Serializable form and writes it with Java serialisation; get reads that object back and lets the
 * same key convert it again. Both methods are synchronized on the instance, so reads and writes
 * through one manager do not overlap. Any failure is logged, and nothing is thrown to the caller.
 */
package com.baidu.navi.pluginframework.utils.cache;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps each entry as one Java-serialised file, named by its cache key, in one directory.
 */
public class CacheManagerImpl implements CacheManager {

    private File mDir;

    public CacheManagerImpl(String dir) {
        mDir = new File(dir);
    }

    @Override
    public synchronized void put(Cacheable key, RspData msg, Object extra) {
        ObjectOutputStream out = null;
        try {
            // The directory is created on every write, so the first put works even when it does
            // not exist yet.
            mDir.mkdirs();
            // Slashes in the key become underscores, so each key names a single file directly in
            // mDir; for example, "list/page1" is stored as "list_page1".
            out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key.getCacheKey().replace('/', '_'))));
            out.writeObject(key.serializeCache(msg));
        } catch (Exception e) {
            // put returns normally on failure; the caller gets no signal that nothing was stored.
            LogUtil.e("plugin", "cache write failed: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public synchronized CacheResult get(Cacheable key) {
        File file = new File(mDir, key.getCacheKey().replace('/', '_'));
        // A missing file means there is no entry. It gives null, the same as a file that cannot be
        // read or converted.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            CacheResult result = new CacheResult();
            // The key's deserializeCache receives the object that its serializeCache produced when
            // the entry was written.
            result.msg = key.deserializeCache((Serializable) in.readObject());
            return result;
        } catch (Exception e) {
            LogUtil.e("plugin", "cache read failed: " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
