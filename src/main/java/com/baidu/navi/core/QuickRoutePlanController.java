/*
 * Plans a route to the stored home or company address through RoutePlanHelper, passing its own
 * observer, and calls the listener's not-set method when that address is missing. onResume and
 * onPause set and delete the same observer on BNRoutePlaner, so the owner must forward both
 * lifecycle calls. The observer opens page 52 after a successful plan unless the activity is
 * finishing.
 */
package com.baidu.navi.core;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Car-mode "I want to go": plans a route from the current position to the stored home or
 * company, or tells the listener that the address is not set. While the page is resumed a
 * successful plan opens the route result page (52). goToSetting opens the point picker (51)
 * to set home (4) or company (5).
 */
public class QuickRoutePlanController {

    public interface Listener {
        void onHomeNotSet();

        void onCompanyNotSet();
    }

    private final Activity activity;
    private final Listener listener;
    private final NaviFragmentManager fragmentManager;

    public QuickRoutePlanController(Activity activity, Listener listener,
            NaviFragmentManager fragmentManager) {
        this.activity = activity;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        // RoutePlanHelper is a singleton, so it is given the application context rather than the
        // activity.
        RoutePlanHelper.getInstance().setContext(activity.getApplicationContext());
    }

    private final IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanSuccess() {
            // A plan that succeeds after the activity began finishing opens no page.
            if (!activity.isFinishing()) {
                fragmentManager.showFragment(52, null);
            }
        }

        @Override
        public void onRoutePlanFail() {
        }

        @Override
        public void onRoutePlanCanceled() {
        }

        @Override
        public void onRoutePlanYawingSuccess() {
        }

        @Override
        public void onRoutePlanYawingFail() {
        }
    };

    public void routeToHome() {
        if (AddressSettingModel.hasSetHomeAddr(activity)) {
            planRoute(AddressSettingModel.getHomeAddrNode(activity));
        } else {
            listener.onHomeNotSet();
        }
    }

    public void routeToCompany() {
        if (AddressSettingModel.hasSetCompAddr(activity)) {
            planRoute(AddressSettingModel.getCompAddrNode(activity));
        } else {
            listener.onCompanyNotSet();
        }
    }

    private void planRoute(RoutePlanNode node) {
        // The observer is passed here as well as set on the planner in onResume.
        RoutePlanHelper.getInstance().planRoute(node, routeResultObserver);
    }

    public void goToSetting(int action) {
        Bundle bundle = new Bundle();
        // The picker receives 49 under from_Fragment together with the caller's action, 4 for home
        // or 5 for company.
        bundle.putInt("from_Fragment", 49);
        bundle.putInt("select_point_action", action);
        fragmentManager.showFragment(51, bundle);
    }

    public void onResume() {
        // onPause deletes this observer again, so the planner delivers results to it only while
        // the page is resumed.
        BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
    }

    public void onPause() {
        BNRoutePlaner.getInstance().deleteRouteResultObserver();
    }
}
