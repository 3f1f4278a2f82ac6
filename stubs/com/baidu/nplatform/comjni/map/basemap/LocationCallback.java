/* Stand-in for the base-map engine's location-overlay callback (engine Java face). */
package com.baidu.nplatform.comjni.map.basemap;

/**
 * Keeps the location overlay data (JSON) the app pushes for the map's location layer.
 */
public class LocationCallback {
    private static String sData;

    public static synchronized void setData(String json) {
        sData = json;
    }

    public static synchronized String getData() {
        return sData;
    }
}
