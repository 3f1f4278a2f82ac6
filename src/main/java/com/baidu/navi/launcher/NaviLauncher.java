package com.baidu.navi.launcher;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Starts route planning from the current location to a node.
 */
public class NaviLauncher {

    private static NaviLauncher instance;

    private NaviActivity activity;

    public static synchronized NaviLauncher getInstance() {
        if (instance == null) {
            instance = new NaviLauncher();
        }
        return instance;
    }

    /** Called once the engine is up; the planner can then show its tips. */
    public void init(NaviActivity activity) {
        this.activity = activity;
        RoutePlanHelper.getInstance().setContext(activity.getApplicationContext());
    }

    /** Plans the route; on success the route detail page is shown. */
    public void launch(RoutePlanNode node) {
        calcRoute(node, activity == null ? null : activity.getRouteResultObserver());
    }

    /** Plans the route; the observer gets the result. */
    public void calcRoute(RoutePlanNode node, IRouteResultObserver observer) {
        RoutePlanHelper.getInstance().planRoute(node, observer);
    }
}
