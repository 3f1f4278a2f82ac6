/*
 * Shows the reference page for the first planned route (index 0) and starts real guidance from it.
 * The content view is a container inflated for the current orientation; onUpdateOrientation
 * refills it, then rebinds views and listeners, reloads the route distance and driving-time view
 * from BNRoutePlaner, fits the route into the visible map area and applies the theme. Tapping
 * start navigation reparses the route and may open a trajectory record. It then either posts task
 * info to the app framework or reports GPS status and opens the guidance fragment. getSuggestion
 * picks advice text from the index the driving-time view reports.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.core.TrackSyncManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.ui.routedetails.DrivingTimeView;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.test.tools.AppFramework;

import java.util.ArrayList;

public class DrivingReferenceFragment extends MapContentFragment {
    /**
     * Holds the DrivingTimeView; hidden when the planner has no drive info.
     */
    RelativeLayout drivingTimeContainer;
    private ViewGroup contentView;
    private MapTitleBar titleBar;
    private LinearLayout startNaviLayout;
    private TextView routeInfoView;
    private TextView suggestionView;

    /**
     * Shared model from NaviDataEngine, assigned in updateRouteInfo; updateMapView and the
     * start-navigation click read it, so updateRouteInfo must run first.
     */
    private RoutePlanModel routePlanModel;

    /**
     * Index reported by DrivingTimeView.getMinTimeArrPoint; it keeps its old value when there is
     * no drive info, but getSuggestion then returns null anyway.
     */
    private int minTimeArrPoint;
    /**
     * Last applied orientation; it picks the portrait or landscape layout and the map rectangle.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Selects the background-thread recording path in onStartNavi over the inline one.
     */
    private boolean recordInBackground = true;
    private View lineView;
    private LinearLayout infoLayout;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The layout is picked once here from the current configuration; later changes go through
        // onUpdateOrientation.
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentView = (ViewGroup) inflater.inflate(
                    R.layout.frag_driving_reference, null);
        } else {
            contentView = (ViewGroup) inflater.inflate(
                    R.layout.frag_driving_reference_land, null);
        }
        return contentView;
    }

    /**
     * Must run after every inflate, because removeAllViews in onUpdateOrientation discards the
     * views these fields pointed to.
     */
    private void initViews() {
        titleBar = (MapTitleBar) contentView.findViewById(R.id.title_bar);
        infoLayout = (LinearLayout) contentView.findViewById(R.id.ll_info);
        lineView = (View) contentView.findViewById(R.id.view_line);
        startNaviLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_start_navi);
        suggestionView = (TextView) contentView
                .findViewById(R.id.tv_drive_suggestion);
        routeInfoView = (TextView) contentView.findViewById(R.id.tv_route_info);
        drivingTimeContainer = (RelativeLayout) contentView
                .findViewById(R.id.rl_driving_time_view);
    }

    private void bindListeners() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);

            }
        });
        startNaviLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Event id and label are the same string.
                StatisticManager.onEvent(mContext,
                        "410165",
                        "410165");
                // Guidance starts before the statistics item is filled; routePlanModel, reparsed
                // in onStartNavi, supplies the time and distance.
                onStartNavi();
                NaviStatItem.getInstance().setStartNaviFrom(2);
                NaviStatItem.getInstance().setRoutePlanTimeAndDist(
                        routePlanModel.getTotalTimeInt(),
                        routePlanModel.getTotalDistanceInt());
            }
        });
    }

    @Override
    protected void onInitView() {
        // Selecting route 0 keeps it consistent with getRouteInfo(0) and getDriveInfo(0) used
        // below.
        BNRoutePlaner.getInstance().selectRoute(0);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        this.orientation = orientation;
        // Inflating into the cleared container keeps the returned content view object the same
        // across rotations.
        contentView.removeAllViews();
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutInflater.from(mContext).inflate(
                    R.layout.frag_driving_reference, contentView);
        } else {
            LayoutInflater.from(mContext).inflate(
                    R.layout.frag_driving_reference_land, contentView);
        }
        // Order matters: views must be found before listeners and text are set, updateRouteInfo
        // must parse routePlanModel before updateMapView reads its nodes, and onUpdateStyle needs
        // infoLayout and lineView.
        initViews();
        bindListeners();
        updateRouteInfo();
        updateMapView(this.orientation);
        onUpdateStyle(ThemeResources.isDayStyle());
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Colours and the divider come from ThemeResources.
        routeInfoView.setTextColor(ThemeResources
                .getColor(R.color.bnav_drive_reference_main));
        infoLayout.setBackgroundColor(ThemeResources
                .getColor(R.color.bnav_drive_reference_panel));
        lineView.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_common_line_horizontal));
    }

    private void updateRouteInfo() {
        // The route 0 info bundle is parsed into the shared model, which then supplies the total
        // distance string.
        Bundle infoBundle = BNRoutePlaner.getInstance().getRouteInfo(0);
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                .getModel("RoutePlanModel");
        routePlanModel.parseRouteResult(mContext, infoBundle);

        String leftDistance = routePlanModel.getTotalDistance();
        
        //全程5公里
        leftDistance = "全程"+leftDistance;
        routeInfoView.setText(leftDistance);
        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
        }
        Bundle drivingTimeData = BNRoutePlaner.getInstance().getDriveInfo(0);
        // With drive info, a new DrivingTimeView replaces any earlier one and reports the index
        // used for the suggestion; without it the container is hidden.
        if (drivingTimeData != null) {
            drivingTimeContainer.setVisibility(View.VISIBLE);
            DrivingTimeView mDrivingTimeView = new DrivingTimeView(mActivity, 0,
                    drivingTimeData);
            drivingTimeContainer.removeAllViews();
            drivingTimeContainer.addView(mDrivingTimeView);
            minTimeArrPoint = mDrivingTimeView.getMinTimeArrPoint();
        } else {
            drivingTimeContainer.setVisibility(View.GONE);
        }
        // Must follow the minTimeArrPoint update above so the text matches the current drive info;
        // null drive info gives null text.
        String sugg = getSuggestion(drivingTimeData);
        suggestionView.setText(sugg);
    }

    private void updateMapView(int orientation) {
        BNMapController.getInstance().setLayerMode(5);
        ArrayList<RoutePlanResultItem> mRouteNodeItems = routePlanModel
                .getRouteNodeData();
        // Fits the route into the screen area outside the panels: portrait drops 200 dp of height.
        // Example: 1080x1920 at density 3 gives a rect of 0,0,1080,1320.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            h -= ScreenUtil.getInstance().dip2px(200);
            Rect rect = new Rect(0, 0, w, h);
            BNMapController.getInstance().updateMapViewForRP(mRouteNodeItems,
                    rect, true);
        } else {
            // Landscape takes width from getHeightPixels and height from getWidthPixels, then
            // drops 320 dp of width; example: 1920 and 1080 at density 3 give 0,0,960,1080.
            int w = ScreenUtil.getInstance().getHeightPixels();
            int h = ScreenUtil.getInstance().getWidthPixels();
            w -= ScreenUtil.getInstance().dip2px(320);
            Rect rect = new Rect(0, 0, w, h);
            BNMapController.getInstance().updateMapViewForRP(mRouteNodeItems,
                    rect, false);
        }
    }

    private void onStartNavi() {
        // Reparses route 0 so the model holds current data before recording and guidance read it.
        Bundle infoBundle = BNRoutePlaner.getInstance().getRouteInfo(0);
        routePlanModel.parseRouteResult(mActivity.getApplicationContext(),
                infoBundle);

        // 记录
        if (BNSettingManager.isRecordTrackEnable()) {
            if (recordInBackground) {
                // Background path: startRecord and the name lookups run on a separate thread
                // instead of the click thread.
                new Thread(getClass().getSimpleName()) {
                    @Override
                    public void run() {
                        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                                .getInstance().getModel(
                                        "RoutePlanModel");
                        String startName = routePlanModel.getStartName(
                                mContext, false);
                        TrajectoryControl
                                .getInstance()
                                .startRecord(
                                        AccountHelper.getInstance().getUid(),
                                        startName,
                                        0);

                        String trackUUID = TrajectoryControl.getInstance()
                                .getCurrentUUID();
                        // If the activity is gone once the record has started, the start point and
                        // name update are skipped.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }

                        // When the start name equals the route_plan_start_my_pos string, its
                        // coordinates are stored as the track start point; otherwise the record's
                        // start name is replaced by getStartName(mContext, true).
                        if (mContext.getResources()
                                .getString(R.string.route_plan_start_my_pos)
                                .equals(startName)) {
                            TrackSyncManager
                                    .getInstance()
                                    .recordStartPoint(
                                            routePlanModel.getStartNode()
                                                    .getGeoPoint(), trackUUID);
                        } else {
                            startName = routePlanModel.getStartName(mContext,
                                    true);
                            TrajectoryControl.getInstance().updateStartName(
                                    trackUUID, startName);
                        }
                    }
                }.start();
            } else {
                // Same recording logic run inline on the click thread.
                RoutePlanModel model = (RoutePlanModel) NaviDataEngine
                        .getInstance().getModel(
                                "RoutePlanModel");
                String startName = model.getStartName(mContext, false);
                TrajectoryControl.getInstance().startRecord(
                        AccountHelper.getInstance().getUid(),
                        model.getStartName(mContext, false),
                        0);

                String trackUUID = TrajectoryControl.getInstance()
                        .getCurrentUUID();
                if (mContext.getResources()
                        .getString(R.string.route_plan_start_my_pos)
                        .equals(startName)) {
                    TrackSyncManager.getInstance().recordStartPoint(
                            model.getStartNode().getGeoPoint(), trackUUID);
                } else {
                    TrajectoryControl.getInstance().updateStartName(trackUUID,
                            model.getStartName(mContext, true));
                }
            }
        }

        // 任务接口处理，判断是否为task，
        if (mActivity == null || postTaskInfoIfAppCmd()) {
            return;
        }

        // 判断GPS是否可用
        int gpsStatus = 0;
        // gpsStatus is 0 with GPS off, 1 when on with a valid fix and 2 when on without one; it is
        // given to the planner before guidance starts.
        if (BNGeoLocateManager.getInstance().isGpsEnabled()) {
            gpsStatus = BNGeoLocateManager.getInstance().isGPSLocationValid() ? 1
                    : 2;
        }
        BNRoutePlaner.getInstance().triggerGPSStatus(gpsStatus);
        startGuide(false);
    }

    /**
     * Returns true only in app-command mode, and then posts the task info through a Handler on the
     * calling thread's looper instead of starting guidance; the caller returns on true.
     */
    private boolean postTaskInfoIfAppCmd() {
        boolean postTaskInfoIfAppCmd = false;
        if (AppFramework.getInstance().isAppCMD()) {
            // 发送RoutePlanEventData
            postTaskInfoIfAppCmd = true;
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    RoutePlanEventData routePlanEventData = new RoutePlanEventData();
                    RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                            .getInstance().getModel(
                                    "RoutePlanModel");
                    if (routePlanModel != null) {
                        routePlanEventData.mStart = routePlanModel
                                .getStartNode();
                        routePlanEventData.mStart.mName = routePlanModel
                                .getStartName(mContext, false);
                        routePlanEventData.mEnd = routePlanModel.getEndNode();
                        routePlanEventData.mEnd.mName = routePlanModel
                                .getEndName(mContext, false);
                        routePlanEventData.mVia = routePlanModel
                                .getRouteInput();
                        // Plan modes 4, 8 and 16 map to strategies 1, 2 and 3; any other mode maps
                        // to 0.
                        switch (routePlanModel.getRoutePlanMode()) {
                        case 4:
                            routePlanEventData.mStrategy = 1;
                            break;
                        case 8:
                            routePlanEventData.mStrategy = 2;
                            break;
                        case 16:
                            routePlanEventData.mStrategy = 3;
                            break;
                        default:
                            routePlanEventData.mStrategy = 0;
                            break;
                        }
                        AppFramework.getInstance().notifyAppEventCenter(
                                10006,
                                "navi.routeplan.taskinfo", routePlanEventData);
                    }
                }
            });

        }
        return postTaskInfoIfAppCmd;
    }

    private void startGuide(boolean startSimGuide) {
        // Guidance needs both the activity and the fragment manager; the same check is repeated
        // after removeFragment below.
        if (mActivity == null || mNaviFragmentManager == null) {
            return;
        }
        RoutePlanNode startNode = routePlanModel.getStartNode();
        RoutePlanNode endNode = routePlanModel.getEndNode();
        // Without both endpoints no guidance page is opened.
        if (startNode != null && endNode != null) {
            int calc_mode = BNRoutePlaner.getInstance().getCalcMode();
            Bundle mBuddle = new Bundle();
            mBuddle.putInt("routeguide_view_mode", 1);
            mBuddle.putInt("calroute_done", 0);
            // Coordinates are stored as E6 integers, with x as longitude and y as latitude.
            mBuddle.putInt("start_x", startNode.getLongitudeE6());
            mBuddle.putInt("start_y", startNode.getLatitudeE6());
            mBuddle.putInt("end_x", endNode.getLongitudeE6());
            mBuddle.putInt("end_y", endNode.getLatitudeE6());
            mBuddle.putString("start_name",
                    routePlanModel.getStartName(mActivity, false));
            mBuddle.putString("end_name",
                    routePlanModel.getEndName(mActivity, false));
            mBuddle.putInt("calcroute_mode", calc_mode);
            mBuddle.putInt("menu_type", 0);

            // Simulated guidance uses locate mode 2 and real guidance uses 1. Only real guidance
            // removes page 258.
            if (startSimGuide) {
                mBuddle.putInt("locate_mode", 2);
            } else {
                mBuddle.putInt("locate_mode", 1);
            }
            if (!startSimGuide) {
                mNaviFragmentManager
                        .removeFragment(258);
            }
            if (mActivity == null || mActivity.isFinishing()
                    || null == this.mNaviFragmentManager) {
                return;
            }
            // Opens page 113 with the guidance bundle.
            this.mNaviFragmentManager.showFragment(113, mBuddle);
        }
    }

    @Override
    protected void onContentAttached() {

    }

    /**
     * The text comes from minTimeArrPoint, not from the bundle, which only gates null, so this
     * must run after updateRouteInfo sets the field. Index 2 and 3 share one text, and 4 shares
     * another with every unlisted value; e.g. index 1 gives the second case's text.
     */
    public String getSuggestion(Bundle drivingTimeData) {
        String sugg = null;
        if (drivingTimeData == null) {
            sugg = null;
        } else {
            switch (minTimeArrPoint) {
            case 0:
                sugg = "现在就出发吧";
                break;
            case 1:
                sugg = "过会儿再走吧";
                break;
            case 2:
                sugg = "可以稍晚点再走哦";
                break;
            case 3:
                sugg = "可以稍晚点再走哦";
                break;
            case 4:
                sugg = "安排好出行时间哦";
                break;
            default:
                sugg = "安排好出行时间哦";
                break;

            }
        }
        return sugg;
    }

}
