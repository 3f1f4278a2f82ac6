/* Stand-in for the native navigation engine's data (outside code): its district table and its offline
 * province data, read here once for the engine stand-ins (search and districts, route planning, cruise,
 * the offline-data manager).
 *
 * Districts ship with the stand-in: districts.txt beside this file (its head says its format). Ids are
 * the engine's: 0 the whole country and the common data package, 1-34 the provinces (DistrictInfo.mType
 * 2), cities from 131 (mType 3; a place's SearchPoi.mDistrictId is its city id << 16).
 *
 * Province data are input: the offline-data folder is <SysOSAPI.GetSDCardPath()>/navi, where the app's
 * data update puts province folders; province N's data is the file N/data.txt in it, and a province (N = 0:
 * the common package) counts as downloaded when that file is there. Plain UTF-8 text, one record a line,
 * fields split by tabs, "-" for an empty field; empty lines and lines starting with # are skipped:
 *   poi     id  name  address  phone  longitude  latitude  catalogue  city  [parent]
 *   camera  id  longitude  latitude  type  speed-limit  city
 * Longitude and latitude are in degrees; catalogue is the place's hex catalogue id as the app's arrays
 * give them (a one-digit group such as 5, or one of its children such as 501); city is a city id of
 * districts.txt; parent, where given, is the id of the place that this one is a part of (a gate of a
 * park, say: the engine's sub-place); a camera's type is the assist type the cruise reports for it, its speed limit in km/h
 * (0 for none). */
package com.baidu.navisdk.jni.nativeif;

import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public final class EngineData {

    /** A place of the province data; mCatalogId is its hex catalogue id read as a number. */
    public static class Place extends SearchPoi {
        public int mCatalogId;
        public int mParentId;
    }

    /** A speed camera of the province data. */
    public static class Camera {
        public int mId;
        public GeoPoint mPoint;
        public int mType;
        public int mSpeedLimit;
        public int mCityId;
    }

    private static class District {
        int id, parent, type;
        String name;
        GeoPoint centre;
    }

    private static class Province {
        long stamp;
        ArrayList<Place> places = new ArrayList<Place>();
        ArrayList<Camera> cameras = new ArrayList<Camera>();
    }

    private static ArrayList<District> sDistricts;
    private static final HashMap<String, Province> sProvinces = new HashMap<String, Province>();

    private EngineData() {
    }

    // ---- districts ----

    private static synchronized ArrayList<District> districts() {
        if (sDistricts == null) {
            ArrayList<District> list = new ArrayList<District>();
            try {
                BufferedReader in = reader(EngineData.class.getResourceAsStream("districts.txt"));
                int province = -1;
                for (String line; (line = in.readLine()) != null;) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.trim().split(" +");
                    District d = new District();
                    d.id = Integer.parseInt(f[0]);
                    d.name = f[1];
                    if (line.startsWith(" ")) {
                        d.parent = province;
                        d.type = 3;
                        d.centre = point(f[2], f[3]);
                    } else {
                        d.parent = d.id == 0 ? -1 : 0;
                        d.type = d.id == 0 ? 1 : 2;
                        province = d.id;
                    }
                    list.add(d);
                }
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("districts.txt", e);
            }
            sDistricts = list;
        }
        return sDistricts;
    }

    private static DistrictInfo info(District d) {
        if (d == null) {
            return null;
        }
        DistrictInfo info = new DistrictInfo();
        info.mId = d.id;
        info.mType = d.type;
        info.mName = d.name;
        return info;
    }

    private static District find(int id) {
        for (District d : districts()) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** The district with this id (0 the country, a province or a city), or null. */
    public static DistrictInfo district(int id) {
        return info(find(id));
    }

    /** The children of a district in list order: parent 0 gives the provinces, a province its cities. */
    public static ArrayList<DistrictInfo> children(int parentId) {
        ArrayList<DistrictInfo> out = new ArrayList<DistrictInfo>();
        for (District d : districts()) {
            if (d.parent == parentId) {
                out.add(info(d));
            }
        }
        return out;
    }

    /** The parent of a district (a city's province, a province's country), or null. */
    public static DistrictInfo parent(int id) {
        District d = find(id);
        return d == null ? null : info(find(d.parent));
    }

    /** The province of a district: itself for a province, its parent for a city, else null. */
    public static DistrictInfo province(int id) {
        District d = find(id);
        return d == null || d.type < 2 ? null : info(d.type == 2 ? d : find(d.parent));
    }

    /** The city whose centre is nearest to the point, or null for no point. */
    public static DistrictInfo cityAt(GeoPoint point) {
        District best = null;
        if (point != null && point.isValid()) {
            for (District d : districts()) {
                if (d.centre != null && (best == null || distance(point, d.centre) < distance(point, best.centre))) {
                    best = d;
                }
            }
        }
        return info(best);
    }

    // ---- province data ----

    /** The offline-data folder of the app's data folder. */
    public static File folder() {
        return new File(SysOSAPI.GetSDCardPath(), "navi");
    }

    /** The data file of a province (0: the common package), there or not. */
    public static File provinceFile(int provinceId) {
        return new File(new File(folder(), String.valueOf(provinceId)), "data.txt");
    }

    public static boolean isDownloaded(int provinceId) {
        return provinceFile(provinceId).isFile();
    }

    /** The places of a province, none when its data are not downloaded. */
    public static ArrayList<Place> places(int provinceId) {
        return load(provinceId).places;
    }

    /** The places of every downloaded province. */
    public static ArrayList<Place> places() {
        ArrayList<Place> out = new ArrayList<Place>();
        for (District d : districts()) {
            if (d.type == 2) {
                out.addAll(places(d.id));
            }
        }
        return out;
    }

    /** The speed cameras of every downloaded province. */
    public static ArrayList<Camera> cameras() {
        ArrayList<Camera> out = new ArrayList<Camera>();
        for (District d : districts()) {
            if (d.type == 2) {
                out.addAll(load(d.id).cameras);
            }
        }
        return out;
    }

    /** The downloaded place nearest to the point within maxMetres, or null. */
    public static Place nearest(GeoPoint point, double maxMetres) {
        Place best = null;
        if (point != null && point.isValid()) {
            for (Place place : places()) {
                double d = distance(point, place.mViewPoint);
                if (d <= maxMetres) {
                    best = place;
                    maxMetres = d;
                }
            }
        }
        return best;
    }

    /** Great-circle distance in metres between two points (degrees x 1e5). */
    public static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e5), lat2 = Math.toRadians(b.getLatitudeE6() / 1e5);
        double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e5);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A province's records, read again when its file changed (downloaded, updated or removed). */
    private static synchronized Province load(int provinceId) {
        File file = provinceFile(provinceId);
        long stamp = file.isFile() ? file.lastModified() ^ file.length() : -1;
        Province data = sProvinces.get(file.getPath());
        if (data != null && data.stamp == stamp) {
            return data;
        }
        data = new Province();
        data.stamp = stamp;
        if (stamp != -1) {
            try {
                BufferedReader in = reader(new FileInputStream(file));
                for (String line; (line = in.readLine()) != null;) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        read(line.split("\t"), data);
                    }
                }
                in.close();
            } catch (IOException e) {
                data.places.clear();
                data.cameras.clear();
            }
        }
        sProvinces.put(file.getPath(), data);
        return data;
    }

    private static void read(String[] f, Province data) {
        if (f[0].equals("poi") && f.length >= 9) {
            Place place = new Place();
            place.mId = Integer.parseInt(f[1]);
            place.mOriginUID = f[1];
            place.mName = text(f[2]);
            place.mAddress = text(f[3]);
            place.mPhone = text(f[4]);
            place.mViewPoint = point(f[5], f[6]);
            place.mGuidePoint = point(f[5], f[6]);
            place.mCatalogId = Integer.parseInt(f[7].trim(), 16);
            place.mDistrictId = Integer.parseInt(f[8].trim()) << 16;
            place.mParentId = f.length > 9 ? Integer.parseInt(f[9].trim()) : 0;
            data.places.add(place);
        } else if (f[0].equals("camera") && f.length >= 7) {
            Camera camera = new Camera();
            camera.mId = Integer.parseInt(f[1]);
            camera.mPoint = point(f[2], f[3]);
            camera.mType = Integer.parseInt(f[4].trim());
            camera.mSpeedLimit = Integer.parseInt(f[5].trim());
            camera.mCityId = Integer.parseInt(f[6].trim());
            data.cameras.add(camera);
        }
    }

    private static String text(String field) {
        return field.equals("-") ? "" : field;
    }

    private static GeoPoint point(String lon, String lat) {
        return new GeoPoint((int) Math.round(Double.parseDouble(lon) * 1e5), (int) Math.round(Double.parseDouble(lat) * 1e5));
    }

    private static BufferedReader reader(InputStream in) throws IOException {
        return new BufferedReader(new InputStreamReader(in, "UTF-8"));
    }
}
