/*
 * Base for pages that can embed the shared map. If enableMap ran before view creation,
 * onCreateView builds a MapControlHelper around the page view. It also schedules a delayed
 * favourite load that redraws the favourites layer, and restores the traffic display from
 * preferences. onResume registers the map observer and the location and sensor listeners, and
 * onStop removes them, so they act only while the page is started. The traffic button listener
 * switches real-time or historical traffic on and off, keeping the "NAVI_ITS_ON_OFF" preference
 * and the static MapControlHelper.itsOn flag in step. onDestroyView stores the map centre and zoom
 * level in preferences for later use.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.anim.AnimationHelper;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.MapControlHelper;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.ZoomControlPanel;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.geolocate.ISensorChangeListener;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.map.basemap.LocationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 可用于显示地图的Fragment基类
 */
public abstract class MapContentFragment extends ContentFragment {

    /**
     * 地图控制辅助类
     */
    protected MapControlHelper mapHelper;
    /**
     * Each dialog is built on its first show and reused on every later show, so its listeners are
     * fixed at that first build.
     */
    private AlertDialogBuilder itsTipDialog = null;
    private AlertDialogBuilder historyDialog = null;
    private AlertDialogBuilder downloadDialog = null;

    /**
     * 是否嵌入地图
     */
    protected boolean mapEnabled = false;

    /**
     * 是否显示两个按钮
     */
    protected boolean showTwoButtons = true;

    /**
     * 是否跟随定位点移动地图
     */
    protected boolean followLocation = false;
    /**
     * Copy of the "FIRST_ITS_ON" preference, re-read at each traffic-button press; true means the
     * first-time tip has not been shown yet.
     */
    private boolean firstItsOn = false;
    /**
     * Last style passed to onUpdateStyle, defaulting to day; a helper created later in
     * onCreateView starts with it.
     */
    private boolean dayStyle = true;

    /**
     * Zoom panel of a page that asks for one with setMapCtrlEnabled; showMapCtrlPanel binds it to
     * the buttons of a view.
     */
    protected ZoomControlPanel mZoomControlPanel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // 地图屏蔽点击处理，子类需要时需要以自身处理为主
        view.setClickable(false);

        mActivity.setMapClickable(false);

        // 延迟加载收藏点数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 首次需要加载收藏点数据
                if (!favLoaded) {
                    // Runs 1500 ms after view creation on the fragment's handler; favLoaded is an
                    // instance field, so a rebuilt view of the same fragment skips the reload and
                    // only re-registers the update listener.
                    loadFavorites();
                }
                // Installs a listener that redraws the favourites layer after every later
                // favourite change; posting to the handler keeps updateFavLayer on the handler's
                // thread whichever thread reports completion.
                BNFavoriteManager.getInstance().setFavUpdateListener(
                        new IBNFavUpdateListener() {

                            @Override
                            public void onFavUpdateComplete() {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        updateFavLayer();
                                        favLoaded = true;
                                    }
                                });
                            }
                        });
            }
        }, 1500L);

        // enableMap has to be called before this point; otherwise mapHelper stays null, and
        // onResume, onStop and the map observer treat the page as having no embedded map.
        if (mapEnabled) {
            mapHelper = new MapControlHelper(mContext, view, showTwoButtons);
            // The style is set before refresh so the first drawing uses the day or night state
            // that onUpdateStyle last recorded.
            mapHelper.setDayStyle(dayStyle);
            mapHelper.refresh();
            mapHelper.setItsClickListener(itsListener);
        }
        // Does nothing unless setMapCtrlEnabled(true) created a panel earlier.
        showMapCtrlPanel(view);

        // Turns the traffic layer back on if the user left it on; onResume then picks real-time or
        // historical mode.
        if (PreferenceHelper.getInstance(mContext).getBoolean(
                "NAVI_ITS_ON_OFF", false)) {
            BNMapController.getInstance().showTrafficMap(true);
        }

        // 生成地图时主动设置一次定位数据
        updateCurrentLocation();

        return view;
    }

    /**
     * Set by loadFavorites and by the update listener; it never goes back to false during the
     * fragment's life.
     */
    private boolean favLoaded = false;

    /**
     * Starts the asynchronous load and sets favLoaded at once, before any data arrives, so the
     * delayed task does not start a second load; the layer is redrawn on the handler when loading
     * completes.
     */
    private void loadFavorites() {

        BNFavoriteManager.getInstance().asyncLoadFavListData(
                new IBNFavUpdateListener() {
                    @Override
                    public void onFavUpdateComplete() {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                updateFavLayer();
                            }
                        });
                    }
                });
        favLoaded = true;
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; it carries the delayed favourite load and the favourite callbacks.
     */
    private Handler handler = new Handler();

    @Override
    public void onResume() {
        // The shared main map view is resumed even when this page embeds no map.
        BNMapViewFactory.getInstance().getMainMapView().onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }
        // Runs on every resume, before the listener registration; subclasses can override it to
        // hide the buttons.
        updateMapControls();
        if (mapEnabled) {
            // Paired with the removals in onStop; all three registrations happen only when the map
            // is embedded.
            BNMapController.getInstance().setObserver(mapObserver);

            BNGeoLocateManager.getInstance().addLocationChangeLister(
                    locationListener);

            BNGeoLocateManager.getInstance().addSensorChangeListener(
                    sensorListener);

            BNGeoLocateManager.getInstance().initSensor(mContext);
        }

        // 再次进入页面，矫正ITS状态
        if (PreferenceHelper.getInstance(mContext).getBoolean(
                "NAVI_ITS_ON_OFF", false)) {
            // "NAVI_REAL_HISTORY_ITS" defaults to true, which selects real-time traffic; false
            // selects historical traffic. Both branches show the traffic map.
            boolean isRealTime = PreferenceHelper.getInstance(mContext)
                    .getBoolean("NAVI_REAL_HISTORY_ITS", true);
            if (isRealTime) {
                BNMapController.getInstance().switchITSMode(true);
                BNMapController.getInstance().showTrafficMap(true);
            } else {
                BNMapController.getInstance().switchITSMode(false);
                BNMapController.getInstance().showTrafficMap(true);
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapHelper != null) {
            mapHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mapHelper != null) {
            mapHelper.onConfigurationChanged(mContext);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        // 保存最后的地图中心点和放大级别

        // 上次地图屏幕中心点
        MapStatus mapstatus = BNMapController.getInstance().getMapStatus();
        if (mapstatus != null) {
            // The centre comes in map (MC) coordinates. MC2LL converts it, and each value is
            // multiplied by 100000 and truncated to int, the same fixed-point scale the location
            // listener uses; for example 116.403875 becomes 11640387.
            int mc_x = mapstatus._CenterPtX;
            int mc_y = mapstatus._CenterPtY;
            Bundle bundle = CoordinateTransformUtil.MC2LL(mc_x, mc_y);
            if (bundle != null) {
                int ll_x = (int) (bundle.getDouble("LLx") * 100000);
                int ll_y = (int) (bundle.getDouble("LLy") * 100000);
                saveLastPosition(ll_x, ll_y);
            }
        }

        // 上次地图放大级别
        int level = BNMapController.getInstance().getZoomLevel();
        // The zoom level is saved even when getMapStatus returned null and no centre was stored.
        PreferenceHelper.getInstance(
                BaiduNaviApplication.getInstance().getApplicationContext())
                .putInt("sp_last_scale", level);

        super.onDestroyView();
    }

    /**
     * Stores the fixed-point coordinates under "sp_last_longitude" and "sp_last_latitude"; the
     * first argument is the longitude.
     */
    private void saveLastPosition(int longitude, int latitude) {
        PreferenceHelper.getInstance(
                BaiduNaviApplication.getInstance().getApplicationContext())
                .putInt("sp_last_longitude", longitude);
        PreferenceHelper.getInstance(
                BaiduNaviApplication.getInstance().getApplicationContext())
                .putInt("sp_last_latitude", latitude);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Subclasses get their initMapView hook here, after the base initialisation.
        initMapView();
    }

    /**
     * 启用地图显示
     */
    protected void enableMap(boolean showTwoBtn) {
        // Only flags the map; the helper itself is built in onCreateView, so this must be called
        // before the view is created.
        mapEnabled = true;
        showTwoButtons = showTwoBtn;
    }

    /**
     * 恢复地图界面。使用前判断mapHelper是否为空
     */
    protected void resumeMapView() {
        if (mapHelper != null) {
            mapHelper.resumeMap();
        }
    }

    /**
     * 暂停地图界面。使用前判断mapHelper是否为空
     */
    protected void pauseMapView() {
        if (mapHelper != null) {
            mapHelper.pauseMap();
        }
    }

    /**
     * 子类一定要在init的时候主动调用
     */
    protected void initMapView() {
    }

    /** Called on every resume; shows the map buttons unless a page overrides it. */
    protected void updateMapControls() {
        setMapControlsVisibility(View.VISIBLE);
    }

    /** Shows or hides the map buttons in this page: the zoom panel and the helper's button bar. */
    protected void setMapControlsVisibility(int visibility) {
        // Either entry can be null, when there is no view yet or no helper; nulls are skipped, so
        // before view creation this does nothing.
        View[] controls = {
                mContentView == null ? null : mContentView.findViewById(R.id.nav_zoom_panel),
                mapHelper == null ? null : mapHelper.getBottomBar()};
        for (View control : controls) {
            if (control != null) {
                control.setVisibility(visibility);
            }
        }
    }

    protected void setMapCtrlEnabled(boolean enabled) {
        // false drops any panel, after which showMapCtrlPanel does nothing; showMapCtrlPanel runs
        // in onCreateView, so set this first.
        mZoomControlPanel = enabled ? new ZoomControlPanel() : null;
    }

    /** Binds the zoom panel to the zoom buttons in parent (again after a rebuild) and shows it. */
    protected void showMapCtrlPanel(View parent) {
        // Can be called again after the view is rebuilt; init binds the panel to the new parent
        // before it is shown.
        if (mZoomControlPanel != null) {
            mZoomControlPanel.init(mContext, parent, false);
            mZoomControlPanel.show();
        }
    }

    protected void setFullScreenEnabled(boolean enabled) {
        // Sets the inherited fullMapContent flag unchanged.
        fullMapContent = enabled;
    }

    /** Called when the location button is pressed, with the location mode before the press. */
    protected void onLocationBtnClicked(int curLocMode) {
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes the three registrations that onResume makes when the map is embedded.
        if (mapEnabled) {
            // 退出的时候需要清除掉地图观察者
            BNMapController.getInstance().deleteObserver(mapObserver);
            BNGeoLocateManager.getInstance().removeSensorChangeListener(
                    sensorListener);
            BNGeoLocateManager.getInstance().removeLocationChangeLister(
                    locationListener);
        }
    }

    // 上报统计事件
    private void sendStatistic() {
        // Called from the map observer for type 1, event 262.
        StatHelper.logEvent(mContext, "10056", "10056");
    }

    private void showItsFirstTip() {
        // The first press builds the dialog and later calls reuse it.
        if (itsTipDialog == null) {
            itsTipDialog = new AlertDialogBuilder(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(R.string.its_first_tip)
                    .setFirstBtnText(R.string.alert_i_know)
                    .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            if (mActivity != null && !isAdded()) {
                            }
                        }
                    });
        }
        itsTipDialog.show();
    }

    /**
     * Shown when real-time traffic is asked for without a network connection; confirming opens
     * fragment type 260, but only while the fragment is still added.
     */
    private void showItsSwitchDialog() {
        if (historyDialog == null) {
            historyDialog = new AlertDialogBuilder(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(R.string.its_switch_to_history)
                    .setFirstBtnText(R.string.alert_confirm)
                    .enableSecondBtn()
                    .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            if (mActivity != null && isAdded()) {
                            	mNaviFragmentManager.showFragment(260, null);
                            }
                        }
                    })
                    .setSecondBtnText(R.string.alert_cancel)
                    .setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            if (mActivity == null) {

                            }
                        }
                    });
        }
        historyDialog.show();
    }

    /**
     * Shown when no district is known or its parent district's data is not downloaded; confirming
     * opens fragment type 97 while the fragment is still added.
     */
    private void showItsDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new AlertDialogBuilder(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(R.string.its_download_its_data)
                    .setFirstBtnText(R.string.alert_confirm)
                    .enableSecondBtn()
                    .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            if (mActivity != null && isAdded()) {
                            	mNaviFragmentManager.showFragment(97, null);
                            }
                        }
                    })
                    .setSecondBtnText(R.string.alert_cancel)
                    .setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            if (mActivity == null) {

                            }
                        }
                    });
        }
        downloadDialog.show();
    }

    /**
     * Passes the mode to the map controller unchanged.
     */
    protected void setLayerMode2(int mode) {
        BNMapController.getInstance().setLayerMode(mode);
    }

    @Override
    protected Map<View, Animation> animationIn(long lastDuration,
            int fragmentType, boolean isBack) {
        // An empty map means nothing is animated; it is returned when the target page is a map
        // page.
        Map<View, Animation> animMap = new HashMap<View, Animation>();
        // 目标界面为地图界面时，不播放动画
        if (!mNaviFragmentManager.isMapFragment(fragmentType)) {
            View titleBar = mContentView.findViewById(R.id.title_bar);
            if (titleBar != null) {
                animMap.put(titleBar, AnimationHelper.createTimedAnimation(
                        mContext,
                        19, lastDuration
                                - 300L, 300L));
            }
            // The bottom bar exists only when the helper was built in onCreateView.
            if (mapEnabled && mapHelper.getBottomBar() != null) {
                animMap.put(mapHelper.getBottomBar(),
                        AnimationHelper.createTimedAnimation(mContext,
                                21, lastDuration
                                        - 300L, 300L));
            }
            // In this branch the content view always gets an animation, even when the title bar or
            // bottom bar is missing.
            animMap.put(mContentView, AnimationHelper.createTimedAnimation(
                    mContext,
                    1,
                    lastDuration - 300L, 300L));
        }
        return animMap;
    }

    @Override
    protected Map<View, Animation> animationOut(int fragmentType, boolean isBack) {
        Map<View, Animation> animMap = new HashMap<View, Animation>();

        // 目标界面为地图界面时，不播放动画
        if (!mNaviFragmentManager.isMapFragment(fragmentType)) {
            View titleBar = mContentView.findViewById(R.id.title_bar);
            if (titleBar != null) {
                animMap.put(titleBar, AnimationHelper.createTimedAnimation(
                        mContext,
                        20, -1L,
                        300L));
            }
            if (mapEnabled && mapHelper.getBottomBar() != null) {
                animMap.put(mapHelper.getBottomBar(), AnimationHelper.createTimedAnimation(
                        mContext,
                        22, -1L,
                        300L));
            }
            animMap.put(mContentView, AnimationHelper.createTimedAnimation(
                    mContext,
                    2, -1L,
                    300L));
        }

        return animMap;
    }

    @Override
    protected void beforeAnimationOut(int fragmentType) {
        // 目标界面为地图界面时不处理
        if (!mNaviFragmentManager.isMapFragment(fragmentType)) {
            // Brings up the map view before animating out to a page that is not a map page.
            mActivity.showMapView(true, true);
        }
    }

    @Override
    protected void afterAnimationIn(int fragmentType) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        LogUtil.e("StyleDebug",
                "MapContentFragment dayStyle = " + dayStyle);
        // The style is stored even when the map is off, so a helper built later picks it up.
        this.dayStyle = dayStyle;

        // 设置地图模式
        if (mapEnabled && mapHelper != null) {
            mapHelper.setDayStyle(this.dayStyle);
        }
    }

    /**
     * 传感器监听，停止时需要移除掉
     */
    private ISensorChangeListener sensorListener = new ISensorChangeListener() {

        @Override
        public void onSensorChange(SensorEvent sensorEvent) {
            if (mapHelper != null) {
                mapHelper.onSensorChange(sensorEvent);
            }
        }
    };

    private ILocationChangeListener locationListener = new ILocationChangeListener() {

        @Override
        public void onLocationChange(LocData location) {
            // gps信号回来 主动更新一次底层定位数据
            if (location == null) {
                return;
            }
            // Positions are kept as ints scaled by 100000 and truncated, matching the MainMapModel
            // fields and the locate arguments; for example 39.915123 becomes 3991512.
            int currentLongitude = (int) (location.longitude * 100000);
            int currentLatitude = (int) (location.latitude * 100000);

            // Only the first location shown, or a change in the scaled position, is processed;
            // repeated identical fixes are ignored. MainMapModel is a singleton, so this state is
            // shared with other pages.
            if (MainMapModel.getInstance().bFirstShowLoc
                    || (MainMapModel.getInstance().mCurLongitude != currentLongitude)
                    || (MainMapModel.getInstance().mCurLatitude != currentLatitude)) {
                // 数值有变化 需要更新位置
                MainMapModel.getInstance().bFirstShowLoc = false;
                MainMapModel.getInstance().mCurLongitude = currentLongitude;
                MainMapModel.getInstance().mCurLatitude = currentLatitude;

                // Only positive values count as a fix; zero or negative values show the wait toast
                // but still update the model and the overlay.
                if (currentLongitude > 0 && currentLatitude > 0) {
                    // bFirstLoc is cleared only by a following page, so the first centring happens
                    // on the first fix such a page receives.
                    if (MainMapModel.getInstance().bFirstLoc && followLocation) {
                        MainMapModel.getInstance().bFirstLoc = false;
                        // 如果是初次定位，则移动到定位点
                        BNMapController.getInstance().locate(currentLongitude,
                                currentLatitude);
                    }

                } else {
                    Toast.makeText(mActivity, R.string.wait_for_loacte,
                            Toast.LENGTH_SHORT).show();
                }

                // The overlay data is pushed for every changed fix; the boolean passed to
                // toLocationOverlayJsonString is true only in mode 2.
                int mode = MainMapModel.getInstance().getCurLocMode();
                LocationCallback
                        .setData(location
                                .toLocationOverlayJsonString(mode == 2));
                // 处于定位或罗盘模式且跟随定位时，移动到定位点
                if ((mode == 2 || mode == 1)
                        && followLocation) {
                    BNMapController.getInstance().locate(currentLongitude,
                            currentLatitude);
                }
            }
        }
    };

    /**
     * Dispatches on type and event codes. It is registered only when mapEnabled is set, which is
     * also the condition for creating mapHelper in onCreateView.
     */
    private BNMapObserver mapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object param) {
            if (1 == type) {
                switch (event) {
                    case 257:
                        mapHelper.refresh();
                        break;
                    case 262:
                        sendStatistic();
                        break;
                    case 274:
                        mapHelper.refresh();
                        break;
                    default:
                        break;
                }
            }

            if (2 == type) {
                switch (event) {
                    case 514:
                        mapHelper.onTrafficLayerChanged();
                        break;
                    case 518:
                        mapHelper.onHotLayerChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * District under the screen centre. It is looked up on each traffic press only if province
     * data 0 is downloaded; otherwise it keeps the value from an earlier press or stays null.
     */
    private DistrictInfo mCurrentDistrict;

    public MapControlHelper.OnItsClickListener itsListener = new MapControlHelper.OnItsClickListener() {

        @Override
        public void onItsClick() {
            // 路况按钮点击：开启或关闭路况
            firstItsOn = PreferenceHelper.getInstance(mContext).getBoolean(
            		"FIRST_ITS_ON", true);
            // The centre of the screen in pixels, half the display width and height, is converted
            // to a map point.
            GeoPoint pt = BNMapController.getInstance().getGeoPosByScreenPos(
                    mActivity.getWindowManager().getDefaultDisplay().getWidth() / 2,
                    mActivity.getWindowManager().getDefaultDisplay().getHeight() / 2);
            if (pt != null) {
                if (BNOfflineDataManager.getInstance().isProvinceDataDownload(0)) {
                    mCurrentDistrict = BNPoiSearcher.getInstance()
                            .getDistrictByPoint(pt, 0);
                }
            }
            StatHelper.logEvent(mContext, "10058",
                    "10058");
            // Traffic counts as on if either the static flag or the preference is true; this
            // branch clears both.
            if (MapControlHelper.itsOn
                    || PreferenceHelper.getInstance(mContext).getBoolean(
                            "NAVI_ITS_ON_OFF", false)) {
                // 路况开启状态，直接关闭
                BNMapController.getInstance().showTrafficMap(false);
                StatHelper.logEvent(mContext, "10060",
                        "10060");
                PreferenceHelper.getInstance(mContext).putBoolean(
                        "NAVI_ITS_ON_OFF", false);
                MapControlHelper.itsOn = false;
            } else {
                // 路况关闭状态，分实时和历史两种情况
                if (PreferenceHelper.getInstance(mContext).getBoolean(
                        "NAVI_REAL_HISTORY_ITS", true)) {
                    // 1. 直接开启实时
                    if (firstItsOn) {
                        // The tip is shown once, and the preference is cleared so later presses
                        // skip it.
                        showItsFirstTip();
                        PreferenceHelper.getInstance(mContext).putBoolean("FIRST_ITS_ON",
                                false);
                    }
                    // Without a network the layer stays off, the switch dialog is shown and the
                    // flag is cleared.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        BNMapController.getInstance().switchITSMode(true);
                        BNMapController.getInstance().showTrafficMap(true);
                        StatHelper.logEvent(mContext, "10059",
                                "10059");
                        PreferenceHelper.getInstance(mContext).putBoolean(
                                "NAVI_ITS_ON_OFF", true);
                        MapControlHelper.itsOn = true;
                        // 检测当前区域是否支持路况
                        if (mCurrentDistrict != null
                                && !BNMapController.getInstance()
                                        .checkRoadConditionSupport(
                                        		mCurrentDistrict.mId)) {
                            // A null district counts as supported, so the "on" toast is shown.
                            Toast.makeText(mContext,
                                    R.string.its_online_missing_data,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext,
                                    R.string.its_online_is_on,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showItsSwitchDialog();
                        MapControlHelper.itsOn = false;
                    }
                } else {
                    // 2. 开启历史

                    // 需要检测历史数据是否下载
                    if (mCurrentDistrict == null
                            || !BNOfflineDataManager
                                    .getInstance()
                                    .isProvinceDataDownload(
                                            BNPoiSearcher
                                                    .getInstance()
                                                    .getParentDistrict(
                                                    		mCurrentDistrict.mId).mId)) {
                        // 无数据，提示下载
                        showItsDownloadDialog();
                        // Reached when no district is known or the parent district's data is
                        // missing; traffic stays off, and the first-time tip may appear as well.
                        MapControlHelper.itsOn = false;
                        if (firstItsOn) {
                            showItsFirstTip();
                            PreferenceHelper.getInstance(mContext).putBoolean("FIRST_ITS_ON",
                                    false);
                        }
                    } else {
                        // The tip is shown before the historical layer is switched on, with
                        // switchITSMode(false) as in onResume.
                        if (firstItsOn) {
                            showItsFirstTip();
                            PreferenceHelper.getInstance(mContext).putBoolean("FIRST_ITS_ON",
                                    false);
                        }
                        // 有数据开启历史图
                        BNMapController.getInstance().switchITSMode(false);
                        BNMapController.getInstance().showTrafficMap(true);
                        StatHelper.logEvent(mContext, "10059",
                                "10059");
                        PreferenceHelper.getInstance(mContext).putBoolean(
                                "NAVI_ITS_ON_OFF", true);
                        MapControlHelper.itsOn = true;
                        // 检测是否可用，历史路况是否有可用数据
                        if (!BNMapController.getInstance()
                                .checkRoadConditionSupport(
                                		mCurrentDistrict.mId)) {
                            // mCurrentDistrict is non-null here, because this branch requires it.
                            Toast.makeText(mContext,
                                    R.string.its_history_missing_data,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext,
                                    R.string.its_history_is_on,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Copies the non-null favourites into three parallel lists, where one index means one
     * favourite, and passes them to the POI cache. It then refreshes layer 16 and shows it only
     * when the favourite list is non-empty.
     */
    private void updateFavLayer() {

        FavoriteModel favoriteModel = (FavoriteModel) NaviDataEngine
                .getInstance()
                .getModel("UserDataModel");
        ArrayList<FavoriteListData> favList = favoriteModel.getFavListInNaviCoordinate();
        ArrayList<GeoPoint> favPoints = new ArrayList<GeoPoint>();
        ArrayList<String> favNames = new ArrayList<String>();
        ArrayList<String> favAddrs = new ArrayList<String>();
        int p = 0;
        for (FavoriteListData favoriteListData : favList) {
            if (favoriteListData != null) {
                favPoints.add(p, favoriteListData.mPoint);
                favNames.add(p, favoriteListData.mFavName);
                favAddrs.add(p, favoriteListData.mFavAddr);
                p++;
            }
        }
        // The check uses the size of the raw list, which includes null entries, not the count p
        // that was copied.
        if (favList.size() > 0) {
            BNPoiSearcher.getInstance().updateFavPoiCache(favPoints, favNames,
                    favAddrs);

            BNMapController.getInstance().updateLayer(
                    16);
            BNMapController.getInstance().showLayer(
                    16, true);
        } else {
            BNMapController.getInstance().updateLayer(
                    16);
            BNMapController.getInstance().showLayer(
                    16, false);
        }
    }

    /**
     * Centres the map on the current location ("where am I"), as the first fix does.
     */
    public void locateMyPosition() {
        // Uses the fixed-point position that the location listener last stored; zero or less means
        // there is no fix yet.
        if (MainMapModel.getInstance().mCurLongitude > 0 && MainMapModel.getInstance().mCurLatitude > 0) {
            BNMapController.getInstance().locate(MainMapModel.getInstance().mCurLongitude,
                    MainMapModel.getInstance().mCurLatitude);
        } else {
            Toast.makeText(mActivity, R.string.wait_for_loacte, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateCurrentLocation() {
        // Pushes the current location into the overlay once at view creation, before any listener
        // callback.
        LocData location = BNGeoLocateManager.getInstance().getCurLocation();
        int mode = MainMapModel.getInstance().getCurLocMode();
        LocationCallback
                .setData(location
                        .toLocationOverlayJsonString(mode == 2));
    }
}
