package com.baidu.navi.controller;

import android.app.Activity;

import com.baidu.navi.ActivityStack;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;

import java.lang.ref.WeakReference;

/**
 * Called once a route plan has been requested: when it succeeds, the route result page (52) is
 * opened in the main activity unless a page's own observer has opened it already. The observer
 * leaves after the first result.
 */
public class NavigationStarter {

    private static final IRouteResultObserver observer = new IRouteResultObserver() {
        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanSuccess() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
            for (WeakReference<Activity> ref : ActivityStack.getActivities()) {
                if (ref.get() instanceof NaviActivity) {
                    NaviFragmentManager manager = ((NaviActivity) ref.get()).getNaviFragmentManager();
                    if (manager != null && manager.getCurrentFragmentType() != 52) {
                        manager.showFragment(52, null);
                    }
                    return;
                }
            }
        }

        @Override
        public void onRoutePlanFail() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
        }

        @Override
        public void onRoutePlanCanceled() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
        }

        @Override
        public void onRoutePlanYawingSuccess() {
        }

        @Override
        public void onRoutePlanYawingFail() {
        }
    };

    public static void start() {
        BNRoutePlaner.getInstance().removeRouteResultObserver(observer);
        BNRoutePlaner.getInstance().addRouteResultObserver(observer);
    }
}
