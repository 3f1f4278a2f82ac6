/*
 * Hosts the turn-by-turn guidance screen. It builds the guidance view through the BNavigator
 * singleton and forwards lifecycle, orientation, style, back and voice events to it. Location, GPS
 * status, NMEA, sensor, route and orientation updates from the navigator's listener are repackaged
 * as event objects and sent to the plugin framework or the app event center, depending on two mode
 * checks that cannot both be true. When track recording is enabled, each location fix goes to
 * TrajectoryControl on one background thread, and the track is closed on every page jump. Page
 * jumps and dialog requests from the navigator become fragment navigation and a route comment
 * dialog.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.core.TrackSyncManager;
import com.baidu.navi.pluginframework.datastruct.ContextEventData;
import com.baidu.navi.pluginframework.datastruct.GPSLocationEventData;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.NavigatorEventData;
import com.baidu.navi.pluginframework.datastruct.NmeaEventData;
import com.baidu.navi.pluginframework.datastruct.OrientationEventData;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.datastruct.SensorEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommentRouteDialog;
import com.baidu.navisdk.comapi.commontool.BNAutoDayNightHelper;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.test.tools.AppFramework;
import com.baidu.test.tools.ui.AppFeedbackView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RouteGuideFragment extends MapContentFragment {

    /**
     * Created with the fragment; route and navigator events are posted through it, so they are
     * built on this handler's looper thread rather than inside the listener callback.
     */
    private Handler handler = new Handler();
    // record track on background thread
    private boolean recordOnThread = true;
    /**
     * A single worker thread keeps recording calls in the order the fixes arrive. It is shut down
     * in onDestroy: tasks already queued still run, and new submissions are rejected.
     */
    private final ExecutorService recordExecutor = Executors.newSingleThreadExecutor();
    private boolean initialized = false;

    /**
     * Supplied by notifyOtherAction action 101 and handed to each CommentRouteDialog that
     * showGuideDialog builds; it stays null until that action arrives.
     */
    private OnRGSubViewListener subViewListener;

    private CommentRouteDialog guideDialog;
    /**
     * Starts at 0, which matches neither Configuration.ORIENTATION_PORTRAIT nor
     * ORIENTATION_LANDSCAPE, so the first onUpdateOrientation call only records the value and logs
     * no statistic.
     */
    private int lastOrientation;
    /**
     * Assigned in onCreateContentView; the listener callbacks and the feedback handler send their
     * events through it.
     */
    private PluginController pluginController;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        if (mActivity != null) {
            mActivity.onNaviPageCreated();
        }
        enableLandscapse();

        // Speech recognition is paused during setup and resumed at the end of this method, after
        // navigation has started.
        BNVoiceCommandController.getInstance().pauseASR();

        // Must run before BNavigator init, because it may rewrite locate_mode in mShowBundle,
        // which init receives.
        adjustLocateMode();

        com.baidu.nplatform.comapi.map.NaviMapView mapView = BNMapViewFactory
        .getInstance().getMainMapView();
        // The returned view is the content root. It may be wrapped by AppFeedbackView below, and
        // the wrapped view is what this method returns.
        View view = BNavigator.getInstance().init(mActivity,
        mShowBundle, mapView);

        pluginController = PluginController.getInstance(BaiduNaviApplication.getInstance());
        pluginController.notifyInitialHUDData();

        // The context event and the feedback view exist only when one of the two outlet modes is
        // active. Because isPluginEnabled requires app mode to be off, at most one notify branch
        // fires.
        if ( isAppModeEnabled() || isPluginEnabled() ) {
            // One context event object carries the activity to either outlet, under the same id
            // and key.
            ContextEventData obj = new ContextEventData();
            obj.mContext = mActivity;
            if ( isPluginEnabled() ) {
                pluginController.notifyPluginFramework(10009,
                        "navi.context", obj);
            }
            if ( isAppModeEnabled() ) {
                AppFramework.getInstance().notifyAppEventCenter(10009,
                        "navi.context", obj);
            }

        // The view is initialised, set to the activity's current day or night style, then
        // attached; attach returns the view that replaces the navigator's view as content.
        AppFeedbackView.getInstance().init(mActivity);
        AppFeedbackView.getInstance().updateStyle(mActivity.isDayStyle());
        view = AppFeedbackView.getInstance().attach(view);
        AppFeedbackView.getInstance().register(new AppFeedbackView.IFeedbackEvent() {

                @Override
                public void onEvent(int eventType) {

                    // Feedback types 1, 2 and 3 map to distinct event ids sent to whichever outlet
                    // is active; any other type is ignored. The modes are checked again on each
                    // event, so they follow the settings at that moment, not those at creation.
                    switch ( eventType ) {
                    case 1:
                        if ( isPluginEnabled() ) {
                            pluginController.notifyPluginFramework(
                                    20005, null, null);
                        }
                        if ( isAppModeEnabled() ) {
                            AppFramework.getInstance().notifyAppEventCenter(
                                    20005, null, null);
                        }

                        break;
                    case 2:
                        if ( isPluginEnabled() ) {
                            pluginController.notifyPluginFramework(
                                    10005, null, null);
                        }
                        if ( isAppModeEnabled() ) {
                            AppFramework.getInstance().notifyAppEventCenter(
                                    10005, null, null);
                        }

                        break;
                    case 3:
                        if ( isPluginEnabled() ) {
                            // Only on the plugin path, a running speech recognizer is stopped
                            // before the event is sent.
                            if ( BNVoiceCommandController.getInstance().isStarted() ) {
                                 BNVoiceCommandController.getInstance().stopASR();
                             }
                            pluginController.notifyPluginFramework(
                                    20003, null, null);
                        }
                        if ( isAppModeEnabled() ) {
                            AppFramework.getInstance().notifyAppEventCenter(
                                    20003, null, null);
                        }

                        break;
                    default:
                        break;
                    }
                    return;
                }
            });
        }

        // With a car network connection the navigator is resumed here, and onResume and onPause
        // skip resume and pause, so guidance keeps running while the fragment is in the
        // background.
        if ( isCarnetConnected() ) {
            BNavigator.getInstance().resume();
        }
        // The listener is registered before navigation starts, so any callbacks raised from
        // startNav reach this fragment.
        BNavigator.getInstance().setListener(navigatorListener);
        BNavigator.getInstance().startNav();

        BNVoiceCommandController.getInstance().resumeASR();

        return view;
    }

    /**
     * True only when the app framework reports itself available and the guidance locate mode is 1.
     */
    private boolean isAppModeEnabled() {
        boolean bState = AppFramework.getInstance().isAppAvilable();
        return ( isAppLocateMode() && bState );
    }

    private boolean isAppCmdMode() {
        return ( AppFramework.getInstance().isAppCMD() );
    }

    private boolean isAppLocateMode() {
        return ( BNavConfig.pRGLocateMode == 1 );
    }

    /**
     * Plugin 9999 counts as present if it is enabled for auto-run or, failing that, is in the
     * running list. The result also requires locate mode 1 and app mode off, so app mode wins when
     * both could apply: with the app framework available and plugin 9999 running, this returns
     * false and only the app event center is notified.
     */
    private boolean isPluginEnabled() {
        boolean bState = PluginController.getInstance(mActivity).
            checkAutoRunPluginIsEnabled( 9999 );
        if ( !bState ) {
            bState = PluginController.getInstance(mActivity).
                checkPluginInRunningList(9999);
        }
        return ( isAppLocateMode() && !isAppModeEnabled()
                && bState );
    }

    /**
     * Any open dialog is dismissed and replaced, so at most one CommentRouteDialog is held. The
     * new dialog uses the listener last stored by notifyOtherAction, which is null if action 101
     * never came.
     */
    public void showGuideDialog(int type) {
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }

        if (guideDialog == null) {
            guideDialog = new CommentRouteDialog(mActivity, subViewListener, type);
        }
        if (guideDialog != null) {
            guideDialog.show();
        }
    }

    /**
     * With no dialog open, this only clears the field.
     */
    public void dismissGuideDialog() {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
        guideDialog = null;
    }

    /**
     * Always returns true, so the host treats back as consumed and the navigator alone decides
     * what back does.
     */
    @Override
    public boolean onBackPressed() {
        BNavigator.getInstance().onBackPressed();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The navigator gets the new configuration before the base class handles it. The
        // orientation event carries newConfig.orientation and is sent only on the plugin path, not
        // to the app event center.
        BNavigator.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        if ( isPluginEnabled() ) {
            OrientationEventData obj = new OrientationEventData();
            obj.mOrientation = newConfig.orientation;
            pluginController.notifyPluginFramework(10010,
                    "navi.orientation", obj);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Moving from portrait to landscape logs the first statistic id, and landscape to portrait
        // logs the second; a repeat of the same orientation logs nothing.
        if (lastOrientation == Configuration.ORIENTATION_PORTRAIT
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatisticManager.onEvent(mContext,
                    "410274",
                    "410274");
        }
        if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE
                && orientation == Configuration.ORIENTATION_PORTRAIT) {
            StatisticManager.onEvent(mContext,
                    "410275",
                    "410275");
        }

        lastOrientation = orientation;
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

        // The feedback view is restyled only when the outlet condition holds now; it was attached
        // under the same condition at creation.
        if ( isAppModeEnabled() || isPluginEnabled() ) {
            AppFeedbackView.getInstance().updateStyle(isDayStyle);
        }

        BNavigator.getInstance().onUpdateStyle(isDayStyle);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onResume() {
        LogUtil.e("RouteGuide", "onResume");

        // Using mode 2 reapplies the activity's horizontal layout on each resume.
        if (2 == BNSettingManager.getCurrentUsingMode()
                && mActivity != null) {
            mActivity.applyHorizontalMode();
        }
        // Pairs with onPause: without a car network connection the navigator follows the
        // fragment's resume and pause; with one, it was resumed at creation and keeps running.
        if (!isCarnetConnected()) {
            BNavigator.getInstance().resume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.e("RouteGuide", "onPause");
        if (!isCarnetConnected()) {
            BNavigator.getInstance().pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.e("RouteGuide", "onStop");
        // Static flag on the application, set on every stop of this fragment.
        BaiduNaviApplication.sNaviStopped = true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mActivity != null) {
            mActivity.onNaviPageDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The navigator singleton is torn down before the recording executor stops accepting
        // tasks; recording tasks already queued still run after shutdown.
        BNavigator.destory();
        recordExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onFragmentHidden() {

    }

    /**
     * Location, status, NMEA and sensor notifications are forwarded directly on the calling
     * thread, while the route and track events are deferred through the handler.
     */
    private IBNavigatorListener navigatorListener = new IBNavigatorListener() {

        @Override
        public void onPageJump(int jumpType, Object arg) {
            // Runs for every jump type, before the type-specific handling. The current track is
            // closed with the current location's name, or a fixed default name when the node or
            // its name is null. The end point is stored only when the node, its point and the
            // track id are all non-null.
            if (BNSettingManager.isRecordTrackEnable()) {
                RoutePlanNode curNode = BNGeoLocateManager.getInstance().getCurLocationNode();
                String roadName = "未知路";
                if (curNode != null && curNode.mName != null) {
                    roadName = curNode.mName;
                }
                TrajectoryControl.getInstance().endRecord(roadName);
                String trackId = TrajectoryControl.getInstance().getCurrentUUID();
                if (curNode != null && curNode.mGeoPoint != null && trackId != null) {
                    TrackSyncManager.getInstance().recordEndPoint(curNode.mGeoPoint, trackId);
                }
            }

            // For jump type 1, arg must be an Integer, because it is cast and unboxed directly.
            // Value 2 returns to fragment 52 marked as coming from the multi-route demo. Value 1
            // notifies the outlets and, unless the app is in command mode, returns to fragment
            // 258. Any other value returns to 258 directly. In using mode 2 the orientation mode
            // is switched first.
            if (1 == jumpType) {
                if (((Integer) arg).intValue() == 2) {
                    LogUtil.e("RouteGuide", "模拟导航");
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (2 == BNSettingManager.getCurrentUsingMode() && mActivity != null) {
                            mActivity.switchOrientationMode(false);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_multi_route_demo", true);
                        mNaviFragmentManager.backTo(52, bundle);
                    }
                } else if (((Integer) arg).intValue() == 1) {
                    LogUtil.e("RouteGuide", "真实导航");
                    if ( isPluginEnabled() ) {
                        pluginController.notifyPluginFramework(20002, null, null);
                    }
                    if ( isAppModeEnabled() ) {
                        AppFramework.getInstance().notifyAppEventCenter(20002, null, null);
                    }
                    if ( !isAppCmdMode() ) {
                        if (2 == BNSettingManager.getCurrentUsingMode() && mActivity != null) {
                            mActivity.switchOrientationMode(true);
                        }
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mNaviFragmentManager.backTo(258, null);
                        }
                    }
                } else if (mActivity != null && !mActivity.isFinishing()) {
                    if (2 == BNSettingManager.getCurrentUsingMode() && mActivity != null) {
                        mActivity.switchOrientationMode(true);
                    }
                    mNaviFragmentManager.backTo(258, null);
                }
                // The finish notification goes to the plugin controller for every type-1 jump,
                // regardless of outlet mode, even when the mActivity checks skipped navigation.
                pluginController.notifyPluginFramework(20009, "navi.finish", null);
            } else if (4 == jumpType) {
                if (2 == BNSettingManager.getCurrentUsingMode() && mActivity != null) {
                    mActivity.switchOrientationMode(false);
                }
                Bundle data = new Bundle();
                data.putBoolean("from_route_guide", true);
                if (mActivity != null && !mActivity.isFinishing()) {
                    mNaviFragmentManager.showFragment(52, data);
                }
            } else if (3 == jumpType) {
                LogUtil.e("RouteGuide", "onPageJump");
                Bundle data = new Bundle();
                if (2 == BNSettingManager.getCurrentUsingMode() && mActivity != null) {
                    mActivity.switchOrientationMode(false);
                }
                data.putBoolean("from_route_guide", true);
                if (mActivity != null && !mActivity.isFinishing()) {
                    mNaviFragmentManager.showFragment(50, data);
                }
            } else if (2 == jumpType) {
                if (2 == BNSettingManager.getCurrentUsingMode() && mActivity != null) {
                    mActivity.switchOrientationMode(true);
                }
                if (mActivity != null && !mActivity.isFinishing()) {
                    mNaviFragmentManager.backTo(258, null);
                }
                pluginController.notifyPluginFramework(20009, "navi.finish", null);
            }
        }

        @Override
        public void onYawingRequestSuccess() {
            if ( isAppModeEnabled() || isPluginEnabled() ) {
            // The event is built later on the handler thread, and the outlet checks inside run are
            // evaluated again at that time.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    NavigatorEventData obj = new NavigatorEventData();
                    RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance()
                            .getModel("RoutePlanModel");
                    if ( model != null ) {

                        //Start
                        obj.mStart = model.getStartNode();
                        // The names are written into the node objects returned by the model before
                        // they are attached to the event.
                        obj.mStart.mName = model.getStartName(mContext, false);

                        //End
                        obj.mEnd = model.getEndNode();
                        obj.mEnd.mName = model.getEndName(mContext, false);

                        //Via
                        obj.mVia = model.getRouteInput();

                        //Strategy
                        obj.mStrategy = BNRoutePlaner.getInstance().getCalcMode();

                        //Track
                        Bundle bundle = new Bundle();
                        // ptX holds longitudes and ptY latitudes, both in E6 units, as the setters
                        // below use them.
                        BNRoutePlaner.getInstance().getRouteData(bundle);
                        int[] gpsPoiX = bundle
                                .getIntArray("ptX");
                        int[] gpsPoiY = bundle
                                .getIntArray("ptY");
                        // The event is sent only when both arrays exist and have equal length;
                        // otherwise nothing is sent. For example, ptX and ptY of length 3 give a
                        // three-point track, pairing ptX[i] with ptY[i].
                        if(gpsPoiX!=null && gpsPoiY!=null && gpsPoiX.length==gpsPoiY.length){
                           ArrayList<GeoPoint> track = new ArrayList<GeoPoint>();
                           for(int index=0,length=gpsPoiX.length;index<length;index++){
                               GeoPoint point = new GeoPoint();
                               point.setLongitudeE6(gpsPoiX[index]);
                               point.setLatitudeE6(gpsPoiY[index]);
                               track.add(point);
                           }
                           obj.mTrack = track;

                           if ( isPluginEnabled() ) {
                               pluginController.notifyPluginFramework(
                                       10007, "navi.navigator", obj);
                           }
                           if ( isAppModeEnabled() ) {
                               AppFramework.getInstance().notifyAppEventCenter(
                                       10007, "navi.navigator", obj);
                           }
                       }
                   }
                }
             });
           }
        }

        @Override
        public void onYawingRequestStart() {

        }

        @Override
        public void notifyGPSStatusData(int status) {
            // Same pattern as the other notify methods: build one event object, then send it to
            // the single active outlet under one id and key.
            if ( isAppModeEnabled() || isPluginEnabled() ) {
                GPSStatusEventData obj = new GPSStatusEventData(status);
                if ( isPluginEnabled() ) {
                    pluginController.notifyPluginFramework(10002,
                            "navi.gps.status", obj);
                }
                if ( isAppModeEnabled() ) {
                    AppFramework.getInstance().notifyAppEventCenter(10002,
                            "navi.gps.status", obj);
                }
            }
        }

        @Override
        public void notifyLoacteData(LocData locData) {
            if (BNSettingManager.isRecordTrackEnable()) {
                // The fix is cloned so the queued task reads its own snapshot, even if the caller
                // reuses locData after returning.
                final LocData locDataCopy = locData.clone();
                // recordOnThread is true as initialised, so the executor path is taken; the else
                // branch would record synchronously on the caller's thread.
                if (recordOnThread) {
                    // Fixes are queued on a single background thread, so recording calls run in
                    // the same order as the fixes.
                    recordExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            TrajectoryControl.getInstance().recording(
                                    locDataCopy.longitude,
                                    locDataCopy.latitude,
                                    locDataCopy.speed,
                                    locDataCopy.direction,
                                    locDataCopy.accuracy, locDataCopy.time);
                        }
                    });
                } else {
                    TrajectoryControl.getInstance().recording(locDataCopy.longitude,
                            locDataCopy.latitude, locDataCopy.speed,
                            locDataCopy.direction, locDataCopy.accuracy,
                            locDataCopy.time);
                }
            }

            if ( isAppModeEnabled() || isPluginEnabled() ) {
                // A second clone is made for the outlet event, separate from the one given to the
                // recorder.
                GPSLocationEventData obj = new GPSLocationEventData(locData.clone());
                if ( isPluginEnabled() ) {
                    pluginController.notifyPluginFramework(10001,
                            "navi.gps.location", obj);
                }
                if ( isAppModeEnabled() ) {
                    AppFramework.getInstance().notifyAppEventCenter(10001,
                            "navi.gps.location", obj);
                }
            }
        }

        @Override
        public void notifyNmeaData(String nmeaStr) {
            if ( isAppModeEnabled() || isPluginEnabled() ) {
                NmeaEventData obj = new NmeaEventData(nmeaStr);
                if ( isPluginEnabled() ) {
                    pluginController.notifyPluginFramework(10003,
                            "navi.nmea", obj);
                }
                if ( isAppModeEnabled() ) {
                    AppFramework.getInstance().notifyAppEventCenter(10003,
                            "navi.nmea", obj);
                }
            }
        }

        @Override
        public void notifySensorData(SensorData sensorData) {
            if ( isAppModeEnabled() || isPluginEnabled() ) {
                // The sensor data is cloned before wrapping, as location is, so the event keeps
                // the values from this moment.
                SensorEventData obj = new SensorEventData(sensorData.clone());
                if ( isPluginEnabled() ) {
                    pluginController.notifyPluginFramework(10004,
                            "navi.sensor", obj);
                }
                if ( isAppModeEnabled() ) {
                    AppFramework.getInstance().notifyAppEventCenter(10004,
                            "navi.sensor", obj);
                }
            }
        }

        @Override
        public void notifyStartNav() {
            // plugin framework
            pluginController.notifyPluginFramework(
                20012, "navi.start", null);
            if ( isAppModeEnabled() || isPluginEnabled() ) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        RoutePlanEventData obj = new RoutePlanEventData();
                        RoutePlanModel model = (RoutePlanModel) NaviDataEngine
                               .getInstance().getModel("RoutePlanModel");
                        if ( model != null ) {

                            //Start
                            obj.mStart = model.getStartNode();
                            obj.mStart.mName = model.getStartName(mContext, false);

                            //End
                            obj.mEnd = model.getEndNode();
                            obj.mEnd.mName = model.getEndName(mContext, false);

                            //Via
                            obj.mVia = model.getRouteInput();

                            //Strategy
                            switch ( model.getRoutePlanMode() ) {
                            case 4:
                                obj.mStrategy = 1;
                                break;
                            case 8:
                                obj.mStrategy = 2;
                                break;
                            case 16:
                                obj.mStrategy = 3;
                                break;
                            default:
                                obj.mStrategy = 0;
                                break;
                            }

                            if ( isPluginEnabled() ) {
                                pluginController.notifyPluginFramework(
                                        20001,
                                        "navi.routeplan.taskinfo", obj);
                            }
                            if ( isAppModeEnabled() ) {
                                AppFramework.getInstance().notifyAppEventCenter(
                                        20001,
                                        "navi.routeplan.taskinfo", obj);
                            }
                        }
                    }
                });
            }

            // Also sends the navigator and track event at start. Both runnables go through the
            // same handler, so the task-info event is posted first and delivered before the track
            // event.
            onYawingRequestSuccess();

        }

        @Override
        public void notifyViewModeChanged(int viewMode) {

        }

        @Override
        public void notifyOtherAction(int actionType, int arg1, int arg2,
                Object obj) {
            LogUtil.e("zzt", "notifyOtherAction==actionType  " + actionType
                    + "   arg1  " + arg1 + "   arg2  " + arg2);
            // Action 100 refreshes day/night mode. Action 101 needs a live activity and first
            // stores obj as the subview listener, so the dialog built next uses it. Within 101,
            // arg1 4 shows the dialog with arg2 as its type, arg1 5 dismisses it, and other arg1
            // values only store the listener.
            if (100 == actionType) {
                /**
                 * 处理昼夜模式切换
                 */
                BNAutoDayNightHelper.getInstance().updateDayNightMode();
            } else if (101 == actionType && mActivity != null) {
                subViewListener = (OnRGSubViewListener) obj;

                if (4 == arg1) {
                    showGuideDialog(arg2);
                } else if (5 == arg1) {
                    dismissGuideDialog();
                }
            }
        };
    };

    private boolean isCarnetConnected() {
        // Reads a boolean preference that defaults to false, so without a stored value the
        // fragment behaves as not connected.
        return PreferenceHelper.getInstance(mActivity).getBoolean("carnet.connected", false);
    }

    /**
     * locate_mode is rewritten from 1 to 5 only when connected, external GPS is enabled and the
     * bundle exists. A missing key reads as 0 and is left alone.
     */
    private void adjustLocateMode() {
        if (isCarnetConnected()) {
            if (BNExtGPSLocationManager.getInstance().isGpsEnabled()) {
                if (mShowBundle != null) {
                    int locateMode = mShowBundle.getInt("locate_mode", 0);
                    if (locateMode == 1) {
                        mShowBundle.putInt("locate_mode",
                                5);
                    }
                }
            }
        }
    }

    @Override
    public boolean onVoiceCommand(int type, int subtype, int percent, Object obj, boolean isEnd) {
        // Voice commands are passed straight to the navigator, and its result decides whether the
        // command counts as handled.
        return BNavigator.getInstance().onVoiceCommand(type, subtype, percent, obj, isEnd);
    }
}
