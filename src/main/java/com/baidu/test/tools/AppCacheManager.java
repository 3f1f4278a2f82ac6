/*
 * Reads and writes the test tool's Java-serialized cache files in one fixed folder on external
 * storage. The typed readers go through readCache and check the class of the result. A missing,
 * unreadable or wrongly typed file therefore gives null for the session and an empty list for the
 * task lists. Reads and writes lock the class, so within this process a read never overlaps a
 * write.
 */
package com.baidu.test.tools;

import android.os.Environment;

import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.BaseTaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the test tool's data as serialized files ("usersession", "tasklist", "mytasklist") in
 * <external storage>/BaiduNaviTest/cache; a missing or unreadable file reads as nothing.
 */
public class AppCacheManager {
    /**
     * Built once when the class loads; every read and write resolves its file name against this
     * folder.
     */
    private static final File sCacheDir = new File(new File(Environment.getExternalStorageDirectory(),
            "BaiduNaviTest"), "cache");

    public static AppUserSession readCachedUserSession() {
        Object o = readCache("usersession");
        return o instanceof AppUserSession ? (AppUserSession) o : null;
    }

    public static ArrayList<BaseTaskInfo> readCachedTaskList() {
        return readList("tasklist");
    }

    public static ArrayList<BaseTaskInfo> readCachedMyTaskList() {
        return readList("mytasklist");
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<BaseTaskInfo> readList(String name) {
        Object o = readCache(name);
        // Only the outer type is checked; the elements are taken as BaseTaskInfo without a check.
        return o instanceof ArrayList ? (ArrayList<BaseTaskInfo>) o : new ArrayList<BaseTaskInfo>();
    }

    private static synchronized Object readCache(String name) {
        // A missing file returns early instead of letting the open below fail.
        if (!new File(sCacheDir, name).exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(new File(sCacheDir, name)));
            // Any failure, such as a stored class that no longer matches the code, falls into the
            // catch and reads as nothing.
            return in.readObject();
        } catch (Exception e) {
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

    /** Writes the object; returns false when the write fails. */
    public static synchronized boolean writeCache(String name, Object value) {
        ObjectOutputStream out = null;
        try {
            // Creates the folder on the first write; if that fails, the open below throws and the
            // method returns false.
            sCacheDir.mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(new File(sCacheDir, name)));
            out.writeObject(value);
            // True once the object is written; an error while closing afterwards is ignored.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
