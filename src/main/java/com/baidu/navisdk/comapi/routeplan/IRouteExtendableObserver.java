package com.baidu.navisdk.comapi.routeplan;

/**
 * Progress of a drive-information (driving time reference) request.
 */
public interface IRouteExtendableObserver {
    void onGetDriveInfoStart();

    void onGetDriveInfoSuccess();

    void onGetDriveInfoFail();
}
