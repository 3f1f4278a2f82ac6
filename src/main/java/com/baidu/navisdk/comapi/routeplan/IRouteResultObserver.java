/*
 * Callbacks for route planning (start, success, failure, cancel) and for a yawing replan (success
 * or failure).
 */
package com.baidu.navisdk.comapi.routeplan;

/**
 * Route planning progress.
 */
public interface IRouteResultObserver {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail();

    void onRoutePlanCanceled();

    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();
}
