package com.baidu.navi.manager;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.Observable;

/**
 * The district searches run in (picked by the user, or found from the location), beside the
 * located district of GeoLocateModel. Observers are told when it changes.
 */
public class SearchManager extends Observable {
    private static SearchManager sInstance;

    /** The background lookup of the district at the current location, while it runs. */
    public Thread resetCityThread;
    /** The district found by the last lookup. */
    public DistrictInfo districtInfo;
    private int districtId;
    private String districtName;

    public static synchronized SearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchManager();
        }
        return sInstance;
    }

    public synchronized void setDistrictId(int id) {
        districtId = id;
    }

    public synchronized int getDistrictId() {
        return districtId;
    }

    public synchronized void setDistrictName(String name) {
        districtName = name;
    }

    public synchronized String getDistrictName() {
        return districtName;
    }

    /** Whether a search district has been set at all. */
    public synchronized boolean isDistrictSelected() {
        return districtId != 0;
    }

    public void notifyDistrictChanged() {
        setChanged();
        notifyObservers(districtInfo);
    }

    /**
     * A node picked to become home or company (bundle select_point_action 4/5) is stored as such;
     * any other node is routed to from the current location.
     */
    public static void startNavigation(RoutePlanNode node, Context context, Bundle bundle) {
        if (DistrictManager.shouldLaunch(bundle)) {
            DistrictManager.launch(node, context, bundle);
        } else {
            RoutePlanHelper.getInstance().planRoute(node);
        }
    }
}
