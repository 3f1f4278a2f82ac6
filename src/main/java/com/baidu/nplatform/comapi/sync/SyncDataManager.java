package com.baidu.nplatform.comapi.sync;

import com.baidu.nplatform.comapi.favorite.FavoritePoiInfo;
import com.baidu.nplatform.comapi.favoritesync.FavoriteSyncManager;
import com.baidu.nplatform.comapi.favoritesync.FavoriteSyncModel;
import com.baidu.nplatform.comapi.userdata.PoiInfo;

import java.util.ArrayList;

/**
 * Hands the local favourite records to FavoriteSyncManager for the cloud sync; the replies come
 * back as FavoriteSyncModel events (1 account, 2 result, 3 full, 4 relogin, 5 error).
 */
public class SyncDataManager {
    private static SyncDataManager sInstance;

    public static synchronized SyncDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncDataManager();
        }
        return sInstance;
    }

    public boolean startSync(ArrayList<PoiInfo> pois, String dataVersion) {
        FavoriteSyncModel.getInstance(); // registers the model as the sync listener
        ArrayList<FavoritePoiInfo> infos = new ArrayList<FavoritePoiInfo>();
        for (PoiInfo poi : pois) {
            FavoritePoiInfo info = new FavoritePoiInfo();
            info.name = poi.name;
            info.geoPoint = poi.point;
            info.content = poi.content;
            info.poiStyle = poi.style;
            info.uid = poi.uid;
            info.cityId = poi.cityId;
            info.poiType = poi.poiType;
            info.setVersion(poi.version);
            info.setId(poi.id);
            info.setAction(poi.actionType);
            infos.add(info);
        }
        return FavoriteSyncManager.getInstance().syncPoiData(infos, dataVersion);
    }

    /** A request that is out runs to its answer; FavController drops the answer of a cancelled sync. */
    public boolean cancelSync() {
        return true;
    }

    public boolean setBduss(String bduss) {
        return FavoriteSyncManager.getInstance().uploadBduss(bduss);
    }
}
