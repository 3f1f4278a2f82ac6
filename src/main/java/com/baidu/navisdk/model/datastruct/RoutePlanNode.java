/*
 * Describes one point of a route plan and reports whether it is ready to be routed. Most
 * constructors funnel into the six-argument one, while the copy constructor goes through copy().
 * copy() makes new GeoPoints and a new sub-position list so the two nodes do not share them. The
 * latitude and longitude getters return Integer.MIN_VALUE when there is no point.
 */
package com.baidu.navisdk.model.datastruct;

import android.text.TextUtils;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * A route node: the point to route to (guide point), the point shown on the map, a name and a
 * description. mFrom tells where it came from: 0 history, 1 my position, 2 home, 3 company,
 * 4 map point, 5 POI, 6 favourite.
 */
public class RoutePlanNode {

    public GeoPoint mGeoPoint;
    public GeoPoint mViewPoint;
    public int mFrom;
    public String mName;
    public String mDescription;
    public String mUID;
    private ArrayList<GeoPoint> mSubPosList;

    /** An empty slot: its points are there but not valid. */
    public RoutePlanNode() {
        this(new GeoPoint(), new GeoPoint(), 0, null, null, null);
    }

    public RoutePlanNode(RoutePlanNode node) {
        // On a null source, copy returns early and mGeoPoint stays null. This differs from the
        // no-argument constructor, which creates points.
        copy(node);
    }

    public RoutePlanNode(GeoPoint point, int from, String name, String description) {
        // The same GeoPoint object serves as both guide point and view point, so changing one
        // changes the other.
        this(point, point, from, name, description, null);
    }

    public RoutePlanNode(GeoPoint guidePoint, GeoPoint viewPoint, int from, String name, String description) {
        this(guidePoint, viewPoint, from, name, description, null);
    }

    public RoutePlanNode(GeoPoint guidePoint, GeoPoint viewPoint, int from, String name, String description,
            String uid) {
        mGeoPoint = guidePoint;
        mViewPoint = viewPoint;
        mFrom = from;
        mName = name;
        mDescription = description;
        mUID = uid;
    }

    /** Latitude comes first here. */
    public RoutePlanNode(int latitudeE6, int longitudeE6, int from, String name, String description) {
        // The arguments are swapped because the GeoPoint is built with longitude first. For
        // example, latitudeE6 39915000 and longitudeE6 116404000 give new GeoPoint(116404000,
        // 39915000).
        this(new GeoPoint(longitudeE6, latitudeE6), from, name, description);
    }

    public void copy(RoutePlanNode node) {
        if (node == null) {
            return;
        }
        // New GeoPoints keep later edits of either node from reaching the other. Name, description
        // and uid are immutable strings, so sharing them is harmless.
        mGeoPoint = node.mGeoPoint == null ? null : new GeoPoint(node.mGeoPoint);
        mViewPoint = node.mViewPoint == null ? null : new GeoPoint(node.mViewPoint);
        mFrom = node.mFrom;
        mName = node.mName;
        mDescription = node.mDescription;
        mUID = node.mUID;
        // Only the list itself is new; its GeoPoint elements are the same objects as in the source
        // node.
        mSubPosList = node.mSubPosList == null ? null : new ArrayList<GeoPoint>(node.mSubPosList);
    }

    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    public int getLongitudeE6() {
        // Integer.MIN_VALUE marks a missing point, so it can be told apart from real coordinates.
        return mGeoPoint == null ? Integer.MIN_VALUE : mGeoPoint.getLongitudeE6();
    }

    public int getLatitudeE6() {
        return mGeoPoint == null ? Integer.MIN_VALUE : mGeoPoint.getLatitudeE6();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public ArrayList<GeoPoint> getSubPosList() {
        return mSubPosList;
    }

    /**
     * The given list is stored as is, not copied, so later changes made by the caller show up in
     * this node.
     */
    public void setSubPosList(ArrayList<GeoPoint> subPosList) {
        mSubPosList = subPosList;
    }

    public void clearSubPoiList() {
        mSubPosList = null;
    }

    /** The node has a usable position. */
    public boolean isNodeSettedData() {
        return mGeoPoint != null && mGeoPoint.isValid();
    }

    /** The node has a usable position and a name. */
    public boolean isNodeIntegrated() {
        // A null or empty name fails, as checked by TextUtils.isEmpty.
        return isNodeSettedData() && !TextUtils.isEmpty(mName);
    }

    @Override
    public String toString() {
        return "RoutePlanNode{from=" + mFrom + ", name=" + mName + ", desc=" + mDescription + ", " + mGeoPoint + "}";
    }
}
