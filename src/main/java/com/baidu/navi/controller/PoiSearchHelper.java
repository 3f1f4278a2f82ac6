/*
 * Wraps the navigation SDK's singleton POI searcher and route planner for UI code. It starts name
 * searches, keyword-in-area searches and catalog-in-area searches, and reports each outcome to a
 * caller-supplied SearchListener. It also starts route calculation and reports the result to a
 * RoutePlanListener. Each search call stores its listener in a shared field and registers
 * searchObserver, which forwards the outcome and then unregisters itself. Because that field is
 * read only when the result arrives, a newer call redirects a still-pending search's result to the
 * newer listener. Catalog names from string-array resources are mapped to numeric ids once, in the
 * constructor, for use by searchBySpaceCatalog.
 */
package com.baidu.navi.controller;

import android.content.Context;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.launcher.NaviLauncher;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.List;

public class PoiSearchHelper {
    private static final String TAG = PoiSearchHelper.class.getSimpleName();

    /**
     * Resource ids of paired string arrays. Entry i here lines up with entry i of
     * SPACE_CATALOG_IDS, and within each pair the name and id arrays must have equal lengths, or
     * initCatalogIds stops.
     */
    private static final int[] SPACE_CATALOG_NAMES = { R.array.space_catalog_name_main,
            R.array.space_catalog_name_car, R.array.space_catalog_name_traffic,
            R.array.space_catalog_name_medical, R.array.space_catalog_name_bank,
            R.array.space_catalog_name_catering, R.array.space_catalog_name_hotel,
            R.array.space_catalog_name_scenery, R.array.space_catalog_name_shopping,
            R.array.space_catalog_name_entertainment, R.array.space_catalog_name_life,
            R.array.space_catalog_name_government };

    private static final int[] SPACE_CATALOG_IDS = { R.array.space_catalog_id_main,
            R.array.space_catalog_id_car, R.array.space_catalog_id_traffic,
            R.array.space_catalog_id_medical, R.array.space_catalog_id_bank,
            R.array.space_catalog_id_catering, R.array.space_catalog_id_hotel,
            R.array.space_catalog_id_scenery, R.array.space_catalog_id_shopping,
            R.array.space_catalog_id_entertainment, R.array.space_catalog_id_life,
            R.array.space_catalog_id_government };

    private Context context;

    private NaviFragmentManager fragmentSwitcher;

    /**
     * Listener of the most recent search, shared by all three search methods and read by
     * searchObserver when any result arrives.
     */
    private SearchListener listener;

    /**
     * Maps a catalog display name to its numeric id, filled by initCatalogIds. A name repeated
     * across groups keeps the id from the last group read.
     */
    private HashMap<String, Integer> catalogIds;

    /**
     * Set by planRoute and read by routeResultObserver; a newer planRoute call replaces it.
     */
    private RoutePlanListener routeListener;

    public interface SearchListener {
        public void onSearchSuccess(List<SearchPoi> list, Object obj);

        public void onSearchFail(Object obj);
    }

    public interface RoutePlanListener {
        public void onSuccess();

        public void onFail();
    }

    public PoiSearchHelper(Context activity, NaviFragmentManager switcher) {
        context = activity;
        this.fragmentSwitcher = switcher;
        catalogIds = new HashMap<String, Integer>();
        // The boolean result is ignored, so a failed mapping leaves catalogIds empty or partly
        // filled. getCatalogId then returns 0 for every name that did not get mapped.
        initCatalogIds();
    }

    public void searchByName(String key, int districtId, SearchListener listener) {
        // Registering before the request puts the observer in place before the asynchronous result
        // can be reported. It removes itself after a success or failure state.
        BNPoiSearcher.getInstance().addObserver(searchObserver);
        this.listener = listener;
        BNPoiSearcher.getInstance().asynNameSearchByKey(key, districtId,
                100, 0);
    }

    public void searchBySpaceKey(String key, int districtId, SearchCircle circle,
            SearchListener listener) {
        this.listener = listener;
        BNPoiSearcher.getInstance().addObserver(searchObserver);
        BNPoiSearcher.getInstance().asynSpaceSearchByKey(key, districtId, circle,
                100, 0);
    }

    public void searchBySpaceCatalog(String key, int districtId, SearchCircle circle,
            SearchListener listener) {
        this.listener = listener;
        BNPoiSearcher.getInstance().addObserver(searchObserver);
        // An unknown catalog name becomes id 0 through getCatalogId, and the search is still sent
        // with that id.
        BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(getCatalogId(key), districtId, circle,
                100, 0);
    }

    /**
     * Returns null when there is no valid location fix, so callers must check before passing the
     * circle to searchBySpaceKey or searchBySpaceCatalog. Otherwise the circle is centred on the
     * last fix with a radius value of 5000.
     */
    public SearchCircle buildSearchCircle() {
        GeoPoint mCenter = new GeoPoint();
        mCenter = getLastLocation();
        if (mCenter == null) {
            return null;
        }
        return new SearchCircle(mCenter, 5000);
    }

    public GeoPoint getLastLocation() {
        return BNGeoLocateManager.getInstance().getLastValidLocation();
    }

    public void planRoute(RoutePlanNode node, RoutePlanListener listener) {
        routeListener = listener;
        // routeResultObserver is handed to NaviLauncher. It later removes itself from
        // BNRoutePlaner on success, on failure and on both yawing outcomes, but not on cancel.
        NaviLauncher.getInstance().calcRoute(node, routeResultObserver);

    }

    public int getCatalogId(String catalogName) {
        Integer catalogId = catalogIds.get(catalogName);
        // A missing name maps to 0 rather than null; for example, a name absent from every catalog
        // group yields 0.
        return catalogId == null ? 0 : catalogId.intValue();
    }

    private boolean initCatalogIds() {
        // The two resource tables are walked in parallel by index, so a length mismatch aborts
        // before any entry is added.
        if (SPACE_CATALOG_NAMES.length != SPACE_CATALOG_IDS.length) {
            // 数组非法，没有一一对应
            return false;
        }

        final int catalogArraySize = SPACE_CATALOG_NAMES.length;
        // Clearing first lets the map be rebuilt, but groups read before a later failure stay in
        // it.
        catalogIds.clear();
        for (int i = 0; i < catalogArraySize; i++) {
            final String[] catalogName = context.getResources().getStringArray(
                    SPACE_CATALOG_NAMES[i]);
            if (catalogName == null) {
                return false;
            }
            final String[] catalogIdStr = context.getResources().getStringArray(
                    SPACE_CATALOG_IDS[i]);
            if (catalogIdStr == null || catalogName.length != catalogIdStr.length) {
                // 数组非法，没有一一对应
                return false;
            }

            final int subCatalogArraySize = catalogName.length;
            // Index 0 of every name/id pair is skipped, so only entries from index 1 onward become
            // searchable catalogs.
            for (int j = 1; j < subCatalogArraySize; j++) {
                // Ids are stored as hex text with no prefix, and prepending 0x lets Integer.decode
                // parse them; for example, "1A" becomes 26. Text that is not valid hex throws
                // NumberFormatException out of the constructor.
                int id = Integer.decode("0x" + catalogIdStr[j]);
                catalogIds.put(catalogName[j], id);
            }
        }

        return true;
    }

    /**
     * Handles only event types 1, 2 and 3. Any other type is ignored and leaves the observer
     * registered.
     */
    BNPoiSearcherObserver searchObserver = new BNPoiSearcherObserver() {
        @Override
        public void update(BNSubject observable, int type, int state, Object arg) {
            switch (type) {
            case 1:
            case 2:
            case 3:
                switch (state) {
                // State 257 is ignored without unregistering, so the observer keeps waiting for a
                // later success or failure state.
                case 257:
                    break;
                case 258:
                    LogUtil.e(TAG, "onSearchCatalogSucc()");
                    final BNPoiSearcherObserver.SearchArg succArg = (BNPoiSearcherObserver.SearchArg) arg;
                    if (listener != null) {
                        // For type 3 the listener gets null as its second argument. For types 1
                        // and 2 it gets the search key carried back in SearchArg.
                        if (type == 3) {
                            listener.onSearchSuccess(succArg.mPoiList, null);
                        } else {
                            listener.onSearchSuccess(succArg.mPoiList, succArg.mKey);
                        }
                    }
                    // Unregistering after delivery means each search must register again, which
                    // all three search methods do before sending their request.
                    BNPoiSearcher.getInstance().deleteObserver(this);
                    break;
                // Every state other than 257 and 258 counts as failure, and the key from SearchArg
                // is passed to onSearchFail.
                default:
                    LogUtil.e(TAG, "onSearchCatalogFail()");
                    final BNPoiSearcherObserver.SearchArg failArg = (BNPoiSearcherObserver.SearchArg) arg;
                    if (listener != null) {
                        listener.onSearchFail(failArg.mKey);
                    }
                    BNPoiSearcher.getInstance().deleteObserver(this);
                    break;
                }
                break;
            }

        }
    };

    private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanFail() {
            if (routeListener != null)
                routeListener.onFail();
            LogUtil.e("RoutePlan", "onRoutePlanFail");
            BNRoutePlaner.getInstance().removeRouteResultObserver(routeResultObserver);
        }

        @Override
        public void onRoutePlanSuccess() {
            if (routeListener != null)
                routeListener.onSuccess();
            // The switch to fragment 52 happens after the caller is notified, whether or not a
            // RoutePlanListener was supplied.
            fragmentSwitcher.showFragment(52, null);
            BNRoutePlaner.getInstance().removeRouteResultObserver(routeResultObserver);
        }

        @Override
        public void onRoutePlanCanceled() {
            // Cancellation only logs: there is no listener call, and the observer is not removed
            // here.
            LogUtil.e("RoutePlan", "onRoutePlanCanceled");
        }

        @Override
        public void onRoutePlanYawingSuccess() {
            LogUtil.e("RoutePlan", "onRoutePlanYawingSuccess");
            // A yawing success removes the observer without calling routeListener.
            BNRoutePlaner.getInstance().removeRouteResultObserver(routeResultObserver);
        }

        @Override
        public void onRoutePlanYawingFail() {
            // A yawing failure is reported to the caller as an ordinary failure through onFail.
            if (routeListener != null)
                routeListener.onFail();
            LogUtil.e("RoutePlan", "onRoutePlanYawingFail");
            BNRoutePlaner.getInstance().removeRouteResultObserver(routeResultObserver);
        }
    };
}
