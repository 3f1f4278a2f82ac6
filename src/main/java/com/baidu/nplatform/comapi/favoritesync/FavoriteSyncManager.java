/*
 * Wraps a native cloud-sync object behind a lazily created singleton. The first getInstance call
 * creates and initialises it, builds a SyncEventDispatcher and registers a message handler that
 * forwards message 4199 to that dispatcher. Callers upload account info with uploadBduss and push
 * favorite points with syncPoiData, then receive results through the listener given to
 * setListener; the dispatcher reads the returned text back through getSyncData. If native creation
 * fails, the sync object, dispatcher and handler all stay null, so every method then returns false
 * or null, or does nothing.
 */
package com.baidu.nplatform.comapi.favoritesync;

import android.os.Message;

import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.vi.VMsg;
import com.baidu.nplatform.comapi.favorite.FavoritePoiInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏点同步控制器
 */
public class FavoriteSyncManager {
    /**
     * Holds the shared instance; it is assigned before init runs, so a failed init is not retried
     * on later getInstance calls.
     */
    public static FavoriteSyncManager instance = null;
    private com.baidu.nplatform.comjni.map.syncclouddata.AppSyncCloud syncCloud = null;
    private SyncEventDispatcher dispatcher = null;
    private MsgHandler msgHandler = null;

    private FavoriteSyncManager() {
    }

    /* 获取实例 */
    public static FavoriteSyncManager getInstance() {
        if (instance == null) {
            instance = new FavoriteSyncManager();
            // init's boolean result is ignored here; callers see a failure only as isAvailable
            // returning false or other methods returning false or null.
            instance.init();
        }
        return instance;
    }

    /* 初始化各个组件，并注册消息通道 */
    private boolean init() {
        // This guard keeps a second init call from creating another native object or registering a
        // second handler.
        if (syncCloud == null) {
            syncCloud = new com.baidu.nplatform.comjni.map.syncclouddata.AppSyncCloud();
            // A create() result of 0 counts as failure; init() on the native object runs only
            // after a nonzero create.
            if (syncCloud.create() == 0) {
                // 创建同步云失败
                syncCloud = null;
                return false;
            } else {
                syncCloud.init();
            }
            // The dispatcher gets a reference back to this manager so it can fetch returned data
            // through getSyncData when events 1 or 2 arrive.
            dispatcher = new SyncEventDispatcher();
            dispatcher.setManager(this);
            msgHandler = new MsgHandler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // Message 4199 is handled only when a dispatcher exists; it goes to the
                    // dispatcher first and then to the base handler.
                    case 4199:
                        if (dispatcher != null) {
                            dispatcher.dispatchMessage(msg);
                            super.handleMessage(msg);
                        }
                        break;

                    default:
                        break;
                    }
                }

                @Override
                public void careAbout() {
                    observe(4199);
                }
            };
            VMsg.registerMessageHandler(msgHandler);
        }
        return true;
    }

    /**
     * The dispatcher keeps one listener, so a later call replaces the earlier one; before a
     * successful init the call is ignored.
     */
    public void setListener(SyncDataListener listener) {
        if (dispatcher == null)
            return;
        dispatcher.setListener(listener);
    }

    /*
     * 上传帐号信息
     */
    public boolean uploadBduss(String userInfo) {
        // Wraps the account string as {"bduss": userInfo} and hands that JSON text to the native
        // uploader; a JSON error gives false.
        boolean result = false;
        if (syncCloud == null)
            return result;
        try {
            JSONObject json = new JSONObject();
            json.put("bduss", userInfo);
            String jsonData = json.toString();
            result = syncCloud.uploadUserInfo(jsonData);
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }

    /**
     * 同步收藏夹数据是否可用 true可用，false不可用
     */
    public boolean isAvailable() {

        if (syncCloud == null) {
            return false;
        }
        return syncCloud.isAvailable();
    }

    /*
     * 将收藏点数据组装成json后同步
     */
    public boolean syncPoiData(ArrayList<FavoritePoiInfo> poiInfos, String dataVersion) {
        // Builds a two-level payload: an outer object with version, type "0" and a data field that
        // holds the inner object as a string, not a nested object. The inner object has size and,
        // when the list is non-empty, a data array with one entry per point: {data: point fields,
        // id, type 0, action}.
        boolean result = true;

        if (syncCloud == null) {// 同步无效
            return false;
        }

        try {
            JSONObject syncData = new JSONObject();
            syncData.put("version", dataVersion);
            syncData.put("type", "0");

            JSONArray poiArray = null;

            // Each element and its geoPoint must be non-null, since their fields are read
            // directly.
            if (poiInfos != null) {
                poiArray = new JSONArray();
                for (int i = 0; i < poiInfos.size(); i++) {
                    JSONObject data = new JSONObject();
                    JSONObject json = new JSONObject();
                    FavoritePoiInfo poi = new FavoritePoiInfo();
                    poi = poiInfos.get(i);

                    json.put("name", poi.name);
                    json.put("geoptx", poi.geoPoint.x);
                    json.put("geopty", poi.geoPoint.y);
                    json.put("content", poi.content);
                    json.put("poistyle", poi.poiStyle);
                    json.put("uid", poi.uid);
                    json.put("cityid", poi.cityId);
                    json.put("poitype", poi.poiType);
                    json.put("version", poi.getVersion());

                    data.put("data", json);
                    data.put("id", poi.getId());
                    data.put("type", 0);
                    data.put("action", poi.getAction());
                    poiArray.put(i, data);
                }
            }
            JSONObject contentData = new JSONObject();

            // A null list and an empty list both give the inner text {"size":0} with no data key;
            // two points give size 2 and a two-entry array.
            if (poiInfos == null || poiInfos.size() == 0) {
                contentData.put("size", 0);
            } else {
                contentData.put("size", poiInfos.size());
                contentData.put("data", poiArray);
            }
            String strContent = contentData.toString();

            // Stored as a string, so the receiver sees the inner JSON escaped inside the outer
            // JSON.
            syncData.put("data", strContent);

            String jsonData = syncData.toString();

            // The native call's boolean becomes this method's result; the sync data itself is read
            // through getSyncData when the dispatcher handles events 1 or 2.
            result = syncCloud.syncData(jsonData);
            LogUtil.e("Favorite", "mAppSyncCloud.SyncData syncResult:" + result + ", jsonData:" + jsonData);
        } catch (JSONException e) {
            result = false;
        }

        return result;
    }

    /* 获取收藏夹数据 */
    String getSyncData() {

        // Package-private; SyncEventDispatcher calls it for events 1 and 2. Returns null when
        // native creation failed.
        if (syncCloud == null) {
            return null;
        } else {
            return syncCloud.getSyncData();
        }
    }

}
