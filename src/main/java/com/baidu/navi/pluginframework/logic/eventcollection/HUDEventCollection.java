/*
 * Gathers HUD state into one shared HUDEventData object and pushes the whole object to plugins
 * through PluginController after every change. Route-guide callbacks fill turn icon, road name,
 * distances, time, camera flag and speed limit, and location updates fill the current speed. Each
 * update sends the same event id and key, so a plugin always receives the full accumulated state,
 * not just the changed field. The constructor registers both listeners, and unInitListener removes
 * them and clears the singleton. The next getInstance then builds a fresh object with empty data.
 */
package com.baidu.navi.pluginframework.logic.eventcollection;

import android.content.Context;
import android.os.Message;

import com.baidu.navi.pluginframework.datastruct.HUDEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.IRGInfoListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.location.BNSysLocationManager;

/**
 * Desc: hud的数据同步和初始化 <br />
 */
public class HUDEventCollection {
    private static HUDEventCollection mInstance;

    /**
     * HUD 数据结构
     */
    private HUDEventData mHudEventData;

    /**
     * 回调类
     */
    private PluginController mPluginController;

    private HUDEventCollection(Context context) {
        initHUDEvent();
        initLocationChangeListener(context);

        // The listeners are registered before this assignment, but they are built in field
        // initializers and only read the controller when a callback fires.
        mPluginController = PluginController.getInstance(context);
    }

    public static HUDEventCollection getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HUDEventCollection(context);
        }
        return mInstance;
    }

    /**
     * 初始化HUD数据并注册RGInfoListener回调
     */
    public void initHUDEvent() {
        // A new data object is created on each call, so earlier turn, distance and limit values
        // are dropped.
        mHudEventData = new HUDEventData();
        BNRouteGuider.getInstance().addRGInfoListeners(mInfoListener);
    }

    /**
     * 释放资源, 取消监听
     */
    public void unInitListener() {
        BNRouteGuider.getInstance().removeRGInfoListeners(mInfoListener);
        BNSysLocationManager.getInstance().removeLocationChangeLister(mLocationChangeListener);
        // Clearing the singleton makes the next getInstance re-register both listeners on a fresh
        // instance.
        mInstance = null;
    }

    /**
     * Refreshes the guide data from the current guidance model and sends it to the plugins.
     */
    public void updateHUDDataAndNotify() {
        // A null message is enough because the override reads only the static guide bundle and the
        // HUD model, never the message.
        mInfoListener.onSimpleGuideInfoUpdate(null);
    }

    public void initLocationChangeListener(Context context) {
        BNSysLocationManager.getInstance().startNaviLocate(context);
        BNSysLocationManager.getInstance().addLocationChangeLister(mLocationChangeListener);
    }

    private ILocationChangeListener mLocationChangeListener = new ILocationChangeListener() {

        @Override
        public void onLocationChange(LocData locData) {
            if (locData != null) {
                // m/s -> km/h
                int i = (int) (locData.speed * 3.6);
                // The cast truncates, so 13.9 m/s gives 50.04 km/h and is stored as 50.
                mHudEventData.mSpeed = i;

                mPluginController
                        .notifyPluginFramework(10008, "navi.hud", mHudEventData);
            }
        }
    };

    private IRGInfoListener mInfoListener = new AbsRGInfoListener() {

        @Override
        public void onSimpleGuideInfoUpdate(Message msg) {

            // A missing key leaves the previous value in place, so fields carry over from earlier
            // updates until a new value arrives.
            if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("icon_name")) {
                String iconName = RGSimpleGuideModel.sSimpleGuideBundle.getString("icon_name");
                LogUtil.e("HudPartner", "Icon Name: " + iconName);
                mHudEventData.mIconName = iconName;
            }
            if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("remain_dist")) {
                int remainDistance = RGSimpleGuideModel.sSimpleGuideBundle.getInt("remain_dist");
                mHudEventData.mRemainDistance = remainDistance;

            }
            if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("road_name")) {
                String nextRoadName = RGSimpleGuideModel.sSimpleGuideBundle.getString("road_name");
                mHudEventData.mNextRoadName = nextRoadName;

            }

            if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("start_dist")) {
                int startDistance = RGSimpleGuideModel.sSimpleGuideBundle.getInt("start_dist");
                mHudEventData.mStartDistance = startDistance;

            }

            // Unlike the bundle fields, the direction is overwritten on every update, even when
            // the model holds no such value.
            mHudEventData.mDirection = RGHUDDataModel.getInstance().getData().getString("hud_head_angle");

            mPluginController.notifyPluginFramework(10008, "navi.hud",
                    mHudEventData);

        }

        @Override
        public void onRemainDistTimeUpdate(Message msg) {
            int remainTime = msg.arg2;
            // Message arg1 carries the total distance and arg2 the remaining time.
            int totalDistance = msg.arg1;

            mHudEventData.mTotalDistance = totalDistance;
            mHudEventData.mRemainTime = remainTime;

            mPluginController.notifyPluginFramework(10008, "navi.hud",
                    mHudEventData);
        }

        @Override
        public void onAssistInfoShow(Message msg) {
            int type = msg.arg1;
            int speed = msg.arg2;

            // 10 / 9: camera assist types, 8: speed limit
            switch (type) {
            // Type 10 falls through into 9, so both set the same camera flag.
            case 10:

            case 9:

                mHudEventData.mSpeedCam = true;
                mPluginController.notifyPluginFramework(10008,
                        "navi.hud", mHudEventData);
                break;
            case 8:

                // The speed from arg2 is used only for this type; for the camera types it is read
                // and ignored.
                mHudEventData.mSpeedLimit = speed;
                mPluginController.notifyPluginFramework(10008,
                        "navi.hud", mHudEventData);
                break;
            }
        }

        @Override
        public void onAssistInfoHide(Message msg) {
            int type = msg.arg1;
            int speedLimit = msg.arg2;

            switch (type) {
            case 10:
            case 9:
                mHudEventData.mSpeedCam = false;
                mPluginController.notifyPluginFramework(10008,
                        "navi.hud", mHudEventData);
                break;
            case 8:
                // Hiding the limit resets it to 0, which plugins see as no limit shown.
                mHudEventData.mSpeedLimit = 0;
                mPluginController.notifyPluginFramework(10008,
                        "navi.hud", mHudEventData);
                break;
            }
        }

    };
}
