package com.baidu.navisdk.model.datastruct;

import org.json.JSONException;
import org.json.JSONObject;

/** A location fix: degrees, m/s, degrees from north, metres, and the fix time in ms. */
public class LocData implements Cloneable {

    public double longitude;
    public double latitude;
    public double altitude;
    public float speed;
    public float direction;
    public float accuracy;
    public int satellitesNum;
    public long time;

    @Override
    public LocData clone() {
        try {
            return (LocData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The location layer's data: position in degrees x 1e5, accuracy radius and direction; in
     * compass mode the direction is drawn as the heading.
     */
    public String toLocationOverlayJsonString(boolean compassMode) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", (int) (longitude * 100000));
            json.put("y", (int) (latitude * 100000));
            json.put("radius", accuracy);
            json.put("direction", direction);
            json.put("compass", compassMode ? 1 : 0);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
