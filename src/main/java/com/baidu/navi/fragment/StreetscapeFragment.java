/*
 * Shows a street-view screen on top of the shared map, pairing a StreetscapeController with a POI
 * info panel and a sliding title bar. onCreateContentView registers msgHandler with
 * VMsgDispatcher, builds the controller and picks a day or car-mode layout. onViewCreated then
 * enters a waiting mode that hides the map frame and asks the controller to enter street view.
 * Dispatcher message 4202 with arg1 70 ends waiting and switches to STREET mode, while
 * mapObserver, attached only while resumed, turns map events 272 and 273 into title bar toggles
 * and panorama jumps. onDestroyView unregisters the handler and returns the map to DEFAULT mode.
 */
package com.baidu.navi.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.baidu.navi.core.PoiController;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.nplatform.comapi.map.mapstate;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.streetscape.control.StreetscapeController;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

import java.lang.ref.WeakReference;

public class StreetscapeFragment extends MapContentFragment {
    /**
     * Static handler that keeps only a weak reference to the fragment, so a delayed message does
     * not hold it in memory; message 1 hides the title bar.
     */
    public static class StreetscapeHandler extends Handler {
        private final WeakReference<StreetscapeFragment> fragmentRef;
        public StreetscapeHandler(StreetscapeFragment fragment) {
            fragmentRef = new WeakReference<StreetscapeFragment>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
            StreetscapeFragment fragment = fragmentRef.get();
            // The fragment can be collected before a delayed message arrives, for example the 2000
            // ms auto-hide posted by showTitleBar; the message is then dropped.
            if (fragment == null) {
                return;
            }
            
            switch (msg.what) {
            case 1:
                fragment.hideTitleBar();
                break;
            default:
                break;
            }
        } 
    }
    
    /**
     * Read once in onCreateContentView; it chooses the layout and gates theme recoloring and title
     * bar restyling, and later onUpdateStyle calls do not change it.
     */
    private boolean isDayStyle = true;
    /**
     * Passed to enterStreetscape; set to true only when the fragment was opened without a show
     * bundle.
     */
    private boolean needWaitingMode = false;
    
    private ViewGroup rootView;
    private View mapFrame;
    private View verticalLine;
    private View gonaviButton;
    private View infoLayout;
    private MapTitleBar titleBar;

    private TextView poiNameView;
    private TextView poiAddrView;
    private TextView poiDistanceView;
    private TextView poiGonaviView;
    
    private WaitProgressDialog loadingDialog;
    
    private StreetscapeController streetscapeController;
    
    private SearchPoi selectedPoi;
    
    /**
     * Shared by showTitleBar and hideTitleBar, which both clear pending message 1 first so at most
     * one auto-hide is queued.
     */
    private Handler mHandler = new StreetscapeHandler(this);
    
    private MsgHandler msgHandler = new MsgHandler() {
        @Override
        public void careAbout() {
            // The only dispatcher message this handler subscribes to.
            observe(4202);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone or finishing are ignored, so the
            // controller is not driven once the screen is torn down.
            if (mActivity != null && !mActivity.isFinishing()) {
                if (msg.what == 4202) {
                    LogUtil.e("Streetscape", "V_WM_STREETSCAPE msg.arg1 = " + msg.arg1 + "msg.arg2 = " + msg.arg2);
                    switch (msg.arg1) {
                    case 70:
                    {
                        if (msg.arg2 == 0) {
                            Bundle streetBundle = new Bundle();
                            BNMapController.getInstance().getCurrentStreetInfo(streetBundle, "");
                        }
                        // Whatever arg2 is, the controller leaves waiting mode, switches to STREET
                        // and redraws, in that order.
                        streetscapeController.exitWaitingMode();
                        streetscapeController.setMapWorkMode(mapstate.MapWorkMode.STREET);
                        streetscapeController.updateStreetView();
                    }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    };                                                                   

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        LogUtil.e("Streetscape", "onCreateContentView");
        
        // Registered for the lifetime of the view; onDestroyView unregisters it.
        VMsgDispatcher.registerMsgHandler(msgHandler);
        
        isDayStyle = NaviFragmentManager.isDayStyle();
        
        streetscapeController = new StreetscapeController();
        streetscapeController.setMapController(BNMapController.getInstance().getMapController());
        // A caller-supplied show bundle goes to the controller; its presence also sets
        // needWaitingMode to false further down.
        if (mShowBundle != null) {
            streetscapeController.setShowBundle(mShowBundle);
        }
        
        if (isDayStyle) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_streetscape, null, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_streetscape, null, false);
        }
        
        mapFrame = rootView.findViewById(R.id.mapview_frame);
        titleBar = (MapTitleBar)rootView.findViewById(R.id.title_bar);
        verticalLine = (View) rootView.findViewById(R.id.line_poi_vertical_a);
        gonaviButton = (View) rootView.findViewById(R.id.btn_poi_gonavi);
        poiNameView = (TextView) rootView.findViewById(R.id.tv_poi_title);
        poiAddrView = (TextView) rootView.findViewById(R.id.tv_poi_addr);
        poiGonaviView = (TextView) rootView.findViewById(R.id.tv_poi_gonavi);
        poiDistanceView = (TextView) rootView.findViewById(R.id.tv_poi_distance);
        infoLayout = rootView.findViewById(R.id.info_layout);
        
        // Must follow the findViewById calls, because it styles the views they return.
        applyThemeColors();
        
        // The day layout uses the left button for back and logs an event. Car mode hides the left
        // button and uses the right one for back, without logging.
        if (isDayStyle) {
            titleBar.setLeftOnClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticManager.onEvent(mContext, "410144", "410144");
                    if (mNaviFragmentManager != null) {
                        mNaviFragmentManager.back((Bundle) null);
                    }

                }
            });
        } else {
            titleBar.setLeftButtonVisible(false);
            titleBar.setRightOnClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNaviFragmentManager != null) {
                        mNaviFragmentManager.back((Bundle) null);
                    }
                }
            });
        }

        // The dialog is fetched from the activity once per fragment instance; its cancel listener
        // takes no action.
        if (loadingDialog == null) {
            loadingDialog = mActivity.getWaitProgressDialog();
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        
        // For example, opened with a bundle gives false and opened without one gives true.
        if (mShowBundle != null) {
            needWaitingMode = false;
        } else {
            needWaitingMode = true;
        }
        return rootView;
    }
    
    /**
     * If PoiController has no street POI, the panel text and go-nav button are left as inflated.
     * Otherwise the button plans a route to the captured POI, and routeResultObserver handles the
     * outcome.
     */
    private void loadPoiInfo() {
        selectedPoi = PoiController.getInstance().getStreetPoi();
        if (selectedPoi != null) {
            poiNameView.setText(selectedPoi.mName);
            poiDistanceView.setText(PoiController.getInstance().getDistanceText(selectedPoi));
            poiAddrView.setText(selectedPoi.mAddress);
            gonaviButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticManager.onEvent(mContext, "410145", "410145");
                    PoiController.getInstance().calcRouteToPoi(selectedPoi);
                }
            });
        }

    }
    
    /**
     * Only the day layout is recolored from the theme; the car-mode layout keeps its own styling.
     */
    private void applyThemeColors() {
        if (isDayStyle) {
            verticalLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_vertical));
            gonaviButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
            poiNameView.setTextColor(ThemeResources.getColor(R.color.poi_name));
            poiAddrView.setTextColor(ThemeResources.getColor(R.color.poi_addr));
            poiGonaviView.setTextColor(ThemeResources.getColor(R.color.poi_gonavi));
            poiDistanceView.setTextColor(ThemeResources.getColor(R.color.poi_distance));
            infoLayout.setBackgroundColor(ThemeResources.getColor(R.color.bnav_common_bg));
        }
    }
    
    @Override
    protected void onInitView() {
        loadPoiInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.e("Streetscape", "onViewCreated");
        // Runs before super.onViewCreated and depends on mapFrame and the controller created in
        // onCreateContentView.
        enterWaitingMode();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }
    
    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        applyThemeColors();
        // Tests the creation-time field, not the parameter, so the title bar is restyled only when
        // the fragment started with the day layout.
        if (this.isDayStyle && titleBar != null) {
            titleBar.updateStyle(isDayStyle);
        }
    }

    /**
     * Cancels any pending auto-hide, then slides the bar up by its own height over 100 ms (type 1
     * is Animation.RELATIVE_TO_SELF, toY -1.0) and removes it from layout.
     */
    private void hideTitleBar() {
        mHandler.removeMessages(1);
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            TranslateAnimation animationTitle = new TranslateAnimation(1, 0.0f, 1, 0.0f,
                    1, 0.0f, 1, -1.0f);
            animationTitle.setDuration(100);
            titleBar.startAnimation(animationTitle);
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending auto-hide, then slides the bar in from one height above if it is gone.
     * The userAction value decides whether it stays: toggleTitleBar passes 3, so it stays until
     * the next toggle.
     */
    private void showTitleBar(int userAction) {
        mHandler.removeMessages(1);
        if (titleBar != null) {
            if (titleBar.getVisibility() == View.GONE) {
                TranslateAnimation animationTitle = new TranslateAnimation(1, 0.0f, 1, 0.0f,
                        1, -1.0f, 1, 0.0f);
                animationTitle.setDuration(100);
                titleBar.startAnimation(animationTitle);
                titleBar.setVisibility(View.VISIBLE);
            }
            // action 2 hides the title bar again after a delay
            if (userAction == 2) {
                mHandler.sendEmptyMessageDelayed(1, 2000L);
            }
        }
    }
    
    /**
     * Driven by map event 272; each call hides a visible bar or shows a hidden one without
     * scheduling an auto-hide.
     */
    private void toggleTitleBar() {
        if (titleBar != null) {
            if (titleBar.getVisibility() == View.VISIBLE) {
                hideTitleBar();
            } else {
                showTitleBar(3);
            }
        }
    }
    
    @Override
    protected void updateMapControls() {

    }
    
    /**
     * Hides the map frame, shows the title bar with a 2000 ms auto-hide, then initializes the
     * controller in STREET_WAITING mode. If enterStreetscape returns false, the pending map jump
     * is cancelled.
     */
    private void enterWaitingMode() {
        LogUtil.e("Streetscape", "gotoWaitingMode");
        if (mapFrame != null) {
            mapFrame.setVisibility(View.GONE);
        }
        showTitleBar(2);
        streetscapeController.initStreetscape();
        streetscapeController.setMapWorkMode(mapstate.MapWorkMode.STREET_WAITING);
        if (!streetscapeController.enterStreetscape(needWaitingMode)) {
            cancelMapJump2();
        }
    }
    
    /**
     * Expects the StreetscapeInfoModel carried by map event 273; any other type throws
     * ClassCastException. It copies position, rotation and pano id into the current map status and
     * applies it without animation, then records and loads that panorama. Rotation is truncated,
     * for example 92.7 becomes 92.
     */
    public void showStreetInfo(Object obj) {
        StreetscapeInfoModel tmpItem = (StreetscapeInfoModel) obj;
        MapStatus nextMapStatus = BNMapController.getInstance().getMapStatus();
        nextMapStatus._CenterPtX = tmpItem.ssX;
        nextMapStatus._CenterPtY = tmpItem.ssY;
        nextMapStatus._CenterPtZ = tmpItem.ssZ;
        nextMapStatus._Rotation = (int) tmpItem.ssRotation;
        nextMapStatus._panoId = tmpItem.ssPanoId;
        BNMapController.getInstance().setMapStatus(nextMapStatus, mapstate.MapAnimation.eAnimationNone);
        streetscapeController.setCurrentPanoId(tmpItem.ssPanoId);
        streetscapeController.loadPano(tmpItem.ssPanoId);
    }
    
    /**
     * Does nothing until onCreateContentView has fetched the dialog.
     */
    public void showProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }
    
    @Override
    public void onResume() {
        LogUtil.e("Streetscape", "onResume");
        // Attached on each resume and matched by deleteObserver in onPause, so map events reach
        // this fragment only while it is in the foreground.
        BNMapController.getInstance().addObserver(mapObserver);
        BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
        // Every resume puts the map back into STREET mode.
        streetscapeController.setMapWorkMode(mapstate.MapWorkMode.STREET);
        super.onResume();
    }
    
    @Override
    public void onPause() {
        LogUtil.e("Streetscape", "onPause");
        BNMapController.getInstance().deleteObserver(mapObserver);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogUtil.e("Streetscape", "onDestroyView");
        VMsgDispatcher.unregisterMsgHandler(msgHandler);
        // The street-view map is exited before the work mode is reset to DEFAULT.
        BNMapController.getInstance().exitStreetScapeMap();
        streetscapeController.setMapWorkMode(mapstate.MapWorkMode.DEFAULT);
        super.onDestroyView();
    }
    
    private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanSuccess() {
            // Opens fragment 52 with no bundle once the route to the selected POI is planned.
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.showFragment(
                        52, null);
            }
        }

        @Override
        public void onRoutePlanFail() {
        }

        @Override
        public void onRoutePlanCanceled() {
            LogUtil.e("RoutePlan", "onRoutePlanCanceled");
        }

        @Override
        public void onRoutePlanYawingSuccess() {
        }

        @Override
        public void onRoutePlanYawingFail() {
        }
    };
    
    /**
     * Handles only type 1 events: 272 toggles the title bar and 273 moves to the panorama in arg.
     */
    BNMapObserver mapObserver = new BNMapObserver() {
        @Override
        public void update(BNSubject o, int type, int event, Object arg) {
            if (1 == type) {
                switch (event) {
                case 272:
                    toggleTitleBar();
                    break;
                case 273:
                    showStreetInfo(arg);
                    break;
                default:
                    break;
                }
            }
        }
    };
    
    /**
     * Used only when enterStreetscape reports failure.
     */
    private void cancelMapJump2() {
        BNMapController.getInstance().cancelMapJump();
    }
    
    @Override
    protected void beforeAnimationOut(int mainModuleType) {

    }
}
