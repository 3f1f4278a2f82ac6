/*
 * Builds the cruise-mode map controls and attaches them to the given parent view: a
 * location/view-mode button, a traffic (ITS) toggle, scale and zoom widgets, and a map type panel.
 * The preference "SP_Last_Cruise_Map_Status" holds the last view mode, true for north-up 2D and
 * false for car-heading 3D. changeToTopView and changeToPerspective write it, and the constructor,
 * initMapStatus, locateToCarPt and onConfigurationChanged read it, so the mode survives restarts.
 * resetLocMode puts the location button into a locate-car state, marks the engine as browsing and
 * schedules locateToCarPt five seconds later, which restores the saved mode. mIsItsOpen mirrors
 * the "NAVI_ITS_ON_OFF" preference, and mDayStyle picks the day or night drawable whenever an icon
 * is redrawn.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.cruise.control.CruiseEngineControlProxy;
import com.baidu.navisdk.ui.cruise.control.CruiseMapControlProxy;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

/**
 * 巡航模式地图状态控制类
 */
public class CruiseMapModeView{
    //地图状态 布局
    private ImageButton mLocationBtn;

    //地图状态 代码值
    private final int NORTH_2D_BTN = 0;
    /**
     * Only NORTH_2D_BTN and CAR_3D_BTN are view modes; the click handler's (id + 1) % 2 cycles
     * between 0 and 1 and never produces LOC_CAR_BTN.
     */
    private final int CAR_3D_BTN = 1;
    /**
     * Set only by resetLocMode; in this state a click re-centres on the car instead of switching
     * modes.
     */
    private final int LOC_CAR_BTN = 2;
    /**
     * Current button state; the constructor overwrites this default with the state loaded from the
     * saved preference.
     */
    private int mBtnId = CAR_3D_BTN;

    private Context mContext;
    private Activity mActivity;
    private ViewGroup mThisView;

    private ProgressBar mLocProgressBar;
    public CruiseMapTypeView mCruiseMapTypeView;

    /**
     * Kept in step with "NAVI_ITS_ON_OFF"; the constructor and onResume reload it, and
     * handleItsClick updates both together.
     */
    private boolean mIsItsOpen = false;
    //its布局
    private ImageButton mItsButton;
    /**
     * Used only to delay and cancel mLocCarRunnable.
     */
    private Handler mHandler = new Handler();

    private CruiseScaleLevelView mCruiseScaleLevelView;
    private CruiseZoomButtonView mCruiseZoomButtonView;//地图缩放
    /**
     * Starts as day; onUpdateStyle changes it, and setLocateIcon and updateItsBtn read it.
     */
    private boolean mDayStyle = true;
    /**
     * Mercator centre most recently animated to by locateToCarPt, changeToPerspective or
     * changeToTopView.
     */
    private int mCenterPtX = 0, mCenterPtY = 0;

    public CruiseMapModeView(Activity activity, ViewGroup parentView) {
        mActivity = activity;
        try {
            // A failure here is only logged; construction continues with whatever mContext holds.
            mContext = activity.getApplicationContext();
        } catch (Exception e) {
            LogUtil.e("", e.toString());
        }
        // When inflation yields null the constructor stops here and every child view stays null;
        // the null checks in onUpdateStyle, show, hide and the delegating methods then make those
        // calls do nothing.
        mThisView = (ViewGroup) JarUtils.inflate(activity, R.layout.nsdk_layout_cruise_map_layout, null);
        if (mThisView == null) {
            return;
        }
        parentView.addView(mThisView);

        // The map type panel is attached to the same parent view, not to the inflated layout.
        mCruiseMapTypeView = new CruiseMapTypeView(activity, parentView);

        mCruiseScaleLevelView = new CruiseScaleLevelView(mContext, parentView);
        // The scale bar starts hidden and appears only when show() is called.
        mCruiseScaleLevelView.hide();
        mCruiseZoomButtonView = new CruiseZoomButtonView(mContext, parentView);

        // Looked up through parentView, which now contains the inflated layout.
        mLocationBtn = (ImageButton) parentView.findViewById(R.id.bnav_cruise_btn_location);
        // A stored true (north-up 2D) gives NORTH_2D_BTN; false or no value gives CAR_3D_BTN.
        mBtnId = PreferenceHelper.getInstance(mContext)
                .getBoolean("SP_Last_Cruise_Map_Status", false) ? NORTH_2D_BTN : CAR_3D_BTN;
        setLocateIcon(mBtnId);

        mLocProgressBar = (ProgressBar) parentView.findViewById(R.id.bnav_cruise_location_progress);

        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From 2D, (0 + 1) % 2 = 1 selects CAR_3D_BTN and the map tilts into 3D; from 3D,
                // (1 + 1) % 2 = 0 selects NORTH_2D_BTN. The icon therefore shows the mode now in
                // effect.
                if (mBtnId == NORTH_2D_BTN) {
                    mBtnId = (mBtnId + 1) % 2;
                    // update mapctrl
                    changeToPerspective();
                } else if (mBtnId == CAR_3D_BTN) {
                    mBtnId = (mBtnId + 1) % 2;
                    // update mapctrl
                    changeToTopView();
                } else if (mBtnId == LOC_CAR_BTN) {
                    // locateToCarPt resets mBtnId from the saved mode, so the icon drawn next is
                    // 2D or 3D, not the car marker.
                    locateToCarPt();
                }
                setLocateIcon(mBtnId);
            }
        });

        mItsButton = (ImageButton) parentView.findViewById(R.id.bnav_cruise_btn_its_switch);
        // Defaults to off when the preference has never been written.
        mIsItsOpen = PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false);
        updateItsBtn();
        mItsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // handleItsClick must run first, because updateItsBtn draws from the mIsItsOpen
                // value it leaves.
                handleItsClick();
                updateItsBtn();
            }
        });
    }

    /**
     * Posted by resetLocMode; when it runs, the map returns to the car and browse mode ends.
     */
    private Runnable mLocCarRunnable = new Runnable() {
        @Override
        public void run() {
            locateToCarPt();
        }
    };

    /**
     * Applies the saved view mode to the current map status without changing its centre. 2D uses
     * rotation 1, tilt 0 and no offset. 3D uses the car heading, a tilt of -45 and a Y offset of
     * -((window height - 75) * 0.25); a window 875 px tall gives -(800 * 0.25) = -200.
     */
    public void initMapStatus() {
        MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();
        if (mapStatus != null) {
            mapStatus._Rotation = PreferenceHelper.getInstance(mContext)
                    .getBoolean("SP_Last_Cruise_Map_Status", false) ? 1 : (int) CruiseEngineControlProxy
                    .getInstance().GetCarRotateAngle();
            mapStatus._Overlooking =
                    PreferenceHelper.getInstance(mContext).getBoolean("SP_Last_Cruise_Map_Status", false) ? 0
                            : -45;
            mapStatus._Xoffset = 0;
            mapStatus._Yoffset = PreferenceHelper.getInstance(mContext)
                    .getBoolean("SP_Last_Cruise_Map_Status", false) ? 0 : (long) (0 - ((Math
                            .abs(mapStatus._WinRound.bottom - mapStatus._WinRound.top) - 75) * 0.25));
        }
        // Animates with 300 as the duration argument. The rotate mode is then set to 1 for 2D and
        // 0 for 3D, the same values changeToTopView and changeToPerspective use.
        CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
        CruiseEngineControlProxy
                .getInstance()
                .setRotateMode(PreferenceHelper.getInstance(mContext)
                        .getBoolean("SP_Last_Cruise_Map_Status", false) ? 1 : 0);
    }

    public void onResume() {
        // Re-read so the ITS icon matches the stored value after the screen resumes.
        mIsItsOpen = PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false);
        updateItsBtn();

        if (mCruiseMapTypeView != null) {
            mCruiseMapTypeView.onResume();
        }

        // Puts the compass 80 dp from the right edge and 126 dp from the top. On a 1080 px wide
        // screen where 80 dp converts to 240 px, x is 840.
        BNMapController.getInstance().resetCompassPosition(
                ScreenUtil.getWidth(mContext) - ScreenUtil.dip2px(mContext, 80), ScreenUtil.dip2px(mContext, 126), -1);
    }

    /**
     * 设置定位按钮图标
     *
     * @param btnID 按钮状态代码值
     */
    public void setLocateIcon(int btnID) {
        // Any id other than the three known states leaves the current icon unchanged.
        if (btnID == CAR_3D_BTN) {// 自车 3D 按钮
            mLocationBtn.setImageDrawable(mDayStyle ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d_night));
        } else if (btnID == NORTH_2D_BTN) {// 正北 2D 按钮
            mLocationBtn.setImageDrawable(mDayStyle ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_north2d) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_north2d_night));
        } else if (btnID == LOC_CAR_BTN) {// 车标志
            mLocationBtn.setImageDrawable(mDayStyle ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_locate_car_point) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_locate_car_point_night));
        }
    }

    /**
     * 定位到车
     */
    private void locateToCarPt() {
        // Re-centres on the car while keeping the saved 2D/3D mode; the rotation, tilt and offset
        // values match initMapStatus.
        GeoPoint locPoint = CruiseEngineControlProxy.getInstance().getCarGeoPoint();
        MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();
        if (mapStatus != null) {
            mapStatus._Rotation =
                    PreferenceHelper.getInstance(mContext).getBoolean("SP_Last_Cruise_Map_Status", false) ? 1
                            : (int) CruiseEngineControlProxy.getInstance().GetCarRotateAngle();
            mapStatus._Overlooking =
                    PreferenceHelper.getInstance(mContext).getBoolean("SP_Last_Cruise_Map_Status", false) ? 0
                            : -45;
            mapStatus._Xoffset = 0;
            mapStatus._Yoffset =
                    PreferenceHelper.getInstance(mContext).getBoolean("SP_Last_Cruise_Map_Status", false) ? 0
                            : (long) (0 - ((Math.abs(mapStatus._WinRound.bottom - mapStatus._WinRound.top) - 75) * 0.25));

            // The E6 coordinates are divided by 100000.0 before conversion. The conversion runs
            // every time, but its result is used only when the point is valid.
            Bundle mcBundle =
                    CoordinateTransformUtil.LL2MC(locPoint.getLongitudeE6() / 100000.0,
                            locPoint.getLatitudeE6() / 100000.0);
            if (locPoint.isValid()) {
                mapStatus._CenterPtX = mcBundle.getInt("MCx");
                mapStatus._CenterPtY = mcBundle.getInt("MCy");
            } else {
                // If there is no valid car position, the map falls back to the cached initial
                // Mercator centre in CruiseCacheStatus.
                mapStatus._CenterPtX = CruiseCacheStatus.sInitLongitudeMC;
                mapStatus._CenterPtY = CruiseCacheStatus.sInitLatitudeMC;
            }
            mCenterPtX = mapStatus._CenterPtX;
            mCenterPtY = mapStatus._CenterPtY;
            CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
        }

        CruiseEngineControlProxy
                .getInstance()
                .setRotateMode(PreferenceHelper.getInstance(mContext)
                        .getBoolean("SP_Last_Cruise_Map_Status", false) ? 1 : 0);
        // Moves the button out of LOC_CAR_BTN back to the saved mode's state.
        mBtnId = PreferenceHelper.getInstance(mContext)
                .getBoolean("SP_Last_Cruise_Map_Status", false) ? NORTH_2D_BTN : CAR_3D_BTN;
        setLocateIcon(mBtnId);

        // Clears the browse state that resetLocMode set.
        CruiseEngineControlProxy.getInstance().setBrowseStatus(false);
    }

    /**
     * 切换到3D
     */
    private void changeToPerspective() {
        GeoPoint locPoint = CruiseEngineControlProxy.getInstance().getCarGeoPoint();
        MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();

        if (mapStatus != null) {
            // 3D view: heading-up rotation from the car angle, a -45 tilt, and the same
            // height-based Y offset that initMapStatus computes.
            mapStatus._Rotation = (int) CruiseEngineControlProxy.getInstance().GetCarRotateAngle();
            mapStatus._Overlooking = -45;
            mapStatus._Xoffset = 0;
            mapStatus._Yoffset = (long) (0 - ((Math.abs(mapStatus._WinRound.bottom - mapStatus._WinRound.top) - 75) * 0.25));

            Bundle mcBundle =
                    CoordinateTransformUtil.LL2MC(locPoint.getLongitudeE6() / 100000.0,
                            locPoint.getLatitudeE6() / 100000.0);
            if (locPoint.isValid()) {
                mapStatus._CenterPtX = mcBundle.getInt("MCx");
                mapStatus._CenterPtY = mcBundle.getInt("MCy");
            } else {
                mapStatus._CenterPtX = CruiseCacheStatus.sInitLongitudeMC;
                mapStatus._CenterPtY = CruiseCacheStatus.sInitLatitudeMC;
            }
            mCenterPtX = mapStatus._CenterPtX;
            mCenterPtY = mapStatus._CenterPtY;
            CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
        }

        // Rotate mode 0 goes with 3D; saving false makes later reads of the preference select 3D.
        CruiseEngineControlProxy.getInstance().setRotateMode(0);
        PreferenceHelper.getInstance(mContext).putBoolean("SP_Last_Cruise_Map_Status", false);
    }

    private void changeToTopView() {
        GeoPoint locPoint = CruiseEngineControlProxy.getInstance().getCarGeoPoint();
        MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();

        if (mapStatus != null) {
            // North-up 2D view: rotation 1, no tilt and no offset, centred on the car or the
            // cached fallback.
            mapStatus._Rotation = 1;
            mapStatus._Overlooking = 0;
            mapStatus._Xoffset = 0;
            mapStatus._Yoffset = 0;

            Bundle mcBundle =
                    CoordinateTransformUtil.LL2MC(locPoint.getLongitudeE6() / 100000.0,
                            locPoint.getLatitudeE6() / 100000.0);
            if (locPoint.isValid()) {
                mapStatus._CenterPtX = mcBundle.getInt("MCx");
                mapStatus._CenterPtY = mcBundle.getInt("MCy");
            } else {
                mapStatus._CenterPtX = CruiseCacheStatus.sInitLongitudeMC;
                mapStatus._CenterPtY = CruiseCacheStatus.sInitLatitudeMC;
            }
            mCenterPtX = mapStatus._CenterPtX;
            mCenterPtY = mapStatus._CenterPtY;
            CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
        }

        // Rotate mode 1 goes with 2D; saving true makes the constructor, initMapStatus and
        // onConfigurationChanged restore 2D.
        CruiseEngineControlProxy.getInstance().setRotateMode(1);
        PreferenceHelper.getInstance(mContext).putBoolean("SP_Last_Cruise_Map_Status", true);
    }

    /**
     * Puts the button into locate-car mode and marks the engine as browsing.
     */
    public void resetLocMode() {
        mBtnId = LOC_CAR_BTN;
        setLocateIcon(mBtnId);
        CruiseEngineControlProxy.getInstance().setBrowseStatus(true);

        if (mHandler != null && mLocCarRunnable != null) {
            // Removing the pending runnable first means repeated calls restart one 5000 ms timer
            // instead of queuing several re-centres.
            mHandler.removeCallbacks(mLocCarRunnable);
            mHandler.postDelayed(mLocCarRunnable, 5 * 1000);
        }
    }

    /**
     * 更新地图
     */
    public void updateView() {
        // Refreshes the scale bar and zoom buttons first, then asks the map control to redraw a
        // layer and the base layers.
        updateScale();
        updateZoomButton();
        CruiseMapControlProxy.getInstance().updateLayer(10);

        CruiseMapControlProxy.getInstance().UpdataBaseLayers();
    }

    // 比例尺
    private void updateScale() {
        if (mCruiseScaleLevelView != null) {
            mCruiseScaleLevelView.update();
        }
    }

    // 地图缩放按钮更新
    private void updateZoomButton() {
        if (mCruiseZoomButtonView != null) {
            mCruiseZoomButtonView.updateZoomButton();
        }
    }

    // its按钮点击事件
    private void handleItsClick() {
        // Event "10058" is logged on every click, including clicks that change nothing.
        BNStatisticsManager.onEvent(mContext, "10058", "10058");
        // ITS is turned on only when both the flag and the stored preference are off, and off only
        // when both are on. If they disagree, neither branch runs and nothing changes apart from
        // the logged event.
        if (!mIsItsOpen && !PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {

            // "NAVI_REAL_HISTORY_ITS" defaults to true and selects real-time traffic, which needs
            // a network; otherwise history traffic is enabled with no network check.
            if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_REAL_HISTORY_ITS", true)) {

                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    CruiseMapControlProxy.getInstance().switchITSMode(true);
                    CruiseMapControlProxy.getInstance().showTrafficMap(true);
                    BNStatisticsManager.onEvent(mContext, "10059", "10059");
                    PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                    mIsItsOpen = true;

                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_real_is_on));
                } else {
                    // With no network, only a toast is shown; the preference is not written and
                    // ITS stays off.
                    TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_real_offline));
                    mIsItsOpen = false;
                }
            } else {
                CruiseMapControlProxy.getInstance().switchITSMode(false);
                CruiseMapControlProxy.getInstance().showTrafficMap(true);
                BNStatisticsManager.onEvent(mContext, "10059", "10059");
                PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
                mIsItsOpen = true;

                TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_history_is_on));
            }
        } else if (mIsItsOpen && PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
            // Turning ITS off hides the traffic map but does not call switchITSMode.
            CruiseMapControlProxy.getInstance().showTrafficMap(false);
            PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
            mIsItsOpen = false;
            BNStatisticsManager.onEvent(mContext, "10060", "10060");
            TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_its_is_off));
        }
    }

    /**
     * Chooses one of four drawables from the on/off state and the day/night style.
     */
    private void updateItsBtn() {
        if (mIsItsOpen) {
            mItsButton.setImageDrawable(mDayStyle ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_on) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_on_night));
        } else {
            mItsButton.setImageDrawable(mDayStyle ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_off) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_off_night));
        }
    }

    public void onUpdateStyle(boolean isDay) {
        // The style is stored before the null check, so later icon refreshes use it even when the
        // views are missing.
        mDayStyle = isDay;
        if (mLocationBtn != null && mItsButton != null && mCruiseZoomButtonView != null &&
                mCruiseScaleLevelView != null && mCruiseMapTypeView != null) {
            mLocationBtn.setBackgroundDrawable(isDay ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
            // Redraws the location and ITS icons so they pick up the new style.
            setLocateIcon(mBtnId);

            mItsButton.setBackgroundDrawable(isDay ?
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector) :
                    JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
            updateItsBtn();

            mCruiseZoomButtonView.onUpdateStyle(isDay);
            mCruiseScaleLevelView.onUpdateStyle(isDay);
            mCruiseMapTypeView.onUpdateStyle(isDay);
        }
    }

    public void show() {
        // The location progress bar is not shown here, although hide() hides it.
        if (mLocationBtn != null && mItsButton != null && mCruiseZoomButtonView != null &&
                mCruiseScaleLevelView != null && mCruiseMapTypeView != null) {
            mLocationBtn.setVisibility(View.VISIBLE);
            mItsButton.setVisibility(View.VISIBLE);
            mCruiseScaleLevelView.show();
            mCruiseZoomButtonView.show();
            mCruiseMapTypeView.show();
        }
    }

    public void hide() {
        if (mLocationBtn != null && mItsButton != null && mCruiseZoomButtonView != null
                && mCruiseScaleLevelView != null && mLocProgressBar != null && mCruiseMapTypeView != null) {
            mLocationBtn.setVisibility(View.INVISIBLE);
            // The progress bar is included here, so hide() also needs it to be non-null before it
            // does anything.
            mLocProgressBar.setVisibility(View.INVISIBLE);
            mItsButton.setVisibility(View.INVISIBLE);
            mCruiseScaleLevelView.hide();
            mCruiseZoomButtonView.hide();
            mCruiseMapTypeView.hide();
        }
    }

    //设置信息
    public void updateData(Bundle dataBundle) {
        // Bundle data goes only to the map type panel.
        if (mCruiseMapTypeView != null) {
            mCruiseMapTypeView.updateData(dataBundle);
        }
    }

    /**
     * GPS state changes are handled only by the map type panel.
     */
    public void setViewWhenNoGPS() {
        if (mCruiseMapTypeView != null) {
            mCruiseMapTypeView.setViewWhenNoGPS();
        }
    }

    /**
     * Passes GPS recovery to the map type panel, which undoes the no-GPS view.
     */
    public void setViewWhenGPSRecover() {
        if (mCruiseMapTypeView != null) {
            mCruiseMapTypeView.setViewWhenGPSRecover();
        }
    }

    /**
     * The not-yet-located state is also forwarded only to the map type panel.
     */
    public void setViewWhenNotLocated() {
        if (mCruiseMapTypeView != null) {
            mCruiseMapTypeView.setViewWhenNotLocated();
        }
    }

    public void onConfigurationChanged() {
        // Re-applies the saved mode after a configuration change, recomputing the 3D Y offset from
        // the new window bounds and re-centring on the car; the preference is rewritten with the
        // same value.
        boolean mapStatus = PreferenceHelper.getInstance(mContext)
                .getBoolean("SP_Last_Cruise_Map_Status", false);
        if (mapStatus) {
            changeToTopView();
        } else {
            changeToPerspective();
        }
    }
}
