/*
 * Hosts the app's main screen. It builds the root layout and a fragment manager that swaps content
 * pages, creates the map fragment, side bar and sliding menu only when first asked, and forwards
 * back, touch, orientation and day/night changes to the current content page and the map. Observer
 * objects held as fields tie it to SDK singletons: orientation-sensor headings go to the route
 * planner while resumed, POI search and day/night events drive the wait dialog and styles, and
 * voice commands arrive through a callback that opens search, route and help pages. onCreate must
 * run first, because most methods rely on the views and fragment manager it sets up. Map setup
 * waits for the initMap* calls that pages make, and leaving the app goes through exitNavi, which
 * finishes the activity and exits the application shortly after.
 */
package com.baidu.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.baidu.navi.core.NaviIntentHandler;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.fragment.BaseFragment;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.fragment.MapFragment;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.cmddispatcher.CommandExecutor;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.CarServiceUtil;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CarModeSideBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviTipDialog;
import com.baidu.navi.view.NaviViewManager;
import com.baidu.navi.view.SlidingMenu;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNAutoDayNightHelper;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.geolocate.ISensorChangeListener;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.APPVoiceFuncCallback;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SensorAlgoFilter;
import com.baidu.navisdk.util.logic.BNSysSensorManager;

/**
 * 主页面
 * 本界面用于显示地图并响应相应事件
 */
public class NaviActivity extends BaseActivity {
    
    /**
     * Current day/night style, stored last by applyDayNightStyle and read by refreshStyle and
     * isDayStyle; false until the first style change.
     */
    protected boolean dayStyle;
    
    /**
     * True between onResume and onPause; isActivityResumed exposes it.
     */
    private boolean resumed = false;
    
    private NaviFragmentManager fragmentManager;
    private NaviIntentHandler intentHandler;
    /**
     * Null until initSlidingMenu runs, so back handling and the menu helpers check it first.
     */
    private SlidingMenu slidingMenu;
    /**
     * Created by getSideBar on first use and released in onDestroy.
     */
    private CarModeSideBar sideBar;
    
    /**
     * Null until initMapFragment runs, so style and orientation updates skip the map until then.
     */
    private MapFragment mapFragment;
    
    private View launchView;
    
    private View forbidTouchView;
    
    /**
     * At most one wait dialog is tracked here; every show path dismisses and drops the previous
     * one before creating the next.
     */
    private WaitProgressDialog searchDialog;
    
    private ViewGroup rootView;
    
    /**
     * Non-null only while a dialog built by showQuitDialog is alive; its dismiss listener clears
     * the field.
     */
    private AlertDialogBuilder quitDialog = null;
    
    private RoutePlanObserver routePlanObserver = null;
    
    private Context appContext = null;
    
    /**
     * Set false at the end of onCreate and true after super.onDestroy; isDestroyed returns this
     * flag, not the platform's value.
     */
    private boolean destroyed = false;
    
    /**
     * Optional listener that dispatchTouchEvent hands every event to before normal dispatch; its
     * return value is ignored.
     */
    private View.OnTouchListener touchListener;
    
    /**
     * Last known screen orientation, a Configuration.ORIENTATION_* value, seeded in onCreate and
     * changed by updateOrientation; the sensor listener reads it to correct headings in landscape.
     */
    private int orientation;
    
    private NaviTipDialog tipDialog;
    
    private ImageView animImageMask;
    private AbsoluteLayout animCanvas;
    private ViewGroup animMaskBg;
    
    private ViewGroup containFrame;
    
    // 传感器变化监听器
    private ISensorChangeListener sensorListener = new ISensorChangeListener() {
        
        @Override
        public void onSensorChange(SensorEvent event) {
            // 方向传感器
            if (event.sensor.getType() == 3) {
                SensorAlgoFilter algoFilter = new SensorAlgoFilter();
                algoFilter.execute(event.values[0]);
                
                float angle = event.values[0];
                float yAngle = event.values[1];
                float zAngle = event.values[2]; // 第三个参数值
                int accuracy = event.accuracy;
                
                // In portrait the heading is passed on unchanged. In landscape it is turned a
                // quarter turn, with the direction chosen by the sign of the third value, then
                // brought back by one add or subtract of 360. For example, angle 300 with zAngle 5
                // gives 390, then 30; angle 10 with zAngle -2 gives -80, then 280.
                float delta = angle;
                
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    
                    if (zAngle > 0) {
                        
                        delta = angle + 90;
                    } else {
                        
                        delta = angle - 90;
                    }
                    
                    if (delta >= 360) {
                        delta -= 360;
                    } else if (delta < 0) {
                        delta += 360;
                    }
                }
                
                // Readings with accuracy 0 or below are dropped, so the route planner only gets
                // headings that carry an accuracy.
                if (accuracy > 0) {
                    BNRoutePlaner.getInstance().triggerSensorAngle(delta, accuracy);
                }
            }
        }
    };
    
    // 在线poi搜索监听器
    private BNPoiSearcherObserver poiSearchObserver = new BNPoiSearcherObserver() {
        
        @Override
        public void update(BNSubject o, int type, int event, Object arg) {
            // Only types 1 to 3 are handled; every other type is ignored.
            switch (type) {
                case 1:
                case 2:
                case 3:
                    // Event 257 replaces any open wait dialog with a new one, the same way
                    // showDefaultSearchDialog does, and cancelling that dialog cancels the running
                    // POI query. Events 258 and 259 only close it.
                    if (event == 257) {
                        if (searchDialog != null && searchDialog.isShowing()) {
                            searchDialog.dismiss();
                            searchDialog = null;
                        }
                        searchDialog = createSearchDialog();
                        searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                BNPoiSearcher.getInstance().cancelQuery();
                            }
                        });
                        searchDialog.show();
                    } else if (event == 258 || event == 259) {
                        if (searchDialog != null && searchDialog.isShowing()) {
                            searchDialog.dismiss();
                            searchDialog = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /* 下面处理日夜模式切换 */
    
    private BNDayNightChangedObserver dayNightObserver = new BNDayNightChangedObserver() {
        
        @Override
        public void update(BNSubject o, int type, int event, Object arg) {
            // Only type 1 is acted on. The raw event value goes to the map controller first, then
            // events 2 and 3 switch the app's own resources and pages to day or night; other
            // values change the map only.
            if (type == 1) {
                BNMapController.getInstance().setStyleMode(event);
                switch (event) {
                    case 2:
                        applyDayNightStyle(true);
                        break;
                    case 3:
                        applyDayNightStyle(false);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    /** -----------------语音搜索交互------------------------- */
    
    /** 语音交互回调 */
    private APPVoiceFuncCallback voiceCallback = new APPVoiceFuncCallback() {
        
        /** 退出应用 */
        @Override
        public boolean exitAPP() {
            // Exits as if the engine were up, skipping the quit prompt, and reports the command
            // handled.
            exitNavi(true);
            return true;
        }
        
        /** 切换日夜模式 */
        @Override
        public boolean switchDayNightMode(int daymode) {
            // Only stores the mode through the settings manager; no style is applied here.
            BNSettingManager.setNaviDayAndNightMode(daymode);
            return Boolean.TRUE;
        }
        
        /** 首页不处理其他语音功能 */
        @Override
        public boolean onOtherVoiceFunc(int funcType, int operator, int index, int parameter) {
            // Returning false leaves every other voice function unhandled by this screen.
            return false;
        }
        
        /** 路线全览 */
        @Override
        public boolean onFullview() {
            // Turns on manual sound and marks guidance as in full-view and browse state, then
            // zooms to the whole route. The zoom argument depends on the current resource
            // orientation: 1 in portrait, 3 for any other orientation.
            RGEngineControl.getInstance().enableManualSound();
            BNRouteGuider.getInstance().SetFullViewState(true);
            BNRouteGuider.getInstance().setBrowseStatus(true);
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                // 竖屏全览
                BNRouteGuider.getInstance().ZoomToFullView(1);
            } else {
                // 横屏全览
                BNRouteGuider.getInstance().ZoomToFullView(3);
            }
            return Boolean.TRUE;
        }
        
        /** 去公司 */
        @Override
        public boolean goOffice() {
            // Plans to the saved office node with routeResultObserver, so a successful plan opens
            // page 52. The voice controller is told 1 when planning starts and 6 when no office
            // address is set, and the command counts as handled either way.
            if (AddressSettingModel.hasSetCompAddr(appContext)) {
                RoutePlanHelper.getInstance().planRoute(AddressSettingModel.getCompAddrNode(appContext), routeResultObserver);
                BNVoiceCommandController.getInstance()
                        .commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), 1);
            } else {
                BNVoiceCommandController.getInstance()
                        .commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), 6);
            }
            return Boolean.TRUE;
        }
        
        /** 回家 */
        @Override
        public boolean goHome() {
            // Same flow as goOffice, but for the home node, and the reply is 5 when no home
            // address is set.
            if (AddressSettingModel.hasSetHomeAddr(appContext)) {
                RoutePlanHelper.getInstance().planRoute(AddressSettingModel.getHomeAddrNode(appContext), routeResultObserver);
                BNVoiceCommandController.getInstance()
                        .commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), 1);
            } else {
                BNVoiceCommandController.getInstance()
                        .commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), 5);
            }
            return Boolean.TRUE;
        }
        
        /** android首页：我在哪儿 */
        @Override
        public String myLoc() {
            // The reply code starts at 3 and becomes 1 only when the current page is a map content
            // page that was asked to locate; the returned string is always the same.
            int type = 3;
            ContentFragment frag = fragmentManager.getCurrentFragment();
            // 地图上才响应此指令
            if (frag instanceof MapContentFragment) {
                ((MapContentFragment) frag).locateMyPosition();
                type = 1;
            }
            BNVoiceCommandController.getInstance()
                    .commonVoiceCommandResponse(BNVoiceCommandController.getInstance().getLastestVCTopType(), type);
            
            return "done";
        }
        
        /** android首页：模式切换 */
        @Override
        public boolean changeLocationMode(int mode) {
            return CarServiceUtil.changeLocationMode(mode);
        }
        
        /** android首页：洗车 */
        @Override
        public boolean washCar() {
            return CarServiceUtil.washCar();
        }
        
        /** android首页：天气 */
        @Override
        public boolean weather() {
            return CarServiceUtil.weather();
        }
        
        /** 限行 */
        @Override
        public boolean limitLine() {
            return CarServiceUtil.limitLine();
        }
        
        // The latest data-version prompt, kept so a repeated prompt closes the old one first and
        // so both button listeners can reach it.
        AlertDialogBuilder dialog = null;
        
        /** 离线包版本提示 */
        @Override
        public void poiDataNotNew() {
            
            // An earlier prompt that is still showing is dismissed before a new one replaces the
            // field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            
            dialog = new AlertDialogBuilder(NaviActivity.this);
            dialog.setContent(ThemeResources.getString(R.string.voicecommand_poi_data_not_new_tips));
            
            dialog.setFirstBtnText(ThemeResources.getString(R.string.voicecommand_poi_data_not_new_cancel_btn));
            dialog.setSecondBtnText(ThemeResources.getString(R.string.voicecommand_poi_data_not_new_go_download_btn));
            
            dialog.setFirstBtnClickListener(new AlertDialog.ClickListener() {
                
                @Override
                public void onClick() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setSecondBtnClickListener(new AlertDialog.ClickListener() {
                
                @Override
                public void onClick() {
                    // Opens page 97, the page the download-manager intent also opens; with no
                    // fragment manager the prompt stays open.
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(97, null);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        
        /** 当前页面类型 */
        @Override
        public int getPageType() {
            // Falls back to 0 before a fragment manager exists.
            if (fragmentManager != null) {
                return fragmentManager.getCurrentFragmentType();
            }
            return 0;
        }
        
        /** 空间搜索 */
        @Override
        public boolean spaceSearch(String keywords) {
            // Builds the bundle page 34 reads: incoming type 3, center mode on, the keywords and
            // the latest voice top and sub types. It returns false, showing nothing, only when
            // there is no fragment manager.
            boolean b = false;
            
            Bundle bundle = new Bundle();
            bundle.putInt("incoming_type", 3);
            bundle.putBoolean("poi_center_mode", true);
            
            bundle.putString("voice_key", keywords);
            bundle.putInt("Key_Bundle_VC_Top_Type", BNVoiceCommandController.getInstance().getLastestVCTopType());
            bundle.putInt("Key_Bundle_VC_Sub_Type", BNVoiceCommandController.getInstance().getLastestVCSubType());
            
            if (fragmentManager != null) {
                fragmentManager.showFragment(34, bundle);
                b = true;
            }
            
            return b;
        }
        
        /** 名称搜索 */
        @Override
        public boolean nameSearch(String keywords) {
            // Identical to spaceSearch except that poi_center_mode is false.
            boolean b = false;
            
            Bundle bundle = new Bundle();
            bundle.putInt("incoming_type", 3);
            bundle.putBoolean("poi_center_mode", false);
            
            bundle.putString("voice_key", keywords);
            bundle.putInt("Key_Bundle_VC_Top_Type", BNVoiceCommandController.getInstance().getLastestVCTopType());
            bundle.putInt("Key_Bundle_VC_Sub_Type", BNVoiceCommandController.getInstance().getLastestVCSubType());
            
            if (fragmentManager != null) {
                fragmentManager.showFragment(34, bundle);
                b = true;
            }
            
            return b;
        }
        
        // 语音指令帮助
        @Override
        public void showVoiceHelp() {
            // Delegates to the activity's help-dialog method.
            showVoiceHelp2();
        }
        
    };
    
    /**
     * Handles results for plans started with this observer. It removes itself on every outcome
     * except start, so it serves one plan at a time, and only a full success also shows page 52.
     */
    private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
        
        @Override
        public void onRoutePlanYawingSuccess() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
            
        }
        
        @Override
        public void onRoutePlanYawingFail() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
            
        }
        
        @Override
        public void onRoutePlanSuccess() {
            if (fragmentManager != null) {
                fragmentManager.showFragment(52, null);
            }
            
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
        }
        
        @Override
        public void onRoutePlanStart() {
            
        }
        
        @Override
        public void onRoutePlanFail() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
            
        }
        
        @Override
        public void onRoutePlanCanceled() {
            BNRoutePlaner.getInstance().removeRouteResultObserver(this);
            
        }
    };
    
    /**
     * 监听电源键
     */
    private BroadcastReceiver powerKeyReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action registerPowerKeyReceiver filters for. Receiving it exits at once,
            // with no quit prompt.
            if ("android.wm.pwrkey.req".equals(intent.getAction())) {
                exitNavi(true);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerPowerKeyReceiver();
        
        // 注册自适应日夜模式观察者
        BNAutoDayNightHelper.getInstance().addObserver(dayNightObserver);
        // Requests a day/night update right after subscribing; any notification it triggers
        // reaches dayNightObserver.
        refreshDayNightMode();
        
        // The voice callbacks, exitNavi and the dialog helpers read appContext. It holds this
        // activity, not the application.
        appContext = this;
        // 初始化屏幕绘制参数
        ScreenUtil.getInstance().init(this);
        BNaviModuleManager.setActivity(this);
        
        // rootView is kept because initSlidingMenu later finds the menu in it, and the
        // findViewById calls below need setContentView to have run.
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(rootView);
        
        // Sets using mode 2; getSideBar and addCarModeSideBarView give up only in mode 1.
        initUsingMode();
        
        forbidTouchView = findViewById(R.id.forbid_touch_view);
        launchView = findViewById(R.id.launch_view);
        animMaskBg = (ViewGroup) findViewById(R.id.animImageMask_bg);
        animImageMask = (ImageView) findViewById(R.id.animImageMask);
        // 动画展示画布
        animCanvas = (AbsoluteLayout) findViewById(R.id.animCanvas);
        containFrame = (ViewGroup) findViewById(R.id.contain_frame);
        
        // The overlay's listener returns true for every event, so touches that reach it are
        // consumed; setTouchForbidden switches it on and off through visibility.
        forbidTouchView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                return true;
            }
        });
        
        // 默认允许触摸
        setTouchForbidden(false);
        
        // 导航页面管理
        fragmentManager = new NaviFragmentManager(this);
        // Seeds the orientation the sensor listener uses until onConfigurationChanged updates it.
        orientation = getResources().getConfiguration().orientation;
        
        // 如果打开app时，默认进入地图页面
        fragmentManager.showFragment(257, null);
        // 需要跳离线数据下载页面时，由此观察者跳转
        routePlanObserver = new RoutePlanObserver(this, new RoutePlanObserver.IJumpToDownloadListener() {
            
            @Override
            public void onJumpToDownloadOfflineData() {
                NaviFragmentManager fragmentManager = getNaviFragmentManager();
                if (!NaviActivity.this.isFinishing() && fragmentManager != null) {
                    fragmentManager.showFragment(97, null);
                }
            }
        });
        
        // 初始化基础数据
        BaseFragment.initBeforeAll(this);
        
        // The handler gets the launch intent now but acts on it later, through handleLaunchIntent,
        // once the first home page reports it exists.
        intentHandler = new NaviIntentHandler(this, fragmentManager, getIntent());
        
        CommandExecutor.getInstance().init(this);
        
        // From here on voice commands reach voiceCallback; exitNavi clears it again when the
        // engine is up.
        BNVoiceCommandController.getInstance().setAPPVoiceFuncCallback(voiceCallback);
        PoiController.getInstance().setFragmentManager(getNaviFragmentManager());
        destroyed = false;
        
    }
    
    /**
     * Reached once, through onHomeFragmentCreated; does nothing without an intent handler.
     */
    public void handleLaunchIntent() {
        if (intentHandler != null) {
            intentHandler.handleLaunchIntent();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("NaviActivity", "~~~ onRestart");
        // Tells the plugin framework the app is in the foreground again, the counterpart of the
        // background notice sent from onStop.
        PluginController.getInstance(BaiduNaviApplication.getInstance()).notifyPluginFramework(
                20011,
                "navi.foreground", null);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // Only when the engine is initialized does stopping start the foreground service, tell
        // plugins the app went to the background and clear the external-entry flag. onResume and
        // onDestroy stop the service again.
        boolean isNaviInited = BaiduNaviApplication.getInstance().isNaviInited();
        if (isNaviInited) {
            ForegroundService.start(this);
            PluginController.getInstance(BaiduNaviApplication.getInstance()).notifyPluginFramework(
                    20010,
                    "navi.background", null);
            
            if (BaiduNaviApplication.externalEntryFlag) {
                BaiduNaviApplication.externalEntryFlag = false;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations: the power-key receiver, the day/night observer, the
        // module manager's activity reference and the route and POI observers are all dropped
        // before super.onDestroy. The view manager is released afterwards, and destroyed is set
        // last.
        unregisterPowerKeyReceiver();
        
        BNAutoDayNightHelper.getInstance().deleteObserver(dayNightObserver);
        BNaviModuleManager.setActivity(null);
        unobserveRoutePlan();
        if (sideBar != null) {
            sideBar.release();
        }
        ForegroundService.stop(this);
        super.onDestroy();
        NaviViewManager.getInstance(appContext).release();
        destroyed = true;
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listener is attached only while resumed, since onPause removes it, so no
        // headings reach the planner in the background.
        BNSysSensorManager.getInstance().addSensorChangeListener(sensorListener);
        ForegroundService.stop(this);
        resumed = true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        BNSysSensorManager.getInstance().removeSensorChangeListener(sensorListener);
        resumed = false;
    }
    
    public boolean isActivityResumed() {
        return this.resumed;
    }
    
    @Override
    public void onBackPressed() {
        // Back is handled in order: an open sliding menu closes first, then the current page may
        // consume the event, then the fragment back stack pops one entry. With an empty stack
        // nothing happens, because this method never calls the default back handling.
        ContentFragment currentFragment = fragmentManager.getCurrentFragment();
        
        if (slidingMenu != null) {
            // 返回事件发生时，侧拉菜单处于打开状态，则优先关闭侧拉菜单
            if (slidingMenu.closeIfOpen()) {
                return;
            }
        }
        
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            // fragment对于onBackPressed()不关心时，使用系统批定义的退出
            if (fragmentManager.getBackStackSize() > 0) {
                // 如果Fragment状态为可返回，则返回
                fragmentManager.back(null);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The current content page sees the event first; the activity's default handling runs only
        // when the page returns false or there is no page.
        ContentFragment currentFragment = fragmentManager.getCurrentFragment();
        boolean result = false;
        if (currentFragment != null) {
            //将touch事件给当前的contentFragment
            result = currentFragment.onTouchEvent(event);
        }
        if (!result) {
            return super.onTouchEvent(event);
        }
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation on so the map, the current page and the heading correction
        // all follow a rotation.
        updateOrientation(newConfig.orientation);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored.
        if (intent != null) {
            String openDownloadManager = intent.getStringExtra("OpenDownloadManager");
            if (openDownloadManager != null && openDownloadManager.equals("open")) {
            }
            
            // An OpenDownloadManager extra equal to "open" shows page 97 unless it is already
            // current; any other intent goes to the intent handler.
            if (openDownloadManager != null && openDownloadManager.equals("open")) {
                // 下载管理相关
                if (fragmentManager.getCurrentFragmentType() != 97) {
                    fragmentManager.showFragment(97, null);
                }
            } else {
                intentHandler.handleNewIntent(intent);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in screen started by AccountManager.login reports back here.
        if (!AccountManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            // The account manager handles the results it recognizes; anything it returns false for
            // falls through to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int current = getRequestedOrientation();
        // A request for the orientation already requested is skipped, so repeated calls from
        // switchOrientationMode do not reach the platform.
        if (current != requestedOrientation) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
    
    public void setTouchForbidden(boolean forbidden) {
        // Forbidding touch shows the overlay that swallows touches; allowing it takes the overlay
        // out of layout with GONE.
        if (forbidden) {
            forbidTouchView.setVisibility(View.VISIBLE);
        } else {
            forbidTouchView.setVisibility(View.GONE);
        }
    }
    
    public View getLaunchView() {
        return launchView;
    }
    
    public void removeLaunchView() {
        // Removes the splash cover from the content view, ignoring any failure, then clears its
        // background and drops the reference. Later calls do nothing, and getLaunchView returns
        // null.
        if (launchView != null) {
            try {
                ViewGroup main = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                if (main != null) {
                    main.removeView(launchView);
                }
            } catch (Exception e) {
            }
            launchView.setBackgroundDrawable(null);
            launchView = null;
        }
    }
    
    public NaviFragmentManager getNaviFragmentManager() {
        return fragmentManager;
    }
    
    /**
     * Every wait-dialog getter below gets a new instance through this method, and none of them is
     * cached.
     */
    public WaitProgressDialog createSearchDialog() {
        return new WaitProgressDialog(this);
    }
    
    public void showQuitDialog() {
        
        // A new dialog is built on each call; its confirm button exits through exitNavi(true).
        quitDialog = new AlertDialogBuilder(this).setTitleText(R.string.alert_quit)
                .setContent(R.string.alert_quit_app_content)
                .setFirstBtnText(R.string.alert_cancel)
                .enableSecondButton()
                .setSecondBtnClickListener(new AlertDialog.ClickListener() {
                    
                    @Override
                    public void onClick() {
                        exitNavi(true);
                    }
                })
                .setSecondBtnText(R.string.alert_confirm);
        
        // Clearing the field on dismiss makes isQuitDialogShowing report false once the dialog has
        // closed.
        quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                quitDialog = null;
                
            }
        });
        // Any exception from show is swallowed, so a prompt that cannot be shown fails silently.
        if (!quitDialog.isShowing()) {
            try {
                quitDialog.show();
            } catch (Exception e) {
            }
        }
        
    }
    
    public boolean isQuitDialogShowing() {
        return quitDialog != null && quitDialog.isShowing();
    }
    
    /**
     * @param isEngineInitialized 引擎是否初始化完毕再退出导航
     */
    public void exitNavi(boolean isEngineInitialized) {
        
        // 记录是否从导航退到后台
        PreferenceHelper.getInstance(appContext).putBoolean("isBackGround", false);
        // 记录导航是否连接
        PreferenceHelper.getInstance(appContext).putBoolean("isConnected", false);
        
        // Both branches finish the activity and ask the application to exit on a handler post 100
        // ms later, after finish has returned. Only the engine-up branch first clears the voice
        // callback, saves the map cache and releases the view manager, and only it passes true to
        // exit. The two preference flags above are reset to false in both cases.
        if (isEngineInitialized) {
            BNVoiceCommandController.getInstance().setAPPVoiceFuncCallback(null);
            
            BNMapController.getInstance().SaveCache();
            NaviViewManager.getInstance(this).release();
            
            finish();
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    ((BaiduNaviApplication) NaviActivity.this.getApplication()).exit(true);
                    
                }
            }, 100);
            
        } else {
            
            finish();
            
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    
                    ((BaiduNaviApplication) NaviActivity.this.getApplication()).exit(false);
                }
            }, 100);
            
        }
        
    }
    
    /**
     * The map fragment and the current page are told first. The stored orientation changes last,
     * so the sensor listener uses the new correction only after them.
     */
    public void updateOrientation(int orientation) {
        
        if (mapFragment != null) {
            mapFragment.updateOrientation(orientation);
        }
        ContentFragment currentFragment = fragmentManager.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.updateOrientation(orientation);
        }
        this.orientation = orientation;
    }
    
    /**
     * Sets both style holders, pushes the style to the map fragment and the current page when
     * present, and stores it last; pages not currently shown are not told here.
     */
    public void applyDayNightStyle(boolean dayStyle) {
        ThemeResources.setDayStyle(dayStyle);
        BNStyleManager.setDayStyle(dayStyle);
        if (mapFragment != null) {
            mapFragment.updateStyle(dayStyle);
        }
        ContentFragment fragment = fragmentManager.getCurrentFragment();
        if (fragment != null) {
            fragment.updateStyle(dayStyle);
        }
        this.dayStyle = dayStyle;
    }
    
    public int getOrientation() {
        return orientation;
    }

    public boolean isDayStyle() {
        return dayStyle;
    }
    
    /**
     * The first call adds the map fragment to map_frame and later calls do nothing.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    public void initMapFragment() {
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.map_frame, mapFragment);
            transaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * Also subscribes to POI search, so one call wires both observers; unobserveRoutePlan, run
     * from onDestroy, removes both.
     */
    public void observeRoutePlan() {
        observePoiSearch();
        BNRoutePlaner.getInstance().addObserver(routePlanObserver);
    }
    
    private void unobserveRoutePlan() {
        unobservePoiSearch();
        // 注销观察者
        BNRoutePlaner.getInstance().deleteObserver(routePlanObserver);
    }
    
    public void observePoiSearch() {
        BNPoiSearcher.getInstance().addObserver(poiSearchObserver);
    }
    
    public void unobservePoiSearch() {
        BNPoiSearcher.getInstance().deleteObserver(poiSearchObserver);
    }
    
    /**
     * Only asks the helper to recompute; any change arrives through dayNightObserver.
     */
    public void refreshDayNightMode() {
        BNAutoDayNightHelper.getInstance().updateDayNightMode();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    public NaviIntentHandler getIntentHandler() {
        if (intentHandler != null) {
            return intentHandler;
        } else {
            return null;
        }
    }
    
    public void resumeContentFragment() {
        // Only when the current page type is 260 is that page's onResume called directly.
        if (fragmentManager.getCurrentFragmentType() == 260) {
            ContentFragment currentFragment = fragmentManager.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onResume();
            }
        }
    }
    
    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener gets the event with a null view and cannot stop dispatch.
            touchListener.onTouch(null, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public void dismissSearchDialog() {
        // Closes and forgets the wait dialog only while it is showing.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
            searchDialog = null;
        }
    }
    
    /**
     * Uses the same dismiss-then-create steps as the POI observer's event 257 path.
     */
    public void showDefaultSearchDialog() {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
            searchDialog = null;
        }
        searchDialog = createSearchDialog();
        searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                BNPoiSearcher.getInstance().cancelQuery();
            }
        });
        searchDialog.show();
    }
    
    /**
     * The caller's listener is wrapped and receives the searchDialog field as its dialog argument;
     * a null listener makes cancelling do nothing.
     */
    public void showSearchDialogWithCancel(final DialogInterface.OnCancelListener search) {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
            searchDialog = null;
        }
        searchDialog = createSearchDialog();
        searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if (search != null) {
                    search.onCancel(searchDialog);
                }
            }
        });
        searchDialog.show();
    }
    
    public boolean isSearchDialogShowing() {
        return searchDialog != null && searchDialog.isShowing();
    }
    
    /** 显示语音帮助对话框 */
    public void showVoiceHelp2() {
        // Any earlier help dialog is closed and forgotten before a new one is created and shown;
        // nothing happens while appContext is null.
        if (appContext != null) {
            dismissVoiceHelp();
            tipDialog = new NaviTipDialog(appContext);
            
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            
            if (!tipDialog.isShowing() && appContext != null) {
                tipDialog.show();
            }
        }
    }
    
    /** 关闭语音帮助提示对话框 */
    public void dismissVoiceHelp() {
        // Also requires appContext. It dismisses the dialog only if it is showing, but always
        // drops the reference.
        if (tipDialog != null && appContext != null) {
            
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            
            tipDialog = null;
        }
    }
    
    /** 初始化使用模式 */
    private void initUsingMode() {
        BNSettingManager.setCurrentUsingMode(2);
    }
    
    /** 获取车载侧边栏View */
    public CarModeSideBar getSideBar() {
        // 普通模式不显示侧边栏
        if (1 == BNSettingManager.getCurrentUsingMode()) {
            return null;
        }
        
        // The bar is created on the first call that finds layout_carmode_side_bar, and its view is
        // made visible then. The method returns null in using mode 1 or while that layout view is
        // missing.
        if (sideBar == null) {
            View view = findViewById(R.id.layout_carmode_side_bar);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                sideBar = new CarModeSideBar(this, view, fragmentManager);
            }
        }
        return sideBar;
    }
    
    public void showSideBar(boolean homeMode) {
        // Does nothing when getSideBar returns null; otherwise sets home mode and shows the bar
        // view.
        CarModeSideBar bar = getSideBar();
        if (bar != null) {
            bar.setHomeMode(homeMode);
            bar.getBarView().setVisibility(View.VISIBLE);
        }
    }
    
    public void hideSideBar() {
        CarModeSideBar bar = getSideBar();
        if (bar != null) {
            bar.getBarView().setVisibility(View.GONE);
        }
    }
    
    public void addCarModeSideBarView(View view) {
        // 普通模式不显示侧边栏
        if (1 != BNSettingManager.getCurrentUsingMode() && view != null) {
            // A view that already has a ViewGroup parent is detached by clearing all of that
            // parent's children. It then becomes the only child of the side-bar container, with
            // wrap width and full height.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            
            ViewGroup parent = (ViewGroup) findViewById(R.id.layout_carmode_side_bar);
            if (parent != null) {
                parent.removeAllViews();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                parent.addView(view, params);
            }
        }
    }
    
    //初始化侧滑菜单
    public void initSlidingMenu() {
        // Runs only on the first call. It finds the menu in rootView, inflates its center and
        // right views and hands it the animation canvas, container, mask views and fragment
        // manager, all of which onCreate must have looked up.
        if (slidingMenu == null) {
            slidingMenu = (SlidingMenu) rootView.findViewById(R.id.right_menu);
            View centerFrag = getLayoutInflater().inflate(R.layout.slide_right_bar, null);
            View rightFrag = getLayoutInflater().inflate(R.layout.slide_right_frame, null);
            rightFrag.setFocusable(false);

            slidingMenu.setRightView(rightFrag);
            slidingMenu.setCenterView(centerFrag);
            slidingMenu.setAnimCanvas(animCanvas);
            slidingMenu.setContainer(containFrame);
            slidingMenu.setMaskViews(animImageMask, animMaskBg);
            slidingMenu.setFragManager(fragmentManager);
            slidingMenu.invalidate();
        }
    }
    
    //设置slidingMenu监听
    public void setSlidingMenuClickObserver(SlidingMenu.ClickObserver ob) {
        // Does nothing until initSlidingMenu has run; scaleSlidingMenu and measureHomeButtons
        // follow the same rule.
        if (slidingMenu != null) {
            slidingMenu.setSlideingMenuClickObserver(ob);
        }
    }
    
    public void scaleSlidingMenu(boolean isFullMode) {
        if (slidingMenu != null) {
            slidingMenu.showMenu(isFullMode);
        }
    }
    
    @Override
    public boolean isDestroyed() {
        // Reports the flag set in onCreate and onDestroy.
        return destroyed;
    }
    
    /* ---- Calls from the launch, home and map pages ---- */

    public View getSplashCoverView() {
        // Same view as getLaunchView, so it is null once playPaintAnimation has removed the cover.
        return getLaunchView();
    }

    /** The card home calls this once its view is built: the splash cover is dropped for good. */
    public void playPaintAnimation() {
        removeLaunchView();
    }

    public void onLaunchBackPressed() {
        // Each back entry point here leads to the same quit prompt, built anew each time.
        showQuitDialog();
    }

    public void onHomeBackPressed() {
        showQuitDialog();
    }

    public void handleHomeBackPressed() {
        showQuitDialog();
    }

    public void handleBack() {
        showQuitDialog();
    }

    /** Leaves the app, saving the map first once the engine is up. */
    public void exitApp() {
        // The engine state at call time decides which exitNavi branch runs.
        exitNavi(BaiduNaviApplication.getInstance().isNaviInited());
    }

    public void quit() {
        exitApp();
    }

    /** After engine init: the shared map view, the car-mode side bar, menu and observers. */
    public void initMapView() {
        // initMapView, initMapControls and initMapMask create their parts only on first use, while
        // initMapMaskListeners adds the observers again on every call.
        initMapFragment();
    }

    public void initMapControls() {
        getSideBar();
    }

    public void initMapMask() {
        initSlidingMenu();
    }

    public void initMapMaskListeners() {
        observeRoutePlan();
    }

    public void updateMapMask(boolean visible, boolean clickable) {
        showMapView(visible, clickable);
    }

    public void showMapView(boolean visible, boolean clickable) {
        // A hidden map uses INVISIBLE, so map_frame keeps its layout space.
        findViewById(R.id.map_frame).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        setMapClickable(clickable);
    }

    public void setMapClickable(boolean clickable) {
        findViewById(R.id.map_frame).setClickable(clickable);
    }

    /** The map view exists now, so the current day/night style is applied to it. */
    public void onMapViewAttached() {
        refreshDayNightMode();
    }

    private boolean homeCreated = false;

    /** The launch intent is handled once, when the first home page is up. */
    public void onHomeFragmentCreated() {
        // The flag is never reset, so later home pages do not replay the launch intent.
        if (!homeCreated) {
            homeCreated = true;
            handleLaunchIntent();
        }
    }

    /** The side bar shows its home layout on home and the menu and back buttons elsewhere. */
    public void setHomeShown(boolean shown) {
        showSideBar(shown);
    }

    public void measureHomeButtons() {
        if (slidingMenu != null) {
            // Re-lays out the menu items once the menu exists.
            slidingMenu.layoutMenuItems();
        }
    }

    public void showSlidingMenu(boolean isFullMode) {
        scaleSlidingMenu(isFullMode);
    }

    public void showSidePanel(boolean homeMode) {
        showSideBar(homeMode);
    }

    public void hideSidePanel() {
        hideSideBar();
    }

    /** Full-screen map pages (guidance, cruise) hide the side bar while they are up. */
    public void onNaviPageCreated() {
        hideSideBar();
    }

    public void onNaviPageDestroyed() {
        // Leaving a navigation or map content page brings the bar back in non-home mode.
        showSideBar(false);
    }

    public void onMapContentCreated() {
        hideSideBar();
    }

    public void onMapContentDestroyed() {
        showSideBar(false);
    }

    public void onCruiseModeResumed() {
        hideSideBar();
    }

    public void switchOrientationMode(boolean portrait) {
        // Turns the flag into a fixed portrait or landscape request; the setRequestedOrientation
        // override skips it when nothing changes.
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void applyHorizontalMode() {
        switchOrientationMode(false);
    }

    public void enterNaviMode() {
        // Here, entering navigation mode only forces landscape.
        applyHorizontalMode();
    }

    /** Sets the style resources to the activity's current day/night style, telling no page. */
    public void refreshStyle() {
        ThemeResources.setDayStyle(dayStyle);
        BNStyleManager.setDayStyle(dayStyle);
    }

    /** Shows the route detail page (52) when a plan started with it succeeds. */
    public IRouteResultObserver getRouteResultObserver() {
        return routeResultObserver;
    }

    public NaviIntentHandler getIntentHelper() {
        return getIntentHandler();
    }

    /* Wait and loading dialogs */

    public WaitProgressDialog getWaitProgressDialog() {
        // Each of these three returns a new, unshown dialog, not the tracked searchDialog.
        return createSearchDialog();
    }

    public WaitProgressDialog getWaitDialog() {
        return createSearchDialog();
    }

    public WaitProgressDialog createWaitDialog() {
        return createSearchDialog();
    }

    public LoadingDialog getLoadingDialog() {
        // Each call makes a new loading dialog that the activity does not track.
        return new LoadingDialog(this);
    }

    public LoadingDialog createLoadingDialog() {
        return new LoadingDialog(this);
    }

    public void showLoading() {
        // The show and dismiss helpers below all act on the single tracked searchDialog.
        showDefaultSearchDialog();
    }

    public void showLoading(DialogInterface.OnCancelListener listener) {
        showSearchDialogWithCancel(listener);
    }

    public void showWaitingDialog(DialogInterface.OnCancelListener listener) {
        showSearchDialogWithCancel(listener);
    }

    public void dismissLoading() {
        dismissSearchDialog();
    }

    public void hideLoading() {
        dismissSearchDialog();
    }

    public void dismissWaitingDialog() {
        dismissSearchDialog();
    }

    private void registerPowerKeyReceiver() {
        IntentFilter filter = new IntentFilter();
        // Filters for the one action powerKeyReceiver checks.
        filter.addAction("android.wm.pwrkey.req");
        registerReceiver(powerKeyReceiver, filter);
    }
    
    private void unregisterPowerKeyReceiver() {
        // Pairs with the registration in onCreate; onDestroy calls it.
        unregisterReceiver(powerKeyReceiver);
    }
}
