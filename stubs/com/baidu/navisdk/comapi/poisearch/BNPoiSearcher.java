/* Stand-in for the navigation SDK's BNPoiSearcher (outside code: the native engine's Java face). It
 * computes from the engine's data (EngineData): districts from its district table, places from the
 * province data files in the offline-data folder. A name search finds the places whose name holds the
 * key, in the district; a space search those within the circle (by key, or by catalogue id, where a
 * one-digit group id covers its children), nearest first; suggestions are the names that start with the
 * key, in the district set by initInputSug; a reverse geocode gives the nearest place within 200 m, else
 * the city at the point. There is no search server here: an online search reads the same data, and fails
 * without a network. Results go to PoiSearchModel and to the observers (type 1 name, 2 space key, 3
 * catalog, 5 reverse geocode; event 257 start, 258 done, 259 failed or none found) or the Handler (1003
 * reverse geocode, 1004 suggestions, 1005 pager search: arg1 0 with the pager, else -1). */
package com.baidu.navisdk.comapi.poisearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNPoiSearcher extends BNSubject {
    private static BNPoiSearcher sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mSugDistrictId;

    public static synchronized BNPoiSearcher getInstance() {
        if (sInstance == null) {
            sInstance = new BNPoiSearcher();
        }
        return sInstance;
    }

    private static PoiSearchModel model() {
        return (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
    }

    /** An online search needs the network; an offline one only the data. */
    private static boolean canSearch(int netMode) {
        return netMode != 1 || NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext());
    }

    /** In the district: 0 the whole country, else a province or a city (its id plain or complex). */
    private static boolean inDistrict(SearchPoi poi, int districtId) {
        int id = districtId >> 16 != 0 ? districtId >> 16 : districtId;
        int city = poi.mDistrictId >> 16;
        DistrictInfo province = EngineData.province(city);
        return id == 0 || id == city || (province != null && province.mId == id);
    }

    /**
     * The engine's places with the key in their name (when there is a key) and of the catalogue (when
     * there is one), within the circle when there is one (nearest its centre first), else in the district.
     */
    private static ArrayList<SearchPoi> find(String key, int catalogId, int districtId, final SearchCircle circle) {
        ArrayList<SearchPoi> out = new ArrayList<SearchPoi>();
        String k = key == null ? null : key.trim().toLowerCase(Locale.ROOT);
        final boolean around = circle != null && circle.mCenter != null && circle.mCenter.isValid();
        for (EngineData.Place place : EngineData.places()) {
            int c = place.mCatalogId;
            if ((k == null || place.mName.toLowerCase(Locale.ROOT).contains(k))
                    && (catalogId == 0 || c == catalogId || (catalogId < 0x10 && c >> 8 == catalogId))
                    && (around ? EngineData.distance(circle.mCenter, place.mViewPoint) <= circle.mRadius
                            : inDistrict(place, districtId))) {
                out.add(place);
            }
        }
        if (around) {
            Collections.sort(out, new Comparator<SearchPoi>() {
                @Override
                public int compare(SearchPoi a, SearchPoi b) {
                    return Double.compare(EngineData.distance(circle.mCenter, a.mViewPoint),
                            EngineData.distance(circle.mCenter, b.mViewPoint));
                }
            });
        }
        return out;
    }

    /** The part of the results from index from, at most count of them. */
    private static ArrayList<SearchPoi> page(ArrayList<SearchPoi> pois, int from, int count) {
        return new ArrayList<SearchPoi>(pois.subList(Math.min(from, pois.size()),
                count > 0 ? Math.min(from + count, pois.size()) : pois.size()));
    }

    private static void store(SearchPoiPager pager, ArrayList<SearchPoi> pois) {
        pager.setPoiList(pois);
        PoiSearchModel model = model();
        model.getSearchPoiPagerList().clear();
        model.getSearchPoiPagerList().add(pager);
        model.setPoiList(pois);
    }

    private void searchAndNotify(final int type, final String key, final int catalogId, final int districtId,
            final SearchCircle circle, final int max, final int netMode) {
        notifyObservers(type, 257, null);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<SearchPoi> pois = canSearch(netMode) ? page(find(key, catalogId, districtId, circle), 0, max)
                        : new ArrayList<SearchPoi>();
                DistrictInfo district = EngineData.district(districtId >> 16 != 0 ? districtId >> 16 : districtId);
                SearchPoiPager pager = type == 3 ? new SearchPoiPager(catalogId, district, circle, max, netMode)
                        : type == 2 ? new SearchPoiPager(key, district, circle, max, netMode)
                                : new SearchPoiPager(key, district, max, netMode);
                store(pager, pois);
                BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
                arg.mKey = key;
                arg.mPoiList = pois;
                notifyObservers(type, pois.isEmpty() ? 259 : 258, arg);
            }
        });
    }

    public void asynNameSearchByKey(String key, int districtId, int max, int netMode) {
        searchAndNotify(1, key, 0, districtId, null, max, netMode);
    }

    public void asynSpaceSearchByKey(String key, int districtId, SearchCircle circle, int max, int netMode) {
        searchAndNotify(2, key, 0, districtId, circle, max, netMode);
    }

    public void asynSpaceSearchByCatalog(int catalogId, SearchCircle circle, int max, int netMode) {
        searchAndNotify(3, null, catalogId, 0, circle, max, netMode);
    }

    public void asynSpaceSearchByCatalog(int catalogId, int districtId, SearchCircle circle, int max, int netMode) {
        searchAndNotify(3, null, catalogId, districtId, circle, max, netMode);
    }

    public void asynSearchWithPager(SearchPoiPager pager, Handler handler) {
        asynSearchWithPager(pager, 0, handler);
    }

    /** Replies 1005: arg1 0 with RspData.mData = the pager holding its page of results, -1 when the search failed. */
    public void asynSearchWithPager(final SearchPoiPager pager, int timeout, final Handler handler) {
        final ReqData req = new ReqData("search.pager", 1, handler, 1005, timeout);
        req.mParams.put("param.search.pager", pager);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = canSearch(pager.getNetMode());
                if (ok) {
                    DistrictInfo district = pager.getDistrct();
                    ArrayList<SearchPoi> pois = find(pager.getSearchType() == 5 ? null : pager.getSearchKey(),
                            pager.getCatalogId(), district == null ? 0 : district.mId, pager.getSearchCircle());
                    store(pager, page(pois, (pager.getPageNum() - 1) * pager.getCount(), pager.getCount()));
                }
                if (handler != null) {
                    handler.obtainMessage(1005, ok ? 0 : -1, 0, new RspData(req, ok ? pager : null)).sendToTarget();
                }
            }
        });
    }

    public void asynGetInputSug(String key, int netMode) {
        asynGetInputSug(key, netMode, 0, null);
    }

    /** Names of the places in the suggestion district that start with key, into PoiSearchModel.getSugList(); replies 1004. */
    public void asynGetInputSug(final String key, final int netMode, int timeout, final Handler handler) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> sug = model().getSugList();
                sug.clear();
                boolean ok = canSearch(netMode);
                for (EngineData.Place place : ok ? EngineData.places() : new ArrayList<EngineData.Place>()) {
                    if (key != null && key.length() > 0 && place.mName.startsWith(key) && !sug.contains(place.mName)
                            && inDistrict(place, mSugDistrictId)) {
                        sug.add(place.mName);
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1004, ok ? 0 : -2, 0, null).sendToTarget();
                }
            }
        });
    }

    /** The nearest place within 200 m, else the city at the point, named by its province and city. */
    private static SearchPoi antiGeo(GeoPoint point) {
        SearchPoi poi = EngineData.nearest(point, 200);
        if (poi == null) {
            DistrictInfo city = EngineData.cityAt(point);
            DistrictInfo province = EngineData.province(city.mId);
            poi = new SearchPoi();
            poi.mName = city.mName;
            poi.mAddress = province.mName.equals(city.mName) ? city.mName : province.mName + city.mName;
            poi.mViewPoint = new GeoPoint(point);
            poi.mGuidePoint = new GeoPoint(point);
            poi.mDistrictId = city.getComplexId();
        }
        return poi;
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

    /** The places that are parts of place id (its sub-places); counts gets their number. */
    public void searchSubPoi(int id, int type, int districtId, ArrayList<Integer> counts, ArrayList<SearchPoi> out) {
        for (EngineData.Place place : EngineData.places()) {
            if (place.mParentId == id && id != 0) {
                out.add(place);
            }
        }
        counts.add(out.size());
    }

    /** Background-layer items are named by their index. */
    public int parseBkgLayerId(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Later suggestions come from this district. */
    public void initInputSug(int districtId, int netMode) {
        mSugDistrictId = districtId;
    }

    /* The map layers the engine would draw these into are not here. */
    public void cancelQuery() {}
    public void clearBkgCache() {}
    public void clearPoiCache() {}
    public void inputIndex(String p0, int p1, int p2) {}
    public void releaseInputSug(int p0) {}
    public void updateBkgCache(ArrayList<GeoPoint> p0, int p1) {}
    public void updateFavPoiCache(ArrayList<GeoPoint> p0, ArrayList<String> p1, ArrayList<String> p2) {}
    public void updatePoiCache(GeoPoint p0) {}
    public void updatePoiCacheWithList(ArrayList<SearchPoi> p0) {}
}
