/*
 * Drives the cruise screen's views. initView builds a text view, a type view and a map-mode view
 * inside a parent layout, registers itself for the text view's clicks and pauses the map. Data,
 * GPS-state, style and configuration updates are passed on to whichever of these views are still
 * held. Entering or leaving map mode swaps the text view for the map-mode view, resumes or pauses
 * the map through CruiseMapControlProxy, and records the mode in CruiseCacheStatus.sIfMapMode,
 * which onBackPressed reads to decide between leaving map mode and quitting cruise. A one-time
 * guide dialog is posted on a Handler and dismissed five seconds after it appears.
 */
package com.baidu.navisdk.ui.cruise.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.cruise.view.CruiseMapModeView;
import com.baidu.navisdk.ui.cruise.view.CruiseMenuDialog;
import com.baidu.navisdk.ui.cruise.view.CruiseTextView;
import com.baidu.navisdk.ui.cruise.view.CruiseTypeView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navi.view.GuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * 巡航页面View的控制类
 * 
 */

public class CruiseViewController implements CruiseTextView.IMapModeClickListener,
		CruiseTextView.IQuitCruiseClickListener, CruiseTextView.IVoiceModeClickListener {

	// 巡航文字View
	private CruiseTextView mCruiseTextView = null;
	/**
	 * Kept so enterMapMode can rebuild the map-mode view in the same layout after dispose has
	 * dropped it.
	 */
	private ViewGroup mParentView = null;
	/**
	 * Used to build dialogs and start the location-settings activity. Cleared by dispose, after
	 * which the guide runnables and the GPS dialog skip their work.
	 */
	private Activity mActivity = null;
	/**
	 * Application context taken in initView, used for toasts and for the preference that remembers
	 * whether the guide has been shown.
	 */
	private Context mContext = null;

	/** 巡航全屏Menu */
	private CruiseMenuDialog mCruiseMenuDialog = null;

	/** 巡航的地图截图View */
	private CruiseTypeView mCruiseTypeView = null;

	private CruiseMapModeView mCruiseMapModeView = null;

	/**
	 * Single receiver of quit requests, from both the quit button and a back press outside map
	 * mode. Each call to the setter replaces the previous receiver.
	 */
	private IBCruiserQuitCruiseClickListener mBCruiserQuitCruiseClickListener = null;

	/**
	 * Last style passed to onUpdateStyle. It is reapplied to views shown later, such as the menu
	 * dialog and the map-mode view.
	 */
	private boolean mDayStyle = true;

	private static final String TAG = "Cruise";
	
	/**
	 * 新手引导弹框
	 */
	private GuideDialog mNewerGuideDialog;
	
	/**
	 * Built on the first showGPSSettingDialog call and reused until dismissGPSSettingDialog clears
	 * it.
	 */
	private BNDialog mGPSSettingDialog = null;

	
	/*******************************************
	 * singleton method
	 ********************************************/
	// 实例对象
	private static volatile CruiseViewController me = null;

	/**
	 * Double-checked locking on the volatile field, so concurrent first calls still yield one
	 * controller.
	 */
	public static CruiseViewController getInstance() {
		if (null == me) {
			synchronized (CruiseViewController.class) {
				if (null == me) {
					me = new CruiseViewController();
				}
			}
		}

		return me;
	}

	// 销毁对象
	public static void destory() {
		// Disposes under the lock and then drops the instance. The next getInstance() returns a
		// fresh controller with no views until initView runs again.
		if (null != me) {
			synchronized (CruiseViewController.class) {
				if (null != me) {
					me.dispose();
				}
			}
		}

		me = null;
	}

	/**
	 * Drops the activity, the context, the three views and the newer guide dialog with its pending
	 * handler callbacks; the parent view, the other dialogs and the listener stay as they are.
	 */
	private void dispose() {
		LogUtil.e("ImportantCruiseBug", "CruiseViewController dispose");
		// Pending guide show and dismiss callbacks are removed first, so neither fires after the
		// activity and views are gone.
		if (null != mainUIHandler) {
			mainUIHandler.removeCallbacks(mNewerGuideRunnable);
			mainUIHandler.removeCallbacks(mNewerGuideDialogDismissRunnable);
		}
		if (null != mNewerGuideDialog && mNewerGuideDialog.isShowing()) {
			mNewerGuideDialog.dismiss();
		}
		mNewerGuideDialog = null;
		mActivity = null;
		mContext = null;
		if (null != mCruiseTextView) {
			// The text view is hidden before its reference is dropped, because nothing can hide it
			// afterwards.
			mCruiseTextView.hide();
			mCruiseTextView = null;
		}
		if (null != mCruiseTypeView) {
			mCruiseTypeView = null;
		}
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView = null;
		}
	}

	/*******************************************
	 * public method
	 ********************************************/
	public void initView(Activity activity, ViewGroup parentView) {
		LogUtil.e("ImportantCruiseBug", "CruiseViewController initView");
		// The application context is stored apart from the activity, for work that should not hold
		// the activity itself.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mParentView = parentView;
		mCruiseTextView = new CruiseTextView(activity, parentView);
		mCruiseTypeView = new CruiseTypeView(mContext, parentView);
		mCruiseMapModeView = new CruiseMapModeView(mActivity, mParentView);
		// The map-mode view is built up front but hidden, so the text view is what the user sees
		// first.
		mCruiseMapModeView.hide();

		// The controller handles the text view's map-mode, voice and quit taps as enterMapMode,
		// showMenu and the quit listener.
		mCruiseTextView.setMapModeClickListener(this);
		mCruiseTextView.setVoiceModeClickListener(this);
		mCruiseTextView.setQuitCruiseClickListener(this);

		// 初始化时先暂停地图
		CruiseMapControlProxy.getInstance().onPause();
	}

	public void setViewWhenNoGPS() {
		if (null != mCruiseTypeView) {
			mCruiseTypeView.setViewWhenNoGPS();
		}
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.setViewWhenNoGPS();
		}
		// Losing GPS resets the shown satellite count to 0. A value of 0 passes the -1 filter in
		// updateSatelliteNum.
		updateSatelliteNum(0);
	}

	public void setViewWhenNotLocated() {
		if (null != mCruiseTypeView) {
			mCruiseTypeView.setViewWhenNotLocated();
		}
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.setViewWhenNotLocated();
		}
		updateSatelliteNum(0);
	}

	public void setViewWhenGPSRecover() {
		if (null != mCruiseTypeView) {
			mCruiseTypeView.setViewWhenGPSRecover();
		}
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.setViewWhenGPSRecover();
		}
	}

	public void updateVehicleInfo(float direction, int speed, float addDist, boolean showAddDist) {
		if (null != mCruiseTextView) {
			mCruiseTextView.updateVehicleInfo(direction, speed, addDist, showAddDist);
		}
	}

	/**
	 * 地图点击事件时改变locMode
	 */
	public void handleMapSingleTap() {
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.resetLocMode();
		}
	}

	/**
	 * 地图滑动事件时改变locMode
	 */
	public void handleMapScroll() {
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.resetLocMode();
		}
	}

	public void updateSatelliteNum(int satelliteNum) {
		// -1 is ignored, which leaves the last shown count on screen.
		if (-1 == satelliteNum) {
			return;
		}

		if (null != mCruiseTextView) {
			mCruiseTextView.updateSatelliteNum(satelliteNum);
		}
	}

	/**
	 * 显示巡航View
	 */
	public void showCruiseText() {
		if (null != mCruiseTextView) {
			mCruiseTextView.show();
		}
	}

	/**
	 * 隐藏巡航View
	 */
	public void hideCruiseText() {
		if (null != mCruiseTextView) {
			mCruiseTextView.hide();
		}
	}

	/**
	 * 销毁巡航view
	 */
	public void dismissCruiseText() {
		if (null != mCruiseTextView) {
			mCruiseTextView.hide();
		}
		// Unlike hideCruiseText, this also drops the reference, so later show and update calls on
		// the text view do nothing until initView runs again.
		mCruiseTextView = null;
	}

	/**
	 * 更新巡航各View的数据
	 */
	public void updateCruiseTypeView(Bundle bundle) {
		// The same bundle goes to all three views; each one reads what it needs.
		if (null != mCruiseTypeView) {
			mCruiseTypeView.updateData(bundle);
		}
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.updateData(bundle);
		}
		if (null != mCruiseTextView) {
			mCruiseTextView.updateData(bundle);
		}
	}

	public void updateControlPanelView() {
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.updateView();
		}
	}

	public void onResume() {
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.onResume();
		}
		if(null != mCruiseTypeView){
			mCruiseTypeView.onResume();
		}
	}

	public void onBackPressed() {
		LogUtil.e("ImportantCruiseBug", "CruiseViewController onBackPressed");
		// Outside map mode, a back press tears down the views and then tells the quit listener. In
		// map mode it only swaps back to the text view.
		if (!CruiseCacheStatus.sIfMapMode) {
			// 退出巡航
			dispose();
			notifyBCruiserQuitCruise();
		} else {
			// 退出地图模式
			exitMapMode();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (null != mCruiseMenuDialog) {
			mCruiseMenuDialog.onConfigurationChanged(newConfig);
		}
		if (null != mCruiseTextView) {
			mCruiseTextView.onConfigurationChanged(newConfig);
		}
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.onConfigurationChanged();
		}
	}



	/**
	 * 显示GPS设置Dialog。
	 */
	public void showGPSSettingDialog() {

		// The dialog is built once with a settings button and a cancel button; later calls only
		// show it again.
		if (null == mGPSSettingDialog) {

			mGPSSettingDialog = (new BNDialog(mActivity))
					.setTitleText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_title_tip))
					.setContentMessage(
							JarUtils.getResources().getString(R.string.nsdk_string_rg_gps_not_open_and_set))
					.setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_alert_setting))
					.setFirstBtnTextColorHighLight().setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
						@Override
						public void onClick() {
							try {
								// Opens the system location settings. Any exception while starting
								// it is logged and replaced by a no-GPS toast.
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								mActivity.startActivity(intent);
							} catch (Exception e) {
								LogUtil.e("", e.toString());
								TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
										R.string.nsdk_string_rg_no_gps));
							}
						}
					}).setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_dialog_cancel))
					.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
						@Override
						public void onClick() {
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
									R.string.nsdk_string_rg_open_gps));
						}
					});
		}

		// The dialog is shown only while the activity is alive. BadTokenException is caught for
		// the case where the activity's window is no longer valid.
		if (null != mActivity && !mActivity.isFinishing()) {
			try {
				mGPSSettingDialog.show();
			} catch (WindowManager.BadTokenException e) {
				LogUtil.e(TAG, "dialog show failed because activity is NOT running!");
			}
		}

	}

	/**
	 * 关闭GPS设置Dialog。
	 */
	public void dismissGPSSettingDialog() {

		if (null == mGPSSettingDialog) {
			return;
		}

		// While the activity is null or finishing, the method returns without touching the dialog
		// or its reference.
		if (null == mActivity || mActivity.isFinishing()) {
			return;
		}

		if (mGPSSettingDialog.isShowing()) {
			mGPSSettingDialog.dismiss();
		}

		// Clearing the reference makes the next showGPSSettingDialog build a new dialog.
		mGPSSettingDialog = null;
	}

	public void onUpdateStyle(boolean bDayStyle) {
		// The style is stored before being pushed to the views, so views created or reshown later
		// pick it up.
		mDayStyle = bDayStyle;
		if (mCruiseTextView != null) {
			mCruiseTextView.onUpdateStyle(bDayStyle);
		}
		if (mCruiseMenuDialog != null) {
			mCruiseMenuDialog.onUpdateStyle(bDayStyle);
		}
		if (mCruiseTypeView != null) {
			mCruiseTypeView.onUpdateStyle(bDayStyle);
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.onUpdateStyle(bDayStyle);
		}
	}

	@Override
	public void onClickQuitCruise() {
		notifyBCruiserQuitCruise();
	}

	@Override
	public void onClickVoiceMode() {
		showMenu();
	}

	@Override
	public void onClickMapMode() {
		enterMapMode();
	}

	public void setBCruiserQuitCruiseClickListener(IBCruiserQuitCruiseClickListener l) {
		mBCruiserQuitCruiseClickListener = l;
	}

	private void notifyBCruiserQuitCruise() {
		if (mBCruiserQuitCruiseClickListener != null) {
			mBCruiserQuitCruiseClickListener.onClickBCruiserQuitCruise();
		}
	}

	public interface IBCruiserQuitCruiseClickListener {
		public void onClickBCruiserQuitCruise();
	}

	public void updateAddDist(float addDist, boolean showAddDist) {
		if (null != mCruiseTextView) {
			mCruiseTextView.updateAddDist(addDist, showAddDist);
		}
	}

	/**
	 * 显示全屏的menu
	 */
	private void showMenu() {
		// The menu dialog is created once and reused. The style is applied after each show, so the
		// menu always matches the current mDayStyle.
		if (null == mCruiseMenuDialog) {
			mCruiseMenuDialog = new CruiseMenuDialog(mActivity, R.style.Dialog_Fullscreen_Title);
		}
		mCruiseMenuDialog.show();
		mCruiseMenuDialog.onUpdateStyle(mDayStyle);
	}

	/**
	 * 进入地图模式
	 */
	private void enterMapMode() {
		// 恢复巡航地图
		CruiseMapControlProxy.getInstance().onResume();
		// The map-mode view is rebuilt in the stored parent layout if dispose dropped it.
		if (null == mCruiseMapModeView) {
			mCruiseMapModeView = new CruiseMapModeView(mActivity, mParentView);
		}

		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.onUpdateStyle(mDayStyle);
			mCruiseMapModeView.show();
			if (null != mCruiseTextView) {
				mCruiseTextView.hide();
			}
			// The flag is set before the guide is scheduled, so a back press from now on only
			// leaves map mode.
			CruiseCacheStatus.sIfMapMode = true;
			// The preference defaults to true, so only the first entry into map mode shows the
			// guide; the flag is then written false and later entries skip it.
			boolean isShowNewerGuide = PreferenceHelper.getInstance(mContext).getBoolean(
					"SP_Cruise_Map_Newer_Guide", true);
			if (isShowNewerGuide) {
				// 显示Dialog
				showMapNewerGuideDialog();
				PreferenceHelper.getInstance(mContext)
						.putBoolean("SP_Cruise_Map_Newer_Guide", false);
			}
			// The control panel is refreshed before the map status is initialised.
			updateControlPanelView();
			mCruiseMapModeView.initMapStatus();
		}
	}

	/**
	 * 退出地图模式
	 */
	public void exitMapMode() {
		// 暂停地图
		CruiseMapControlProxy.getInstance().onPause();
		if (null != mCruiseMapModeView) {
			mCruiseMapModeView.hide();
		}
		if (null != mCruiseTextView) {
			mCruiseTextView.show();
			mCruiseTextView.onUpdateStyle(mDayStyle);
		}
		// Clearing the flag makes the next back press quit cruise instead of leaving map mode.
		CruiseCacheStatus.sIfMapMode = false;
	}

	/**
	 * 显示地图模式新手引导
	 */
	public void showMapNewerGuideDialog() {
		// Removes any pending guide run before posting a new one 500 ms later, so repeated calls
		// yield a single show.
		if (null != mainUIHandler && null != mNewerGuideRunnable) {
			mainUIHandler.removeCallbacks(mNewerGuideRunnable);
			mainUIHandler.postDelayed(mNewerGuideRunnable, 500);
		}
	}

	// 主线程handler
	public Handler mainUIHandler = new Handler();
	
	/**
	 * Skips the guide if the anchor button is missing or the activity is gone. The dialog
	 * highlights that button and is built only once. When it is newly shown, a dismiss is
	 * scheduled 5000 ms later, replacing any earlier pending dismiss.
	 */
	private Runnable mNewerGuideRunnable = new Runnable() {

		@Override
		public void run() {
			View actionView = getBtnView();
			if (actionView == null) {
				return;
			}
			if (mActivity == null || mActivity.isFinishing()) {
				return;
			}
			try {
				if (mNewerGuideDialog == null) {
					mNewerGuideDialog = new GuideDialog(mActivity)
							.showHighlight(actionView, R.drawable.nsdk_drawable_cruise_new_guide, true, false);
				}
				
				if (!mNewerGuideDialog.isShowing()) {
					mNewerGuideDialog.show();
					// 5s of life span
					if (mainUIHandler != null && mNewerGuideDialogDismissRunnable != null) {
						mainUIHandler.removeCallbacks(mNewerGuideDialogDismissRunnable);
						mainUIHandler.postDelayed(mNewerGuideDialogDismissRunnable, 5000);
					}
				}
			} catch (Exception e) {
				// Errors while building or showing the guide are logged and swallowed, so the
				// cruise screen keeps running.
				LogUtil.e(TAG, e.toString());
			}
		}
	};
	
	/**
	 * The guide's anchor is the camera-type layout inside the map-mode view's type view. It is
	 * null if either view is absent.
	 */
	private View getBtnView() {

		View transformModeView = null;
		
		if (null != mCruiseMapModeView && mCruiseMapModeView.mCruiseMapTypeView != null) {
			transformModeView = mCruiseMapModeView.mCruiseMapTypeView.mCameraTypeLayout;
		}

		return transformModeView;
	}
	
	private Runnable mNewerGuideDialogDismissRunnable = new Runnable() {

		@Override
		public void run() {
			// The dismiss is skipped once the activity is gone, and it closes the dialog only if
			// it is still showing.
			if (mActivity == null || mActivity.isFinishing()) {
				return;
			}
			
			if (mNewerGuideDialog != null && mNewerGuideDialog.isShowing()) {
				mNewerGuideDialog.dismiss();
			}
		}
	};
}
