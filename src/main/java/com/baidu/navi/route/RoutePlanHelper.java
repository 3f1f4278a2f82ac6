/*
 * Starts a route calculation from the device's current location to a given destination through the
 * shared BNRoutePlaner singleton. Both planRoute overloads first ask BNGeoLocateManager whether
 * the location fix is valid. With a valid fix they build a two-element list, current-location node
 * first and destination second, and pass it to setPointsToCalcRoute. Without a valid fix no route
 * is requested, and a toast appears only if setContext was called beforehand.
 */
package com.baidu.navi.route;

import android.content.Context;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;

/**
 * 
 * 算路助手类，调用前必须设置context
 * 
 */
public class RoutePlanHelper {

    /**
     * Created on the first getInstance call and then shared, so a context set once applies to
     * every later planRoute call.
     */
    private static RoutePlanHelper instance = null;

    /**
     * Used only for the invalid-location toast; while it is null that toast is skipped.
     */
    private Context context;

    private RoutePlanHelper() {

    }

    public static RoutePlanHelper getInstance() {
        if (instance == null) {
            instance = new RoutePlanHelper();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 起点为当前位置
     * 
     * @param node
     *            终点
     * @param listener
     *            路线规划结果监听器
     */
    public void planRoute(RoutePlanNode node, IRouteResultObserver listener) {
        if (BNGeoLocateManager.getInstance().isLocationValid()) {
            RoutePlanNode myPostionNode = BNGeoLocateManager.getInstance().getCurLocationNode();
            BNRoutePlaner.getInstance().setRouteResultObserver(listener);
            // Index 0 is the start (the current location) and index 1 is the destination.
            ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(2);
            nodes.add(myPostionNode);
            nodes.add(node);
            BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes);
        } else {
            if (context != null) {
                TipTool.onCreateToastDialog(context, R.string.route_plan_toast_loc_invalid);
            }
        }
    }

    /**
     * 起点为当前位置
     * 
     * @param node
     *            终点
     */
    public void planRoute(RoutePlanNode node) {
        // Works like the two-argument form but registers no observer of its own on the planner.
        if (BNGeoLocateManager.getInstance().isLocationValid()) {
            RoutePlanNode myPostionNode = BNGeoLocateManager.getInstance().getCurLocationNode();
            ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(2);
            nodes.add(myPostionNode);
            nodes.add(node);
            BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes);
        } else {
            if (context != null) {
                TipTool.onCreateToastDialog(context, R.string.route_plan_toast_loc_invalid);
            }
        }
    }
}
