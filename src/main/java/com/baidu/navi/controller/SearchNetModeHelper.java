/*
 * Chooses between offline (0) and online (1) POI search by checking whether a province's offline
 * data is downloaded. The province is found from the current district or from a point, walking up
 * to the parent when the district is not type 2. It also gives the result limit for each mode, a
 * network check that toasts on failure, and first-online-search flags read from preferences.
 * currentDistrict is shared state overwritten by every data check, so getCurrentDistrictId reports
 * whatever the last check left.
 */
package com.baidu.navi.controller;

import android.content.Context;
import android.widget.Toast;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class SearchNetModeHelper {
    private static volatile SearchNetModeHelper instance;
    private Context context;
    /**
     * Replaced by each isPointDataDownloaded or isCurrentDistrictDataDownloaded call, and may end
     * up null or holding the parent district.
     */
    private DistrictInfo currentDistrict = new DistrictInfo();

    /**
     * Public, so callers can build instances outside getInstance, each with its own
     * currentDistrict.
     */
    public SearchNetModeHelper(Context mContext) {
        this.context = mContext;
    }

    public static SearchNetModeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchNetModeHelper(context);
                }
            }
        }
        return instance;
    }

    public int getCurrentDistrictId() {
        // Returns -1 when the last lookup left currentDistrict null. After a non-type-2 district
        // is resolved to its parent, this returns the parent's id, not the original district's.
        return currentDistrict == null ? -1 : currentDistrict.mId;
    }

    public int getPoiMaxCount(int netMode) {
        // Mode 0 allows 100 results; any other mode allows 20.
        return netMode == 0 ? 100 : 20;
    }

    public boolean isNetworkAvailableForMode(int netMode) {
        boolean ret = true;
        // Only non-zero modes need the network; mode 0 returns true without checking. A failed
        // check also shows a toast.
        if (netMode != 0 && !NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.space_search_network_unavailable, Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    public boolean isNetworkAvailableForCurrentMode() {
        boolean ret = true;
        // Each call re-runs the district data check through getCurrentNetMode and so overwrites
        // currentDistrict.
        if (getCurrentNetMode() != 0 && !NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.space_search_network_unavailable, Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    // 0: offline, 1: online
    public int getCurrentNetMode() {
        boolean isSearchOffline = isCurrentDistrictDataDownloaded();
        return isSearchOffline ? 0 : 1;
    }

    public int getNetModeForPoint(GeoPoint point) {
        boolean isSearchOffline = isPointDataDownloaded(point);
        return isSearchOffline ? 0 : 1;
    }

    /**
     * Province id 0 must be downloaded before anything else is checked; otherwise the result is
     * false. When the district is not type 2 and has no parent, the id falls back to 0, which
     * already passed, so the result is true. A null point, or no district for the point, gives
     * false.
     */
    public boolean isPointDataDownloaded(GeoPoint point) {
        boolean result = false;
        if (point != null) {
            BNOfflineDataManager offlineDataManager = BNOfflineDataManager.getInstance();

            boolean isCommonDataDown = offlineDataManager.isProvinceDataDownload(0);
            if (isCommonDataDown) {
                int currentProvinceId;
                // Overwrites the shared field before the parent step, so a null result here leaves
                // currentDistrict null.
                currentDistrict = BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);

                if (currentDistrict != null) {
                    if (currentDistrict.mType == 2) {
                        currentProvinceId = currentDistrict.mId;
                    } else {
                        currentDistrict = BNPoiSearcher.getInstance().getParentDistrict(currentDistrict.mId);
                        currentProvinceId = currentDistrict != null ? currentDistrict.mId : 0;
                    }
                    result = offlineDataManager.isProvinceDataDownload(currentProvinceId);
                }
            }
        }
        return result;
    }

    public boolean isCurrentDistrictDataDownloaded() {
        boolean result = false;
        int currentDistrictId = DistrictManager.getInstance().getCurrentDistrictId();
        // No id-0 precheck here; the district comes from DistrictManager's current id. If the
        // parent lookup is null, province id 0 is checked instead.
        currentDistrict = BNPoiSearcher.getInstance().getDistrictById(currentDistrictId);
        if (currentDistrict == null) {
            result = false;
        } else {
            int currentProvinceId = 0;
            if (currentDistrict.mType == 2) {
                currentProvinceId = currentDistrict.mId;
            } else {
                currentDistrict = BNPoiSearcher.getInstance().getParentDistrict(currentDistrict.mId);
                if (currentDistrict != null) {
                    currentProvinceId = currentDistrict.mId;
                }
            }
            result = BNOfflineDataManager.getInstance().isProvinceDataDownload(currentProvinceId);
        }
        return result;
    }

    /**
     * Only mode 1 reads the "first_online_search" preference, which counts as true when unset.
     * Mode 0 always gives false, and nothing in this class writes the flag.
     */
    public boolean isFirstOnlineSearch(int netMode) {
        boolean bFirstOnlineSearch = false;
        if (netMode == 1) {
            bFirstOnlineSearch = PreferenceHelper.getInstance(context).getBoolean("first_online_search",
                    true);
            if (bFirstOnlineSearch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isFirstOnlineSearch, using the "first_result_online_search" preference.
     */
    public boolean isFirstResultOnlineSearch(int netMode) {
        boolean bFirstOnlineSearch = false;
        if (netMode == 1) {
            bFirstOnlineSearch = PreferenceHelper.getInstance(context).getBoolean(
                    "first_result_online_search", true);
            if (bFirstOnlineSearch) {
                return true;
            }
        }
        return false;
    }
}
