/* Stand-in for the native trajectory recorder's Java face (JNITrajectoryControl). */
package com.baidu.navisdk.jni.nativeif;

import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.vi.VMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Keeps tracks in the app's files folder, one file per track ({@code trajectory/<uuid>.track}, a
 * properties file: owner, start and end names, a name given by rename, date in epoch seconds,
 * distance in m, duration in s, average speed in m/s, synced, and the fixes "lon,lat,seconds;..."
 * in degrees). Distance is summed from the fixes (haversine), duration from their times; the
 * bound is in 1e-5 degrees. A track belongs to the id startRecord gets (none when signed out) and
 * is listed for that user and for everybody when it has none. Sync posts each unsynced track to
 * the track cloud (usercenter.navi.example/trajectory/upload, a replacement server) on a worker
 * thread and reports it as VMsg 4203: arg1 2 start (arg2 count), 0 one done, 1 one failed (arg2
 * 0), 3 end (arg2 12 when the server refuses the session). Returns 0 on success, -1 on failure.
 */
public class JNITrajectoryControl {
    private static final String[] NO_FIXES = new String[0];
    private static Properties sRecording;
    private static ArrayList<String> sFixes = new ArrayList<String>();
    private static volatile boolean sCancelled;

    private static File folder() {
        File dir = new File(SysOSAPI.GetModuleFileName(), "trajectory");
        dir.mkdirs();
        return dir;
    }

    private static Properties load(String uuid) {
        File file = new File(folder(), uuid + ".track");
        if (uuid == null || !file.isFile()) {
            return null;
        }
        Properties track = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            track.load(in);
        } catch (IOException e) {
            return null;
        }
        return track;
    }

    private static int save(Properties track) {
        try (OutputStream out = new FileOutputStream(new File(folder(), track.getProperty("uuid") + ".track"))) {
            track.store(out, null);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static String[] fixes(Properties track) {
        String fixes = track.getProperty("fixes", "");
        return fixes.isEmpty() ? NO_FIXES : fixes.split(";");
    }

    private static void fill(Properties track, NaviTrajectory out) {
        out.mUUID = track.getProperty("uuid");
        String end = track.getProperty("end", "");
        out.mName = track.getProperty("name", track.getProperty("start", "") + (end.isEmpty() ? "" : "->" + end));
        out.mDistance = track.getProperty("distance");
        out.mDuration = track.getProperty("duration");
        out.mAverageSpeed = track.getProperty("speed");
        out.mDate = track.getProperty("date");
        out.mFromType = Integer.parseInt(track.getProperty("fromType", "0"));
        out.mHasSync = Boolean.parseBoolean(track.getProperty("synced"));
    }

    /** The finished tracks listed for this user (everybody's when all is set), oldest first. */
    private static ArrayList<Properties> list(String bduss, String uid, boolean all) {
        ArrayList<Properties> tracks = new ArrayList<Properties>();
        String[] names = folder().list();
        Arrays.sort(names);
        for (String name : names) {
            Properties track = load(name.replace(".track", ""));
            String owner = track == null ? null : track.getProperty("owner", "");
            if (track != null && track.getProperty("distance") != null
                    && (all || owner.isEmpty() || owner.equals(uid) || owner.equals(bduss))) {
                tracks.add(track);
            }
        }
        tracks.sort((a, b) -> Long.compare(Long.parseLong(a.getProperty("date")), Long.parseLong(b.getProperty("date"))));
        return tracks;
    }

    public synchronized int startRecord(int handle, String bduss, String uuid, String name, int fromType) {
        sRecording = new Properties();
        sRecording.setProperty("uuid", uuid);
        sRecording.setProperty("owner", bduss == null ? "" : bduss);
        sRecording.setProperty("start", name == null ? "" : name);
        sRecording.setProperty("fromType", String.valueOf(fromType));
        sRecording.setProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
        sFixes = new ArrayList<String>();
        return save(sRecording);
    }

    public synchronized int recording(int handle, double lon, double lat, float speed, float bearing, float accuracy, long time) {
        if (sRecording == null) {
            return -1;
        }
        sFixes.add(lon + "," + lat + "," + time);
        return 0;
    }

    public synchronized int endRecord(int handle, String endName) {
        if (sRecording == null) {
            return -1;
        }
        Properties track = load(sRecording.getProperty("uuid"));
        track = track == null ? sRecording : track;
        double meters = 0;
        for (int i = 1; i < sFixes.size(); i++) {
            String[] a = sFixes.get(i - 1).split(","), b = sFixes.get(i).split(",");
            double lat1 = Math.toRadians(Double.parseDouble(a[1])), lat2 = Math.toRadians(Double.parseDouble(b[1]));
            double dLon = Math.toRadians(Double.parseDouble(b[0]) - Double.parseDouble(a[0]));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            meters += 2 * 6371000 * Math.asin(Math.sqrt(h));
        }
        long seconds = sFixes.size() < 2 ? 0 : Long.parseLong(sFixes.get(sFixes.size() - 1).split(",")[2])
                - Long.parseLong(sFixes.get(0).split(",")[2]);
        track.setProperty("end", endName == null ? "" : endName);
        track.setProperty("distance", String.valueOf((int) meters));
        track.setProperty("duration", String.valueOf(seconds));
        track.setProperty("speed", String.valueOf(seconds > 0 ? (float) (meters / seconds) : 0f));
        track.setProperty("fixes", String.join(";", sFixes));
        sRecording = null;
        return save(track);
    }

    public synchronized int rename(int handle, String uuid, String name) {
        Properties track = load(uuid);
        if (track == null) {
            return -1;
        }
        track.setProperty("name", name);
        return save(track);
    }

    public synchronized int delete(int handle, String uuid) {
        return load(uuid) != null && new File(folder(), uuid + ".track").delete() ? 0 : -1;
    }

    public synchronized int patchDelete(int handle, ArrayList<String> uuids) {
        for (String uuid : uuids) {
            delete(handle, uuid);
        }
        return 0;
    }

    public synchronized int getTrajectoryById(int handle, String uuid, NaviTrajectory out) {
        Properties track = load(uuid);
        if (track == null) {
            return -1;
        }
        fill(track, out);
        return 0;
    }

    public synchronized int getUnSyncTrajectoryCnt(int handle, String bduss, String uid) {
        int n = 0;
        for (Properties track : list(bduss, uid, false)) {
            if (!Boolean.parseBoolean(track.getProperty("synced"))) {
                n++;
            }
        }
        return n;
    }

    public synchronized int getTrajectoryList(int handle, String bduss, String uid, ArrayList<NaviTrajectory> out) {
        for (Properties track : list(bduss, uid, false)) {
            NaviTrajectory t = new NaviTrajectory();
            fill(track, t);
            out.add(t);
        }
        return 0;
    }

    public synchronized int startSync(int handle, final String bduss, final String uid) {
        final ArrayList<Properties> pending = new ArrayList<Properties>();
        for (Properties track : list(bduss, uid, false)) {
            if (!Boolean.parseBoolean(track.getProperty("synced"))) {
                pending.add(track);
            }
        }
        sCancelled = false;
        new Thread("TrajectorySync") {
            @Override
            public void run() {
                VMsg.postMessage(4203, 2, pending.size(), null);
                int refused = 0;
                for (Properties track : pending) {
                    if (sCancelled) {
                        return;
                    }
                    int errno = upload(bduss, uid, track);
                    if (errno == 0) {
                        synchronized (JNITrajectoryControl.this) {
                            track.setProperty("owner", uid);
                            track.setProperty("synced", "true");
                            save(track);
                        }
                    } else if (errno == 12) {
                        refused = 12;
                        break;
                    }
                    VMsg.postMessage(4203, errno == 0 ? 0 : 1, 0, null);
                }
                VMsg.postMessage(4203, 3, refused, null);
            }
        }.start();
        return 0;
    }

    /** The server's errno for one track, -1 when it cannot be reached. */
    private static int upload(String bduss, String uid, Properties track) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://usercenter.navi.example/trajectory/upload").openConnection();
            http.setDoOutput(true);
            StringBuilder form = new StringBuilder("bduss=" + URLEncoder.encode(bduss, "UTF-8") + "&uid=" + URLEncoder.encode(uid, "UTF-8"));
            for (String key : new String[] {"uuid", "start", "end", "name", "date", "distance", "duration", "speed", "fixes"}) {
                form.append('&').append(key).append('=').append(URLEncoder.encode(track.getProperty(key, ""), "UTF-8"));
            }
            http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
                return new org.json.JSONObject(in.useDelimiter("\\A").next()).getInt("errno");
            }
        } catch (Exception e) {
            return -1;
        }
    }

    public int cancelSync(int handle) {
        sCancelled = true;
        return 0;
    }

    /** After an account switch: the synced tracks belong to the cloud of the account that left. */
    public synchronized int logoutCleanUp(int handle) {
        for (Properties track : list(null, null, true)) {
            if (Boolean.parseBoolean(track.getProperty("synced"))) {
                new File(folder(), track.getProperty("uuid") + ".track").delete();
            }
        }
        return 0;
    }

    public int getLastSyncTime(int handle, String uid, Bundle out) {
        return -1;
    }

    public synchronized int loadGpsList(int handle, String uuid) {
        Properties track = load(uuid);
        return track != null && fixes(track).length > 0 ? 0 : -1;
    }

    public synchronized int updateStartName(int handle, String uuid, String name) {
        return updateName(uuid, "start", name);
    }

    public synchronized int updateEndName(int handle, String uuid, String name) {
        return updateName(uuid, "end", name);
    }

    private int updateName(String uuid, String key, String name) {
        Properties track = load(uuid);
        if (track == null) {
            return -1;
        }
        track.setProperty(key, name);
        return save(track);
    }

    public synchronized int getGpsListBound(int handle, String uuid, Rect out) {
        Properties track = load(uuid);
        if (track == null || fixes(track).length == 0) {
            return -1;
        }
        String[] fixes = fixes(track);
        for (int i = 0; i < fixes.length; i++) {
            String[] f = fixes[i].split(",");
            int x = (int) (Double.parseDouble(f[0]) * 1e5), y = (int) (Double.parseDouble(f[1]) * 1e5);
            if (i == 0) {
                out.set(x, y, x, y);
            } else {
                out.union(x, y);
            }
        }
        return 0;
    }
}
