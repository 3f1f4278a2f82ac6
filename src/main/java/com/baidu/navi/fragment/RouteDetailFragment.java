/*
 * Hosts the route-details view and connects its listener callbacks to the zoom panel, the
 * landscape side panel and fragment navigation. Lifecycle order matters: onAttach fetches the
 * route model, onCreateContentView builds the details view, onResume and onPause attach and detach
 * the zoom listener, and onDestroyView tears the view down. Starting real navigation may first
 * begin a track recording, on a new thread or inline. It then either posts the route to the app
 * event center or reports the GPS status and switches to fragment 113 with a Bundle built from the
 * model. A GPS-disabled dialog sends the user to location settings and is re-checked when that
 * activity returns.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.core.TrackSyncManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.ZoomControlPanel;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routedetails.IBNRouteDetailsListener;
import com.baidu.navisdk.ui.routedetails.RGRouteDetailsView;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.test.tools.AppFramework;

public class RouteDetailFragment extends MapContentFragment {

    /**
     * Chooses whether startTrackAndGps records the track on a new thread (true) or on the calling
     * thread; it starts as true and no shown code assigns it.
     */
    private boolean asyncTrackRecord = true;

    /**
     * Built lazily the first time showGpsDisabledDialog runs and reused after that;
     * onActivityResult dismisses it once GPS is on.
     */
    private AlertDialogBuilder gpsAlertDialog;

    /**
     * Fetched in onAttach and read by startRouteGuide, so it stays null until the fragment is
     * attached.
     */
    private RoutePlanModel routePlanModel = null;

    /**
     * Created in onCreateContentView; the null checks in callbacks and lifecycle methods cover
     * calls made before the view exists or after it was destroyed.
     */
    private RGRouteDetailsView routeDetailsView = null;

    private ViewGroup detailsRootView;

    /**
     * Receives events from the details view and forwards them to the activity, the zoom panel and
     * the fragment manager, each guarded against null.
     */
    private IBNRouteDetailsListener routeDetailsListener =
            new IBNRouteDetailsListener() {

                @Override
                public void onHideSidePanel() {
                    // The side panel exists only in landscape, so hiding and showing it is skipped
                    // in portrait.
                    if (!NaviFragmentManager.isPortrait()) {
                        if (mActivity != null) {
                            mActivity.hideSidePanel();
                        }
                    }
                }

                @Override
                public void onHideMapCtrlPanel() {
                    if (mZoomControlPanel != null) {
                        mZoomControlPanel.hide();
                    }
                }

                @Override
                public void onPageJump(int timing, Object arg1) {
                    // Only timing 1 (go back) and timing 2 (show fragment 258) act; any other
                    // value is ignored, and arg1 is never read.
                    switch (timing) {
                        case 1:
                            // Fragment transactions are skipped while the activity is finishing,
                            // so a late callback from the view cannot navigate a closing screen.
                            if (mActivity != null && !mActivity.isFinishing()
                                    && mNaviFragmentManager != null) {
                                mNaviFragmentManager.back((Bundle) null);
                            }
                            break;
                        case 2:
                            if (mActivity != null && !mActivity.isFinishing()
                                    && mNaviFragmentManager != null) {
                                mNaviFragmentManager.showFragment(258, null);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onResetLocMode() {
                    if (mZoomControlPanel != null) {
                        mZoomControlPanel.resetLocMode();
                    }
                }

                @Override
                public void onShowMapCtrlPanel() {
                    // The details view may have been rebuilt: the panel is bound to its buttons
                    // before it is shown.
                    if (routeDetailsView != null) {
                        showMapCtrlPanel(routeDetailsView.getRootView());
                    }
                    if (mZoomControlPanel != null) {
                        mZoomControlPanel.show();
                    }
                }

                @Override
                public void onShowSidePanel() {
                    if (!NaviFragmentManager.isPortrait()) {
                        if (mActivity != null) {
                            mActivity.showSidePanel(false);
                        }
                    }
                }

                @Override
                public void onStartNavi(boolean isSimulateNavi) {
                    // Simulated or direct starts go straight to startRouteGuide, with no track
                    // recording and no GPS status report, unlike onStartRealNavi.
                    startRouteGuide(isSimulateNavi);

                }

                @Override
                public void onStartRealNavi() {
                    startTrackAndGps();
                }

                @Override
                public void onUpdateFullViewState(boolean isFullView) {
                    if (mZoomControlPanel != null) {
                        mZoomControlPanel.setFullView(isFullView);
                    }
                }

            };

    public void onDetailsClosed() {
    }

    @Override
    protected void onInitData() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The model is read before super.onAttach, so it is already set by the time the base class
        // runs its own attach logic.
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The details view is hidden and then destroyed before super.onDestroyView, while its root
        // view is still attached.
        if (routeDetailsView != null) {
            routeDetailsView.hide();
            routeDetailsView.destory();
        }
        // In landscape the side panel is shown again, because onHideSidePanel may have left it
        // hidden.
        if (!NaviFragmentManager.isPortrait()) {
            if (mActivity != null) {
                mActivity.showSidePanel(false);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if (routeDetailsView != null) {
            routeDetailsView.onShow();
        }
        if (mZoomControlPanel != null) {
            // A fresh listener is installed on every resume and cleared in onPause, so the panel
            // holds no listener while the fragment is paused.
            mZoomControlPanel.setListener(new ZoomControlPanel.ZoomListener() {
                @Override
                public void onZoomIn() {
                }

                @Override
                public void onZoomOut() {
                }

                @Override
                public void onFullViewClick() {
                    if (mZoomControlPanel.isFullView()) {
                    } else {
                    }
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mZoomControlPanel != null) {
            mZoomControlPanel.setListener((ZoomControlPanel.ZoomListener) null);
        }
        if (routeDetailsView != null) {
            routeDetailsView.onHide();
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 matches the startActivityForResult call in the dialog's settings
            // button. If GPS is still off, the same dialog instance is shown again; otherwise it
            // is dismissed if it is still showing.
            case 1:
                if (!BNGeoLocateManager.getInstance().isGpsEnabled()) {
                    showGpsDisabledDialog();
                } else {
                    if (mActivity != null && !mActivity.isFinishing()
                            && gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                        gpsAlertDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // In landscape the day style is switched off before the view is built, matching the false
        // that onUpdateStyle passes in landscape.
        if (!NaviFragmentManager.isPortrait()) {
            BNStyleManager.setDayStyle(false);
        }

        enableLandscapse();

        // The listener is registered right after construction, so callbacks from the view reach
        // this fragment from its first use.
        routeDetailsView = new RGRouteDetailsView(mActivity, false);
        routeDetailsView.setBNRouteDetailsListener(routeDetailsListener);
        detailsRootView = (ViewGroup) routeDetailsView.getRootView();

        // The current orientation is recorded from the activity configuration so the base class
        // sees it before the first orientation update.
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        setMapCtrlEnabled(true);
        setFullScreenEnabled(true);

        return detailsRootView;
    }

    @Override
    protected void onInitView() {
        if (routeDetailsView != null) {
            routeDetailsView.onInitView();
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // 从配置中获取当前的转向信息
        mOrientation = mActivity.getResources().getConfiguration().orientation;

        // The orientation argument is passed on to the view, while mOrientation is set from the
        // configuration.
        if (routeDetailsView != null) {
            routeDetailsView.onUpdateOrientation(orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        super.onUpdateStyle(isDayStyle);

        // Landscape always passes false whatever isDayStyle is; only portrait follows the
        // requested style.
        if (!NaviFragmentManager.isPortrait()) {
            if (routeDetailsView != null) {
                routeDetailsView.onUpdateStyle(false);
            }

        } else {
            if (routeDetailsView != null) {
                routeDetailsView.onUpdateStyle(isDayStyle);
            }
        }

    }

    @Override
    public boolean onBackPressed() {

        // When the view exists, its answer is final; the base handling runs only when there is no
        // details view.
        if (routeDetailsView != null) {
            return routeDetailsView.onBackPressed();
        }

        return super.onBackPressed();
    };

    /**
     * Starts a track recording if the setting allows it, then either hands the route to the app
     * event center or reports GPS status and starts real guidance. The recording steps are the
     * same on both branches: start the record, read the new track id, and then either record the
     * current start point or update the stored start name.
     */
    private void startTrackAndGps() {
        if (BNSettingManager.isRecordTrackEnable()) {
            if (asyncTrackRecord == true) {
                // The thread is named after the class's simple name; the fragment continues
                // without waiting for it, so guidance may start before the recording setup
                // finishes.
                new Thread(RouteDetailFragment.this.getClass().getSimpleName()) {
                    @Override
                    public void run() {
                        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                                "RoutePlanModel");

                        String startName = model.getStartName(mContext, false);
                        TrajectoryControl.getInstance().startRecord(
                                AccountHelper.getInstance().getUid(),
                                startName,
                                0);

                        String trackId = TrajectoryControl.getInstance().getCurrentUUID();

                        // This check runs on the background thread after recording has already
                        // started, so a finishing activity only skips the start-point or
                        // start-name update.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            // A start name equal to the "my position" resource string means the
                            // route starts at the current location, so its geo point is stored
                            // against the track; any other start gets its name from
                            // getStartName(mContext, true) instead.
                            if (mContext.getResources().getString(
                                    R.string.route_plan_start_my_pos).equals(startName)) {
                                TrackSyncManager.getInstance().recordStartPoint(
                                        model.getStartNode().getGeoPoint(),
                                        trackId);
                            } else {
                                TrajectoryControl.getInstance().updateStartName(trackId,
                                        model.getStartName(mContext, true));
                            }
                        }
                    }
                }.start();
            } else {
                // The inline branch repeats the threaded steps on the calling thread, without the
                // activity-finishing check.
                RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                        "RoutePlanModel");

                String startName = model.getStartName(mContext, false);
                TrajectoryControl.getInstance().startRecord(
                        AccountHelper.getInstance().getUid(),
                        model.getStartName(mContext, false),
                        0);

                String trackId = TrajectoryControl.getInstance().getCurrentUUID();

                if (mContext.getResources().getString(R.string.route_plan_start_my_pos).equals(
                        startName)) {
                    TrackSyncManager.getInstance().recordStartPoint(
                            model.getStartNode().getGeoPoint(),
                            trackId);
                } else {
                    TrajectoryControl.getInstance()
                            .updateStartName(trackId, model.getStartName(mContext, true));
                }
            }
        }

        if (mActivity != null) {
            // When notifyAppRoutePlanInfo returns true, the app event center handles the route and
            // guidance is not started here.
            if (!notifyAppRoutePlanInfo()) {
                // GPS status codes: GPS off gives 0, GPS on without a valid location gives 2, and
                // GPS on with a valid fix gives 1; for example, GPS enabled but not yet fixed
                // sends 2 to triggerGPSStatus before guidance starts.
                int ret = 0;
                if (BNGeoLocateManager.getInstance().isGpsEnabled()) {
                    if (!BNGeoLocateManager.getInstance().isGPSLocationValid()) {
                        ret = 2;
                    } else {
                        ret = 1;
                    }
                } else {
                    ret = 0;
                }

                BNRoutePlaner.getInstance().triggerGPSStatus(ret);
                startRouteGuide(false);
            }
        }
    }

    /**
     * Returns true only when AppFramework reports an app command. The work is posted to a Handler
     * on the calling thread's Looper, so the event is sent after this method has returned.
     */
    private boolean notifyAppRoutePlanInfo() {
        boolean ret = false;
        if (AppFramework.getInstance().isAppCMD()) {
            ret = true;

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    RoutePlanEventData data = new RoutePlanEventData();
                    RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                            .getModel("RoutePlanModel");
                    if (routePlanModel != null) {
                        // The start and end names are written into the node objects returned by
                        // the model before the event data is sent.
                        data.mStart = routePlanModel.getStartNode();
                        data.mStart.mName = routePlanModel.getStartName(
                                mContext, false);
                        data.mEnd = routePlanModel.getEndNode();
                        data.mEnd.mName = routePlanModel.getEndName(mContext,
                                false);
                        data.mVia = routePlanModel.getRouteInput();

                        // Route-plan mode maps to strategy as 4 to 1, 8 to 2, 16 to 3, and any
                        // other mode to 0; for example, mode 8 sends strategy 2.
                        switch (routePlanModel.getRoutePlanMode()) {
                            case 4:
                                data.mStrategy = 1;
                                break;
                            case 8:
                                data.mStrategy = 2;
                                break;
                            case 16:
                                data.mStrategy = 3;
                                break;
                            default:
                                data.mStrategy = 0;
                                break;
                        }

                        AppFramework.getInstance().notifyAppEventCenter(
                                10006,
                                "navi.routeplan.taskinfo",
                                data);
                    }
                }
            });
        }
        return ret;
    }

    /**
     * Builds the guidance Bundle from the model's start and end nodes and switches to fragment
     * 113. It returns without acting if there is no activity or manager, or if either node is
     * null.
     */
    private void startRouteGuide(boolean isSimulateNavi) {
        if (mActivity == null || mNaviFragmentManager == null) {
            return;
        }

        RoutePlanNode start = routePlanModel.getStartNode();
        RoutePlanNode end = routePlanModel.getEndNode();

        if (start == null || end == null) {
            return;
        }

        int calcRouteCondition = BNRoutePlaner.getInstance().getCalcMode();

        Bundle bundle2 = new Bundle();
        bundle2.putInt("routeguide_view_mode", 1);
        bundle2.putInt("calroute_done", 0);
        // Coordinates go in as integer E6 values, with x taken from longitude and y from latitude.
        bundle2.putInt("start_x",
                start.getLongitudeE6());
        bundle2.putInt("start_y",
                start.getLatitudeE6());
        bundle2.putInt("end_x", end.getLongitudeE6());
        bundle2.putInt("end_y", end.getLatitudeE6());

        bundle2.putString("start_name",
                routePlanModel.getStartName(mActivity, false));
        bundle2.putString("end_name",
                routePlanModel.getEndName(mActivity, false));

        bundle2.putInt("calcroute_mode",
                calcRouteCondition);
        bundle2.putInt("menu_type", 0);
        // locate_mode is 2 for simulated navigation and 1 for real navigation.
        if (isSimulateNavi) {
            bundle2.putInt("locate_mode", 2);
        } else {
            bundle2.putInt("locate_mode", 1);
        }

        // Real navigation removes fragment 258 first, while simulation clears fragment 113 first;
        // both paths then switch to 113 with the same Bundle shape.
        if (!isSimulateNavi) {
            mNaviFragmentManager
                    .removeFragment(258);
        } else {
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.clearFragment(113);
            }
        }

        if (mActivity != null && !mActivity.isFinishing()
                && mNaviFragmentManager != null) {
            mNaviFragmentManager.switchFragment(
                    113,
                    bundle2);
        }
    }

    private void showGpsDisabledDialog() {
        // Built once and reused, so repeated calls from onActivityResult show the same dialog with
        // the same listeners.
        if (gpsAlertDialog == null) {
            gpsAlertDialog = new AlertDialogBuilder(mActivity).setTitleText(R.string.alert_notification)
                    .setContent(R.string.gps_not_open_and_set).setFirstBtnText(R.string.alert_setting)
                    .highlightFirstButton()
                    .setOnFirstBtnClickListener(new AlertDialog.ClickListener() {

                        @Override
                        public void onClick() {
                            // isAdded is required because startActivityForResult needs the
                            // fragment to be attached; the result returns to onActivityResult with
                            // request code 1.
                            if (mActivity != null && isAdded()) {
                                try {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TipTool.onCreateToastDialog(
                                            mActivity.getApplicationContext(), R.string.navi_status_no_gps);
                                }
                            }
                        }
                    }).setSecondBtnText(R.string.alert_cancel)
                    .setOnSecondBtnClickListener(new AlertDialog.ClickListener() {

                        @Override
                        public void onClick() {
                            // Cancel only shows a reminder toast to open GPS; the dialog then
                            // closes without starting guidance.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                TipTool.onCreateToastDialog(
                                        mActivity.getApplicationContext(), R.string.navi_status_open_gps);
                            }
                        }
                    });
        }
        gpsAlertDialog.show();
    }

    /**
     * The details view gets the first chance at a voice command, and the base class is asked only
     * if the view exists and declined it; with no view the method returns false.
     */
    @Override
    public boolean onVoiceCommand(int command, int type, int status, Object msg,
            boolean isCommandFeedback) {
        boolean isHandled = false;
        if (routeDetailsView != null) {
            isHandled = routeDetailsView.onVoiceCommand(command, type, status, msg,
                    isCommandFeedback);
            if (isHandled) {
                isHandled = true;
            } else {
                isHandled = super.onVoiceCommand(command, type, status, msg, isCommandFeedback);
            }
        }
        return isHandled;
    }

}
