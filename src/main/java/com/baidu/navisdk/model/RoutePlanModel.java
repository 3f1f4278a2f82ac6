package com.baidu.navisdk.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver.AntiGeoArg;
import com.baidu.navisdk.model.datastruct.PointSelectNode;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Route planning state: the nodes last sent for planning, the summaries of the planned routes,
 * the details of the route parsed last, the point picked for the route editor and the node
 * handed over from a POI detail page.
 * <p>
 * parseRouteResult reads a route Bundle with these keys: "distance" (int, m), "time" (int, s),
 * "mainroads" (String), "lights" (int), "tollfees" (int), "calcmode" (int, 4/8/16), and one
 * entry per manoeuvre in the arrays "node_x", "node_y" (int[], degrees x 1e5), "node_turn"
 * (int[]), "node_road" (String[]), "node_dist" and "node_time" (int[], the leg after it).
 */
public class RoutePlanModel {

    private ArrayList<RoutePlanNode> mRouteInput = new ArrayList<RoutePlanNode>();
    private ArrayList<RoutePlanOutlineItem> mRouteOutlineData = new ArrayList<RoutePlanOutlineItem>();
    private ArrayList<RoutePlanResultItem> mRouteNodeData = new ArrayList<RoutePlanResultItem>();
    private int mTotalDistance;
    private int mTotalTime;
    private String mMainRoads;
    private int mTrafficLightCnt;
    private int mTollFees;
    private int mRoutePlanMode;
    private PointSelectNode mPointSelectNode = new PointSelectNode();
    private boolean mIsSelectNode;
    private RoutePlanNode mPointPoiDetail = new RoutePlanNode();

    /** The node for a reverse-geocoded point: named and described by the POI found there. */
    public static RoutePlanNode changeToRoutePlanNode(AntiGeoArg arg) {
        if (arg == null) {
            return new RoutePlanNode();
        }
        SearchPoi poi = arg.mAntiGeoPoi;
        GeoPoint point = arg.mPoint != null ? arg.mPoint : (poi != null ? poi.mViewPoint : null);
        if (poi == null) {
            return new RoutePlanNode(point, 4, null, null);
        }
        return new RoutePlanNode(point, point, 4, poi.mName, poi.mAddress, poi.mOriginUID);
    }

    private static RoutePlanNode toNode(SearchPoi poi) {
        return new RoutePlanNode(poi.mGuidePoint, poi.mViewPoint, 5, poi.mName, poi.mAddress, poi.mOriginUID);
    }

    /** A new empty node to fill. */
    public RoutePlanNode getRoutePlanNode() {
        return new RoutePlanNode();
    }

    /* ---- the point picked for the route editor ---- */

    public void setPointSelectNode(RoutePlanNode node) {
        mPointSelectNode.setRoutePlanNode(node);
        mIsSelectNode = true;
    }

    public void setPointSelectNode(RoutePlanNode node, int from) {
        if (node != null) {
            node.setFrom(from);
        }
        setPointSelectNode(node);
    }

    public void setPointSelectNode(GeoPoint point) {
        setPointSelectNode(new RoutePlanNode(point, 4, null, null));
    }

    public void setPointSelectNode(SearchPoi poi) {
        setPointSelectNode(toNode(poi));
    }

    /** The POI with the guide points of its sub-POIs (e.g. entrances) as alternatives. */
    public void setPointSelectNode(List<SearchPoi> subPoiList, SearchPoi poi) {
        RoutePlanNode node = toNode(poi);
        if (subPoiList != null) {
            ArrayList<GeoPoint> subPos = new ArrayList<GeoPoint>();
            for (SearchPoi sub : subPoiList) {
                subPos.add(sub.mGuidePoint);
            }
            node.setSubPosList(subPos);
        }
        setPointSelectNode(node);
    }

    /** The POI as start (0) or end (1) of a two-node route. */
    public void setPointSelectNode(int startOrEnd, SearchPoi poi) {
        setPointSelectNode(startOrEnd, poi, null);
    }

    public void setPointSelectNode(int startOrEnd, SearchPoi poi, List<SearchPoi> subPoiList) {
        setPointSelectNode(subPoiList, poi);
        mPointSelectNode.setPointIndex(startOrEnd == 0 ? 0 : 1);
    }

    /** Names the editor row the next picked point goes to. */
    public void setPointSelectNodeInfo(int index, String description) {
        mPointSelectNode.setPointIndex(index);
        mPointSelectNode.setPointDescription(description);
    }

    public PointSelectNode getPointSelectNode() {
        return mPointSelectNode;
    }

    public boolean isSelectNode() {
        return mIsSelectNode;
    }

    public void clearSelectNode() {
        mIsSelectNode = false;
        mPointSelectNode.setRoutePlanNode(null);
    }

    /* ---- the node handed over from a POI detail page ---- */

    public void setPointPoiDetail(RoutePlanNode node) {
        mPointPoiDetail = node == null ? new RoutePlanNode() : node;
    }

    public RoutePlanNode getPointPoiDetail() {
        return mPointPoiDetail;
    }

    public void clearPointPoiDetail() {
        mPointPoiDetail = new RoutePlanNode();
    }

    /* ---- planning input and results ---- */

    public void setRouteInput(ArrayList<RoutePlanNode> nodes) {
        mRouteInput = new ArrayList<RoutePlanNode>();
        if (nodes != null) {
            for (RoutePlanNode node : nodes) {
                mRouteInput.add(new RoutePlanNode(node));
            }
        }
    }

    public ArrayList<RoutePlanNode> getRouteInput() {
        return mRouteInput;
    }

    public int getNodeNum() {
        return mRouteInput.size();
    }

    public RoutePlanNode getStartNode() {
        return mRouteInput.isEmpty() ? null : mRouteInput.get(0);
    }

    public RoutePlanNode getEndNode() {
        return mRouteInput.isEmpty() ? null : mRouteInput.get(mRouteInput.size() - 1);
    }

    /**
     * The start's name. A "my position" start gives the my-position text unless realName is set,
     * in which case its own name (e.g. a reverse-geocoded address) is used when it has one.
     */
    public String getStartName(Context context, boolean realName) {
        return getNodeName(context, getStartNode(), realName);
    }

    public String getEndName(Context context, boolean realName) {
        return getNodeName(context, getEndNode(), realName);
    }

    private static String getNodeName(Context context, RoutePlanNode node, boolean realName) {
        if (node == null) {
            return null;
        }
        String myPos = context.getString(R.string.route_plan_start_my_pos);
        if (node.mFrom == 1 && (!realName || TextUtils.isEmpty(node.mName))) {
            return myPos;
        }
        return TextUtils.isEmpty(node.mName) ? node.mDescription : node.mName;
    }

    public void setRouteOutlineData(ArrayList<RoutePlanOutlineItem> items) {
        mRouteOutlineData = items == null ? new ArrayList<RoutePlanOutlineItem>() : items;
    }

    public ArrayList<RoutePlanOutlineItem> getRouteOutlineData() {
        return mRouteOutlineData;
    }

    /** Takes the details of one planned route (keys in the class comment). */
    public void parseRouteResult(Context context, Bundle route) {
        mRouteNodeData = new ArrayList<RoutePlanResultItem>();
        if (route == null) {
            mTotalDistance = 0;
            mTotalTime = 0;
            mMainRoads = null;
            mTrafficLightCnt = 0;
            mTollFees = 0;
            return;
        }
        mTotalDistance = route.getInt("distance");
        mTotalTime = route.getInt("time");
        mMainRoads = route.getString("mainroads");
        mTrafficLightCnt = route.getInt("lights");
        mTollFees = route.getInt("tollfees");
        mRoutePlanMode = route.getInt("calcmode", mRoutePlanMode);
        int[] xs = route.getIntArray("node_x");
        int[] ys = route.getIntArray("node_y");
        int[] turns = route.getIntArray("node_turn");
        String[] roads = route.getStringArray("node_road");
        int[] dists = route.getIntArray("node_dist");
        int[] times = route.getIntArray("node_time");
        int count = xs == null || ys == null ? 0 : Math.min(xs.length, ys.length);
        for (int i = 0; i < count; i++) {
            RoutePlanResultItem item = new RoutePlanResultItem();
            item.mNodeCoord = new GeoPoint(xs[i], ys[i]);
            item.mTurnType = turns != null && i < turns.length ? turns[i] : 0;
            item.mNextRoadName = roads != null && i < roads.length ? roads[i] : null;
            item.mDistance = dists != null && i < dists.length ? dists[i] : 0;
            item.mPassTime = times != null && i < times.length ? times[i] : 0;
            mRouteNodeData.add(item);
        }
    }

    public ArrayList<RoutePlanResultItem> getRouteNodeData() {
        return mRouteNodeData;
    }

    public int getTotalDistanceInt() {
        return mTotalDistance;
    }

    public int getTotalTimeInt() {
        return mTotalTime;
    }

    public String getTotalDistance() {
        StringBuffer sb = new StringBuffer();
        StringUtils.formatDistance(mTotalDistance, StringUtils.UnitLangEnum.ZH, sb);
        return sb.toString();
    }

    public String getTotalTime() {
        StringBuffer sb = new StringBuffer();
        StringUtils.formatTime2(mTotalTime, 2, sb);
        return sb.toString();
    }

    public String getMainRoads() {
        return mMainRoads;
    }

    public int getTrafficLightCnt() {
        return mTrafficLightCnt;
    }

    public int getTollFees() {
        return mTollFees;
    }

    /** The calculation preference of the result: 4, 8 or 16. */
    public int getRoutePlanMode() {
        return mRoutePlanMode;
    }

    public void setRoutePlanMode(int mode) {
        mRoutePlanMode = mode;
    }

    public int getFirstTurnType() {
        return mRouteNodeData.isEmpty() ? 0 : mRouteNodeData.get(0).mTurnType;
    }

    public int getFirstRemainDist() {
        return mRouteNodeData.isEmpty() ? 0 : mRouteNodeData.get(0).mDistance;
    }

    public String getFirstRoadName() {
        return mRouteNodeData.isEmpty() ? null : mRouteNodeData.get(0).mNextRoadName;
    }
}
