/*
 * Shows NaviActivity's waiting dialog when a route calculation starts and registers a one-time
 * route observer. That observer removes itself and dismisses the dialog on the first result event
 * of any kind. Every public entry point funnels into the parameterless start().
 */
package com.baidu.navi.helper;

import android.app.Activity;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;

/**
 * Covers a route calculation that has just been requested with the activity's waiting dialog,
 * and takes the dialog down on whatever result comes (the pages that asked show the result).
 */
public class NavigationStarter {

    /**
     * The fragment manager argument is not used; this overload behaves exactly like start().
     */
    public static void start(NaviFragmentManager fragmentManager) {
        start();
    }

    public static void startCalcRoute() {
        start();
    }

    public static void startCalcRouteFromHistory() {
        start();
    }

    public static void start() {
        Activity activity = BNaviModuleManager.getActivity();
        // Nothing is shown or registered unless the current activity is a NaviActivity that is not
        // finishing.
        if (!(activity instanceof NaviActivity) || activity.isFinishing()) {
            return;
        }
        final NaviActivity naviActivity = (NaviActivity) activity;
        // While the search dialog is up, neither the waiting dialog nor an observer is added.
        if (naviActivity.isSearchDialogShowing()) {
            return;
        }
        naviActivity.showWaitingDialog(null);
        // Each call registers a new observer, so two calls leave two observers until results
        // arrive.
        BNRoutePlaner.getInstance().addRouteResultObserver(new IRouteResultObserver() {
            private void done() {
                // The observer removes itself first, so later results cannot reach it and dismiss
                // the dialog again.
                BNRoutePlaner.getInstance().removeRouteResultObserver(this);
                naviActivity.dismissWaitingDialog();
            }

            // The start event leaves the dialog as it is; only result events end the wait.
            @Override
            public void onRoutePlanStart() {
            }

            @Override
            public void onRoutePlanSuccess() {
                done();
            }

            @Override
            public void onRoutePlanFail() {
                done();
            }

            @Override
            public void onRoutePlanCanceled() {
                done();
            }

            @Override
            public void onRoutePlanYawingSuccess() {
                done();
            }

            @Override
            public void onRoutePlanYawingFail() {
                done();
            }
        });
    }
}
