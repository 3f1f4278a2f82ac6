/*
 * Keeps the user's favorite places: it turns search results and list rows into stored poi records,
 * checks for a duplicate before adding, and after each successful change rebuilds the display list
 * and notifies the update listener. Records live in the favorite poi manager and are read back
 * through a local cache; loadFavListData turns them into FavoriteListData rows held in one list
 * shared with the data model. Cloud sync runs in two halves: syncDataPoi collects the points to
 * upload on a background queue, and handleSyncResult later merges the server reply against that
 * same collected list. Sync events arrive through the Observer callback and go on to the sync
 * listener, while updateFromOldVersion moves favorites from the older storage into the current
 * one, guarded by preference flags.
 */
package com.baidu.navisdk.comapi.userdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.jni.control.FavoriteControl;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoritePoi;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.TaskQueue;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.sync.SyncDataManager;
import com.baidu.nplatform.comapi.favoritesync.FavoriteSyncModel;
import com.baidu.nplatform.comapi.userdata.FavoriteLocalStore;
import com.baidu.nplatform.comapi.userdata.FavoritePoiManager;
import com.baidu.nplatform.comapi.userdata.PoiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人数据中心
 */
public class BNFavoriteManager extends BNLogicController implements Observer {

    private static final String TAG = "Favorite";
    //model
    private FavoriteModel mUserDataModel = null;
    // mSyncData数据同步工具类
    private SyncDataManager mSyncData = null;
    // mFavoritePois保存收藏点数据的管理类
    private FavoritePoiManager mFavoritePois = null;
    // 兼容老版本收藏点
    private FavoriteControl mOldFavoriteContol = null;

    // 缓存收藏点管理
    private FavoriteLocalStore mFavInfoCacheController = null;

    private IBNFavUpdateListener mFavUpdateListener;
    private IBNSyncDataListener mSyncDataListener;

    /**
     * Points handed to the most recent sync run; handleSyncResult passes this same list to the
     * server merge, so it must be built by syncDataPoi first. It stays null until the first sync
     * run.
     */
    private ArrayList<PoiInfo> mNeedSyncPoiList;

    /**
     * Rows shown to the UI; loadFavListData refills this same object in place and hands it to the
     * model, so the model and this manager share one list.
     */
    private ArrayList<FavoriteListData> mFavDataList = new ArrayList<>();

    /**
     * Takes the shared singletons for storage, sync and the older favorite storage; only the local
     * cache store is a new instance owned by this manager.
     */
    private BNFavoriteManager() {
        mUserDataModel = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");

        mSyncData = SyncDataManager.getInstance();
        mFavoritePois = FavoritePoiManager.getInstance();
        mOldFavoriteContol = FavoriteControl.getInstance();
        mFavInfoCacheController = new FavoriteLocalStore();
    }

    /**
     * The holder class delays building the manager until the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class LazyHolder {
        private static final BNFavoriteManager sInstance = new BNFavoriteManager();
    }

    public static BNFavoriteManager getInstance() {
        return LazyHolder.sInstance;
    }

    public void setUserDataListener(IBNSyncDataListener listener) {
        mSyncDataListener = listener;
    }

    public void setFavUpdateListener(IBNFavUpdateListener listener) {
        mFavUpdateListener = listener;
    }

    /**
     * 添加到我的收藏
     *
     * @return 1: 添加成功，-1：已存在
     */
    public int addFavorite(SearchPoi searchPoi) {
        int result = 1;
        // For a null poi nothing is stored and the initial value 1 is returned unchanged.
        if (searchPoi == null) {
            LogUtil.e(TAG, "addFavorite searchPoi is null");
            result = 1;
        } else {
            PoiInfo syncPoi = new PoiInfo();
            if (searchPoi.mName != null) {
                syncPoi.name = searchPoi.mName;
            }
            LogUtil.e(TAG, "addFavorite, searchPoi.mDistrictId:" + searchPoi.mDistrictId);
            syncPoi.cityId = searchPoi.mDistrictId;
            // A blank phone becomes an empty string so the content reads "address<br/>" instead of
            // carrying the text "null".
            if (TextUtils.isEmpty(searchPoi.mPhone)) {
                searchPoi.mPhone = "";
            }
            if (searchPoi.mAddress != null) {
                // Content is stored as "address<br/>phone"; readers split it back on the same
                // marker.
                syncPoi.content = searchPoi.mAddress + "<br/>" + searchPoi.mPhone;
            }
            if (searchPoi.mViewPoint != null) {
                int lonMC = searchPoi.mViewPoint.getLongitudeE6();
                int latMC = searchPoi.mViewPoint.getLatitudeE6();
                // Search points carry E6 longitude and latitude while stored points are Mercator,
                // so they are converted first and read back from the MCx and MCy bundle keys.
                Bundle bundele = CoordinateTransformUtil.LLE62MC(lonMC, latMC);
                lonMC = bundele.getInt("MCx");
                latMC = bundele.getInt("MCy");
                syncPoi.point = new Point(lonMC, latMC);
            }
            // A non-null key means an equivalent record is already stored, which yields -1 with
            // nothing added.
            String strKey = mFavoritePois.findSamePoi(syncPoi);
            if (strKey != null) {
                result = -1;
            } else {
                result = mFavoritePois.addPoi(searchPoi.mName, syncPoi);
            }
            // Only a real add (1) rebuilds the list and notifies; a duplicate leaves the list and
            // listeners untouched.
            if (result == 1) {
                loadFavListData();
                if (mFavUpdateListener != null) {
                    mFavUpdateListener.onFavUpdateComplete();
                }
            }
        }
        return result;
    }

    /**
     * Adds each row without a per-row reload, then rebuilds and notifies once: three rows cost one
     * loadFavListData call instead of three. The reload and notification still happen when every
     * row was a duplicate; a null list does nothing.
     */
    public synchronized void addFavorite(List<FavoriteListData> listData) {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                addFavorite(listData.get(i), false);
            }
            loadFavListData();
            if (mFavUpdateListener != null) {
                mFavUpdateListener.onFavUpdateComplete();
            }
        }
    }

    public int addFavorite(FavoriteListData data) {
        return addFavorite(data, true);
    }

    /**
     * 添加到我的收藏
     *
     * @return 1: 添加成功，-1：已存在
     */
    private int addFavorite(FavoriteListData data, boolean isNeedReload) {
        // Starts at 0, so a null row returns 0, unlike the SearchPoi variant, which returns 1.
        int result = 0;
        if (data == null) {
            LogUtil.e(TAG, "addFavorite searchPoi is null");
        } else {
            PoiInfo syncPoi = new PoiInfo();
            if (data.mFavName != null) {
                syncPoi.name = data.mFavName;
            }
            syncPoi.cityId = data.mFavCityId;
            if (TextUtils.isEmpty(data.mPhone)) {
                data.mPhone = "";
            }
            if (data.mFavAddr != null) {
                syncPoi.content = data.mFavAddr + "<br/>" + data.mPhone;
            }
            // No coordinate conversion here: loadFavListData copies the stored Mercator x and y
            // straight into mPoint, so rows built there already hold stored coordinates.
            if (data.mPoint != null) {
                int lonMC = data.mPoint.getLongitudeE6();
                int latMC = data.mPoint.getLatitudeE6();
                syncPoi.point = new Point(lonMC, latMC);
            }
            String strKey = mFavoritePois.findSamePoi(syncPoi);
            if (strKey != null) {
                result = -1;
            } else {
                result = mFavoritePois.addPoi(data.mFavName, syncPoi);
            }
            // With isNeedReload false the batch method can defer the single reload and
            // notification until all rows are added.
            if (result == 1 && isNeedReload) {
                loadFavListData();
                if (mFavUpdateListener != null) {
                    mFavUpdateListener.onFavUpdateComplete();
                }
            }
        }
        return result;
    }

    /**
     * 从我的收藏中删除
     */
    public boolean removeFavorite(SearchPoi searchPoi) {
        // Looks up the stored key that matches the poi and removes that record; with no match the
        // result is false and no reload happens.
        boolean isSuccess = false;
        PoiInfo poi = switchPoi(searchPoi);
        String strKey = mFavoritePois.findSamePoi(poi);
        if (strKey != null) {
            isSuccess = mFavoritePois.removePoi(strKey);
        }
        if (isSuccess) {
            loadFavListData();
            if (mFavUpdateListener != null) {
                mFavUpdateListener.onFavUpdateComplete();
            }
        }
        return isSuccess;
    }

    /**
     * 获取在我的收藏中的key，不存在时为null
     */
    public String getFavoriteKey(SearchPoi searchPoi) {
        PoiInfo poi = switchPoi(searchPoi);
        return mFavoritePois.findSamePoi(poi);
    }


    /**
     * 判断是否在我的收藏中
     */
    public boolean isPoiExistInFavorite(SearchPoi searchPoi) {
        PoiInfo poi = switchPoi(searchPoi);
        String strKey = mFavoritePois.findSamePoi(poi);
        return strKey != null;
    }

    /**
     * Only the location is filled in, so the lookup probe has no name or address.
     */
    public boolean isPoiExistInFavorite(GeoPoint point) {
        SearchPoi poi = new SearchPoi();
        poi.mViewPoint = point;
        poi.mGuidePoint = point;
        return isPoiExistInFavorite(poi);
    }

    /**
     * Builds the same kind of probe record that addFavorite stores (name, "address<br/>phone"
     * content, Mercator point) so findSamePoi can compare against stored records; the city id is
     * not set, and a null poi gives null.
     */
    private PoiInfo switchPoi(SearchPoi searchPoi) {
        PoiInfo tmpPoi;
        if (searchPoi == null) {
            LogUtil.e(TAG, "addFavorite searchPoi is null");
            tmpPoi = null;
        } else {
            tmpPoi = new PoiInfo();
            if (searchPoi.mName != null) {
                tmpPoi.name = searchPoi.mName;
            }
            if (searchPoi.mAddress != null) {
                tmpPoi.content = searchPoi.mAddress + "<br/>" + searchPoi.mPhone;
            }
            if (searchPoi.mViewPoint != null) {
                int lonMC = searchPoi.mViewPoint.getLongitudeE6();
                int latMC = searchPoi.mViewPoint.getLatitudeE6();
                Bundle bundele = CoordinateTransformUtil.LLE62MC(lonMC, latMC);
                lonMC = bundele.getInt("MCx");
                latMC = bundele.getInt("MCy");
                tmpPoi.point = new Point(lonMC, latMC);
            }
        }
        return tmpPoi;
    }

    /**
     * 根据key值获取FavoriteSearchPoi
     *
     * @param favKey
     * @return
     */
    public FavoriteSearchPoi getFavoriteSearchPoi(String favKey) {
        // Rebuilds a search poi from a stored record, turning the Mercator point back into E6
        // longitude and latitude and using it as both guide and view point; an unknown key gives
        // null.
        FavoriteSearchPoi searchPoi = null;
        PoiInfo syncPoi = mFavoritePois.getPoi(favKey);
        if (syncPoi == null) {
            searchPoi = null;
        } else {
            searchPoi = new FavoriteSearchPoi();
            int lonE6 = syncPoi.point.x;
            int latE6 = syncPoi.point.y;
            Bundle latlog = CoordinateTransformUtil.MC2LLE6(lonE6, latE6);
            lonE6 = latlog.getInt("LLx");
            latE6 = latlog.getInt("LLy");
            GeoPoint point = new GeoPoint(lonE6, latE6);
            searchPoi.mName = syncPoi.name;
            // "A<br/>123" gives address A and phone 123; content with no marker gives only the
            // address, and content with more than one marker leaves the phone unset.
            String[] con = syncPoi.content.split("<br/>");
            if (con.length > 0) {
                searchPoi.mAddress = con[0];
            }
            if (con.length == 2) {
                searchPoi.mPhone = con[1];
            }
            searchPoi.mGuidePoint = point;
            searchPoi.mViewPoint = point;
            searchPoi.mActionType = syncPoi.actionType;
            searchPoi.mPoiId = syncPoi.id;
            searchPoi.mOriginUID = syncPoi.uid;
        }
        return searchPoi;
    }

    /**
     * 开启Poi个人数据同步
     */
    public void syncDataPoi() {
        // On the task queue: empties the pending list, fills it from storage, starts the upload
        // with the stored data version and reports the start result to the sync listener. An
        // exception is only printed, and then no listener call is made.
        TaskQueue.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mNeedSyncPoiList == null) {
                        mNeedSyncPoiList = new ArrayList<>();
                    }
                    // The list is reused across runs, so clearing it keeps points from an earlier
                    // run out of this upload and out of the later merge.
                    mNeedSyncPoiList.clear();
                    addNewPois();
                    boolean isSuccess = mSyncData.startSync(mNeedSyncPoiList, mFavoritePois.getDataVersion());
                    if (mSyncDataListener != null) {
                        mSyncDataListener.onLocalSyncComplete(isSuccess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAllPoiList(ArrayList<FavoritePoi> allPoiList) {
        if (allPoiList == null) {
            allPoiList = new ArrayList<FavoritePoi>();
        }
        mOldFavoriteContol.getPOIByType(1, allPoiList);
    }

    /**
     * 迁移旧版本的收藏点
     */
    public void updateFromOldVersion() {
        // version2Cache stays null unless the first step runs, so the merge at the end only
        // happens in the same call that read the old records.
        Map<FavoritePoi, PoiInfo> version2Cache = null;
        // First step, skipped once its flag is set: read every old record of type 1 and build a
        // current-format record for each, kept in memory until the merge.
        if (!PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                .getBoolean("PREF_HAS_FAVORITE_OLD_DATA_SYNC", false)) {
            ArrayList<FavoritePoi> poiArrayList = new ArrayList<FavoritePoi>();
            version2Cache = new HashMap<FavoritePoi, PoiInfo>();
            // 拿出老的所有点进行同步
            mOldFavoriteContol.getPOIByType(1, poiArrayList);
            for (int i = 0; i < poiArrayList.size(); i++) {
                FavoritePoi model = poiArrayList.get(i);
                PoiInfo syncPoi = new PoiInfo();
                if (model.mStrAlias != null) {
                    syncPoi.name = model.mStrAlias;
                }
                if (model.mStPos != null) {
                    LogUtil.e(TAG, "model.stPos.longitude:" + model.mStPos.getLongitudeE6() + "model.stPos.latitude:" + model.mStPos.getLatitudeE6());
                    // Converts the old point to Mercator in place, so the old record object and
                    // the new point both hold the converted values.
                    Bundle bundele = CoordinateTransformUtil.LLE62MC(model.mStPos.getLongitudeE6(), model.mStPos.getLatitudeE6());
                    model.mStPos.setLongitudeE6(bundele.getInt("MCx"));
                    model.mStPos.setLatitudeE6(bundele.getInt("MCy"));
                    syncPoi.point = new Point(model.mStPos.getLongitudeE6(), model.mStPos.getLatitudeE6());
                }
                // With no phone the address is stored alone, without the marker.
                if (model.mStrAddr != null) {
                    if (model.mStrTels != null) {
                        syncPoi.content = model.mStrAddr + "<br/>" + model.mStrTels;
                    } else {
                        syncPoi.content = model.mStrAddr;
                    }
                }
                // 先收集两个结构的信息，然后一起写
                version2Cache.put(model, syncPoi);
            }
            // The flag is written before the merge below runs.
            PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                    .putBoolean("PREF_HAS_FAVORITE_OLD_DATA_SYNC", true);
        }

        // Second step, also skipped once its flag is set: reload each stored record through the
        // cache and convert unsynced points from E6 to Mercator. It runs before the merge, so
        // records added from the old storage, already Mercator, are not converted a second time.
        if (!PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                .getBoolean("PREF_HAS_FAVORITE_OLD_DATA_FROM_2_1_SYNC", false)) {
            ArrayList<String> keyList = mFavoritePois.getPoiKeys();
            if (keyList != null) {
                for (int i = 0; i < keyList.size(); i++) {
                    PoiInfo poi = mFavInfoCacheController.loadPoi(keyList.get(i), mFavoritePois);
                    if (poi == null) {
                        continue;
                    }
                    // 未同步过的点转换为墨卡托坐标
                    if (!poi.synced) {
                        Bundle bundele = CoordinateTransformUtil.LLE62MC(poi.point.x, poi.point.y);
                        poi.point.x = bundele.getInt("MCx");
                        poi.point.y = bundele.getInt("MCy");
                    }
                    mFavoritePois.updatePoi(keyList.get(i), poi);
                }
            }
            PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                    .putBoolean("PREF_HAS_FAVORITE_OLD_DATA_FROM_2_1_SYNC", true);
        }

        // 进行合并
        if (version2Cache != null) {
            // An old record is removed from the old storage only when its new copy was added (1),
            // so a duplicate leaves the old record where it was.
            Iterator<Map.Entry<FavoritePoi, PoiInfo>> it = version2Cache.entrySet().iterator();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry<FavoritePoi, PoiInfo> entry = it.next();
                    // 先加到新点中
                    if (mFavoritePois.addPoi(entry.getKey().mStrAlias, entry.getValue()) == 1) {
                        // 再从老点中删除掉
                        mOldFavoriteContol.removePOI(entry.getKey().mId);
                    }
                }
            }
        }
    }

    /**
     * Runs the migration on the task queue and then calls the listener from that background task,
     * not from the caller's thread.
     */
    public void asyncUpdateFromOldVersion(final IBNFavUpdateListener listener) {
        TaskQueue.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                updateFromOldVersion();
                if (listener != null) {
                    listener.onFavUpdateComplete();
                }
            }
        });
    }

    /**
     * Queues every stored record except those with action type 3, setting syncState to 13 on each
     * record it queues.
     */
    private void addNewPois() {
        ArrayList<String> keyList = mFavoritePois.getAllPoiKeys();
        if (keyList != null) {
            for (int i = 0; i < keyList.size(); i++) {
                PoiInfo poi = mFavoritePois.getPoi(keyList.get(i));
                // 跳过动作类型为3的点
                if (poi != null && 3 != poi.actionType) {
                    poi.syncState = 13;
                    mNeedSyncPoiList.add(poi);
                }
            }
        }
    }

    /**
     * 取消同步
     */
    public boolean cancelDataSync() {
        return mSyncData.cancelSync();
    }

    /**
     * 处理同步返回的结果
     */
    public int handleSyncResult(String jsonResult) {
        // Merges the server reply against the pending list from the last syncDataPoi, then
        // rebuilds and notifies whatever ret is.
        int ret = mFavoritePois.syncWithServer(jsonResult, mNeedSyncPoiList);
        loadFavListData();
        if (mFavUpdateListener != null) {
            mFavUpdateListener.onFavUpdateComplete();
        }
        return ret;
    }

    /**
     * 注册同步事件的监听
     */
    public void addSyncObserver() {
        // Registers this manager so update receives sync events; deleteSyncObserver undoes it.
        FavoriteSyncModel.getInstance().addObserver(this);
    }

    public void deleteSyncObserver() {
        FavoriteSyncModel.getInstance().deleteObserver(this);
    }

    /**
     * 清理所有已同步的数据
     */
    public void cleanLocalSyncData() {
        // In the background: resets the sync state of stored records, rebuilds the list, then
        // tells the sync listener before the update listener.
        TaskQueue.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                mFavoritePois.resetSyncState();
                LogUtil.e("BNFavorite", "dev cleanLocalSyncData");
                loadFavListData();
                if (mSyncDataListener != null) {
                    mSyncDataListener.onLocalCleanComplete();
                }
                if (mFavUpdateListener != null) {
                    mFavUpdateListener.onFavUpdateComplete();
                }
            }
        });
    }

    public boolean setUserBduss(String bduss) {
        return mSyncData.setBduss(bduss);
    }

    /**
     * 修改收藏点名字
     * @param key
     * @param name
     * @return 1为成功
     */
    public int renamePoi(String key, String name) {
        // On success (1) the cache entry for the key is loaded again before the rebuild, since
        // loadFavListData reads every record through that same cache.
        int ret = mFavoritePois.updatePoiName(key, name);
        if (ret == 1) {
            getAndInsertPoiCache(key);
            loadFavListData();
            if (mFavUpdateListener != null) {
                mFavUpdateListener.onFavUpdateComplete();
            }
        }
        return ret;
    }

    public boolean deletePoi(String key) {
        // A successful delete also drops the cache entry for the key before the list is rebuilt.
        boolean isSuccess = mFavoritePois.removePoi(key);
        if (isSuccess) {
            deleteCachePoi(key);
            loadFavListData();
            if (mFavUpdateListener != null) {
                mFavUpdateListener.onFavUpdateComplete();
            }
        }
        return isSuccess;
    }

    public boolean deleteCachePoi(String key) {
        return mFavInfoCacheController.removePoi(key);
    }

    /**
     * Synchronized so foreground and background rebuilds don't interleave on the shared list. Each
     * key is read through the cache and becomes one row; rows without a name are dropped. With no
     * keys the model gets a new empty list instead of the shared one.
     */
    public synchronized void loadFavListData() {
        ArrayList<FavoriteListData> localFavDataList = new ArrayList<>();
        ArrayList<String> keyList = mFavoritePois.getPoiKeys();
        if (keyList == null) {
            mUserDataModel.setFavDataList(localFavDataList);
            return;
        }
        LogUtil.e(TAG, "loadFavListData keyList:" + keyList.size());

        for (int i = 0; i < keyList.size(); i++) {
            PoiInfo poi = mFavInfoCacheController.loadPoi(keyList.get(i), mFavoritePois);
            if (poi != null) {
                FavoriteListData data = new FavoriteListData();
                data.mFavKey = keyList.get(i);
                if (!TextUtils.isEmpty(poi.name)) {
                    data.mFavName = poi.name;
                }
                // 是否已同步标志
                data.mFavHasSync = poi.synced;
                // The stored Mercator values are copied without conversion, so row points keep
                // stored coordinates.
                if (poi.point != null) {
                    data.mPoint.setLongitudeE6(poi.point.x);
                    data.mPoint.setLatitudeE6(poi.point.y);
                }
                data.mFavCityId = poi.cityId;
                // 查找城市名字
                DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictById(poi.cityId);
                if (districtInfo != null) {
                    data.mFavCityName = districtInfo.mName;
                }
                if (!TextUtils.isEmpty(poi.content)) {
                    // Split drops trailing empty strings, so "A<br/>" (saved with a blank phone)
                    // gives ["A"] and mPhone stays unset.
                    String[] con = poi.content.split("<br/>");
                    if (con.length > 0) {
                        data.mFavAddr = con[0];
                    }
                    if (con.length > 1) {
                        data.mPhone = con[1];
                    }
                }
                // The record key is read as milliseconds since the epoch and shown as yyyy-MM-dd
                // in the default time zone; a non-numeric key throws, is logged, and leaves
                // mFavTime unset.
                if (!TextUtils.isEmpty(poi.key)) {
                    try {
                        SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(Long.parseLong(poi.key));
                        String str = temp.format(date);
                        data.mFavTime = str;
                    } catch (Exception e) {
                        LogUtil.e(TAG,"sync timestamp parse error");
                    }
                }

                if (!TextUtils.isEmpty(data.mFavName)) {
                    localFavDataList.add(data);
                }

            }
        }
        // Clear-and-fill keeps the list object the model already holds, so references handed out
        // earlier see the new rows.
        mFavDataList.clear();
        if (localFavDataList != null) {
            mFavDataList.addAll(localFavDataList);
            LogUtil.e(TAG, "mFavDataList size:" + mFavDataList.size());
        }
        mUserDataModel.setFavDataList(mFavDataList);
    }


    public void asyncLoadFavListData(final IBNFavUpdateListener listener) {
        TaskQueue.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                loadFavListData();
                if (listener != null) {
                    listener.onFavUpdateComplete();
                }
            }
        });
    }

    /**
     * 获取poi的cache，并会更新
     *
     * @param key
     */
    public PoiInfo getAndInsertPoiCache(String key) {
        // Loads the record through the cache store, which is given the poi manager to read from.
        return mFavInfoCacheController.loadPoi(key, mFavoritePois);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is an event number; 1 to 5 go to the listener as the EVENT_CLOUD_SYNC_*
        // constant of the same value. A null number fails on unboxing inside the try, becomes 0
        // and falls to default.
        if (observable instanceof FavoriteSyncModel) {
            Integer type = (Integer) data;
            FavoriteSyncModel model = (FavoriteSyncModel) observable;
            int typeInt = 0;
            try {
                typeInt = (int) type;
            } catch (Exception e) {
                typeInt = 0;
            }
            switch (typeInt) {
                case 1:
                    // For event 1 the sync result is set as the bduss on the sync manager before
                    // being forwarded.
                    String result = model.getSyncResult();
                    LogUtil.e(TAG, "model.getSyncResult:" + result);
                    SyncDataManager.getInstance().setBduss(result);
                    if (mSyncDataListener != null) {
                        mSyncDataListener.onCloudSyncComplete(IBNSyncDataListener.EVENT_CLOUD_SYNC_BDUSS, result);
                    }
                    break;
                case 2:
                    // 取出同步结果
                    String resultJson = model.getSyncResult();
                    if (mSyncDataListener != null) {
                        mSyncDataListener.onCloudSyncComplete(IBNSyncDataListener.EVENT_CLOUD_SYNC_SUCCESS, resultJson);
                    }
                    LogUtil.e(TAG, "model.getSyncResult:" + resultJson);
                    break;

                case 3:
                    LogUtil.e(TAG, "SyncEvent.MSG_SYNC_FAV_FULL");
                    if (mSyncDataListener != null) {
                        // Events 3 to 5 carry no result and forward an empty string.
                        mSyncDataListener.onCloudSyncComplete(IBNSyncDataListener.EVENT_CLOUD_SYNC_FULL, "");
                    }
                    break;

                case 4:
                    LogUtil.e(TAG, "MSG_SYNC_RELOGIN");
                    if (mSyncDataListener != null) {
                        mSyncDataListener.onCloudSyncComplete(IBNSyncDataListener.EVENT_CLOUD_SYNC_RELOGIN, "");
                    }
                    break;
                case 5:
                    LogUtil.e(TAG, "SyncEvent.MSG_SYNC_ERROR");
                    if (mSyncDataListener != null) {
                        mSyncDataListener.onCloudSyncComplete(IBNSyncDataListener.EVENT_CLOUD_SYNC_FAILED, "");
                    }
                    break;

                default:
                    LogUtil.e(TAG, "update default");
                    break;
            }
        }
    }

}
