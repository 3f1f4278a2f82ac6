/* Stand-in for the navigation SDK's BNRoutePlaner (outside code: the native engine's Java face). There is
 * no road network here: a plan is the straight (great-circle) line through the nodes, one route per
 * chosen preference, its time from the preference's average speed. There is no route server either: without
 * offline data for a node's province the plan fails with type 1 event 5 (no data). */
package com.baidu.navisdk.comapi.routeplan;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Plans routes on the main looper: setPointsToCalcRoute copies the nodes and posts plan, which
 * checks them, builds a route Bundle for each set preference bit among 4, 8 and 16 (up to three,
 * or the default route if none is set), and stores the nodes, outline and mode in RoutePlanModel
 * before the result observers hear success or failure. Both the single result observer and the
 * list are told, with the single one skipped if it is already in the list. calcRouteToGetDriveInfo
 * reruns the same plan, so it also replaces the stored routes. Each new plan resets the selection
 * to the first route. getRouteData and selectRoute work on the stored routes, and calcReturnRoute
 * and setViaCalcRoute build new node lists from the last planned nodes.
 */
public class BNRoutePlaner extends BNSubject {
    /** Preference bits, their names and average speeds in km/h (1 is the default). */
    private static final int[] PREF_IDS = {1, 4, 8, 16};
    private static final String[] PREF_NAMES = {"推荐", "高速优先", "少收费", "不走高速"};
    private static final int[] PREF_SPEEDS = {50, 70, 45, 40};

    private static BNRoutePlaner sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IRouteResultObserver mResultObserver;
    private final ArrayList<IRouteResultObserver> mResultObservers = new ArrayList<IRouteResultObserver>();
    private final ArrayList<IRouteExtendableObserver> mExtObservers = new ArrayList<IRouteExtendableObserver>();
    private final ArrayList<Bundle> mRoutes = new ArrayList<Bundle>();
    private ArrayList<RoutePlanNode> mNodes = new ArrayList<RoutePlanNode>();
    private int mSelected;
    private int mCalcMode = 1;
    private int mPreference = 1;

    public static synchronized BNRoutePlaner getInstance() {
        if (sInstance == null) {
            sInstance = new BNRoutePlaner();
        }
        return sInstance;
    }

    public void setRouteResultObserver(IRouteResultObserver p0) { mResultObserver = p0; }
    public void deleteRouteResultObserver() { mResultObserver = null; }
    public synchronized void addRouteResultObserver(IRouteResultObserver p0) { if (!mResultObservers.contains(p0)) mResultObservers.add(p0); }
    public synchronized void removeRouteResultObserver(IRouteResultObserver p0) { mResultObservers.remove(p0); }
    public synchronized void addRouteExtendableObserver(IRouteExtendableObserver p0) { if (!mExtObservers.contains(p0)) mExtObservers.add(p0); }
    public synchronized void removeRouteExtendableObserver(IRouteExtendableObserver p0) { mExtObservers.remove(p0); }

    private synchronized ArrayList<IRouteResultObserver> resultObservers() {
        ArrayList<IRouteResultObserver> list = new ArrayList<IRouteResultObserver>(mResultObservers);
        if (mResultObserver != null && !list.contains(mResultObserver)) {
            list.add(mResultObserver);
        }
        return list;
    }

    /** 1 success, 2 fail. */
    private void notifyResult(int what) {
        for (IRouteResultObserver o : resultObservers()) {
            if (what == 1) o.onRoutePlanSuccess();
            else o.onRoutePlanFail();
        }
    }

    private void notifyDriveInfo(boolean success) {
        ArrayList<IRouteExtendableObserver> list;
        synchronized (this) {
            list = new ArrayList<IRouteExtendableObserver>(mExtObservers);
        }
        for (IRouteExtendableObserver o : list) {
            if (success) o.onGetDriveInfoSuccess();
            else o.onGetDriveInfoFail();
        }
    }

    public void setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes) {
        setPointsToCalcRoute(nodes, mCalcMode);
    }

    public void setPointsToCalcRoute(final ArrayList<RoutePlanNode> nodes, int calcMode) {
        mCalcMode = calcMode;
        final ArrayList<RoutePlanNode> input = new ArrayList<RoutePlanNode>();
        if (nodes != null) {
            for (RoutePlanNode node : nodes) {
                input.add(new RoutePlanNode(node));
            }
        }
        // onRoutePlanStart is the engine's "start guidance now" (the route details page starts real
        // guidance on it), which this stand-in never asks for.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int ret = plan(input);
                if (ret == 5) {
                    notifyObservers(1, 5, null);
                }
                notifyResult(ret == 0 ? 1 : 2);
            }
        });
    }

    /** Plans the routes; 0 on success, 5 for want of data, 1 for bad input. */
    private int plan(ArrayList<RoutePlanNode> nodes) {
        if (nodes.size() < 2) {
            return 1;
        }
        Context context = BNaviModuleManager.getContext();
        for (RoutePlanNode node : nodes) {
            if (node.mGeoPoint == null || !node.mGeoPoint.isValid()) {
                return 1;
            }
            if (!checkPointDataReady(node.mGeoPoint, null)) {
                return 5;
            }
        }
        mNodes = nodes;
        mRoutes.clear();
        ArrayList<RoutePlanOutlineItem> outline = new ArrayList<RoutePlanOutlineItem>();
        for (int i = 1; i < PREF_IDS.length && mRoutes.size() < 3; i++) {
            if ((mPreference & PREF_IDS[i]) != 0) {
                mRoutes.add(buildRoute(nodes, i));
            }
        }
        if (mRoutes.isEmpty()) {
            mRoutes.add(buildRoute(nodes, 0));
        }
        for (Bundle route : mRoutes) {
            outline.add(new RoutePlanOutlineItem(route.getInt("distance"), route.getInt("time")));
        }
        mSelected = 0;
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        model.setRouteInput(nodes);
        model.setRouteOutlineData(outline);
        model.setRoutePlanMode(mRoutes.get(0).getInt("calcmode"));
        if (context != null) {
            NaviHistoryModel.getInstance(context).addNaviHistory(nodes.get(nodes.size() - 1));
        }
        return 0;
    }

    /** The route Bundle RoutePlanModel.parseRouteResult reads: one manoeuvre per node. */
    private static Bundle buildRoute(ArrayList<RoutePlanNode> nodes, int pref) {
        int n = nodes.size();
        int[] xs = new int[n], ys = new int[n], turns = new int[n], dists = new int[n], times = new int[n];
        String[] roads = new String[n];
        int total = 0;
        for (int i = 0; i < n; i++) {
            GeoPoint p = nodes.get(i).mGeoPoint;
            xs[i] = p.getLongitudeE6();
            ys[i] = p.getLatitudeE6();
            roads[i] = i + 1 < n ? nodes.get(i + 1).mName : null;
            dists[i] = i + 1 < n ? distance(p, nodes.get(i + 1).mGeoPoint) : 0;
            times[i] = dists[i] * 36 / (PREF_SPEEDS[pref] * 10);
            total += dists[i];
        }
        Bundle b = new Bundle();
        b.putInt("distance", total);
        b.putInt("time", total * 36 / (PREF_SPEEDS[pref] * 10));
        b.putString("mainroads", "");
        b.putInt("lights", 0);
        b.putInt("tollfees", 0);
        b.putInt("calcmode", PREF_IDS[pref]);
        b.putIntArray("node_x", xs);
        b.putIntArray("node_y", ys);
        b.putIntArray("node_turn", turns);
        b.putStringArray("node_road", roads);
        b.putIntArray("node_dist", dists);
        b.putIntArray("node_time", times);
        return b;
    }

    /** Great-circle distance in metres between points in degrees x 1e5. */
    private static int distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e5), lat2 = Math.toRadians(b.getLatitudeE6() / 1e5);
        double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e5);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public Bundle getRouteInfo(int index) {
        return index >= 0 && index < mRoutes.size() ? new Bundle(mRoutes.get(index)) : null;
    }

    /** The selected route's polyline: ptX / ptY, degrees x 1e5; its distance (m) and time (s). */
    public void getRouteData(Bundle out) {
        Bundle route = getRouteInfo(mSelected);
        if (route != null) {
            out.putIntArray("ptX", route.getIntArray("node_x"));
            out.putIntArray("ptY", route.getIntArray("node_y"));
            out.putInt("distance", route.getInt("distance"));
            out.putInt("time", route.getInt("time"));
        }
    }

    public void selectRoute(int index) {
        if (index >= 0 && index < mRoutes.size()) {
            mSelected = index;
            RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
            model.setRoutePlanMode(mRoutes.get(index).getInt("calcmode"));
        }
    }

    /** No drive-time table without traffic data: null hides the chart. */
    public Bundle getDriveInfo(int index) { return null; }

    public void calcRouteToGetDriveInfo(ArrayList<RoutePlanNode> nodes) {
        final ArrayList<RoutePlanNode> input = new ArrayList<RoutePlanNode>(nodes);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDriveInfo(plan(input) == 0);
            }
        });
    }

    /** The point's province (and the common data) is downloaded; out[0] gets the province id. */
    public boolean checkPointDataReady(GeoPoint point, int[] out) {
        DistrictInfo district = point == null ? null : BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);
        DistrictInfo province = district == null ? null
                : district.mType == 2 ? district : BNPoiSearcher.getInstance().getParentDistrict(district.mId);
        if (province == null) {
            return false;
        }
        if (out != null && out.length > 0) {
            out[0] = province.mId;
        }
        BNOfflineDataManager data = BNOfflineDataManager.getInstance();
        return data.isProvinceDataDownload(0) && data.isProvinceDataDownload(province.mId);
    }

    public Bundle getPreferenceOptions(boolean p0, int netMode, int lat, int lon) {
        Bundle b = new Bundle();
        b.putIntArray("preferenceID", PREF_IDS.clone());
        b.putStringArray("preFerenceName", PREF_NAMES.clone());
        return b;
    }

    public int getCalcMode() { return mCalcMode; }
    public void setCalcMode(int p0) { mCalcMode = p0; }
    public int getCalcPreference() { return mPreference; }
    public void setCalcPrference(int p0) { mPreference = p0; }
    public void SetCalcRouteNetMode(int p0) {}
    public int getShowPreferenceTap() { return mPreference; }

    /** Stops still ahead: every node after the start. */
    public int getRemainedDests() { return Math.max(0, mNodes.size() - 1); }

    public void calcReturnRoute(GeoPoint from) {
        if (mNodes.isEmpty()) {
            return;
        }
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(new RoutePlanNode(from, 1, null, null));
        nodes.add(mNodes.get(0));
        setPointsToCalcRoute(nodes);
    }

    public boolean setViaCalcRoute(RoutePlanNode start, SearchPoi via) {
        if (mNodes.size() < 2 || via == null || via.mGuidePoint == null) {
            return false;
        }
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(mNodes);
        if (start != null) {
            nodes.set(0, start);
        }
        nodes.add(nodes.size() - 1, new RoutePlanNode(via.mGuidePoint, via.mViewPoint, 5, via.mName, via.mAddress));
        setPointsToCalcRoute(nodes);
        return true;
    }

    public boolean GetAvoidInfo(int p0) { return false; }
    public String GetAvoidTips(int p0) { return ""; }
    public boolean ManualPlaySound() { return false; }
    public void SetRouteSpec(boolean p0) {}
    public void triggerGPSStatus(int p0) {}
    public void triggerSensorAngle(float p0, int p1) {}
    public void zoomToRouteBound() {}
}
