package com.baidu.navi.protocol.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A point in the protocol: x/y in degrees x 1e5, name, list index, address and distance text. */
public class GeoPointInfo {

    public int x;
    public int y;
    public String name;
    public int index;
    public String address;
    public String distance;

    public GeoPointInfo(int x, int y, String name, int index, String address) {
        this(x, y, name, index, address, null);
    }

    public GeoPointInfo(int x, int y, String name, int index, String address, String distance) {
        this.x = x;
        this.y = y;
        this.name = name;
        this.index = index;
        this.address = address;
        this.distance = distance;
    }

    /** True when the point has coordinates. */
    public boolean isValid() {
        return x != 0 && y != 0 && x != Integer.MIN_VALUE && y != Integer.MIN_VALUE;
    }

    /** [{x, y, name, index[, address][, distance]}, ...]; null if a value cannot be written. */
    public static JSONArray toJSONArray(List<GeoPointInfo> list, boolean withAddress, boolean withDistance) {
        JSONArray array = new JSONArray();
        try {
            for (GeoPointInfo p : list) {
                JSONObject o = new JSONObject();
                o.put("x", p.x);
                o.put("y", p.y);
                o.put("name", p.name);
                o.put("index", p.index);
                if (withAddress) {
                    o.put("address", p.address);
                }
                if (withDistance && p.distance != null) {
                    o.put("distance", p.distance);
                }
                array.put(o);
            }
        } catch (JSONException e) {
            return null;
        }
        return array;
    }
}
