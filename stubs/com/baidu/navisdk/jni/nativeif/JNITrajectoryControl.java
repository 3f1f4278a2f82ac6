/* Stand-in for the native trajectory recorder's Java face (JNITrajectoryControl). */
package com.baidu.navisdk.jni.nativeif;

import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Records tracks in memory: distance from the fixes (haversine), duration from their times,
 * bound in 1e-5 degrees. Nothing is synchronised with a server, so sync calls fail (-1).
 * Returns 0 on success.
 */
public class JNITrajectoryControl {
    private static final LinkedHashMap<String, NaviTrajectory> sTracks = new LinkedHashMap<String, NaviTrajectory>();
    private static final LinkedHashMap<String, Rect> sBounds = new LinkedHashMap<String, Rect>();
    private static String sCurrent;
    private static double sLastLon, sLastLat, sMeters;
    private static long sStart, sLast;

    public synchronized int startRecord(int handle, String bduss, String uuid, String name, int fromType) {
        NaviTrajectory t = new NaviTrajectory();
        t.mUUID = uuid;
        t.mName = name;
        t.mFromType = fromType;
        t.mDate = String.valueOf(System.currentTimeMillis() / 1000);
        sTracks.put(uuid, t);
        sCurrent = uuid;
        sMeters = 0;
        sStart = 0;
        return 0;
    }

    public synchronized int recording(int handle, double lon, double lat, float speed, float bearing, float accuracy, long time) {
        if (sCurrent == null) {
            return -1;
        }
        if (sStart == 0) {
            sStart = time;
        } else {
            double dLat = Math.toRadians(lat - sLastLat), dLon = Math.toRadians(lon - sLastLon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(sLastLat)) * Math.pow(Math.sin(dLon / 2), 2);
            sMeters += 2 * 6371000 * Math.asin(Math.sqrt(a));
        }
        sLastLon = lon;
        sLastLat = lat;
        sLast = time;
        int x = (int) (lon * 1e5), y = (int) (lat * 1e5);
        Rect r = sBounds.get(sCurrent);
        if (r == null) {
            sBounds.put(sCurrent, new Rect(x, y, x, y));
        } else {
            r.union(x, y);
        }
        return 0;
    }

    public synchronized int endRecord(int handle, String endName) {
        NaviTrajectory t = sCurrent == null ? null : sTracks.get(sCurrent);
        if (t == null) {
            return -1;
        }
        long seconds = Math.max(0, sLast - sStart);
        t.mDistance = String.valueOf((int) sMeters);
        t.mDuration = String.valueOf(seconds);
        t.mAverageSpeed = String.valueOf(seconds > 0 ? (float) (sMeters / seconds * 3.6) : 0f);
        sCurrent = null;
        return 0;
    }

    public synchronized int rename(int handle, String uuid, String name) {
        NaviTrajectory t = sTracks.get(uuid);
        if (t == null) {
            return -1;
        }
        t.mName = name;
        return 0;
    }

    public synchronized int delete(int handle, String uuid) {
        sBounds.remove(uuid);
        return sTracks.remove(uuid) != null ? 0 : -1;
    }

    public synchronized int patchDelete(int handle, ArrayList<String> uuids) {
        for (String uuid : uuids) {
            delete(handle, uuid);
        }
        return 0;
    }

    public synchronized int getTrajectoryById(int handle, String uuid, NaviTrajectory out) {
        NaviTrajectory t = sTracks.get(uuid);
        if (t == null) {
            return -1;
        }
        out.mUUID = t.mUUID;
        out.mName = t.mName;
        out.mDistance = t.mDistance;
        out.mDuration = t.mDuration;
        out.mAverageSpeed = t.mAverageSpeed;
        out.mDate = t.mDate;
        out.mFromType = t.mFromType;
        return 0;
    }

    /** Every finished track, as none is synchronised. */
    public synchronized int getUnSyncTrajectoryCnt(int handle, String bduss, String uid) {
        int n = 0;
        for (NaviTrajectory t : sTracks.values()) {
            if (t.mDistance != null) n++;
        }
        return n;
    }

    public synchronized int getTrajectoryList(int handle, String bduss, String uid, ArrayList<NaviTrajectory> out) {
        for (NaviTrajectory t : sTracks.values()) {
            if (t.mDistance != null) out.add(t);
        }
        return 0;
    }

    public int startSync(int handle, String bduss, String uid) {
        return -1;
    }

    public int cancelSync(int handle) {
        return 0;
    }

    public int logoutCleanUp(int handle) {
        return 0;
    }

    public int getLastSyncTime(int handle, String uid, Bundle out) {
        return -1;
    }

    public synchronized int loadGpsList(int handle, String uuid) {
        return sTracks.containsKey(uuid) ? 0 : -1;
    }

    public synchronized int updateStartName(int handle, String uuid, String name) {
        return sTracks.containsKey(uuid) ? 0 : -1;
    }

    public synchronized int updateEndName(int handle, String uuid, String name) {
        return sTracks.containsKey(uuid) ? 0 : -1;
    }

    public synchronized int getGpsListBound(int handle, String uuid, Rect out) {
        Rect r = sBounds.get(uuid);
        if (r == null) {
            return -1;
        }
        out.set(r);
        return 0;
    }
}
