package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver.AntiGeoArg;

/**
 * Receives the result of one reverse geocoding request; null when it failed.
 */
public interface IAntiGeoListener {
    void onAntiGeoResult(AntiGeoArg arg);
}
