/*
 * Shows a car-mode summary of the planned route (total distance and time, destination name and an
 * optional driving-time view) over the map, and starts navigation from it. onCreateContentView
 * binds the views and installs click handlers. It then parses route 0 into the RoutePlanModel
 * fetched from NaviDataEngine, and fits the map to that route's nodes. Tapping start parses the
 * route again and may start trajectory recording. It then either posts the task to the app event
 * center or sets the GPS status and shows the guidance fragment. The zoom button collapses or
 * restores the info panel and refits the map to the space left.
 */
package com.baidu.navi.fragment.carmode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.core.RouteDriveInfoManager;
import com.baidu.navi.core.TrackSyncManager;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.util.StatisticManager;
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
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.test.tools.AppFramework;

import java.util.ArrayList;

public class CarModeDrivingReferenceFragment extends MapContentFragment {

	private ViewGroup rootView;

	private TextView addrText;
	private LinearLayout startNaviLayout;
	private RelativeLayout drivingTimeLayout;
	private RelativeLayout drivingTimeInfoLayout;
	private TextView routeInfoText;
	private ImageView zoomButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Inflated with no parent; the same ViewGroup is kept in rootView for lookups and returned
		// to the caller.
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_driving_reference_carmode, null);
		bindViews();
		setClickListeners();
		// Must run before fitMapToRoute, because it is what assigns routePlanModel; swapping the
		// order would dereference a null model.
		updateRouteInfo();

		BNMapController.getInstance().setLayerMode(5);
		BNRoutePlaner.getInstance().SetRouteSpec(false);

		// Starts with the panel open, matching isPanelHidden's initial false, so the bottom 200dp
		// stay clear of the route.
		fitMapToRoute(true);

		return rootView;
	}

	private void bindViews() {
		startNaviLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_start_navi);
		addrText = (TextView) rootView.findViewById(R.id.tv_drive_addr);
		routeInfoText = (TextView) rootView.findViewById(R.id.tv_route_info);
		drivingTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_driving_time_view);
		zoomButton = (ImageView) rootView.findViewById(R.id.iv_trigger_zoom);
		drivingTimeInfoLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_drivetime_info);
	}

	private void setClickListeners() {
		startNaviLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Logs a statistics event before navigation starts.
				StatisticManager.onEvent(mContext,
						"410165",
						"410165");
				startNavigation();
			}
		});
		zoomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Rapid repeat taps are dropped, so one double tap cannot flip the panel state and
				// icon twice.
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					toggleZoomPanel();
				}
			}

		});
	}

	@Override
	protected void onInitView() {}
	@Override
	protected void onViewReady() {}
	@Override
	protected void onUpdateOrientation(int orientation) {}
	/**
	 * True while the info panel is collapsed; the view is created with it shown.
	 */
	private boolean isPanelHidden = false;

	/**
	 * Reads the old flag to pick a branch: when shown, it hides the panel, sets the zoom-in icon
	 * and fits the route to the full height; otherwise it does the reverse. The flag is flipped
	 * only after the branch.
	 */
	private void toggleZoomPanel() {
		if (!isPanelHidden) {
			zoomButton.setImageDrawable(ThemeResources
					.getDrawable(R.drawable.bnav_icon_zoom_in));
			drivingTimeInfoLayout.setVisibility(View.GONE);
			fitMapToRoute(false);
		} else {
			zoomButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_icon_zoom_out));
			drivingTimeInfoLayout.setVisibility(View.VISIBLE);
			fitMapToRoute(true);
		}
		isPanelHidden = !isPanelHidden;
	}

	private void updateRouteInfo() {
		Bundle bd = BNRoutePlaner.getInstance().getRouteInfo(0);
		routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");
		// Fills the model's totals and route node data from the planner bundle for route index 0;
		// fitMapToRoute later reads that node data.
		routePlanModel.parseRouteResult(mContext, bd);
		String distance = routePlanModel.getTotalDistance();
		String time = routePlanModel.getTotalTime();
		// With distance "12km" and time "25min" from the model, the label reads "全程12km 约25min".
		String info = "全程" + distance + " 约" + time;
		routeInfoText.setText(info);
		addrText.setText(RouteDriveInfoManager.getInstance().getDestName());
		Bundle dBbundle = BNRoutePlaner.getInstance().getDriveInfo(0);
		// Without a drive-info bundle the area is hidden; otherwise old children are removed first
		// so repeated calls do not stack DrivingTimeViews.
		if (null != dBbundle) {
			drivingTimeLayout.setVisibility(View.VISIBLE);
			DrivingTimeView mDrivingTimeView = new DrivingTimeView(mActivity, 0,
					dBbundle);
			drivingTimeLayout.removeAllViews();
			drivingTimeLayout.addView(mDrivingTimeView);
		} else {
			drivingTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Null until updateRouteInfo runs; fitMapToRoute, startNavigation and launchNaviFragment all
	 * read it.
	 */
	private RoutePlanModel routePlanModel;

	/**
	 * Builds the screen rectangle the route must fit in: the left edge is 60dp in, and the bottom
	 * is raised by 200dp only while the panel is open. On a 1080x1920 screen where dip2px gives
	 * 120 and 400, the result is Rect(120,0,1080,1520) when open and Rect(120,0,1080,1920) when
	 * closed.
	 */
	private void fitMapToRoute(boolean isPanelOpen) {

        ArrayList<RoutePlanResultItem> routeitems = routePlanModel.getRouteNodeData();
        if (isPanelOpen) {
            int height = ScreenUtil.getInstance().getHeightPixels();
            int width = ScreenUtil.getInstance().getWidthPixels();
            Rect rect = new Rect(ScreenUtil.getInstance().dip2px(60), 0, width, height -
                    ScreenUtil.getInstance().dip2px(200));
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, false);
        } else {
            int height = ScreenUtil.getInstance().getHeightPixels();
            int width = ScreenUtil.getInstance().getWidthPixels();
            Rect rect = new Rect(ScreenUtil.getInstance().dip2px(60), 0, width, height);
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect, false);
        }
	}

	private void startNavigation() {
		// Re-parses route 0 so the model matches the planner's current result before recording and
		// launching.
		Bundle bd = BNRoutePlaner.getInstance().getRouteInfo(0);
        routePlanModel.parseRouteResult(mActivity.getApplicationContext(), bd);
		// Recording happens only when track recording is enabled in the settings.
		if (BNSettingManager.isRecordTrackEnable()) {
			if (recordAsync) {
				// Runs startRecord on a thread named after this class, so navigation launch below
				// proceeds without waiting for it; the two are not ordered.
				new Thread(getClass().getSimpleName()) {
					@Override
					public void run() {
						RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
						String startName = routePlanModel.getStartName(mContext, false);
						TrajectoryControl.getInstance().startRecord(AccountHelper.getInstance().getUserId(), startName,
								0);
						String uuid = TrajectoryControl.getInstance().getCurrentUUID();
						// Stops before touching mContext resources if the activity has gone away
						// while recording started.
						if (null == mActivity || mActivity.isFinishing()) {
							return;
						}
						// When the start is the "my position" string, the start node's geo point
						// is stored against the new track uuid; otherwise the track's start name
						// is replaced with getStartName(..., true).
						if (mContext.getResources().getString(R.string.route_plan_start_my_pos).equals(startName)) {
							TrackSyncManager.getInstance().recordStartPoint(routePlanModel.getStartNode().getGeoPoint(), uuid);
						} else {
							TrajectoryControl.getInstance().updateStartName(uuid,
									routePlanModel.getStartName(mContext, true));
						}
					}
				}.start();
			} else {
				// Same steps as the threaded branch, run inline on the calling thread.
				RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
				String startName = routePlanModel.getStartName(mContext, false);
				TrajectoryControl.getInstance().startRecord(AccountHelper.getInstance().getUserId(), routePlanModel.getStartName(mContext, false),
						0);
				String uuid = TrajectoryControl.getInstance().getCurrentUUID();
				if (mContext.getResources().getString(R.string.route_plan_start_my_pos).equals(startName)) {
					TrackSyncManager.getInstance().recordStartPoint(routePlanModel.getStartNode().getGeoPoint(), uuid);
				} else {
					TrajectoryControl.getInstance().updateStartName(uuid,
							routePlanModel.getStartName(mContext, true));
				}
			}
		}
		// A true result means the task was handed to the app event center, so the GPS status
		// trigger and fragment launch here are skipped.
		if (null != mActivity && !dispatchRoutePlanTaskInfo()) {
			// 0: GPS off, 1: GPS on with valid location, 2: GPS on without valid location
			int gpsStatus = 0;
			if (BNGeoLocateManager.getInstance().isGpsEnabled()) {
				if (BNGeoLocateManager.getInstance().isGPSLocationValid()) {
					gpsStatus = 1;
				} else {
					gpsStatus = 2;
				}
			}
			BNRoutePlaner.getInstance().triggerGPSStatus(gpsStatus);
			// Normal navigation, so locate_mode becomes 1 and fragment 258 is removed first.
			launchNaviFragment(false);
		}
	}

	/**
	 * Only in app-command mode it posts the event build to a Handler on the calling thread's
	 * looper, so it runs after startNavigation returns. It returns true at once, before the event
	 * exists.
	 */
	private boolean dispatchRoutePlanTaskInfo() {
		boolean ret = false;
		if (AppFramework.getInstance().isAppCMD()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					RoutePlanEventData event = new RoutePlanEventData();
					// 起点
					RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
							.getInstance().getModel("RoutePlanModel");
					// With no model, nothing is sent, although the caller was already told the
					// task was dispatched.
					if (routePlanModel != null) {
						event.mStart = routePlanModel.getStartNode();
						event.mStart.mName = routePlanModel.getStartName(
								mContext, false);
						// 终点
						event.mEnd = routePlanModel.getEndNode();
						event.mEnd.mName = routePlanModel.getEndName(mContext,
								false);
						// 经由点
						event.mVia = routePlanModel.getRouteInput();
						// 计算策略
						switch (routePlanModel.getRoutePlanMode()) {
						case 4:
							event.mStrategy = 1;
							break;
						case 8:
							event.mStrategy = 2;
							break;
						case 16:
							event.mStrategy = 3;
							break;
						default:
							event.mStrategy = 0;
							break;
						}
						AppFramework.getInstance().notifyAppEventCenter(
								10006,
								"navi.routeplan.taskinfo", event);
					}

				}
			});
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns silently when the activity, the fragment manager or either route node is missing.
	 * Coordinates go in as E6 integers, with longitude as x and latitude as y.
	 */
	private void launchNaviFragment(boolean bHasLaunchedAnalogNavi) {
		if (null == mActivity || null == mNaviFragmentManager) {
			return;
		}
		RoutePlanNode mStartNode = routePlanModel.getStartNode();
		RoutePlanNode mEndNode = routePlanModel.getEndNode();
		if (mStartNode == null || mEndNode == null) {
			return;
		}
		int calcPrefer = BNRoutePlaner.getInstance().getCalcMode();

		Bundle bundle = new Bundle();
		bundle.putInt("routeguide_view_mode",
				1);
		bundle.putInt("calroute_done", 0);
		bundle.putInt("start_x", mStartNode.getLongitudeE6());
		bundle.putInt("start_y", mStartNode.getLatitudeE6());
		bundle.putInt("end_x", mEndNode.getLongitudeE6());
		bundle.putInt("end_y", mEndNode.getLatitudeE6());
		bundle.putString("start_name",
				routePlanModel.getStartName(mActivity, false));
		bundle.putString("end_name",
				routePlanModel.getEndName(mActivity, false));
		bundle.putInt("calcroute_mode", calcPrefer);
		bundle.putInt("menu_type", 0);
		// The analog flag picks locate_mode 2 instead of 1, and when set the fragment-258 removal
		// is skipped.
		if (bHasLaunchedAnalogNavi) {
			bundle.putInt("locate_mode", 2);
		} else {
			bundle.putInt("locate_mode", 1);
		}
		if (!bHasLaunchedAnalogNavi) {
			mNaviFragmentManager.removeFragment(258);
		}

		// Checked again just before showing, so guidance is not shown on a finishing activity.
		if (null == mActivity || mActivity.isFinishing()
				|| null == mNaviFragmentManager) {
			return;
		}
		mNaviFragmentManager.showFragment(
				113,
				bundle);
	}

	/**
	 * Chooses threaded or inline trajectory recording in startNavigation.
	 */
	private boolean recordAsync = true;

}
