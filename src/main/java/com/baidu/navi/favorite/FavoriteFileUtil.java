/*
 * Moves navigation favourites between the favourite store and a JSON file. exportFavorites and
 * addFavorite each start a new thread that does the store and file work. Results go through post,
 * which queues the matching callback on the main looper, so callback methods run on the main
 * thread, not the worker. Export loads and copies the store's list while holding the manager's
 * lock, writes it as one JSON array, then reports start, count read, and finally success with the
 * path or failure. Import reads the whole file, builds records from it, and hands them to the
 * store in one addFavorite call.
 */
package com.baidu.navi.favorite;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navi.dataupdate.DataUpdateManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.FavoriteListData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourites to and from a file, for the phone/car data update. The file is UTF-8 JSON: an array
 * of records under the store's own keys, {"uspoiname", "uscontent" ("address<br/>phone"),
 * "ncityid", "pt": {"x", "y"}}, points in the store's units. The work runs on its own thread and
 * the callback is called on the main thread.
 */
public class FavoriteFileUtil {

    /**
     * Bound to the main looper, so post can be called from the worker threads.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * onSuccess/onFailure (export) default to onGetFavoriteFilePath/onGetFavoriteFilePathFail;
     * onStart and onReceive(count of favourites read) come before either.
     */
    public static abstract class FavoriteFileCallback {
        /**
         * onStart and onReceive are raised only by the export path.
         */
        public void onStart() {
        }

        public void onReceive(int count) {
        }

        /**
         * Forwarding lets subclasses that override only onGetFavoriteFilePath still receive the
         * export result.
         */
        public void onSuccess(String path, int count) {
            onGetFavoriteFilePath(path, count);
        }

        public void onFailure() {
            onGetFavoriteFilePathFail();
        }

        public void onGetFavoriteFilePath(String path, int count) {
        }

        public void onGetFavoriteFilePathFail() {
        }

        public void onAddFavoriteSuccess(int count) {
        }

        public void onAddFavoriteFail() {
        }
    }

    /** Exports the favourites to favorite.txt in the data-update root (not the receiving folder). */
    public static void getFavoriteFilePath(FavoriteFileCallback callback) {
        // The parent folders are created by exportFavorites before writing.
        exportFavorites(new File(DataUpdateManager.getInstance().getDataUpdateRoot(), "favorite.txt"), callback);
    }

    public static void exportFavorites(final File file, final FavoriteFileCallback callback) {
        new Thread() {
            public void run() {
                // Queued before any work, so onStart always arrives before onReceive or a result.
                post(callback, 0, 0, null);
                try {
                    BNFavoriteManager manager = BNFavoriteManager.getInstance();
                    List<FavoriteListData> list;
                    // The list is loaded and copied while holding the manager's monitor; the JSON
                    // is then built from the copy outside the lock.
                    synchronized (manager) {
                        manager.loadFavListData();
                        list = new ArrayList<FavoriteListData>(((FavoriteModel) NaviDataEngine.getInstance()
                                .getModel("UserDataModel")).getFavDataList());
                    }
                    post(callback, 1, list.size(), null);
                    JSONArray array = new JSONArray();
                    for (FavoriteListData data : list) {
                        JSONObject pt = new JSONObject();
                        pt.put("x", data.mPoint.getLongitudeE6());
                        pt.put("y", data.mPoint.getLatitudeE6());
                        JSONObject record = new JSONObject();
                        record.put("uspoiname", data.mFavName);
                        // Address and phone are joined by "<br/>" with null as ""; for example,
                        // address "A" with no phone becomes "A<br/>".
                        record.put("uscontent", (data.mFavAddr == null ? "" : data.mFavAddr) + "<br/>"
                                + (data.mPhone == null ? "" : data.mPhone));
                        record.put("ncityid", data.mFavCityId);
                        record.put("pt", pt);
                        array.put(record);
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(array.toString().getBytes("UTF-8"));
                    } finally {
                        // Closing in finally releases the file even when the write fails; the
                        // exception still reaches the catch below.
                        out.close();
                    }
                    post(callback, 2, list.size(), file.getAbsolutePath());
                } catch (Exception e) {
                    // Any JSON or I/O exception ends in onFailure; if it comes after the count was
                    // posted, onReceive will already have fired.
                    post(callback, 3, 0, null);
                }
            }
        }.start();
    }

    /** Adds the favourites of the file to the store; ones already there are skipped by the store. */
    public static void addFavorite(final File file, final FavoriteFileCallback callback) {
        new Thread() {
            public void run() {
                try {
                    InputStream in = new FileInputStream(file);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[4096];
                        // Reads the whole file into memory, stopping when read returns -1.
                        for (int n; (n = in.read(buffer)) > 0;) {
                            bytes.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // Decoded as UTF-8, the same charset export writes.
                    JSONArray array = new JSONArray(bytes.toString("UTF-8"));
                    List<FavoriteListData> list = new ArrayList<FavoriteListData>();
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject, getString and getInt throw on a missing field, so one bad
                        // record fails the whole import. optString and optInt default to "" and 0.
                        JSONObject record = array.getJSONObject(i);
                        FavoriteListData data = new FavoriteListData();
                        data.mFavName = record.getString("uspoiname");
                        // Limit -1 keeps trailing empty parts: "A<br/>" gives ["A", ""], and text
                        // without the separator gives one part, so the phone becomes "".
                        String[] content = record.optString("uscontent").split("<br/>", -1);
                        data.mFavAddr = content[0];
                        data.mPhone = content.length > 1 ? content[1] : "";
                        data.mFavCityId = record.optInt("ncityid");
                        JSONObject pt = record.getJSONObject("pt");
                        // x is longitude and y latitude, in the same units export wrote.
                        data.mPoint.setLongitudeE6(pt.getInt("x"));
                        data.mPoint.setLatitudeE6(pt.getInt("y"));
                        list.add(data);
                    }
                    // The store is called only after every record parsed, so a parse error adds
                    // nothing.
                    BNFavoriteManager.getInstance().addFavorite(list);
                    post(callback, 4, list.size(), null);
                } catch (Exception e) {
                    post(callback, 5, 0, null);
                }
            }
        }.start();
    }

    /** Calls on the main thread: 0 onStart, 1 onReceive, 2 onSuccess, 3 onFailure, 4/5 add success/fail. */
    private static void post(final FavoriteFileCallback callback, final int event, final int count, final String path) {
        // With no callback, no events are queued at all.
        if (callback == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            public void run() {
                // The default branch turns 5, or any other value, into an add failure.
                switch (event) {
                case 0:
                    callback.onStart();
                    break;
                case 1:
                    callback.onReceive(count);
                    break;
                case 2:
                    callback.onSuccess(path, count);
                    break;
                case 3:
                    callback.onFailure();
                    break;
                case 4:
                    callback.onAddFavoriteSuccess(count);
                    break;
                default:
                    callback.onAddFavoriteFail();
                    break;
                }
            }
        });
    }
}
