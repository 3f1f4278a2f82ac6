/* Stand-in for the navigation SDK's BNPoiSearcher (outside code: the native engine's Java face). Districts
 * come from the engine's district table (EngineData). A search looks through the places the app itself
 * keeps (favourites and navigation history), a reverse geocode gives the nearest such place within 200 m
 * or else the point's coordinates as its name. Results go to PoiSearchModel and to the observers (type 1
 * name, 2 space key, 3 catalog, 5 reverse geocode; event 257 start, 258 done, 259 failed) or the Handler
 * (1003 reverse geocode, 1004 suggestions, 1005 pager search). */
package com.baidu.navisdk.comapi.poisearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNPoiSearcher extends BNSubject {
    private static BNPoiSearcher sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static synchronized BNPoiSearcher getInstance() {
        if (sInstance == null) {
            sInstance = new BNPoiSearcher();
        }
        return sInstance;
    }

    private static PoiSearchModel model() {
        return (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
    }

    /** The places the app keeps: favourites, then navigation history (no duplicates by name). */
    private static ArrayList<SearchPoi> localPois() {
        ArrayList<SearchPoi> pois = new ArrayList<SearchPoi>();
        ArrayList<String> names = new ArrayList<String>();
        FavoriteModel fav = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");
        for (FavoriteListData data : fav.getFavListInNaviCoordinate()) {
            if (data.mFavName != null && data.mPoint != null && data.mPoint.isValid() && !names.contains(data.mFavName)) {
                names.add(data.mFavName);
                pois.add(toPoi(data.mFavName, data.mFavAddr, data.mPhone, data.mPoint, data.mFavCityId, data.mFavKey));
            }
        }
        Context context = BNaviModuleManager.getContext();
        if (context != null) {
            ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
            NaviHistoryModel.getInstance(context).getNaviHistories(nodes, Integer.MAX_VALUE);
            for (RoutePlanNode node : nodes) {
                if (node.mName != null && node.mGeoPoint != null && node.mGeoPoint.isValid() && !names.contains(node.mName)) {
                    names.add(node.mName);
                    pois.add(toPoi(node.mName, node.mDescription, null, node.mGeoPoint, 0, node.mUID));
                }
            }
        }
        return pois;
    }

    private static SearchPoi toPoi(String name, String address, String phone, GeoPoint point, int districtId, String uid) {
        SearchPoi poi = new SearchPoi();
        poi.mName = name;
        poi.mAddress = address;
        poi.mPhone = phone;
        poi.mViewPoint = new GeoPoint(point);
        poi.mGuidePoint = new GeoPoint(point);
        poi.mDistrictId = districtId;
        poi.mOriginUID = uid;
        return poi;
    }

    /** Great-circle distance in metres between points in degrees x 1e5. */
    private static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e5), lat2 = Math.toRadians(b.getLatitudeE6() / 1e5);
        double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e5);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Local places whose name contains key (a catalog search has no catalog data, so finds none),
     * within the circle when there is one, nearest first then, at most max.
     */
    private static ArrayList<SearchPoi> find(String key, int catalogId, final SearchCircle circle, int max) {
        ArrayList<SearchPoi> out = new ArrayList<SearchPoi>();
        if (key == null || key.length() == 0) {
            return out;
        }
        String k = key.toLowerCase(Locale.ROOT);
        for (SearchPoi poi : localPois()) {
            if (!poi.mName.toLowerCase(Locale.ROOT).contains(k)) {
                continue;
            }
            if (circle != null && circle.mCenter != null && circle.mCenter.isValid()
                    && distance(circle.mCenter, poi.mViewPoint) > circle.mRadius) {
                continue;
            }
            out.add(poi);
        }
        if (circle != null && circle.mCenter != null && circle.mCenter.isValid()) {
            Collections.sort(out, new Comparator<SearchPoi>() {
                @Override
                public int compare(SearchPoi a, SearchPoi b) {
                    return Double.compare(distance(circle.mCenter, a.mViewPoint), distance(circle.mCenter, b.mViewPoint));
                }
            });
        }
        while (max > 0 && out.size() > max) {
            out.remove(out.size() - 1);
        }
        return out;
    }

    private void searchAndNotify(final int type, final String key, final int catalogId, final SearchCircle circle,
            final int max) {
        notifyObservers(type, 257, null);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<SearchPoi> pois = find(key, catalogId, circle, max);
                SearchPoiPager pager = type == 3 ? new SearchPoiPager(catalogId, circle, max, 0)
                        : type == 2 ? new SearchPoiPager(key, null, circle, max, 0) : new SearchPoiPager(key, null, max, 0);
                store(pager, pois);
                BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                arg.mKey = key;
                arg.mPoiList = pois;
                notifyObservers(type, pois.isEmpty() ? 259 : 258, arg);
            }
        });
    }

    private static void store(SearchPoiPager pager, ArrayList<SearchPoi> pois) {
        pager.setPoiList(pois);
        PoiSearchModel model = model();
        model.getSearchPoiPagerList().clear();
        model.getSearchPoiPagerList().add(pager);
        model.setPoiList(pois);
    }

    public void asynNameSearchByKey(String key, int districtId, int max, int netMode) {
        searchAndNotify(1, key, 0, null, max);
    }

    public void asynSpaceSearchByKey(String key, int districtId, SearchCircle circle, int max, int netMode) {
        searchAndNotify(2, key, 0, circle, max);
    }

    public void asynSpaceSearchByCatalog(int catalogId, SearchCircle circle, int max, int netMode) {
        searchAndNotify(3, null, catalogId, circle, max);
    }

    public void asynSpaceSearchByCatalog(int catalogId, int districtId, SearchCircle circle, int max, int netMode) {
        searchAndNotify(3, null, catalogId, circle, max);
    }

    public void asynSearchWithPager(SearchPoiPager pager, Handler handler) {
        asynSearchWithPager(pager, 0, handler);
    }

    /** Replies 1005, arg1 0 with RspData.mData = the pager when something was found, else arg1 -1. */
    public void asynSearchWithPager(final SearchPoiPager pager, int timeout, final Handler handler) {
        final ReqData req = new ReqData("search.pager", 1, handler, 1005, timeout);
        req.mParams.put("param.search.pager", pager);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<SearchPoi> pois = find(pager.getSearchKey(), pager.getCatalogId(), pager.getSearchCircle(),
                        pager.getCount());
                store(pager, pois);
                if (handler != null) {
                    handler.obtainMessage(1005, pois.isEmpty() ? -1 : 0, 0,
                            new RspData(req, pois.isEmpty() ? null : pager)).sendToTarget();
                }
            }
        });
    }

    public void asynGetInputSug(String key, int netMode) {
        asynGetInputSug(key, netMode, 0, null);
    }

    /** Names of local places that start with key, into PoiSearchModel.getSugList(); replies 1004. */
    public void asynGetInputSug(final String key, int netMode, int timeout, final Handler handler) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> sug = model().getSugList();
                sug.clear();
                for (SearchPoi poi : localPois()) {
                    if (key != null && key.length() > 0 && poi.mName.startsWith(key)) {
                        sug.add(poi.mName);
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1004, 0, 0, null).sendToTarget();
                }
            }
        });
    }

    /** The nearest local place within 200 m, else a place named by the point's coordinates. */
    private static SearchPoi antiGeo(GeoPoint point) {
        SearchPoi best = null;
        double bestDist = 200;
        for (SearchPoi poi : localPois()) {
            double d = distance(point, poi.mViewPoint);
            if (d <= bestDist) {
                best = poi;
                bestDist = d;
            }
        }
        if (best == null) {
            String name = String.format(Locale.ROOT, "%.5f, %.5f", point.getLongitudeE6() / 1e5,
                    point.getLatitudeE6() / 1e5);
            best = toPoi(name, name, null, point, 0, null);
        }
        return best;
    }

    private boolean antiGeo(final GeoPoint point, final IAntiGeoListener listener, final Handler handler) {
        if (point == null || !point.isValid()) {
            return false;
        }
        notifyObservers(5, 257, null);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                BNPoiSearcherObserver.AntiGeoArg arg = new BNPoiSearcherObserver.AntiGeoArg();
                arg.mPoint = point;
                arg.mAntiGeoPoi = antiGeo(point);
                model().setAntiGeoPoi(arg.mAntiGeoPoi);
                model().setAntiGeoPoint(point);
                if (listener != null) {
                    listener.onAntiGeoResult(arg);
                }
                if (handler != null) {
                    handler.obtainMessage(1003, 0, 0, arg).sendToTarget();
                }
                notifyObservers(5, 258, arg);
            }
        });
        return true;
    }

    public boolean asynGetPoiByPoint(GeoPoint point, IAntiGeoListener listener) {
        return antiGeo(point, listener, null);
    }

    public boolean asynGetPoiByPoint(GeoPoint point, int netMode) {
        return antiGeo(point, null, null);
    }

    public boolean asynGetPoiByPoint(GeoPoint point, int timeout, Handler handler) {
        return antiGeo(point, null, handler);
    }

    public void setObserver(BNPoiSearcherObserver observer) {
        addObserver(observer);
    }

    /* Districts come from the engine's district table (EngineData). */
    public void getChildDistrict(int parentId, ArrayList<DistrictInfo> out) {
        out.addAll(EngineData.children(parentId));
    }

    public DistrictInfo getDistrictById(int id) {
        return EngineData.district(id);
    }

    /** The city nearest to the point. */
    public DistrictInfo getDistrictByPoint(GeoPoint point, int netMode) {
        return EngineData.cityAt(point);
    }

    /** The point's province and city. */
    public DistrictInfo[] getDistrictsByPoint(GeoPoint point) {
        DistrictInfo city = EngineData.cityAt(point);
        return new DistrictInfo[] { city == null ? null : EngineData.province(city.mId), city };
    }

    public DistrictInfo getParentDistrict(int id) {
        return EngineData.parent(id);
    }

    /** No sub-POI data. */
    public void searchSubPoi(int p0, int p1, int p2, ArrayList<Integer> p3, ArrayList<SearchPoi> p4) {}

    /** Background-layer items are named by their index. */
    public int parseBkgLayerId(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /* The map layers the engine would draw these into are not here. */
    public void cancelQuery() {}
    public void clearBkgCache() {}
    public void clearPoiCache() {}
    public void initInputSug(int p0, int p1) {}
    public void inputIndex(String p0, int p1, int p2) {}
    public void releaseInputSug(int p0) {}
    public void updateBkgCache(ArrayList<GeoPoint> p0, int p1) {}
    public void updateFavPoiCache(ArrayList<GeoPoint> p0, ArrayList<String> p1, ArrayList<String> p2) {}
    public void updatePoiCache(GeoPoint p0) {}
    public void updatePoiCacheWithList(ArrayList<SearchPoi> p0) {}
}
