package com.baidu.navi.core;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navisdk.model.AddressSettingModel;

/**
 * Acts on the intents that open NaviActivity: the download notifications' extra
 * OpenDownloadManager=open opens the offline data page (97); a bdnavi://gohome link (home-screen
 * widget, H5 plugins) plans a route home when a home address is set.
 */
public class NaviIntentHandler {

    private final NaviActivity activity;
    private final NaviFragmentManager fragmentManager;
    private Intent intent;

    public NaviIntentHandler(NaviActivity activity, NaviFragmentManager fragmentManager, Intent intent) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.intent = intent;
    }

    public void handleLaunchIntent() {
        convertLegacyIntent();
        parseIntent();
    }

    public void handleNewIntent(Intent intent) {
        this.intent = intent;
        handleLaunchIntent();
    }

    /** The extra form used by the download notifications; consumed so it acts once. */
    public void convertLegacyIntent() {
        if (intent != null && "open".equals(intent.getStringExtra("OpenDownloadManager"))) {
            intent.removeExtra("OpenDownloadManager");
            if (fragmentManager.getCurrentFragmentType() != 97) {
                fragmentManager.showFragment(97, null);
            }
        }
    }

    /** bdnavi:// links; the data is consumed so it acts once. */
    public void parseIntent() {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !"bdnavi".equals(data.getScheme())) {
            return;
        }
        intent.setData(null);
        if ("gohome".equals(data.getHost()) && AddressSettingModel.hasSetHomeAddr(activity)) {
            RoutePlanHelper.getInstance().planRoute(AddressSettingModel.getHomeAddrNode(activity),
                    activity.getRouteResultObserver());
        }
    }

    /** Car mode runs in landscape; map mode follows the device. */
    public int getRequestedOrientation() {
        return NaviFragmentManager.isMapMode() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
