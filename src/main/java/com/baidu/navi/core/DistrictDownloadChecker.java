/*
 * Decides whether a POI search should run offline (0) or online (1) by asking the offline data
 * manager whether the province for a location has been downloaded. Each check starts from a
 * district: the located position, a given district, or a lookup by point. It turns that district
 * into a province id: a type-2 district uses its own id, and any other is replaced by its parent.
 * The checks overwrite mCurrentDistrict as they go, so getCurrentDistrictId reports whatever the
 * last check left there. It also stops online searches when there is no network and caps the
 * result count per mode.
 */
package com.baidu.navi.core;

import android.content.Context;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 行政区离线数据下载检查
 */
public class DistrictDownloadChecker {
    /**
     * Created lazily with double-checked locking; volatile makes the constructed object visible to
     * other threads. Only the first caller's Context is kept, and later ones are ignored.
     */
    private static volatile DistrictDownloadChecker instance = null;
    private Context mContext;

    /**
     * Starts as an empty DistrictInfo and may become null after a failed lookup, which
     * getCurrentDistrictId maps to -1.
     */
    private DistrictInfo mCurrentDistrict = new DistrictInfo();

    public DistrictDownloadChecker(Context ctx) {
        mContext = ctx;
    }

    public static DistrictDownloadChecker getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DistrictDownloadChecker.class) {
                if (instance == null) {
                    instance = new DistrictDownloadChecker(ctx);
                }
            }
        }
        return instance;
    }

    public int getCurrentDistrictId() {
        // After a parent lookup this is the parent's id, not the district first found.
        return mCurrentDistrict == null ? -1 : mCurrentDistrict.mId;
    }

    public int getPoiMaxCount(int netMode) {
        // Offline searches allow 100 results, online ones 20.
        return (netMode == 0) ? 100 : 20;
    }

    public boolean checkNetwork(int netMode) {
        boolean ret = true;
        // Offline mode never needs a network; online mode without one shows a toast and returns
        // false.
        if (netMode != 0 && !NetworkUtils.isNetworkAvailable(mContext)) {
            ret = false;
            TipTool.onCreateToastDialog(mContext,
                    R.string.space_search_network_unavailable);
        }
        return ret;
    }

    /**
     * 搜索要使用的网络，离线还是在线
     * 
     * @return 0:离线，1：在线
     */
    public int getSearchNetMode() {
        return isCurrentDataDownloaded() ? 0 : 1;
    }

    public int getNetModeForDistrict(DistrictInfo district) {
        if (district == null) {
            // A null district falls back to the current location.
            return getSearchNetMode();
        } else {
            return isDistrictDataDownloaded(district) ? 0 : 1;
        }
    }

    public int getNetModeForPoint(GeoPoint pt) {
        return isPointDataDownloaded(pt) ? 0 : 1;
    }

    public boolean isPointDataDownloaded(GeoPoint pt) {
        boolean ret = false;

        if (pt != null) {
            // Province 0 must report downloaded before the point is resolved at all; otherwise the
            // answer is false.
            boolean isDownload = BNOfflineDataManager.getInstance().isProvinceDataDownload(0);

            if (isDownload) {
                mCurrentDistrict = BNPoiSearcher.getInstance().getDistrictByPoint(pt, 0);
                if (mCurrentDistrict != null) {
                    int provinceId;

                    if (mCurrentDistrict.mType == 2) {
                        provinceId = mCurrentDistrict.mId;
                    } else {
                        // Only one parent step is taken; a null parent ends the check with false
                        // and leaves mCurrentDistrict null.
                        mCurrentDistrict = BNPoiSearcher.getInstance().getParentDistrict(mCurrentDistrict.mId);
                        if (mCurrentDistrict == null) {
                            return false;
                        }
                        provinceId = mCurrentDistrict.mId;
                    }
                    isDownload = BNOfflineDataManager.getInstance().isProvinceDataDownload(provinceId);
                    ret = isDownload;
                }
            }
        }

        return ret;
    }

    public boolean isDistrictDataDownloaded(DistrictInfo district) {

        if (district != null) {
            int provinceId = 0;

            if (district.mType == 2) {
                provinceId = district.mId;
            } else {
                // Unlike the type-2 branch, this overwrites the shared mCurrentDistrict with the
                // parent.
                mCurrentDistrict = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
                if (mCurrentDistrict == null) {
                    return false;
                }
                provinceId = mCurrentDistrict.mId;
            }

            boolean isDownload = BNOfflineDataManager.getInstance().isProvinceDataDownload(provinceId);
            return isDownload;
        }
        return false;
    }

    public boolean isCurrentDataDownloaded() {

        mCurrentDistrict = GeoLocateModel.getInstance().getCurrentDistrict();

        if (mCurrentDistrict == null) {
            return false;
        }
        int provinceId = 0;

        if (mCurrentDistrict.mType == 2) {
            provinceId = mCurrentDistrict.mId;
        } else {
            // Here a null parent does not return false: provinceId stays 0 and the answer is
            // whatever isProvinceDataDownload(0) reports.
            mCurrentDistrict = BNPoiSearcher.getInstance().getParentDistrict(mCurrentDistrict.mId);
            if (mCurrentDistrict != null) {
                provinceId = mCurrentDistrict.mId;
            }
        }

        boolean isDownload = BNOfflineDataManager.getInstance().isProvinceDataDownload(provinceId);

        return isDownload;
    }

    public boolean isFirstOnlineSearch(int netMode) {
        if (netMode == 1) {
            // Only online mode can count as first; a missing preference defaults to true, and
            // nothing here writes it.
            boolean isFirst = PreferenceHelper.getInstance(mContext).getBoolean(
                    "first_online_search", true);

            if (isFirst) {
                return true;
            }
        }
        return false;
    }
}
