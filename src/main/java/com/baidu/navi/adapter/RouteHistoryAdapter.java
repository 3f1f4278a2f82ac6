package com.baidu.navi.adapter;

import android.app.Activity;

import com.baidu.navi.fragment.carmode.CarModeRoutePlanFragment;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * The car-mode route-plan page's history list: the same list as RoutePlanHistoryAdapter, under
 * the names that page calls.
 */
public class RouteHistoryAdapter extends RoutePlanHistoryAdapter {

    public RouteHistoryAdapter(Activity activity, CarModeRoutePlanFragment fragment) {
        super(activity, true);
    }

    public void refresh() {
        reloadHistory();
    }

    public void onItemLongClick(int position) {
        handleLongClick(position);
    }

    /** Start at the current location, end at the history entry. */
    public ArrayList<RoutePlanNode> getRouteNodes(int position) {
        ArrayList<RoutePlanNode> route = new ArrayList<RoutePlanNode>(2);
        route.add(BNGeoLocateManager.getInstance().getCurLocationNode());
        route.add(getNodeAt(position));
        return route;
    }
}
