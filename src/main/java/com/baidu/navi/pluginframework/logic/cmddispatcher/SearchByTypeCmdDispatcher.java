/*
 * Serves the searchByType command: it runs a catalog search within a circle of radius value 5000
 * around the last valid location. The search is online and circle-only when no district is known,
 * offline when the province's data is downloaded, and online with the district otherwise. The mode
 * is recorded in mOnlineSearch and mFirstTimeOnlineSearch when the command is dispatched. The
 * observer reads these values when the result arrives, so a second command issued before the first
 * result overwrites them. Without a valid location the command fails immediately through the
 * callback, and no search starts.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navi.core.DistrictDownloadChecker;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.SearchByTypeDataStruct;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class SearchByTypeCmdDispatcher implements ICommandExecutor {
    private static final String TAG = SearchByTypeCmdDispatcher.class
            .getSimpleName();
    /**
     * Shared by all commands; each dispatch re-registers it and replaces its callback.
     */
    TypeSearchObserver typeSearchObserver = new TypeSearchObserver();

    private boolean mOnlineSearch = false;
    private boolean mFirstTimeOnlineSearch = false;

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb,
                           CommandExecutor enviroment) {
        // enviroment is dereferenced before any check, so it must not be null.
        Activity mActivity = enviroment.getActivity();
        if (ds != null && mActivity != null) {
            SearchByTypeDataStruct typeDS = (SearchByTypeDataStruct) ds;
            int type = typeDS.type;
            // 当前定位点为圆心
            GeoPoint centerPoint = BNGeoLocateManager.getInstance()
                    .getLastValidLocation();
            if (centerPoint != null && centerPoint.isValid()) {
                BNPoiSearcher.getInstance().deleteObserver(typeSearchObserver);
                BNPoiSearcher.getInstance().addObserver(typeSearchObserver);
                typeSearchObserver.setCallback(cb);
                SearchCircle mSearchCircle = new SearchCircle(centerPoint, 5000);
                // The checker's district id is the starting value; a current district from
                // NodeLauncher overrides it.
                int districtId = DistrictDownloadChecker.getInstance(mActivity)
                        .getCurrentDistrictId();

                int provinceId = 0;

                DistrictInfo di = NodeLauncher.getInstance().getCurrentDistrict();
                if (di != null) {
                    districtId = di.mId;
                    // For a district of type 3, the province is the parent district's id;
                    // otherwise it is the district's own id.
                    if (di.mType == 3) {
                        DistrictInfo parentDistrict = BNPoiSearcher
                                .getInstance().getParentDistrict(di.mId);
                        provinceId = parentDistrict.mId;
                    } else {
                        provinceId = di.mId;
                    }
                }

                // 无有效行政区时仅按圆形范围在线搜索
                if (districtId == -1) {
                    setOnlineSearch(mActivity, true);
                    int poiMaxCount = DistrictDownloadChecker.getInstance(mActivity).getPoiMaxCount(1);
                    BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(type,
                            mSearchCircle, poiMaxCount, 1);
                } else if (provinceId > 0
                        && BNOfflineDataManager.getInstance()
                        .isProvinceDataDownload(provinceId)) {
                    setOnlineSearch(mActivity, false);
                    int poiMaxCount = DistrictDownloadChecker.getInstance(mActivity).getPoiMaxCount(0);
                    BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(type,
                            districtId, mSearchCircle, poiMaxCount, 0);
                } else {
                    setOnlineSearch(mActivity, true);
                    int poiMaxCount = DistrictDownloadChecker.getInstance(mActivity).getPoiMaxCount(1);
                    BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(type,
                            districtId, mSearchCircle, poiMaxCount, 1);
                }
            } else {
                // The failure reply uses the incoming command name rather than a fixed string.
                if (cb != null) {
                    cb.callback(
                            0,
                            CmdDispatcherUtil.getParams(ds.mCmd, false,
                                    null));
                }
            }
        }
    }

    /**
     * The first-time flag is refreshed only for online searches; after an offline search the old
     * value remains, but getResultParams reports it only when mOnlineSearch is true.
     */
    private void setOnlineSearch(Activity act, boolean online) {
        mOnlineSearch = online;
        if (online && act != null) {
            mFirstTimeOnlineSearch = DistrictDownloadChecker.getInstance(act)
                    .isFirstOnlineSearch(1);
        }
    }

    class TypeSearchObserver implements BNObserver {
        ICommandCallback mCallback;

        public void setCallback(ICommandCallback cb) {
            mCallback = cb;
        }

        @Override
        public void update(BNSubject observer, int type, int event, Object o) {
            // Only events of type 3 are handled; other types leave the observer registered.
            if (3 == type) {
                BNPoiSearcherObserver.SearchArg sa = (BNPoiSearcherObserver.SearchArg) o;
                switch (event) {
                    case 258:
                        ArrayList<SearchPoi> poiList = sa.mPoiList;
                        // 处理搜索成功的结果
                        Bundle data = getResultParams(true);
                        if (poiList != null) {
                            new ArrayList<>();
                            String poiJson = CmdDispatcherUtil
                                    .poiToJSON(poiList);
                            data.putString("poiList", poiJson);
                        }
                        LogUtil.e(TAG, "EVENT_SUCCUSS ");
                        if (mCallback != null) {
                            mCallback.callback(
                                    0,
                                    CmdDispatcherUtil.getParams("searchByType",
                                            true, data));
                        }
                        BNPoiSearcher.getInstance().deleteObserver(this);
                        break;
                    case 259:
                        // 处理搜索失败的结果
                        LogUtil.e(TAG, "EVENT_FAIL");
                        if (mCallback != null) {
                            Bundle data2 = getResultParams(false);
                            mCallback.callback(
                                    0,
                                    CmdDispatcherUtil.getParams("searchByType",
                                            false, data2));
                        }
                        BNPoiSearcher.getInstance().deleteObserver(this);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Always includes onlineSearch; firstTimeOnlineSearch is added only for a failed online
         * search. For example, an offline success yields just onlineSearch=false.
         */
        private Bundle getResultParams(boolean succ) {
            Bundle data = new Bundle();
            data.putBoolean("onlineSearch", mOnlineSearch);
            // 在线搜索失败时附带首次在线搜索标记
            if (!succ && mOnlineSearch) {
                data.putBoolean("firstTimeOnlineSearch",
                        mFirstTimeOnlineSearch);
            }
            return data;
        }

    }
}
