/*
 * Keeps the plugin framework's in-memory plugin lists (all, downloading, downloaded, running,
 * search, recommend and upgrade) and stores some of them through two CacheManagerImpl stores. The
 * constructor builds the store keys, then reloads the all-list first page, the downloaded list and
 * the downloading list from the internal store. After that, the add and delete methods for the
 * downloading and downloaded lists save after each change. The downloaded list is mirrored in a
 * HashMap by plugin ID, so the list and the map must change together. updatePluginState sets a
 * plugin's state from which list holds its ID, and a second store on the SD card cache path holds
 * the full list and per-plugin details.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginDownloadingContext;
import com.baidu.navi.pluginframework.base.UpdateInfo;
import com.baidu.navi.pluginframework.utils.cache.CacheManager;
import com.baidu.navi.pluginframework.utils.cache.CacheManagerImpl;
import com.baidu.navi.pluginframework.utils.cache.Cacheable;
import com.baidu.navi.pluginframework.utils.cache.RspData;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 插件数据管理中心
 */
public class PluginModel implements IPluginAccessible {

    /**
     * 存放在SD卡上的CACHE目录cache名字
     */
    private static final String K_DATACACHE_NAME = "nwdata";

    /**
     * 存放在安装目录下的CACHE目录cache(db)名字
     */
    private static final String K_DATADB_NAME = "datadb";

    /**
     * 已下载的插件Cache对象
     */
    private CacheObj mDownloadedDB;

    /**
     * 正在下载的插件Cache对象
     */
    private CacheObj mDownloadingDB;

    /**
     * 所有插件列表第一页的Cache对象
     */
    private CacheObj mAllFirstDB;

    /**
     * 更新信息
     */
    private UpdateObj mUpdateInfoDB;

    /**
     * 所有插件对象信息列表
     */
    private CacheObj mAllListCache;

    /**
     * 搜索列表的缓存对象
     */
    private CacheObj mSearchListCache;

    /**
     * 所有插件对象信息列表
     */
    private List<PluginContext> mAllList = new ArrayList<PluginContext>();

    /**
     * 正在下载列表
     */
    private List<PluginContext> mDownloadingList = new ArrayList<PluginContext>();

    /**
     * DB操作管理
     */
    private CacheManager mDBManager;

    /**
     * Cache操作管理
     */
    private CacheManager mCacheManager;

    /**
     * 已下载列表
     */
    private List<PluginContext> mDownloadedList = new ArrayList<PluginContext>();

    /**
     * 已启动列表
     */
    private List<PluginContext> mRunningList = new ArrayList<PluginContext>();

    /**
     * 当前搜索列表
     */
    private List<PluginContext> mSearchList = new ArrayList<PluginContext>();

    /**
     * 推荐列表, 可升级列表 (from the last list query)
     */
    private List<PluginContext> mRecommendList = new ArrayList<PluginContext>();
    /**
     * Both this list and mRecommendList are only replaced wholesale by their update methods and
     * are never saved. This is the list that UpdateStateFromDownload and getUpdatePluginById
     * search.
     */
    private List<PluginContext> mUpgradeList = new ArrayList<PluginContext>();

    /**
     * 已经下载列表(Hash查询加速)
     */
    private HashMap<Integer, PluginDownloadedContext> mDownloadedMap = new HashMap<Integer, PluginDownloadedContext>();
    
    /**
     * PluginModel的单例
     */
    private static PluginModel mInstance = null;

    /**
     * 构造函数
     */
    private PluginModel(Context context) {
        //初始化对象
        mDBManager = new CacheManagerImpl(context.getCacheDir().getAbsolutePath() + File.separator + K_DATADB_NAME);
        // The two stores differ in base directory: mDBManager sits under the app's cache directory
        // and holds the lists restored at start-up, while mCacheManager sits on the SD card cache
        // path and holds the full list and plugin details.
        mCacheManager = new CacheManagerImpl(SysOSAPI.GetSDCardCachePath() + File.separator + K_DATACACHE_NAME);

        // Each number becomes part of a store key ("PluginModel" plus the number), so the numbers
        // must stay distinct across CacheObj and UpdateObj. The keys are built before the init
        // calls below because those loads look entries up by them.
        mDownloadedDB = new CacheObj(1);
        mDownloadingDB = new CacheObj(2);
        mAllFirstDB = new CacheObj(3);
        mUpdateInfoDB = new UpdateObj(4);
        mAllListCache = new CacheObj(100);
        mSearchListCache = new CacheObj(101);

        //init
        initAllList();
        // initDownloadedList also fills mDownloadedMap, which every later ID lookup in the
        // downloaded list depends on.
        initDownloadedList();
        // Every restored downloading entry has its mChildState reset to 1 here, so a saved child
        // state does not survive a restart.
        initDownloadingList();

        //resume
        loadUpdateInfo();
    }

    /**
     * 单例
     * 
     * @param context
     * @return
     */
    static PluginModel getInstance(Context context) {
        // The context is used only by the first call; later calls return the existing instance
        // whatever context they pass.
        if (mInstance == null) {
            mInstance = new PluginModel(context);
        }
        return mInstance;
    }

    /**
     * 保存在安装文件目录下的数据
     */
    void sync() {
        // Only the first page of the all-list, the downloaded list and the downloading list are
        // written; the running, search, recommend and upgrade lists stay in memory only.
        saveAllFirstPage();
        saveDownloadedList();
        saveDownloadingList();
    }

    /**
     * 初始化所有插件列表
     */
    private void initAllList() {
        // A failed or absent load returns null and leaves mAllList empty, which makes the next
        // appendToAll save the first page.
        List<PluginContext> list = loadAllFirstPage();
        if (list != null) {
            mAllList.addAll(list);
        }
    }

    /**
     * 刷新公共列表
     */
    void flushAllList() {
        // Clearing and then saving writes an empty first page, so a restart after this call
        // restores no plugins until appendToAll refills the list.
        mAllList.clear();
        saveAllFirstPage();
    }

    /**
     * 追加公共列表
     */
    void appendToAll(List<PluginContext> list) {
        // needDB is decided before appending, so only an append into an empty list saves the first
        // page. For example, appending 20 plugins to an empty list saves the first 15, and
        // appending 5 more later changes memory only.
        boolean needDB = false;
        if (mAllList.size() == 0) {
            needDB = true;
        }
        if ((list != null) && (list.size() > 0)) {
            for (PluginContext pc : list) {
                // contains relies on PluginContext.equals, so a plugin equal to one already listed
                // is skipped and the earlier copy is kept.
                if (!mAllList.contains(pc)) {
                    mAllList.add(pc);
                }
            }
        }

        if (needDB) {
            saveAllFirstPage();
        }
    }

    /**
     * 获取所有插件列表
     * 
     * @warn
     *       获取列表后不可以对列表做任何处理（调用者应该将此列表放在安全线程）
     * @return ArrayList<PluginContext> 所有插件列表
     */
    List<PluginContext> getAllPluginList() {
        // The live list is returned, not a copy, so callers see later appends and flushes.
        return mAllList;
    }

    /**
     * 在所有插件列表中按ID查找PluginContext
     * 
     * @param id
     *            PluginContext实例ID
     * @return null || PluginContext
     */
    PluginContext getNormalPluginById(int id) {
        // Linear scan; if IDs repeat, the first plugin with a matching mID wins.
        for (PluginContext pluginContext : mAllList) {
            if (id == pluginContext.mID) {
                return pluginContext;
            }
        }
        return null;
    }

    /**
     * 初始化下载列表
     */
    private void initDownloadingList() {
        List<PluginContext> list = loadDownloadingList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The loaded entries get mChildState 1 before joining the list, replacing whatever
                // child state was saved.
                list.get(i).mChildState = 1;
            }
            mDownloadingList.addAll(list);
        }
    }

    /**
     * 下载列表中按下标删除
     * 
     * @param index
     *            下标
     *            删除失败，返回null
     */
    PluginContext delInDownloadingListByIndex(int index) {
        PluginContext pluginContext = null;
        // An out-of-range index, including any index on an empty list, returns null and skips the
        // save.
        if (index >= 0 && index < mDownloadingList.size()) {
            pluginContext = mDownloadingList.remove(index);
            saveDownloadingList();
        }
        return pluginContext;
    }

    /**
     * 下载列表中按URL删除
     * 
     * @param downloadUrl
     *            下载URL
     */
    PluginDownloadingContext delInDownloadingListByUrl(String downloadUrl) {

        // Every element is cast to PluginDownloadingContext, so the downloading list must hold
        // only that type. An empty or null URL returns null without scanning.
        if (!TextUtils.isEmpty(downloadUrl)) {
            int cap = mDownloadingList.size();
            PluginDownloadingContext tmpPluginDownloadingContext;

            for (int i = 0; i < cap; i++) {
                tmpPluginDownloadingContext = (PluginDownloadingContext) mDownloadingList.get(i);

                // Only the first match is removed, and the method returns right after the removal,
                // so the size cached in cap is never used past a shrink.
                if (downloadUrl.equals(tmpPluginDownloadingContext.mDownloadUrl)) {
                    mDownloadingList.remove(i);
                    saveDownloadingList();
                    return tmpPluginDownloadingContext;
                }
            }
        }
        return null;
    }

    /**
     * 下载列表中按插件ID删除
     * 
     * @param id
     *            插件ID
     */
    PluginDownloadingContext delInDownloadingListById(int id) {
        // Same cast and single-removal rule as the URL variant; returning straight after remove
        // keeps the index loop valid.
        int cap = mDownloadingList.size();
        PluginDownloadingContext tmpPluginDownloadingContext;

        for (int i = 0; i < cap; i++) {
            tmpPluginDownloadingContext = (PluginDownloadingContext) mDownloadingList.get(i);

            if (tmpPluginDownloadingContext.mID == id) {
                mDownloadingList.remove(i);
                saveDownloadingList();
                return tmpPluginDownloadingContext;
            }
        }
        return null;
    }

    /**
     * 在正在下载的列表中增加数据 已增加不重复添加
     * 
     * @param pluginContext
     *            PluginContext实例对象
     */
    void addToDownloadingList(PluginContext pluginContext) {
        if (pluginContext != null) {
            // Duplicates are judged by mID, so a second object with the same ID is ignored and
            // nothing is saved.
            if (getDownloadingPluginById(pluginContext.mID) == null) {
                mDownloadingList.add(pluginContext);
                saveDownloadingList();
            }
        }
    }

    /**
     * 是否存在插件下载列表中
     * 
     * @param id
     *            PluginContext实例ID
     * @return true 是 false 否
     */
    boolean checkPluginInDownloadingList(int id) {
        // Matches by mID, as getDownloadingPluginById does; updatePluginState calls that lookup
        // right after this check.
        for (PluginContext plugin : mDownloadingList) {
            if (plugin.mID == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取正在下载列表中指定索引的插件上下文对象
     * 
     * @param index
     *            下标
     *            null || PluginContext
     */
    PluginContext getDownloadingPluginByIndex(int index) {
        // Out-of-range indexes give null instead of throwing.
        if (index >= 0 && index < mDownloadingList.size()) {
            return mDownloadingList.get(index);
        } else {
            return null;
        }
    }

    /**
     * 按PluginID获取正在下载列表中的插件上下文对象
     * 
     * @param id
     *            PluginContext实例ID
     * @return null || PluginContext
     */
    PluginContext getDownloadingPluginById(int id) {
        for (PluginContext pluginContext : mDownloadingList) {
            if (id == pluginContext.mID) {
                return pluginContext;
            }
        }

        return null;
    }

    /**
     * 获取正在下载的列表
     * 
     * @warn
     *       获取列表后不可以对列表做任何处理（调用者应该将此列表放在安全线程）
     * @return ArrayList<PluginContext>正在下载的列表
     */
    List<PluginContext> getDownloadingList() {
        // Live list; changes made through the add and delete methods show in it at once.
        return mDownloadingList;
    }

    /**
     * 初始化已经下载过的列表(download列表以及map数据)
     */
    private void initDownloadedList() {
        // A null load leaves the list empty, and the map is then built from whatever the list
        // holds, so the two start in step.
        List<PluginContext> list = loadDownloadedList();//get Data;
        if (list != null) {
            mDownloadedList.addAll(list);
        }

        //以download为基础
        initToDownloadedMap();
    }

    /**
     * 获取已下载列表中标记了自动运行但尚未允许自动运行的插件
     * 
     * @return ArrayList<PluginContext>
     */
    List<PluginContext> getAutoRunPluginsFromDownloadedList() {
        // A new list is built on each call, so changing the result does not touch mDownloadedList.
        // Every element is cast to PluginDownloadedContext.
        List<PluginContext> listResult = new ArrayList<PluginContext>();
        PluginDownloadedContext tmpPluginDownloadedContext;
        for (PluginContext pluginContext : mDownloadedList) {
            tmpPluginDownloadedContext = (PluginDownloadedContext) pluginContext;
            // A plugin is picked when it is marked auto-run and mAutoRunIsPermitted is still
            // false.
            if (tmpPluginDownloadedContext.getIsAutoRun() && !tmpPluginDownloadedContext.mAutoRunIsPermitted) {
                listResult.add(pluginContext);
            }
        }
        return listResult;
    }

    /**
     * 是否存在已经下载的列表中
     * 
     * @param id
     *            PluginID
     * @return true : 是 false : 否
     */
    boolean checkPluginInDownloadedList(int id) {
        // Goes through the map rather than scanning the list, so it only sees plugins that were
        // loaded at start-up or added through addToDownloadedList.
        PluginDownloadedContext pluginContext = getDownloadedPluginById(id);
        return pluginContext != null;
    }

    /**
     * 从已经下载的列表中根据下标删除数据
     * 
     * @param index
     *            下标
     */
    PluginContext delInDownloadedListByIndex(int index) {
        PluginContext result = null;
        // The map entry is removed by the removed element's mID, which keeps the list and map in
        // step before the save.
        if (index >= 0 && index < mDownloadedList.size()) {
            result = mDownloadedList.remove(index);
            delInDownloadedMap(result.mID);
            saveDownloadedList();
        }
        return result;
    }

    /**
     * 从已经下载的列表中根据PluginID删除数据
     * 
     * @param id
     *            PluginID
     * @return null || PluginContext
     */
    PluginContext delInDownloadedListById(int id) {
        // The map supplies the instance to remove, and the list is then searched by reference
        // (==), so the list and map must hold the same object for each ID. If the ID is unknown,
        // nothing is removed or saved.
        PluginContext result = delInDownloadedMap(id);
        if (result != null) {
            for (int i = 0; i < mDownloadedList.size(); i++) {
                if (mDownloadedList.get(i) == result) {
                    mDownloadedList.remove(i);
                    break;
                }
            }
            saveDownloadedList();
        }
        return result;
    }

    /**
     * 在已经下载过的列表中增加数据 已增加不重复添加
     * 
     * @param pluginContext
     *            PluginContext实例对象
     */
    void addToDownloadedList(PluginContext pluginContext) {
        if (pluginContext != null) {
            // The map lookup serves as the duplicate check. The argument must be a
            // PluginDownloadedContext because it is cast for the map insert.
            if (getDownloadedPluginById(pluginContext.mID) == null) {
                mDownloadedList.add(pluginContext);
                addToDownloadedMap((PluginDownloadedContext) pluginContext);
                saveDownloadedList();
            }
        }
    }

    /**
     * 获取已经下载列表中指定索引的对象
     * 
     * @param index
     *            索引
     * @return null || PluginContext
     */
    PluginContext getDownloadedPluginByIndex(int index) {
        if (index >= 0 && index < mDownloadedList.size()) {
            return mDownloadedList.get(index);
        } else {
            return null;
        }
    }

    /**
     * 从已经下载列表中寻找相同ID实例对象
     * 
     * @param id
     *            PluginID
     * @return null || PluginContext
     */
    PluginDownloadedContext getDownloadedPluginById(int id) {
        // HashMap lookup by boxed ID; returns null for an ID never added or already removed.
        return mDownloadedMap.get(id);
    }

    /**
     * 初始化已下载Map
     */
    private void initToDownloadedMap() {
        // Called from initDownloadedList. If the loaded list repeats an ID, the map ends up
        // pointing at the last such entry.
        PluginDownloadedContext pluginDownloadedContext;
        for (PluginContext pluginContext : mDownloadedList) {
            pluginDownloadedContext = (PluginDownloadedContext) pluginContext;
            addToDownloadedMap(pluginDownloadedContext);
        }
    }

    /**
     * 添加到已下载Map
     * 
     * @param pluginDownloadedContext
     */
    private void addToDownloadedMap(PluginDownloadedContext pluginDownloadedContext) {
        // put replaces any earlier entry with the same mID.
        mDownloadedMap.put(pluginDownloadedContext.mID, pluginDownloadedContext);
    }

    /**
     * 从已下载Map中删除
     * 
     * @param id
     * @return
     */
    private PluginDownloadedContext delInDownloadedMap(int id) {
        // Returns the removed instance, or null when the ID was absent. delInDownloadedListById
        // uses that result to decide whether to touch the list.
        return mDownloadedMap.remove(id);
    }

    /**
     * 获取下载过的列表
     * 
     * @warn
     *       获取列表后不可以对列表做任何处理（调用者应该将此列表放在安全线程）
     * @return ArrayList<PluginContext> 已经下载过的列表
     */
    List<PluginContext> getDownloadedPluginList() {
        // Live list; it and mDownloadedMap stay in step only while changes go through this class's
        // add and delete methods.
        return mDownloadedList;
    }

    /**
     * 根据插件实例ID查询插件是否启动
     * 
     * @param id
     *            插件实例ID
     * @return
     */
    boolean checkPluginInRunningList(int id) {
        // The running list is never saved, so it starts empty each time the model is constructed.
        for (PluginContext plugin : mRunningList) {
            if (plugin.mID == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 删除指定索引的启动完成的PluginContext
     * 
     * @param index
     * @return null || PluginContext
     */
    PluginContext delInRunningList(int index) {
        // Unlike the downloading and downloaded deletes, nothing is saved here.
        if (index >= 0 && index < mRunningList.size()) {
            return mRunningList.remove(index);
        } else {
            return null;
        }

    }

    /**
     * 删除指定启动完成的PluginContext
     * 
     * @param pluginContext
     * @return null || PluginContext
     */
    PluginContext delInRunningList(PluginContext pluginContext) {
        // remove uses equals and drops only the first match. The argument is returned whether or
        // not it was in the list.
        if (pluginContext != null) {
            mRunningList.remove(pluginContext);
        }
        return pluginContext;
    }

    /**
     * 在已经启动过的列表中增加数据
     * 
     * @param pluginContext
     *            PluginContext实例对象
     */
    void addToRunningList(PluginContext pluginContext) {
        // There is no duplicate check, so the same plugin can appear twice; the ID lookups then
        // find the first copy.
        if (pluginContext != null) {
            mRunningList.add(pluginContext);
        }
    }

    /**
     * 获取已启动列表中指定索引的对象
     * 
     * @param index
     *            索引
     * @return null || PluginContext
     */
    PluginContext getRunningPluginByIndex(int index) {
        if (index >= 0 && index < mRunningList.size()) {
            return mRunningList.get(index);
        } else {
            return null;
        }

    }

    /**
     * 在已启动列表中寻找相同ID实例对象
     * 
     * @param id
     * @return null || PluginContext
     */
    PluginContext getRunningPluginById(int id) {
        for (PluginContext pluginContext : mRunningList) {
            if (id == pluginContext.mID) {
                return pluginContext;
            }
        }
        return null;
    }

    /**
     * 获取启动完成的列表
     * 
     * @warn
     *       获取列表后不可以对列表做任何处理（调用者应该将此列表放在安全线程）
     * @return ArrayList<PluginContext> 启动完成的列表
     */
    List<PluginContext> getRunningPluginList() {
        return mRunningList;
    }

    /**
     * 获取搜索的插件列表
     * 
     * @warn
     *       获取列表后不可以对列表做任何处理
     * @return ArrayList<PluginContext>
     */
    List<PluginContext> getSearchPluginList() {
        return mSearchList;
    }

    /**
     * 获取搜索的插件实例
     * 
     * @param id
     *            插件实例ID
     */
    PluginContext getSearchPluginById(int id) {
        for (PluginContext pluginContext : mSearchList) {
            if (id == pluginContext.mID) {
                return pluginContext;
            }
        }
        return null;
    }

    /**
     * 更新搜索插件列表
     * 
     * @param list
     */
    void updateSearchPluginList(List<PluginContext> list) {
        // list must not be null, since addAll throws on null. The caller's entries are copied in,
        // and then each entry's state is recomputed.
        mSearchList.clear();
        mSearchList.addAll(list);
        syncSearchPluginListState();
    }

    void syncSearchPluginListState() {
        // Each search result takes its state from the running, downloading and downloaded lists
        // via updatePluginState; an empty list does nothing.
        if (mSearchList != null) {
            if (mSearchList.size() != 0) {
                for (int i = 0; i < mSearchList.size(); i++) {
                    updatePluginState(mSearchList.get(i));
                }
            }
        }

    }

    void updateRecommendPluginList(List<PluginContext> list) {
        // The caller's entries are copied into the field, so later changes to the argument list do
        // not show here. Unlike the search list, no state sync runs.
        mRecommendList.clear();
        mRecommendList.addAll(list);
    }

    List<PluginContext> getRecommendPluginList() {
        return mRecommendList;
    }

    void updateUpgradePluginList(List<PluginContext> list) {
        // Same copy-in rule as the recommend list. Fill this list before calling
        // UpdateStateFromDownload, which reads it.
        mUpgradeList.clear();
        mUpgradeList.addAll(list);
    }

    List<PluginContext> getUpgradePluginList() {
        return mUpgradeList;
    }

    /**
     * 可升级的插件 (in the upgrade list)
     */
    PluginContext getUpdatePluginById(int id) {
        // Linear scan of mUpgradeList by mID; UpdateStateFromDownload calls it once per downloaded
        // plugin.
        for (PluginContext pluginContext : mUpgradeList) {
            if (id == pluginContext.mID) {
                return pluginContext;
            }
        }
        return null;
    }

    /**
     * Marks each downloaded plugin that has a newer version in the upgrade list as K_STATE_UPDATE.
     */
    void UpdateStateFromDownload() {
        // Plugins not found in the upgrade list keep their current state; nothing is reset here.
        for (PluginContext pluginContext : mDownloadedList) {
            if (getUpdatePluginById(pluginContext.mID) != null) {
                pluginContext.mState = PluginContext.K_STATE_UPDATE;
            }
        }
    }

    /**
     * 是否需要通知
     * 
     * @return
     */
    boolean isNeedNotication() {
        // The flag is read from the internal store on every call, not from a field; with nothing
        // stored it counts as false.
        UpdateInfo updateInfo = loadUpdateInfo();
        if (updateInfo == null) {
            return false;
        } else {
            return updateInfo.isNeedNotication();
        }
    }

    /**
     * 设置是否需要通知
     * 
     * @param isNeedNotification
     */
    void setNeedNotication(boolean isNeedNotification) {
        // If no UpdateInfo has been saved yet, the setting is dropped; otherwise the stored object
        // is loaded, changed and written back.
        UpdateInfo updateInfo = loadUpdateInfo();
        if (updateInfo != null) {
            updateInfo.setNeedNotication(isNeedNotification);
            saveUpdateInfo(updateInfo);
        }
    }

    /**
     * 是否需要刷新
     * 
     * @return
     */
    boolean isNeedRefresh() {
        // Same read-from-store rule as isNeedNotication.
        UpdateInfo updateInfo = loadUpdateInfo();
        if (updateInfo == null) {
            return false;
        } else {
            return updateInfo.isNeedRefresh();
        }
    }

    /**
     * 设置是否需要刷新
     * 
     * @param isNeedRefresh
     */
    void setNeedRefresh(boolean isNeedRefresh) {
        // Same load, change and save path as setNeedNotication, and likewise does nothing when no
        // UpdateInfo is stored.
        UpdateInfo updateInfo = loadUpdateInfo();
        if (updateInfo != null) {
            updateInfo.setNeedRefresh(isNeedRefresh);
            saveUpdateInfo(updateInfo);
        }
    }

    /**
     * 更新插件的状态
     * 
     * @param pluginContext
     */
    public void updatePluginState(PluginContext pluginContext) {
        PluginContext tmpPC;
        if (pluginContext != null) {
            int id = pluginContext.mID;
            // The order sets the precedence: running beats downloading, which beats downloaded
            // (kept at 7 when UpdateStateFromDownload marked an update), and anything else gets
            // state 6. mChildState is copied only in the downloading branch.
            if (checkPluginInRunningList(id)) {
                //已经启动
                pluginContext.mState = 0;
            } else if (checkPluginInDownloadingList(id)) {
                //正在下载
                pluginContext.mState = 2;
                // Copies the child state of the downloading entry onto the given object, which may
                // be a different instance, such as a search result.
                tmpPC = getDownloadingPluginById(id);
                if (tmpPC != null) {
                    pluginContext.mChildState = tmpPC.mChildState;
                }
            } else if (checkPluginInDownloadedList(id)) {
                //已经下载
                pluginContext.mState = pluginContext.mState == 7 ? 7 : 1;
            } else {
                //未下载
                pluginContext.mState = 6;
            }
        }
    }

    /**
     * 保存数据库对象
     * 
     * @param list
     * @param cacheObj
     */
    private void saveDB(List<PluginContext> list, CacheObj cacheObj) {
        // The live list is wrapped, not copied. CacheObj.serializeCache later casts it to
        // Serializable, so the list must be serializable.
        RspData msg = new RspData();
        msg.data = list;
        //写入到Cache
        mDBManager.put(cacheObj, msg, null);
    }

    /**
     * 加载数据库对象
     * 
     * @param cacheObj
     * @return List<PluginContext>
     */
    private List<PluginContext> loadDB(CacheObj cacheObj) {
        // Any exception, such as a missing msg, is logged and yields null, which the init methods
        // treat as no data.
        List<PluginContext> list = null;
        try {
            //获取对象
            CacheManager.CacheResult cacheResult = mDBManager.get(cacheObj);
            if (cacheResult == null) {
                return null;
            }
            RspData rspData = cacheResult.msg;
            // Unchecked cast: the element type is not verified here, so a wrong type only surfaces
            // when callers cast the elements.
            list = (List<PluginContext>) rspData.data;
        } catch (Exception e) {
            LogUtil.e("plugin", "failed to load db.");
        }

        return list;
    }

    /**
     * 保存已下载列表的数据文件
     */
    void saveDownloadedList() {
        saveDB(mDownloadedList, mDownloadedDB);
    }

    /**
     * 载入已下载列表的数据文件
     */
    private List<PluginContext> loadDownloadedList() {
        return loadDB(mDownloadedDB);
    }

    /**
     * 保存正在下载列表
     */
    private void saveDownloadingList() {
        saveDB(mDownloadingList, mDownloadingDB);
    }

    /**
     * 载入正在下载列表的数据文件
     */
    private List<PluginContext> loadDownloadingList() {
        return loadDB(mDownloadingDB);
    }

    /**
     * 保存所有插件列表中的第一页
     */
    void saveAllFirstPage() {
        // At most 15 entries are saved: a list of 4 saves 4, a list of 40 saves the first 15, and
        // an empty list saves an empty list.
        int firstPageNum = Math.min(mAllList.size(), 15);
        List<PluginContext> firstPage = mAllList.subList(0, firstPageNum);
        // subList is a view backed by mAllList, so it is copied into a standalone ArrayList before
        // being handed to the store.
        ArrayList<PluginContext> fp = new ArrayList<PluginContext>();
        fp.addAll(firstPage);
        //写入到Cache
        saveDB(fp, mAllFirstDB);
    }

    /**
     * 载入所有插件列表中的第一页
     */
    private List<PluginContext> loadAllFirstPage() {
        return loadDB(mAllFirstDB);
    }

    /**
     * 获取列表升级信息
     */
    UpdateInfo loadUpdateInfo() {
        UpdateInfo updateInfo = null;
        try {
            //获取对象
            CacheManager.CacheResult cacheResult = mDBManager.get(mUpdateInfoDB);
            if (cacheResult == null) {
                return null;
            }
            RspData rspData = cacheResult.msg;
            // The instanceof test turns any other stored type into a null result instead of a
            // ClassCastException.
            if (rspData != null && rspData.data != null && rspData.data instanceof UpdateInfo) {
                updateInfo = (UpdateInfo) rspData.data;
            }
        } catch (Exception e) {
            LogUtil.e("plugin", "failed to load update info.");
        }

        return updateInfo;
    }

    /**
     * 保存列表升级信息
     */
    void saveUpdateInfo(UpdateInfo updateInfo) {
        // A null argument is ignored and leaves the stored info unchanged.
        if (updateInfo != null) {
            RspData msg = new RspData();
            msg.data = updateInfo;
            //写入到Cache
            mDBManager.put(mUpdateInfoDB, msg, null);
        }
    }

    /**
     * 保存列表对象
     * 
     * @param list
     * @param cacheObj
     */
    private void saveCache(List<PluginContext> list, CacheObj cacheObj) {
        // Same shape as saveDB, but written to the SD card store.
        RspData msg = new RspData();
        msg.data = list;
        //写入到Cache
        mCacheManager.put(cacheObj, msg, null);
    }

    /**
     * 加载缓存对象
     * 
     * @param cacheObj
     * @return List<PluginContext>
     */
    private List<PluginContext> loadCache(CacheObj cacheObj) {
        // Mirrors loadDB against the SD card store; failures are logged and return null.
        List<PluginContext> list = null;
        try {
            //获取对象
            CacheManager.CacheResult cacheResult = mCacheManager.get(cacheObj);
            if (cacheResult == null) {
                return null;
            }
            RspData rspData = cacheResult.msg;
            list = (List<PluginContext>) rspData.data;
        } catch (Exception e) {
            LogUtil.e("plugin", "failed to load cache.");
        }

        return list;
    }

    /**
     * 保存插件公共列表
     */
    void saveAllPluginList(List<PluginContext> list) {
        // The whole list is stored under key 100 in the SD card store, separate from the first
        // page of at most 15 entries kept in the internal store.
        saveCache(list, mAllListCache);
    }

    /**
     * 加载插件公共列表
     */
    List<PluginContext> loadAllPluginList() {
        return loadCache(mAllListCache);
    }

    /**
     * 加载插件的详细内容
     */
    PluginContext loadPluginDetail(PluginContext pluginDetail) {
        // The passed plugin is given to the store as the lookup key, just as savePluginDetail
        // passes it when writing. A null result means nothing is stored or the read failed.
        PluginContext context = null;
        try {
            //获取对象
            CacheManager.CacheResult cacheResult = mCacheManager.get(pluginDetail);
            if (cacheResult == null) {
                return null;
            }
            RspData rspData = cacheResult.msg;
            context = (PluginContext) rspData.data;
        } catch (Exception e) {
            LogUtil.e("plugin", "failed to load plugin details.");
        }
        return context;
    }

    /**
     * 保存插件的详细内容
     */
    void savePluginDetail(PluginContext pluginDetail) {
        // The same plugin object is passed as both the key and the stored value.
        if (pluginDetail != null) {
            RspData msg = new RspData();
            msg.data = pluginDetail;
            //写入到Cache
            mCacheManager.put(pluginDetail, msg, null);
        }
    }

    /**
     * Cache中组成对象的关键字
     */
    class CacheObj implements Cacheable {

        /**
         * Numeric part of the store key; set once in the constructor.
         */
        private int mType;

        /**
         * 构造函数
         */
        public CacheObj(int type) {
            mType = type;
        }

        @Override
        public String getCacheKey() {
            // Keys are "PluginModel" followed by the number, so CacheObj(1) maps to
            // "PluginModel1". UpdateObj uses the same prefix, so the numbers must not collide.
            return "PluginModel" + mType;
        }

        @Override
        public Serializable serializeCache(RspData msg) {
            // The stored data is cast to Serializable; a list that is not serializable fails here.
            return (Serializable) (List<PluginContext>) msg.data;
        }

        @Override
        public RspData deserializeCache(Serializable data) {
            // Wraps the stored object back into an RspData without checking its type; the callers
            // of get do the cast.
            RspData msg = new RspData();
            msg.data = data;

            return msg;
        }

    }

    /**
     * Cache中组成对象的关键字(更新数据)
     */
    class UpdateObj implements Cacheable {

        private int mType;

        /**
         * 构造函数
         */
        public UpdateObj(int type) {
            mType = type;
        }

        @Override
        public String getCacheKey() {
            // Same key scheme as CacheObj, so UpdateObj(4) maps to "PluginModel4".
            return "PluginModel" + mType;
        }

        @Override
        public Serializable serializeCache(RspData msg) {
            // The payload must be an UpdateInfo or the cast throws; saveUpdateInfo is the method
            // that writes it.
            return (UpdateInfo) msg.data;
        }

        @Override
        public RspData deserializeCache(Serializable data) {
            RspData msg = new RspData();
            msg.data = data;

            return msg;
        }

    }
}
