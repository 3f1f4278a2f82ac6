/*
 * Keeps the navigation history in memory as a list and mirrors it to preferences as one JSON array
 * string under "nodes". The singleton reads that string once, when it is first created, and every
 * change then rewrites the whole array through save. All public instance methods are synchronized,
 * so the list and its stored copy change together.
 */
package com.baidu.navisdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The destinations navigated to, newest first, kept in shared preferences (at most 20; the same
 * place navigated to again moves to the front).
 */
public class NaviHistoryModel {

    private static final int MAX = 20;
    private static NaviHistoryModel sInstance;

    private final SharedPreferences mPrefs;
    private final ArrayList<RoutePlanNode> mNodes = new ArrayList<RoutePlanNode>();

    private NaviHistoryModel(Context context) {
        // Only the preferences of the application context are kept, so the context that was passed
        // in is not retained.
        mPrefs = context.getApplicationContext().getSharedPreferences("navi_history", Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty array, which gives an empty history.
            JSONArray array = new JSONArray(mPrefs.getString("nodes", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GeoPoint point = new GeoPoint(o.getInt("lon"), o.getInt("lat"));
                // Only lon and lat are required and throw when absent; from, name, desc and uid
                // fall back to defaults.
                mNodes.add(new RoutePlanNode(point, point, o.optInt("from"), o.optString("name", null),
                        o.optString("desc", null), o.optString("uid", null)));
            }
        } catch (JSONException e) {
            // One malformed entry discards the whole loaded history; the stored string stays as it
            // was until the next save overwrites it.
            mNodes.clear();
        }
    }

    public static synchronized NaviHistoryModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NaviHistoryModel(context);
        }
        return sInstance;
    }

    /**
     * Fills out with at most count entries, newest first; returns how many. Each comes out as a
     * history node (from 0), also a trip planned home (2) or to work (3).
     */
    public synchronized int getNaviHistories(ArrayList<RoutePlanNode> out, int count) {
        // Appends copies to out without clearing it, so callers cannot alter the stored nodes.
        for (int i = 0; i < mNodes.size() && i < count; i++) {
            out.add(new RoutePlanNode(mNodes.get(i)));
            out.get(out.size() - 1).mFrom = 0;
        }
        // Equals the number added, e.g. count 5 with 3 stored gives 3.
        return Math.min(count, mNodes.size());
    }

    public synchronized void addNaviHistory(RoutePlanNode node) {
        // Nodes rejected by isNodeSettedData are dropped without any save.
        if (node == null || !node.isNodeSettedData()) {
            return;
        }
        // Dropping the old entry at the same point before inserting keeps repeats from piling up;
        // the new copy then goes to index 0.
        removeSame(node);
        mNodes.add(0, new RoutePlanNode(node));
        // Trims from the tail, the oldest end, e.g. 21 entries lose the last one.
        while (mNodes.size() > MAX) {
            mNodes.remove(mNodes.size() - 1);
        }
        save();
    }

    public synchronized boolean deleteNaviHistory(RoutePlanNode node) {
        // Short-circuits on null, and storage is rewritten only when an entry was actually
        // removed.
        boolean removed = node != null && removeSame(node);
        if (removed) {
            save();
        }
        return removed;
    }

    private boolean removeSame(RoutePlanNode node) {
        for (int i = 0; i < mNodes.size(); i++) {
            RoutePlanNode n = mNodes.get(i);
            // Matches by point alone, ignoring name and uid; entries without a point never match,
            // and only the first match is removed.
            if (n.mGeoPoint != null && n.mGeoPoint.equals(node.mGeoPoint)) {
                mNodes.remove(i);
                return true;
            }
        }
        return false;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (RoutePlanNode n : mNodes) {
                JSONObject o = new JSONObject();
                o.put("lon", n.getLongitudeE6());
                o.put("lat", n.getLatitudeE6());
                o.put("from", n.mFrom);
                o.put("name", n.mName);
                o.put("desc", n.mDescription);
                o.put("uid", n.mUID);
                array.put(o);
            }
        } catch (JSONException e) {
            // If any put fails, the preferences keep the older array while memory already holds
            // the new list.
            return;
        }
        mPrefs.edit().putString("nodes", array.toString()).commit();
    }
}
