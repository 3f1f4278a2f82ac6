/* Stand-in for the navigation SDK's JNIOfflineDataControl (outside code: the native engine's data manager).
 * It keeps the province table and the download tasks over the data server (the replacement server's
 * OfflineDataService, stubs/server): the server lists its packages as "id latest-version size oldest-version"
 * lines at SERVER + "list" and serves package "<id>_<version>.zip" (a zip of the province's files in the format
 * EngineData reads, data.txt among them) in byte ranges. A task fetches one block a step on the main looper,
 * so the events reach the app where the native callbacks would; a finished package is unpacked into the
 * offline-data folder (EngineData.provinceFile), with the version it came with in the file "version" beside
 * it. Events go out through BNOfflineDataManager with the numbers the app reads (type 1 table changed; type 2:
 * 258 request failed, 259 network error, 260/261 download started / progress, 262 done, 263 suspended,
 * 265/266 update started / progress, 267 update done, 268 update suspended). Task states are the app's
 * (OfflineDataInfo.mTaskStatus). The app-update calls go to AppUpdateData. */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver.DownloadArg;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The handle argument of every method is ignored here, so any value, 0 included, reaches the same
 * tables, whereas the SDK class passes it on to the native engine.
 */
public class JNIOfflineDataControl {
    static final String SERVER = "http://app.navi.example/offline/";
    /** Bytes fetched a step, and the time between steps. */
    static final int BLOCK = 8192;
    static final long STEP = 100;

    /** A package the server offers. */
    private static class Offer {
        int version, size, oldest;
    }

    /** A download or update of one province. */
    private static class Task {
        boolean update;
        int status;
        int version;
        long done;
    }

    private static final Object LOCK = new Object();
    private static Map<Integer, Offer> sOffers;
    private static final Map<Integer, Task> sTasks = new LinkedHashMap<Integer, Task>();
    private static boolean sStepping;

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Reads the server's list; false when it can't be had (the last one read stays). */
    private static boolean fetchList() {
        Map<Integer, Offer> offers = new TreeMap<Integer, Offer>();
        try {
            HttpURLConnection http = open("list");
            BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 4) {
                    Offer offer = new Offer();
                    offer.version = Integer.parseInt(f[1]);
                    offer.size = Integer.parseInt(f[2]);
                    offer.oldest = Integer.parseInt(f[3]);
                    offers.put(Integer.parseInt(f[0]), offer);
                }
            }
            in.close();
        } catch (IOException e) {
            return false;
        }
        synchronized (LOCK) {
            sOffers = offers;
        }
        return true;
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER + path).openConnection();
        http.setConnectTimeout(3000);
        http.setReadTimeout(3000);
        return http;
    }

    private static File versionFile(int id) {
        return new File(EngineData.provinceFile(id).getParentFile(), "version");
    }

    /** The version of a downloaded province's data (0 when it came without one). */
    private static int localVersion(int id) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(versionFile(id).toPath()), "UTF-8").trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    private static File partFile(int id, int version) {
        return new File(EngineData.folder(), id + "_" + version + ".part");
    }

    private static String name(int id) {
        DistrictInfo district = EngineData.district(id);
        return district == null ? String.valueOf(id) : district.mName;
    }

    /**
     * Only the bundle and the ApkInfo reach AppUpdateData; the handle and the int array are
     * ignored and the array is left as it was, whereas the SDK class hands all four to the native
     * engine.
     */
    public void checkNewVer(int p0, Bundle p1, ApkInfo p2, int[] p3) { AppUpdateData.checkNewVer(p1, p2); }

    /** Asks for a province's data: it waits for its turn, then downloads. */
    public int downloadDataRequest(int handle, int id) {
        return downloadData(handle, id);
    }

    public int downloadData(int handle, int id) {
        if (sOffers == null) {
            fetchList();
        }
        synchronized (LOCK) {
            Offer offer = sOffers == null ? null : sOffers.get(id);
            Task task = sTasks.get(id);
            if (offer == null || (task == null && EngineData.isDownloaded(id))) {
                post(2, 258, id, 0);
                return -1;
            }
            if (task == null) {
                task = new Task();
                task.version = offer.version;
                task.done = partFile(id, offer.version).length();
                sTasks.put(id, task);
            } else if (task.update) {
                return -1;
            }
            if (task.status != 2) {
                task.status = 3;
            }
        }
        changed();
        return 0;
    }

    public int suspendDownloadData(int handle, int id) {
        synchronized (LOCK) {
            Task task = sTasks.get(id);
            if (task == null || task.status == 4 || task.status == 13) {
                return -1;
            }
            task.status = task.update ? 13 : 4;
            post(2, task.update ? 268 : 263, id, progress(id, task));
        }
        changed();
        return 0;
    }

    /** Drops a province's data and any task of it. */
    public int removeDownloadData(int handle, int id) {
        synchronized (LOCK) {
            Task task = sTasks.remove(id);
            if (task != null) {
                partFile(id, task.version).delete();
            }
            delete(EngineData.provinceFile(id).getParentFile());
        }
        changed();
        return 0;
    }

    /** Updates a downloaded province to the server's latest version. */
    public int updateData(int handle, int id) {
        synchronized (LOCK) {
            Offer offer = sOffers == null ? null : sOffers.get(id);
            Task task = sTasks.get(id);
            if (offer == null || !EngineData.isDownloaded(id) || offer.version <= localVersion(id)
                    || (task != null && !task.update)) {
                return -1;
            }
            if (task == null) {
                task = new Task();
                task.update = true;
                task.version = offer.version;
                task.done = partFile(id, offer.version).length();
                sTasks.put(id, task);
            }
            if (task.status != 12) {
                task.status = 11;
            }
        }
        changed();
        return 0;
    }

    /** The province table: the server's packages and the downloaded provinces, by id. */
    public void getItemTable(int handle, int continent, ArrayList<OfflineDataInfo> items) {
        if (continent != 2) {
            return;
        }
        if (sOffers == null) {
            fetchList();
        }
        synchronized (LOCK) {
            TreeMap<Integer, Offer> ids = new TreeMap<Integer, Offer>();
            if (sOffers != null) {
                ids.putAll(sOffers);
            }
            ArrayList<DistrictInfo> districts = EngineData.children(-1);
            districts.addAll(EngineData.children(0));
            for (DistrictInfo d : districts) {
                if (EngineData.isDownloaded(d.mId) && !ids.containsKey(d.mId)) {
                    ids.put(d.mId, null);
                }
            }
            for (Map.Entry<Integer, Offer> entry : ids.entrySet()) {
                items.add(item(entry.getKey(), entry.getValue()));
            }
        }
    }

    private static OfflineDataInfo item(int id, Offer offer) {
        OfflineDataInfo info = new OfflineDataInfo();
        boolean downloaded = EngineData.isDownloaded(id);
        Task task = sTasks.get(id);
        info.mProvinceId = id;
        info.mName = name(id);
        info.mStatus = downloaded ? 2 : 0;
        info.mSize = offer != null ? offer.size : (int) EngineData.provinceFile(id).length();
        info.mIsNewVer = downloaded && offer != null && offer.version > localVersion(id);
        if (info.mIsNewVer) {
            info.mUpSize = offer.size;
        }
        if (task != null) {
            info.mTaskStatus = task.status;
            if (task.update) {
                info.mUpProgress = progress(id, task);
            } else {
                info.mProgress = progress(id, task);
            }
        } else {
            info.mTaskStatus = info.mIsNewVer ? 10 : downloaded ? 5 : 1;
            info.mProgress = downloaded ? 100 : 0;
        }
        info.mStrSize = StringUtils.ByteSizeToString(info.mSize);
        return info;
    }

    private static int progress(int id, Task task) {
        Offer offer = sOffers == null ? null : sOffers.get(id);
        return offer == null || offer.size == 0 ? 0 : (int) (task.done * 100 / offer.size);
    }

    /** The downloaded provinces whose data the server no longer updates (older than its oldest version). */
    public int checkVer(int handle, int[] ids, int[] count) {
        fetchList();
        count[0] = 0;
        synchronized (LOCK) {
            if (sOffers != null) {
                for (Map.Entry<Integer, Offer> entry : sOffers.entrySet()) {
                    int id = entry.getKey();
                    if (EngineData.isDownloaded(id) && localVersion(id) < entry.getValue().oldest && count[0] < ids.length) {
                        ids[count[0]++] = id;
                    }
                }
            }
        }
        return 0;
    }

    public int downLoadAppData(int p0) { return AppUpdateData.download(); }
    /**
     * This gives a fixed -1, and a running app download goes on, since AppUpdateData can only stop
     * one through removeAppData; the SDK class passes the pause to the native engine.
     */
    public int pauseAppDataDownLoad(int p0) { return -1;}
    public int removeAppData(int p0) { return AppUpdateData.remove(); }
    /**
     * getProvinceMapFileId, checkCitySpeakDataDownload and renameProvinceData give a fixed false
     * and leave their array outputs untouched, whereas the SDK class answers them from the native
     * engine.
     */
    public boolean getProvinceMapFileId(int p0, int p1, int[] p2, int[] p3) { return false;}
    public boolean checkCitySpeakDataDownload(int p0, int p1, int p2) { return false;}
    public boolean renameProvinceData(int p0, int p1) { return false;}

    /** Drops an update (its fetched part too); the province keeps its data and stays new-version. */
    public boolean cancelUpdateData(int handle, int id) {
        synchronized (LOCK) {
            Task task = sTasks.get(id);
            if (task == null || !task.update) {
                return false;
            }
            sTasks.remove(id);
            partFile(id, task.version).delete();
        }
        changed();
        return true;
    }

    /**
     * CopyProvinceMapData gives a fixed false and GetUpdatedInfo leaves the bundle as it was,
     * whereas the SDK class answers both from the native engine.
     */
    public boolean CopyProvinceMapData(int p0, int p1) { return false;}
    public void GetUpdatedInfo(int p0, int p1, Bundle p2) {}

    // ---- the worker: one block of the first running or waiting task each step ----

    /** Tells the app the table changed and makes sure a waiting task gets its steps. */
    private static void changed() {
        post(1, 0, -1, 0);
        synchronized (LOCK) {
            if (!sStepping) {
                sStepping = true;
                handler().postDelayed(STEPPER, STEP);
            }
        }
    }

    private static final Runnable STEPPER = new Runnable() {
        @Override
        public void run() {
            int id = -1;
            Task task = null;
            synchronized (LOCK) {
                for (int status : new int[] {2, 12, 3, 11}) {
                    for (Map.Entry<Integer, Task> entry : sTasks.entrySet()) {
                        if (task == null && entry.getValue().status == status) {
                            id = entry.getKey();
                            task = entry.getValue();
                        }
                    }
                }
                if (task == null) {
                    sStepping = false;
                    return;
                }
                if (task.status == 3 || task.status == 11) {
                    task.status = task.update ? 12 : 2;
                    post(2, task.update ? 265 : 260, id, progress(id, task));
                    post(1, 0, -1, 0);
                }
            }
            step(id, task);
            handler().postDelayed(this, STEP);
        }
    };

    private static void step(int id, Task task) {
        File part = partFile(id, task.version);
        int size;
        synchronized (LOCK) {
            Offer offer = sOffers.get(id);
            size = offer == null ? 0 : offer.size;
        }
        try {
            if (size == 0) {
                throw new IOException("no longer offered");
            }
            HttpURLConnection http = open(id + "_" + task.version + ".zip");
            long end = Math.min(size, task.done + BLOCK) - 1;
            http.setRequestProperty("Range", "bytes=" + task.done + "-" + end);
            InputStream in = http.getInputStream();
            part.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(part, true);
            byte[] buffer = new byte[BLOCK];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            synchronized (LOCK) {
                if (sTasks.get(id) == task) {
                    task.status = task.update ? 13 : 6;
                }
            }
            post(2, 259, id, 0);
            post(1, 0, -1, 0);
            return;
        }
        int poiCount = 0;
        boolean finished = false;
        synchronized (LOCK) {
            if (sTasks.get(id) != task) {
                part.delete(); // removed meanwhile
                return;
            }
            task.done = part.length();
            if (task.done >= size) {
                poiCount = install(id, task.version, part);
                sTasks.remove(id);
                finished = true;
            }
        }
        int event = task.update ? (finished ? 267 : 266) : (finished ? 262 : 261);
        post(2, event, id, finished ? 100 : progress(id, task), poiCount);
        post(1, 0, -1, 0);
    }

    /** Unpacks a fetched package over the province's folder; gives how many places are new or changed. */
    private static int install(int id, int version, File part) {
        File folder = EngineData.provinceFile(id).getParentFile();
        File fresh = new File(EngineData.folder(), id + ".new");
        delete(fresh);
        try {
            ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(part));
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File file = new File(fresh, entry.getName());
                if (!file.getCanonicalPath().startsWith(fresh.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                Files.copy(zip, file.toPath());
            }
            zip.close();
            OutputStream out = new FileOutputStream(new File(fresh, "version"));
            out.write(String.valueOf(version).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            delete(fresh);
            part.delete();
            return 0;
        }
        HashSet<String> old = new HashSet<String>(lines(EngineData.provinceFile(id)));
        int changed = 0;
        for (String line : lines(new File(fresh, "data.txt"))) {
            if (line.startsWith("poi\t") && !old.contains(line)) {
                changed++;
            }
        }
        delete(folder);
        fresh.renameTo(folder);
        part.delete();
        return changed;
    }

    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (IOException e) {
            return new ArrayList<String>();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void post(int type, int event, int id, int progress) {
        post(type, event, id, progress, 0);
    }

    private static void post(final int type, final int event, int id, int progress, int poiCount) {
        final DownloadArg arg = new DownloadArg();
        arg.mName = id < 0 ? null : name(id);
        arg.mProgress = progress;
        arg.mUpdatePoiCount = poiCount;
        handler().post(new Runnable() {
            @Override
            public void run() {
                BNOfflineDataManager.getInstance().notifyObservers(type, event, arg);
            }
        });
    }
}
