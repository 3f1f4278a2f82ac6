/*
 * A flat carrier that SyncDataManager fills field by field from a local PoiInfo before handing it
 * to the cloud sync. The content fields are public, while the record id, version and action go
 * through accessors.
 */
package com.baidu.nplatform.comapi.favorite;

import com.baidu.nplatform.comapi.basestruct.Point;

/** One favourite as sent to the cloud: its content plus record id, version and action. */
public class FavoritePoiInfo {

    public String name;
    public Point geoPoint;
    public String content;
    public int poiStyle;
    public String uid;
    public int cityId;
    public int poiType;
    private int version;
    private int id;
    private int action;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
