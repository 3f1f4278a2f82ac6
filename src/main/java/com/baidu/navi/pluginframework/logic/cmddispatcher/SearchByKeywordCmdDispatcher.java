/*
 * Serves the searchByKeyword command: it resolves the district and province, runs an asynchronous
 * POI name search, and replies once through the command's callback. A single observer instance is
 * reused. Each command unregisters it, re-registers it and replaces its callback, so only the most
 * recent command's callback receives a result. The search runs in offline mode 0 when the
 * province's data is downloaded, otherwise in mode 1, and the POI limit is taken from
 * DistrictDownloadChecker for that same mode.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.core.DistrictDownloadChecker;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.SearchByKeywordDataStruct;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

public class SearchByKeywordCmdDispatcher implements ICommandExecutor {
    private CommandExecutor mEnvironment;
    KeywordSearchObserver keywordSearchObserver = new KeywordSearchObserver();

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb,
                           CommandExecutor enviroment) {
        if (ds != null) {
            mEnvironment = enviroment;
            NaviActivity mActivity = enviroment.getActivity();
            // Removed before being added again below, so repeated commands do not register the
            // observer twice.
            BNPoiSearcher.getInstance().deleteObserver(keywordSearchObserver);
            SearchByKeywordDataStruct keywordDS = (SearchByKeywordDataStruct) ds;
            String keywrod = keywordDS.keyword;
            int districtId = keywordDS.districtId;
            int provinceId = 0;
            // Only a non-positive districtId is replaced with the current district. When the
            // command supplies a district, provinceId stays 0 and isProvinceDataDownload(0)
            // decides the mode.
            if (districtId <= 0) {
                DistrictInfo di = NodeLauncher.getInstance().getCurrentDistrict();
                if (di != null) {
                    districtId = di.mId;
                    // For a district of type 3, the province is taken from its parent district's
                    // id.
                    if (di.mType == 3) {
                        DistrictInfo parentDistrict = BNPoiSearcher
                                .getInstance().getParentDistrict(di.mId);
                        provinceId = parentDistrict.mId;
                    } else {
                        provinceId = di.mId;
                    }
                } else {
                    // With no current district, province 1 is checked and the command's
                    // non-positive districtId is passed through unchanged.
                    provinceId = 1;
                }
            }

            BNPoiSearcher.getInstance().addObserver(keywordSearchObserver);
            keywordSearchObserver.setCallback(cb);
            if (BNOfflineDataManager.getInstance().isProvinceDataDownload(
                    provinceId)) {
                int poiMaxCount = DistrictDownloadChecker.getInstance(mActivity).getPoiMaxCount(0);
                BNPoiSearcher.getInstance().asynNameSearchByKey(keywrod,
                        districtId, poiMaxCount, 0);
            } else {
                int poiMaxCount = DistrictDownloadChecker.getInstance(mActivity).getPoiMaxCount(1);
                BNPoiSearcher.getInstance().asynNameSearchByKey(keywrod,
                        districtId, poiMaxCount, 1);
            }
        }
    }

    /**
     * Converts one searcher result into the callback reply, then unregisters itself so later
     * searcher events do not reach it.
     */
    class KeywordSearchObserver implements BNObserver {
        ICommandCallback mCallback;

        public void setCallback(ICommandCallback cb) {
            mCallback = cb;
        }

        @Override
        public void update(BNSubject observer, int type, int event, Object o) {
            // Only events of type 1 are handled; other types are ignored, and the observer stays
            // registered.
            if (1 == type) {
                BNPoiSearcherObserver.SearchArg sa = (BNPoiSearcherObserver.SearchArg) o;
                switch (event) {
                    case 258:
                        ArrayList<SearchPoi> poiList = sa.mPoiList;
                        // 处理搜索成功的结果
                        Bundle data = new Bundle();
                        // A success with a null list still replies with success true and an empty
                        // bundle.
                        if (poiList != null) {
                            new ArrayList<>();
                            String poiJson = CmdDispatcherUtil
                                    .poiToJSON(poiList);
                            data.putString("poiList", poiJson);
                        }
                        if (mCallback != null) {
                            mCallback.callback(
                                    0,
                                    CmdDispatcherUtil.getParams("searchByKeyword",
                                            true, data));
                        }
                        BNPoiSearcher.getInstance().deleteObserver(this);
                        break;
                    case 259:
                        // 处理搜索失败的结果
                        if (mCallback != null) {
                            mCallback.callback(
                                    0,
                                    CmdDispatcherUtil.getParams("searchByKeyword",
                                            false, null));
                        }
                        BNPoiSearcher.getInstance().deleteObserver(this);
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
