/*
 * Gives the app one shared object for the current district, two offline-data flags, and the
 * home/company actions. Each district query reads the district held by GeoLocateModel at call
 * time, so nothing about the district is cached here. goHome and goCompany fetch the saved address
 * node and pass it to RoutePlanHelper; they return false when no address is set. The static
 * select-point helpers read select_point_action from a screen's Bundle. For 4 or 5 they store the
 * picked RoutePlanNode or SearchPoi as the home or company address.
 */
package com.baidu.navi.district;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.controller.SearchNetModeHelper;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;

/**
 * The current district, the offline-data "new" flags, and the home/company points picked in the
 * select-point screens (bundle key select_point_action: 4 home, 5 company).
 */
public class DistrictManager {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static DistrictManager sInstance;
    /**
     * Read and written only through synchronized accessors, so a write on one thread is seen by
     * readers on another.
     */
    private boolean newData;
    private boolean updating;
    private boolean guideShown;

    public static synchronized DistrictManager getInstance() {
        if (sInstance == null) {
            sInstance = new DistrictManager();
        }
        return sInstance;
    }

    public DistrictInfo getCurrentDistrict() {
        return GeoLocateModel.getInstance().getCurrentDistrict();
    }

    public boolean hasCurrentDistrict() {
        return getCurrentDistrict() != null;
    }

    public int getCurrentDistrictId() {
        DistrictInfo district = getCurrentDistrict();
        // 0 stands for "no district", so callers need no null check.
        return district == null ? 0 : district.mId;
    }

    public String getCurrentDistrictName() {
        DistrictInfo district = getCurrentDistrict();
        // An empty name when there is no district lets callers show the result directly.
        return district == null ? "" : district.mName;
    }

    /** Whether the offline data of the current district's province is downloaded. */
    public boolean hasDistrictData() {
        return new SearchNetModeHelper(null).isCurrentDistrictDataDownloaded();
    }

    public void markGuideShown() {
        guideShown = true;
    }

    public synchronized boolean hasNewData() {
        return newData;
    }

    public synchronized void setNewData(boolean newData) {
        this.newData = newData;
    }

    public synchronized boolean isUpdating() {
        return updating;
    }

    public synchronized void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean goHome(Context context, NaviFragmentManager fragmentManager) {
        // A null node here reaches goTo as "nothing set", which yields false and plans no route.
        return goTo(AddressSettingModel.hasSetHomeAddr(context) ? AddressSettingModel.getHomeAddrNode(context) : null);
    }

    public boolean goCompany(Context context, NaviFragmentManager fragmentManager) {
        return goTo(AddressSettingModel.hasSetCompAddr(context) ? AddressSettingModel.getCompAddrNode(context) : null);
    }

    private boolean goTo(RoutePlanNode node) {
        if (node == null) {
            return false;
        }
        // True only means a route request was made for the saved node, not that planning
        // succeeded.
        RoutePlanHelper.getInstance().planRoute(node);
        return true;
    }

    /** True when the screen was opened to pick a point for another screen. */
    public static boolean isSelectNodeMode(Bundle bundle) {
        return bundle != null && bundle.containsKey("select_point_action");
    }

    /** True when the picked point is to become home or company. */
    public static boolean shouldLaunch(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so a null bundle or one without the key gives
        // 0 and false.
        int action = bundle == null ? 0 : bundle.getInt("select_point_action");
        return action == 4 || action == 5;
    }

    public static void launch(RoutePlanNode node, Context context, Bundle bundle) {
        // Any action other than 4 or 5 falls through both branches below, so nothing is saved.
        int action = bundle == null ? 0 : bundle.getInt("select_point_action");
        if (node == null) {
            return;
        }
        if (action == 4) {
            AddressSettingModel.setHomeAddress(context, node);
        } else if (action == 5) {
            AddressSettingModel.setCompAddress(context, node);
        }
    }

    public static void launch(SearchPoi poi, Context context, Bundle bundle) {
        int action = bundle == null ? 0 : bundle.getInt("select_point_action");
        // The stored coordinates come from the guide point, so a point without one saves nothing.
        if (poi == null || poi.mGuidePoint == null) {
            return;
        }
        if (action == 4) {
            // Coordinates go in as E6 integers, longitude before latitude, with the POI's origin
            // UID.
            AddressSettingModel.setHomeAddress(context, poi.mAddress, poi.mName,
                    poi.mGuidePoint.getLongitudeE6(), poi.mGuidePoint.getLatitudeE6(), poi.mOriginUID);
        } else if (action == 5) {
            AddressSettingModel.setCompAddress(context, poi.mAddress, poi.mName,
                    poi.mGuidePoint.getLongitudeE6(), poi.mGuidePoint.getLatitudeE6(), poi.mOriginUID);
        }
    }
}
