/*
 * Holds street-scape entry and link state as public mutable fields behind a lazily created
 * singleton, and the controllers read and write these fields directly. Two reset methods restore
 * the defaults, one for the entry fields (POI and location) and one for the link fields; the
 * constructor runs both.
 */
package com.baidu.nplatform.comapi.streetscape.model;

import com.baidu.nplatform.comapi.streetscape.data.PanoInfo;

public class StreetscapeModel {

    public String fromSource;

    public boolean poiIndoorAvailable;

    public     String poiUid;

    public     String poiName;
    public     String panoId;

    public     double locX;

    public     double locY;

    public     double locZ;

    public     int  locFlag;

    public     int           poiX;

    public     int           poiY;

    public     int          heading;

    public     int          pitch;

    /** 地图模式 */
    public     String     viewMode;

    /** 订票类型 */
    public String bookType;

    /**
     * movieCount and linkIndex start at -1, which differs from a parsed bundle value, whose
     * default for an absent key is 0.
     */
    public int       movieCount  = -1;
    public int    linkIndex   = -1;
    public String linkName;
    public int    linkStatus;
    public int    linkLevel;
    public String linkUrl;
    /**
     * panoInfo is created once with the model and is refreshed in place by the controller, never
     * replaced.
     */
    public PanoInfo panoInfo    = new PanoInfo();
    /**
     * 最后一个panoId
     */
    public        String          lastPanoId  = null;

    public String bookTel;

    public String bookWeb;

    private static         StreetscapeModel instance;

    /**
     * The constructor is public, so other instances can exist besides the shared one returned by
     * getInstance.
     */
    public StreetscapeModel() {
        movieCount = -1;

        bookTel = null;
        bookWeb = null;

        resetLinkFields();
        resetPoiFields();
    }

    public static StreetscapeModel getInstance() {
        if (instance == null) {
            instance = new StreetscapeModel();
        }
        return instance;
    }

    /**
     * Restores the entry defaults, including viewMode "day" and a null fromSource. lastPanoId, the
     * book fields, movieCount and the link fields are not touched, so they keep their values
     * through a new parseBundle.
     */
    public void resetPoiFields() {
        locX                = 0;
        locY                = 0;
        locZ                = 0;
        locFlag             = 0;
        heading             = 0;

        viewMode = "day";

        poiUid              = null;
        poiX                = 0;
        poiY                = 0;
        poiName             = null;
        poiIndoorAvailable = false;
        
        panoId = null;
        heading = 0;
        pitch = 0;

        fromSource = null;
    }

    /**
     * linkIndex goes back to -1 here, the same value it starts with.
     */
    public void resetLinkFields() {
        linkIndex = -1;
        linkName = null;

        linkStatus = 0;
        linkLevel = 0;
        linkUrl = null;
    }
}
