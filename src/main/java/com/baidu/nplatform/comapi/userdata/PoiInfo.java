package com.baidu.nplatform.comapi.userdata;

import com.baidu.nplatform.comapi.basestruct.Point;

/**
 * One favourite record of the local store: content (address, "addr<br/>phone"), Mercator point,
 * sync state (synced, actionType 0 new / 1 modified / 2 deleted / 3 synced) and the store key.
 */
public class PoiInfo {

    public int id;
    public String key;
    public String name;
    public Point point;
    public String content;
    public int style;
    public int cityId;
    public String uid;
    public int poiType;
    public int version;
    public boolean synced;
    public int actionType;
    public boolean hasDetail;
    public String detailContent;
    /** Set to 13 when queued for upload (BNFavoriteManager.addNewPois). */
    public int syncState;
}
