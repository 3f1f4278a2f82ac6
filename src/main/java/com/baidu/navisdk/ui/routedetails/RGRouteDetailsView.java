/*
 * Drives the route-details screen shown after route planning. It inflates a portrait or landscape
 * layout into one root ViewGroup and fills a top strip with one item view per planned route from
 * RoutePlanModel. An inner panel can then expand to show main roads, lights, tolls, the node list
 * and a driving-time view for the selected route. A route can be selected by tapping or dragging
 * its item, by a map click reported through BNMapObserver, or by a voice command; each path
 * unfocuses all items, focuses one, shows its avoid info, calls BNRoutePlaner.selectRoute and
 * refreshes map layer 13. A ten-second AsyncTask countdown starts real navigation unless a touch
 * or button cancels it first, and a preference panel edits a bit mask that triggers a new plan,
 * whose success rebuilds everything through onUpdateOrientation.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRouteItemView;
import com.baidu.navisdk.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtilsNonStatic;
import com.baidu.navisdk.ui.widget.RouteDetailLayout;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The main layout(also the whole layout) of route detail info
 */
public class RGRouteDetailsView extends RGBaseView {

	private static final String TAG = "RoutePlan";

	private Activity mActivity = null;

	private DrivingTimeView mDrivingTimeView;

	private RelativeLayout mDrivingTimeViewRL;

	private RouteDetailLayout mRouteNodeView;

	private LinearLayout mRouteNodeLL;

	private RelativeLayout mRouteAvoidLL;

	private IBNRouteDetailsListener mBNRouteDetailsListener = null;

	private RoutePlanModel mRoutePlanModel = null;

	private ArrayList<RoutePlanOutlineItem> mRoutePlanOutlineItemList;
	
	private RoutePlanStatItem mStatItem;

	private TextView mRouteAvoidTv;

	private ImageView mAvoidCloseIv;

	/**
	 * Gates startNaviCountDown: a new countdown task is created only while this is true, and every
	 * call sets it false, so later calls only cancel. onRoutePlanSuccess sets it back to true to
	 * allow one more countdown.
	 */
	private boolean mIsFisrtCountDown = true;

	/**
	 * True while the inner detail panel is expanded; it decides whether a route switch also
	 * refreshes the detail contents and whether updateIndicator re-frames the map.
	 */
	private boolean mIsDetailOpen = false;

	/**
	 * Set when the node browser overlay is opened; onBackPressed uses it to rebuild the screen
	 * instead of leaving the page, and initViews resets it.
	 */
	private boolean mIsNodeBrowse = false;

	/**
	 * Index of the selected route, shared by the outline items, the map observer, voice commands,
	 * startRealNavi and statistics; initViews resets it to 0 to match the first item being
	 * focused.
	 */
	private int mCurrentRouteIndex = 0;

	private ViewGroup mGroupView;

	/**
	 * Outline item views in the same order as mRoutePlanOutlineItemList, so a list position is
	 * also the route index passed to BNRoutePlaner.
	 */
	ArrayList<RGRouteDetailsOutlineItemView> mViewList;

	private LinearLayout mRouteDetailLL;

	private LinearLayout mStartNaviLL;

	private LinearLayout mStartNaviLLInner;

	private LinearLayout mRouteDetailInnerLL;

	private RelativeLayout mAnalogNaviRL;

	private TextView mStartNaviTextView;

	private TextView mViaTv;

	private TextView mViaTitle;

	private TextView mLights;

	private TextView mTollTv;

	private ImageView mBtnBack;

	private ImageView mBtnOpenPreference;

	private RelativeLayout mRLPreference;

	private ImageView mBtnClosePreference;

	private ListView mPreferenceLV;

	private LinearLayout mRouteOutlineLL;

	/**
	 * Current countdown task; it is set to null after cancelling because an AsyncTask can only be
	 * executed once.
	 */
	private NaviCountDownTask mCountDownTask;

	/**
	 * Seconds counted down before real navigation starts automatically; the task publishes 10, 9
	 * and so on down to 1 at one-second intervals.
	 */
	private static final int NAVI_COUNT_DOWN_TIME = 10;

	/**
	 * True from startNaviCountDown until cancleCountDownTask; while it is false,
	 * cancleCountDownTask does nothing, so the many cancels from touches and buttons are harmless.
	 */
	private boolean mIsCountDowning;

	/**
	 * Last orientation read from the activity configuration; it selects the layout, the drawable
	 * rect for the map overview and the node-browser behaviour.
	 */
	private int mOrientation;

	/**
	 * Preference bit mask being edited in the preference panel; setPreference and clearPreference
	 * OR bits in and mask them out using the list item ids.
	 */
	private int mCalcPreference;

	/**
	 * Mask the planner reported when the panel opened; reCalcRouteByPreference recalculates only
	 * when mCalcPreference ends up different from it.
	 */
	private int mResultPreference;

	private RelativeLayout mRouteNodeBrowserRL;

	private View mPanelLine;

	public RGRouteDetailsView(Activity activity, boolean isForRouteGuide) {
		// This inflates the layout with no parent so that mGroupView exists right away for
		// getRootView; initViews later empties this group and inflates the layout for the current
		// orientation into it.
		mActivity = activity;
		initData();
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mGroupView = (ViewGroup) JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_route_detail_new, null);
		} else {
			mGroupView = (ViewGroup) JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_route_detail_new_land, null);
		}
	}

	private void initData() {
		// ScreenUtil is initialised here, before any dip2px or screen-size call the view code
		// makes later.
		ScreenUtil.getInstance().init(mActivity);
		mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel");
		mRoutePlanOutlineItemList = new ArrayList<RoutePlanOutlineItem>();
		mStatItem = RoutePlanStatItem.getInstance();
	}

	private View initViews() {
		// Resets selection and panel state, then re-inflates into the same root object. It then
		// looks up the views, builds the route outline (which selects route 0), frames the routes
		// on the map and requests the countdown. findView must run before setupRouteOutline
		// because the outline items are added to mRouteOutlineLL.
		mOrientation = mActivity.getResources().getConfiguration().orientation;
		mIsDetailOpen = false;
		mIsNodeBrowse = false;
		mCurrentRouteIndex = 0;

		if (mGroupView != null) {
			mGroupView.removeAllViews();
		}

		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			JarUtils.inflate(mActivity, R.layout.nsdk_layout_rd_route_detail_new,
					mGroupView);
		} else {
			JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_route_detail_new_land, mGroupView);
		}

		findView();
		setupRouteOutline();
		initRouteDetailMapDisplay();
		// This starts a task only while mIsFisrtCountDown is still true; otherwise it just cancels
		// any running task and marks the countdown as active.
		startNaviCountDown(NAVI_COUNT_DOWN_TIME);
		return mGroupView;
	}

	public View getRootView() {
		return mGroupView;
	}

	public void onInitView() {
	}

	private void findView() {

		// 通过ViewTree来找需要用到的各View控件
		if (mGroupView != null) {
			// Every widget is looked up again from the freshly inflated tree, because the views
			// held before initViews were removed by removeAllViews.
			mRouteDetailLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_detail);
			mRouteDetailInnerLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_detail_inner);
			mRouteOutlineLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_outline);
			mStartNaviLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_start_navi);
			mDrivingTimeViewRL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_driving_time_view);
			mRouteNodeLL = (LinearLayout) mGroupView
					.findViewById(R.id.ll_route_node_list);
			mRouteAvoidLL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_avoid_info);
			mAnalogNaviRL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_start_analog_navi);
			mViaTv = (TextView) mGroupView.findViewById(R.id.tv_via);
			mViaTitle = (TextView) mGroupView.findViewById(R.id.tv_via_title);
			mTollTv = (TextView) mGroupView.findViewById(R.id.tv_toll);
			mLights = (TextView) mGroupView.findViewById(R.id.tv_lights);
			mBtnBack = (ImageView) mGroupView.findViewById(R.id.left_imageview);
			mBtnOpenPreference = (ImageView) mGroupView
					.findViewById(R.id.right_imageview);
			mRLPreference = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_cover_prference);
			mBtnClosePreference = (ImageView) mGroupView
					.findViewById(R.id.iv_close_preference);
			mPreferenceLV = (ListView) mGroupView
					.findViewById(R.id.lv_calc_preference);
			mRouteAvoidTv = (TextView) mGroupView
					.findViewById(R.id.tv_avoid_info);
			mAvoidCloseIv = (ImageView) mGroupView
					.findViewById(R.id.iv_close_avoid);

			mStartNaviTextView = (TextView) mGroupView
					.findViewById(R.id.tv_start_navi);

			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The inner start button is looked up only in landscape; setListner skips it when
				// it is null.
				mStartNaviLLInner = (LinearLayout) mGroupView
						.findViewById(R.id.ll_start_navi_inner);
			}

			// Route Node View
			mRouteNodeBrowserRL = (RelativeLayout) mGroupView
					.findViewById(R.id.rl_route_node_browser_bar);

			// Right Panel Divider
			mPanelLine = mGroupView.findViewById(R.id.line_panel_divider);
		}
	}

	private void setListner() {

		// Attaches the handlers to the widgets found by findView; it must be called after every
		// initViews because the inflated views are new. Both start buttons report the same
		// statistics event, cancel the countdown and start real navigation.
		if (mStartNaviLLInner != null) {
			mStartNaviLLInner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						BNStatisticsManager.getInstance().onEvent(
								BNaviModuleManager.getContext(), "410272",
								"410272");
						cancleCountDownTask();
						startRealNavi();
					}
				}
			});
		}

		mStartNaviLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					BNStatisticsManager.getInstance().onEvent(
							BNaviModuleManager.getContext(), "410272",
							"410272");
					cancleCountDownTask();
					startRealNavi();
				}
			}
		});

		// 启动模拟导航
		mAnalogNaviRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					BNStatisticsManager.getInstance().onEvent(
							BNaviModuleManager.getContext(), "410270",
							"410270");
					cancleCountDownTask();
					// startNavi passes the analog flag straight to the listener, while the start
					// buttons go through startRealNavi, which re-parses the selected route and
					// records statistics.
					startNavi(true);
				}
			}
		});

		// 返回
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					BNStatisticsManager.getInstance().onEvent(
							BNaviModuleManager.getContext(), "410268",
							"410268");
					cancleCountDownTask();
					// onBackPressed either leaves node browsing or asks the listener to jump to
					// page 1.
					onBackPressed();
				}
			}
		});

		// 偏好按钮
		mBtnOpenPreference.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BNStatisticsManager.getInstance().onEvent(
						BNaviModuleManager.getContext(), "410269", "410269");
				cancleCountDownTask();
				// The panel is shown before its list is filled; setupPreferenceList may hide it
				// again when the planner returns no options.
				mRLPreference.setVisibility(View.VISIBLE);
				setupPreferenceList();
			}
		});

		// 偏好框内遮挡试图，拦截点击消息
		mRLPreference.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// 关闭偏好
		mBtnClosePreference.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancleCountDownTask();
				mRLPreference.setVisibility(View.GONE);
				// Closing the panel applies the edits: reCalcRouteByPreference requests a new
				// route only if the mask changed.
				reCalcRouteByPreference();
			}
		});


        mGroupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch that reaches the root cancels the automatic start. Returning false
                // leaves the event unconsumed, so normal touch handling continues.
                cancleCountDownTask();
                return false;
            }
        });

		// 关闭回避信息框
		mAvoidCloseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					mRouteAvoidLL.setVisibility(View.GONE);
				}
			}
		});

		// 偏好列表项，点击事件处理
		mPreferenceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The checkbox still shows the state from before this click, so a checked
						// box means this row's bit is being removed. The id comes from
						// PreferenceAdapter.getItemId, which is the preference bit itself.
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.cb_check);
						if (cb.isChecked()) {
							clearPreference((int) id);
						} else {
							setPreference((int) id);
						}
						// Rows are redrawn from mCalcPreference, which also reflects bits cleared
						// as a side effect; for example, selecting 2 unchecks 8.
						mPreferenceAdpter.notifyDataSetChanged();
						LogUtil.e("dengtianjian", "notifyDataSetChanged");
					}
				});
	}

	@Override
	public void updateData(Bundle b) {
	}

	@Override
	public void destory() {
		// Only stops the countdown; the observers are removed in onHide.
		cancleCountDownTask();
	}

	public void setBNRouteDetailsListener(IBNRouteDetailsListener lis) {
		mBNRouteDetailsListener = lis;
	}

	public void removeBNRouteDetailsListener() {
		mBNRouteDetailsListener = null;
	}

	/**
	 * 竖屏/横屏切换通知
	 */
	public void onUpdateOrientation(int orientation) {

		// 初始化View，切换视图
		initViews();

		// 再一次设置监听器
		setListner();

		// 更新皮肤样式
		onUpdateStyle(BNStyleManager.getDayStyle());

		// 显示视图通知
		if (mBNRouteDetailsListener != null) {
			// The listener is told to show the map control panel after every rebuild, including
			// rebuilds from back, node-browser close and a successful replan.
			mBNRouteDetailsListener.onShowMapCtrlPanel();

		}

	}

	public void onUpdateStyle(boolean bDay) {
		// Reapplies colours and drawables from BNStyleManager to the views set by findView, so it
		// must run after initViews. The divider drawable follows the orientation read here: a
		// horizontal line in portrait, a vertical one in landscape.
		mRouteDetailInnerLL
				.setBackgroundColor(BNStyleManager
						.getColor(R.color.nsdk_route_detial_panel));
		mLights.setTextColor(BNStyleManager
				.getColor(R.color.nsdk_route_detial_text_main_unfocus));
		mTollTv.setTextColor(BNStyleManager
				.getColor(R.color.nsdk_route_detial_text_main_unfocus));

		mViaTv.setTextColor(BNStyleManager
				.getColor(R.color.nsdk_route_detial_text_sub_unfocus));
		mViaTitle.setTextColor(BNStyleManager
				.getColor(R.color.nsdk_route_detial_text_sub_unfocus));

		mAnalogNaviRL.setBackgroundDrawable(BNStyleManager
				.getDrawable(R.drawable.nsdk_drawable_rd_analog_navi_selector));

		mOrientation = mActivity.getResources().getConfiguration().orientation;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mPanelLine.setBackgroundDrawable(BNStyleManager
					.getDrawable(R.drawable.nsdk_drawable_common_line_horizontal));
		} else {
			mPanelLine.setBackgroundDrawable(BNStyleManager
					.getDrawable(R.drawable.nsdk_drawable_common_line_vertical));
		}
	}

	@Override
	public void onShow() {
		// Registers for route-plan results and map events while the view is shown; onHide removes
		// both, so the two calls must be paired. Layer mode 5 is set each time the view is shown.
		BNRoutePlaner.getInstance().addRouteResultObserver(
				mRouteResultObserver);

		BNMapController.getInstance().setLayerMode(5);
		BNMapController.getInstance().addObserver(mBNMapObserver);

		// If the detail panel was open when the view was hidden, the side panel is hidden again
		// and the contents are refreshed for the same route.
		if (mIsDetailOpen) {
			if (mBNRouteDetailsListener != null) {
				mBNRouteDetailsListener.onHideSidePanel();
			}
			showRouteDetail(mCurrentRouteIndex);
		}
	}

	@Override
	public void onHide() {
		BNRoutePlaner.getInstance().removeRouteResultObserver(
				mRouteResultObserver);
		BNMapController.getInstance().deleteObserver(mBNMapObserver);
	}

	/**
	 * 返回按键事件
	 */
	public boolean onBackPressed() {

		// Always returns true, so back is consumed in both cases. While nodes are being browsed,
		// the whole screen is rebuilt, which also clears mIsNodeBrowse and collapses the panel.
		if (mIsNodeBrowse) {
			onUpdateOrientation(mOrientation);
		} else if (mBNRouteDetailsListener != null) {
			mBNRouteDetailsListener.onPageJump(1, null);
		}
		return true;
	}

	/**
	 * Top Panel Route Outline Setup
	 */
	private void setupRouteOutline() {
		// Rebuilds the outline strip from the model. The item views, the local copy of the outline
		// data and the strip's children are cleared first, so no route from a previous plan
		// remains.
		if (mRoutePlanModel != null && mRoutePlanOutlineItemList != null
				&& mRouteOutlineLL != null) {
			if (mViewList == null) {
				mViewList = new ArrayList<RGRouteDetailsOutlineItemView>();
			} else {
				mViewList.clear();
			}
			mRoutePlanOutlineItemList.clear();
			mRoutePlanOutlineItemList.addAll(mRoutePlanModel
					.getRouteOutlineData());

			mRouteOutlineLL.removeAllViews();
			for (int i = 0; i < mRoutePlanOutlineItemList.size(); i++) {
				// index is captured by the listeners below, so each item always selects the route
				// at its own position.
				final int index = i;
				RoutePlanOutlineItem item = mRoutePlanOutlineItemList.get(i);
				final RGRouteDetailsOutlineItemView itemView = new RGRouteDetailsOutlineItemView(
						mActivity);
				mViewList.add(itemView);
				itemView.setData(item.getPassTimeStr(), item.getLengthStr(), i);
				// With weight 1 on every item, the routes share the strip width evenly.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
						1);

				// The first route is focused and selected in the planner when the strip is built,
				// matching mCurrentRouteIndex being reset to 0 in initViews.
				if (i == 0) {
					itemView.focusItem();

					setupAvoidInfo(index);
					BNRoutePlaner.getInstance().selectRoute(index);
					BNMapController.getInstance().updateLayer(13);
				} else {
					itemView.unfocusItem();
				}
				// 处理每一项的点击事件
				itemView.setOnOpenClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!ForbidDaulClickUtils.isFastDoubleClick()) {
							// Open click: selects this route, refreshes the details if the panel
							// is open, and then triggerRouteDetailInnerOpen flips the panel state,
							// closing it if it was open.
							mCurrentRouteIndex = index;

							cancleCountDownTask();
							// Every item is unfocused first, so only the tapped item stays
							// highlighted after focusItem.
							for (Iterator<RGRouteDetailsOutlineItemView> iterator = mViewList
									.iterator(); iterator.hasNext();) {
								RGRouteDetailsOutlineItemView itemView = (RGRouteDetailsOutlineItemView) iterator
										.next();
								itemView.unfocusItem();
							}
							itemView.focusItem();

							setupAvoidInfo(index);
							BNRoutePlaner.getInstance().selectRoute(index);

							BNMapController
									.getInstance()
									.updateLayer(13);

							if (mIsDetailOpen) {
								showRouteDetail(index);
							}

							updateIndicator(index);
							triggerRouteDetailInnerOpen(index);
						}
					}
				});
				// Drag-open runs the same sequence as the open click, guarded by its own
				// double-click helper instance.
				itemView.setTragOpenListener(new RGRouteDetailsOutlineItemView.OnDragOpenListener() {
					// 如果是打开状态再点击切换路线，弹出路线详情，第一次点击，如果没有开我，打开；
					@Override
					public void onOpen() {
						final ForbidDaulClickUtilsNonStatic tools = new ForbidDaulClickUtilsNonStatic();
						if (!tools.isFastDoubleClick()) {
							mCurrentRouteIndex = index;

							cancleCountDownTask();
							for (Iterator<RGRouteDetailsOutlineItemView> iterator = mViewList
									.iterator(); iterator.hasNext();) {
								RGRouteDetailsOutlineItemView itemView = (RGRouteDetailsOutlineItemView) iterator
										.next();
								itemView.unfocusItem();
							}
							itemView.focusItem();

							setupAvoidInfo(index);
							BNRoutePlaner.getInstance().selectRoute(index);

							BNMapController
									.getInstance()
									.updateLayer(13);

							if (mIsDetailOpen) {
								showRouteDetail(index);
							}

							updateIndicator(index);
							triggerRouteDetailInnerOpen(index);
						}
					}

					@Override
					public void onClick() {
						final ForbidDaulClickUtilsNonStatic tools = new ForbidDaulClickUtilsNonStatic();
						if (!tools.isFastDoubleClick()) {
							// 统计切换路线次数
							mStatItem.mSwitchRouteCount += 1;

							cancleCountDownTask();
							if (mCurrentRouteIndex == index) {
								mCurrentRouteIndex = index;
								if (!mIsDetailOpen) {
									triggerRouteDetailInnerOpen(index);
								}
							} else {
								mCurrentRouteIndex = index;

								for (Iterator<RGRouteDetailsOutlineItemView> iterator = mViewList
										.iterator(); iterator.hasNext();) {
									RGRouteDetailsOutlineItemView itemView = iterator
											.next();
									itemView.unfocusItem();
								}
								itemView.focusItem();

								setupAvoidInfo(index);
								BNRoutePlaner.getInstance().selectRoute(index);

								BNMapController
										.getInstance()
										.updateLayer(13);

								if (mIsDetailOpen) {
									showRouteDetail(index);
								}

								updateIndicator(index);
							}
						}
					}
				});
				mRouteOutlineLL.addView(itemView, params);
			}
		}
	}

	/**
	 * open the route detail inner plan
	 */
	private void triggerRouteDetailInnerOpen(int routeIndex) {
		// Toggles the inner panel. Opening makes mRouteDetailLL match its parent, fills the
		// contents and hides the side panel; closing shrinks it to wrap content and shows the side
		// panel again. updateIndicator then updates the item and, after closing, re-frames all
		// routes on the map.
		if (mDrivingTimeViewRL != null && mRouteDetailInnerLL != null) {
			if (mIsDetailOpen) {

				ViewGroup.LayoutParams params = mRouteDetailLL
						.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mRouteDetailLL.setLayoutParams(params);
				mRouteDetailInnerLL.setVisibility(View.GONE);
				mIsDetailOpen = false;

				if (mBNRouteDetailsListener != null) {
					mBNRouteDetailsListener.onShowSidePanel();
				}
			} else {

				ViewGroup.LayoutParams params = mRouteDetailLL
						.getLayoutParams();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				mRouteDetailLL.setLayoutParams(params);
				mRouteDetailInnerLL.setVisibility(View.VISIBLE);
				mIsDetailOpen = true;

				showRouteDetail(routeIndex);

				if (mBNRouteDetailsListener != null) {
					mBNRouteDetailsListener.onHideSidePanel();
				}
			}
			updateIndicator(routeIndex);
		}
	}

	/**
	 * 显示详细路线
	 */
	private void showRouteDetail(int routeIndex) {
		// Loads the planner's bundle for this route into RoutePlanModel. Every value read below
		// (main roads, lights, fees, nodes) comes from the model after this parse, so the order
		// matters.
		Bundle bundle = BNRoutePlaner.getInstance().getRouteInfo(routeIndex);
		mRoutePlanModel.parseRouteResult(mActivity.getApplicationContext(),
				bundle);
		// 刷新主要路线
		String viaStr = mRoutePlanModel.getMainRoads();
		if (!StringUtils.isEmpty(viaStr)) {
			mViaTv.setText(viaStr);
			mViaTitle.setVisibility(View.VISIBLE);
			mViaTv.setVisibility(View.VISIBLE);
		} else {
			mViaTv.setVisibility(View.GONE);
			mViaTitle.setVisibility(View.GONE);
		}

		// 刷新红绿灯个数
		int lights = mRoutePlanModel.getTrafficLightCnt();
		// A count of zero or less hides the line. The traffic-light text goes into mTollTv, and
		// the fee text below goes into mLights.
		if (lights > 0) {
			Spanned tollSpan = Html.fromHtml("红绿灯" + "<font color=\"#ff471c\">"
					+ lights + "</font>个");
			mTollTv.setText(tollSpan);
			mTollTv.setVisibility(View.VISIBLE);
		} else {
			mTollTv.setVisibility(View.GONE);
		}

		// 刷新收费金额
		int fees = mRoutePlanModel.getTollFees();
		if (fees > 0) {
			Spanned lightsSpan = Html.fromHtml("收费" + "<font color=\"#ff471c\">"
					+ fees + "</font>元");
			mLights.setText(lightsSpan);
			// 28 dp is converted to pixels because setTextSize is given COMPLEX_UNIT_PX.
			mLights.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.getInstance().dip2px(28));
			mLights.setVisibility(View.VISIBLE);
		} else {
			mLights.setVisibility(View.GONE);
		}
		setupRouteNode(routeIndex);

		Bundle dBbundle = BNRoutePlaner.getInstance().getDriveInfo(routeIndex);
		// A null drive-info bundle hides the driving-time area; otherwise a new DrivingTimeView
		// replaces the previous one.
		if (dBbundle != null) {
			mDrivingTimeViewRL.setVisibility(View.VISIBLE);
			mDrivingTimeView = new DrivingTimeView(mActivity, routeIndex,
					dBbundle);
			mDrivingTimeViewRL.removeAllViews();
			mDrivingTimeViewRL.addView(mDrivingTimeView);
		} else {
			mDrivingTimeViewRL.setVisibility(View.GONE);
		}
	}

	/**
	 * Setup Route Node Info
	 */
	private void setupRouteNode(int routeIndex) {
		// Builds a new RouteDetailLayout from the node data just parsed for the route.
		// setDetailInf returns the layout to keep, and is passed true in portrait and false in
		// landscape. Tapping a node opens the node browser at that position.
		if (mRouteNodeLL != null) {
			mRouteNodeView = new RouteDetailLayout(mActivity);
			ArrayList<RoutePlanResultItem> routeDetailList = new ArrayList<RoutePlanResultItem>();
			// The list created above is replaced by the model's list.
			routeDetailList = mRoutePlanModel.getRouteNodeData();
			mOrientation = mActivity.getResources().getConfiguration().orientation;

			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList,
						true);
			} else {
				mRouteNodeView = mRouteNodeView.setDetailInf(routeDetailList,
						false);
			}

			mRouteNodeView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							setupRouteNodeBrowser(position);
						}
					});
			mRouteNodeLL.removeAllViews();
			mRouteNodeLL.addView(mRouteNodeView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Setup Preference list which user can choose.
	 */
	private void setupPreferenceList() {

		mResultPreference = BNRoutePlaner.getInstance()
				.getShowPreferenceTap();
		// Both masks start out equal, so closing the panel without edits does not recalculate.
		mCalcPreference = mResultPreference;

		GeoPoint point = BNGeoLocateManager.getInstance()
				.getLastValidLocation();
		// Without a last valid location, (0, 0) is passed to the planner.
		if (point == null) {
			point = new GeoPoint(0, 0);
		}
		// The net mode defaults to 1 when the preference is unset.
		int netMode = PreferenceHelper.getInstance(mActivity).getInt(
				"NAVI_RP_NET_MODE", 1);

		Bundle mPreferenceBundle = BNRoutePlaner.getInstance()
				.getPreferenceOptions(false, netMode,
						point.getLatitudeE6(), point.getLongitudeE6());

		if (mPreferenceBundle != null) {
			int[] idArr = mPreferenceBundle
					.getIntArray("preferenceID");
			String[] nameArr = mPreferenceBundle
					.getStringArray("preFerenceName");

			// The two arrays are indexed together, so the adapter expects at least as many names
			// as ids. Without both arrays the panel closes at once, and reCalcRouteByPreference
			// does nothing then because the masks were just made equal.
			if (idArr != null && nameArr != null) {
				mPreferenceAdpter = new PreferenceAdapter(idArr, nameArr);
				mPreferenceLV.setAdapter(mPreferenceAdpter);
				LogUtil.e("dengtianjian", "notifyDataSetChanged");
			} else {
				// 没有偏好，直接关掉偏好框
				mRLPreference.setVisibility(View.GONE);
				reCalcRouteByPreference();
			}
		}
	}

	/**
	 * Set Avoid Info
	 */
	private void setupAvoidInfo(int index) {

		// Shows the avoid banner with the planner's tip text when the planner reports avoid info
		// for this route index, and hides it otherwise.
		boolean isAvoidShow = BNRoutePlaner.getInstance().GetAvoidInfo(index);
		if (isAvoidShow) {
			String avoidInfo = BNRoutePlaner.getInstance().GetAvoidTips(index);
			mRouteAvoidLL.setVisibility(View.VISIBLE);
			mRouteAvoidTv.setText(avoidInfo);
		} else {
			mRouteAvoidLL.setVisibility(View.GONE);
		}
	}

	// 浏览路线
	private void setupRouteNodeBrowser(int position) {

		BNStatisticsManager.getInstance().onEvent(
				BNaviModuleManager.getContext(), "410271", "410271");

		// Switches to node browsing: an RGMMRouteItemView is created over mGroupView and scrolled
		// to the tapped node, and the detail panel and avoid banner are hidden. The way out
		// differs by orientation: landscape wires the item view's back view, and portrait shows a
		// bar with distance and time whose close icon does the same. Both exits call
		// onUpdateOrientation, which rebuilds the screen.
		mIsNodeBrowse = true;
		RGMMRouteItemView mRouteItemView = new RGMMRouteItemView(mActivity,
				mGroupView, mSubViewListener, mOrientation);
		if (mRouteItemView != null) {
			mRouteItemView.show();
			mRouteItemView.requestToShowItem(position);
		}

		// 隐藏控制面板(底部)
		mRouteDetailLL.setVisibility(View.GONE);
		// The panel is marked closed because mRouteDetailLL is now hidden.
		mIsDetailOpen = false;

		// 隐藏回避信息框
		if (mRouteAvoidLL != null) {
			mRouteAvoidLL.setVisibility(View.GONE);
		}

		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 隐藏开始导航按钮（右下角）
			if (mStartNaviLL != null) {
				mStartNaviLL.setVisibility(View.GONE);
			}
			View backView = mRouteItemView.getBackView();
			if (backView != null) {
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUpdateOrientation(mOrientation);
					}
				});
			}
		} else {
			mRouteNodeBrowserRL.setVisibility(View.VISIBLE);
			mRouteNodeBrowserRL
					.setBackgroundDrawable(BNStyleManager
							.getDrawable(R.drawable.nsdk_route_detial_panel));

			ImageView closeBtn = (ImageView) mRouteNodeBrowserRL
					.findViewById(R.id.iv_close_route_browse);
			TextView distanceTv = (TextView) mRouteNodeBrowserRL
					.findViewById(R.id.tv_total_dist);
			TextView timeTv = (TextView) mRouteNodeBrowserRL
					.findViewById(R.id.tv_arrive_time);

			// The bounds check skips filling the bar when the current index has no outline entry.
			if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0
					&& mCurrentRouteIndex < mRoutePlanOutlineItemList.size()) {
				RoutePlanOutlineItem item = mRoutePlanOutlineItemList
						.get(mCurrentRouteIndex);
				distanceTv.setText(item.getLengthStr());
				timeTv.setText(item.getPassTimeStr());
			}

			distanceTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_main_unfocus));
			timeTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_text_main_unfocus));

			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onUpdateOrientation(mOrientation);
				}
			});
		}
	}

	/**
	 * 开始导航
	 */
	private void startRealNavi() {
		// Does nothing without a listener. The selected route is parsed into the model again so
		// that navigation starts from mCurrentRouteIndex; statistics are sent after the listener
		// call.
		if (mBNRouteDetailsListener != null) {
			Bundle bundle = BNRoutePlaner.getInstance().getRouteInfo(
					mCurrentRouteIndex);

			mRoutePlanModel.parseRouteResult(mActivity.getApplicationContext(),
					bundle);

			mBNRouteDetailsListener.onStartRealNavi();

			statistics();
		}
	}

	/**
	 * 开始导航
	 */
	private void startNavi(boolean isAnalogNavi) {

		if (mBNRouteDetailsListener != null) {
			mBNRouteDetailsListener.onStartNavi(isAnalogNavi);
		}
	}

	/**
	 * init route detail map info display focus map center offset set camera
	 * angle or zoom
	 */
	public void initRouteDetailMapDisplay() {

		// Frames all planned routes in the part of the map the panels do not cover, passing the
		// node data, the rect and a portrait flag to updateMapViewForRP. It also focuses item 0 of
		// layer 13 and tells the listener the map is in full-view state.
		BNRoutePlaner.getInstance().SetRouteSpec(false);

		BNMapController.getInstance().focusItem(13, 0, false);

		ArrayList<RoutePlanResultItem> routeitems = mRoutePlanModel
				.getRouteNodeData();

		// 设置整览的可绘区域
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// Example: with width 1080, height 1920 and dip2px(150) = 450, the portrait rect is 0,
			// 0, 1080, 1470.
			int w = ScreenUtil.getInstance().getWidthPixels();
			int h = ScreenUtil.getInstance().getHeightPixels();
			h -= ScreenUtil.getInstance().dip2px(150);
			Rect rect = new Rect(0, 0, w, h);
			BNMapController.getInstance()
					.updateMapViewForRP(routeitems, rect, true);
		} else {
			// Landscape swaps the two values ScreenUtil reports, then subtracts 130 dp from the
			// width and 50 dp from the height. For example, with a scale of 3 the rect is (1920 -
			// 390) by (1080 - 150).
			int w = ScreenUtil.getInstance().getHeightPixels();
			int h = ScreenUtil.getInstance().getWidthPixels();
			w -= ScreenUtil.getInstance().dip2px(130);
			h -= ScreenUtil.getInstance().dip2px(50);
			Rect rect = new Rect(0, 0, w, h);
			BNMapController.getInstance().updateMapViewForRP(routeitems, rect,
					false);
		}

		if (mBNRouteDetailsListener != null) {
			mBNRouteDetailsListener.onUpdateFullViewState(true);
		}
	}

	/**
	 * 偏好设置(add 1 preferent)
	 */
	private void setPreference(int param) {

		// Adds a bit to the working mask. Bits 2 and 8 exclude each other, so setting one clears
		// the other. Example: mask 8 with setPreference(2) gives 8 | 2 = 10, and
		// clearPreference(8) then leaves 2.
		mCalcPreference = mCalcPreference | param;
		if (param == 2) {
			clearPreference(8);
		}
		if (param == 8) {
			clearPreference(2);
		}
	}

	/**
	 * 偏好设置(delete 1 preferent)
	 */
	private void clearPreference(int param) {
		// Example: mask 10 with param 2 gives 10 & ~2 = 8.
		mCalcPreference = mCalcPreference & (~param);
	}

	/**
	 * renew calc Preference
	 */
	private void reCalcRouteByPreference() {
		// Runs only when the mask changed and a model exists. It sends the mask to the planner,
		// replans with the model's stored route input and resets the route-switch counter; the
		// result arrives through mRouteResultObserver.
		if (mCalcPreference != mResultPreference && mRoutePlanModel != null) {
			// 至少有一个，避免默认
			if (mCalcPreference % 2 == 1) {
				// Bit 1 is dropped when it is combined with other bits, and restored below only
				// when nothing else remains. Example: 3 becomes 2, while 1 becomes 0 and then 1
				// again.
				clearPreference(1);
			}
			if (mCalcPreference == 0) {
				setPreference(1);
			}
			BNRoutePlaner.getInstance().setCalcPrference(mCalcPreference);
			BNRoutePlaner.getInstance().setPointsToCalcRoute(
					mRoutePlanModel.getRouteInput());
			mStatItem.mSwitchRouteCount = 0;
		}
	}

	/**
	 * 跳回主页
	 */
	private void backToHome(Bundle bd) {
		if (mBNRouteDetailsListener != null) {
			// Page jump 2 with the given bundle; nothing happens without a listener.
			mBNRouteDetailsListener.onPageJump(2, bd);
		}
	}

	private final IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {

		@Override
		public void onRoutePlanYawingSuccess() {

		}

		@Override
		public void onRoutePlanYawingFail() {

		}

		@Override
		public void onRoutePlanSuccess() {
			LogUtil.e(TAG, "onRoutePlanSuccess");
			// A new plan rebuilds the view. The countdown call inside initViews only cancels,
			// because the first-run flag is false then. So the flag is set true and the countdown
			// is requested again, starting a fresh ten-second task.
			onUpdateOrientation(mOrientation);

			mIsFisrtCountDown = true;
			startNaviCountDown(NAVI_COUNT_DOWN_TIME);
		}

		@Override
		public void onRoutePlanFail() {
			LogUtil.e(TAG, "onRoutePlanFail");
			// Failure and cancel both leave the page through backToHome(null).
			backToHome(null);
		}

		@Override
		public void onRoutePlanCanceled() {
			LogUtil.e(TAG, "onRoutePlanCanceled");
			backToHome(null);
		}

		@Override
		public void onRoutePlanStart() {
			// The planner's start callback starts real navigation through the same path as the
			// start buttons.
			startRealNavi();
		}
	};

	private final BNMapObserver mBNMapObserver = new BNMapObserver() {
		@Override
		public void update(BNSubject subject, int addr, int evt, Object o) {
			// Only event 278 from address 1 is handled. Its MapItem id is taken as the route
			// index, and the strip, avoid banner, planner selection and layer 13 are synced to it
			// as for an item tap. Unlike an item tap, this does not refresh the detail panel.
			if (1 == addr) {
				switch (evt) {
				case 278: {
					MapItem item = (MapItem) o;
					int index = item.mItemID;
					mCurrentRouteIndex = index;
					cancleCountDownTask();
					for (Iterator<RGRouteDetailsOutlineItemView> iterator = mViewList
							.iterator(); iterator.hasNext();) {
						RGRouteDetailsOutlineItemView itemView = (RGRouteDetailsOutlineItemView) iterator
								.next();
						itemView.unfocusItem();
					}

					// 路线面板被选中
					if (mViewList != null && index >= 0
							&& index < mViewList.size()) {
						RGRouteDetailsOutlineItemView currentItem = mViewList
								.get(index);
						currentItem.focusItem();
					}
					setupAvoidInfo(index);
					BNRoutePlaner.getInstance().selectRoute(index);
					BNMapController.getInstance().updateLayer(13);
					updateIndicator(mCurrentRouteIndex);
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * Adapter for the preference list; it is replaced each time the panel opens, and the item
	 * click handler uses it to redraw the rows.
	 */
	PreferenceAdapter mPreferenceAdpter;

	/**
	 * Pairs preference ids with display names by position; each id is also the bit tested against
	 * mCalcPreference.
	 */
	private class PreferenceAdapter extends BaseAdapter {
		private int[] mIdArray;

		private String[] mNameArray;

		public PreferenceAdapter(int[] idArray, String[] nameArrar) {
			mIdArray = idArray;
			mNameArray = nameArrar;
		}

		@Override
		public int getCount() {
			return mIdArray.length;
		}

		@Override
		public Object getItem(int arg0) {
			return mNameArray[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return mIdArray[arg0];
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			LogUtil.e("dengtianjian", "getView one time");
			// A new row is inflated on every call without reusing arg1, so the check state always
			// comes fresh from mCalcPreference.
			View itemView = JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_rd_preference_list_item, null);
			TextView tv = (TextView) itemView.findViewById(R.id.tv_preference);
			CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_check);

			String show = (String) getItem(arg0);
			tv.setText(show);

			// Example: id 2 with mask 10 gives 2, so the row is checked; id 8 with mask 2 gives 0,
			// so it is unchecked.
			int check = (int) getItemId(arg0) & mCalcPreference;
			if (check != 0) {
				tv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_route_detial_preference_focus));
				cb.setChecked(true);
			} else {
				tv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_route_detial_preference_unfocus));
				cb.setChecked(false);
			}
			return itemView;
		}
	}

    /**
     * The Timer to count down for auto navi start.
     */
    public void startNaviCountDown(int countDown) {

        // Marks the countdown active and cancels any running task before deciding whether to start
        // a new one. A new task, and the visible countdown text, appear only on the first call
        // since mIsFisrtCountDown was last set true.
        mIsCountDowning = true;

        if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
            mCountDownTask.cancelCountDown();
        }

		if (mIsFisrtCountDown) {
			mCountDownTask = new NaviCountDownTask();
			mCountDownTask.execute(countDown);
			if (mStartNaviTextView != null) {
				mStartNaviTextView.setVisibility(View.VISIBLE);
			}
		}
        mIsFisrtCountDown = false;
    }

    /**
     * cancel navi start count down
     */
    public void cancleCountDownTask() {

        // Does nothing unless a countdown was requested. The task is dropped and its text hidden,
        // so the automatic start cannot fire after a manual action.
        if (mIsCountDowning) {
            if (mCountDownTask != null && !mCountDownTask.isCancelled()) {
                mCountDownTask.cancelCountDown();
                mCountDownTask = null;
            }
            mIsCountDowning = false;
            if (mStartNaviTextView != null) {
                mStartNaviTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts down on a background thread, publishes the remaining seconds to the UI thread, and
     * starts real navigation in onPostExecute when it finishes without being cancelled.
     */
    private class NaviCountDownTask extends AsyncTask<Integer, Integer, Void> {
        // 后台执行
        @Override
        protected Void doInBackground(Integer... params) {
            int countDown = params[0];
            // With 10, the loop publishes 10 down to 1 and ends about ten seconds later.
            // cancel(true) interrupts the sleep, the exception is swallowed, and the isCancelled
            // check then ends the loop.
            while (countDown > 0
                    && (!NaviCountDownTask.this.isCancelled())) {
                publishProgress(countDown);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                countDown--;
            }
            return null;
        }

        // 更新倒计时显示
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (mStartNaviTextView != null && mActivity != null) {
                mStartNaviTextView
                        .setText(JarUtils.getResources().getString(R.string.nsdk_string_start_navi_count_down, progress[0]));
            }
        }

        // 成功执行
        @Override
        protected void onPostExecute(Void result) {
            // The cancel and activity checks keep navigation from starting after
            // cancleCountDownTask or after the activity is gone.
            if ((!NaviCountDownTask.this.isCancelled())
                    && mActivity != null) {
                startRealNavi();
            }
        }

        public void cancelCountDown() {
            if (mStartNaviTextView != null && mActivity != null) {
                // Clears the countdown text, then cancels the task with interruption.
                mStartNaviTextView.setText("");
            }
            NaviCountDownTask.this.cancel(true);
        }
    }

    public void updateIndicator(int currentViewIndex) {
        // Ignores indexes outside mViewList. The item's open indicator follows mIsDetailOpen, and
        // while the panel is closed the map is re-framed to show all routes.
        if (mViewList != null && currentViewIndex >= 0
                && currentViewIndex < mViewList.size()) {
            RGRouteDetailsOutlineItemView view = mViewList
                    .get(currentViewIndex);
            if (view != null) {
                view.triggerOpen(mIsDetailOpen);
            }

            if (!mIsDetailOpen) {
                initRouteDetailMapDisplay();
            }
        }
    }

    // 选中指定路线并开始导航
    private boolean chooseRoute(final int commandIndex) {

        boolean isSuccess = false;
        // Voice-command selection for indexes 0 to 2. The matching item is focused and selected as
        // for a tap, and real navigation starts at once; the other items are unfocused. A null
        // item returns false; otherwise true is returned once the loop completes.
        if (mViewList == null || commandIndex > 2 || commandIndex < 0) {
            return isSuccess;
        }

        for (int cnt = 0; cnt < mViewList.size(); cnt++) {
            final RGRouteDetailsOutlineItemView view = mViewList.get(cnt);
            if(view == null) {
            	return isSuccess;
            }
            
            if (cnt == commandIndex) {

                cancleCountDownTask();
                view.focusItem();

                setupAvoidInfo(commandIndex);
                BNRoutePlaner.getInstance().selectRoute(commandIndex);
                BNMapController
                        .getInstance()
                        .updateLayer(13);

                if (mIsDetailOpen) {
                    showRouteDetail(commandIndex);
                }
                startRealNavi();
            } else {
                view.unfocusItem();
            }
        }
        isSuccess = true;
        return isSuccess;
    }

	/**
	 * 语音输入响应
	 * 
	 * @return true 消息已经被处理过
	 */
	public boolean onVoiceCommand(int commandId, int subType, int arg1,
			Object arg2, boolean needResponse) {
		boolean isDeal = false;

		// Only command 3 with sub type 3 is handled; anything else returns false so other handlers
		// can take it.
		if (commandId != 3
				|| subType != 3) {
			// 消息不是选择路线指令，直接返回
			return isDeal;
		}

		// arg1为语音路线选择的序号值
		final int routeIndex = arg1 - 21;
		// arg1 is offset by 21, so 21, 22 and 23 map to routes 0, 1 and 2, and chooseRoute rejects
		// anything else. The controller gets response code 1 on success and 2 on failure, and true
		// is returned in both cases.
		boolean bOk = chooseRoute(routeIndex);
		// 回调语句，根据是否处理了该命令做相应的提示
		if (bOk) {
			BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
					commandId, 1);
		} else {
			BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
					commandId, 2);
		}

		isDeal = true;

		return isDeal;
	}

	/**
	 * 统计信息
	 */
	private void statistics() {
		// Records the chosen route index, then start source 1 and the chosen route's pass time and
		// length. The bounds check skips the time and length when the index has no outline entry.
		mStatItem.mRouteIndex = mCurrentRouteIndex;
		mStatItem.onEvent();

		NaviStatItem.getInstance().setStartNaviFrom(1);
		if (mRoutePlanOutlineItemList != null && mCurrentRouteIndex >= 0
				&& mCurrentRouteIndex <= mRoutePlanOutlineItemList.size() - 1) {
			RoutePlanOutlineItem item = mRoutePlanOutlineItemList
					.get(mCurrentRouteIndex);
			if (item != null) {
				NaviStatItem.getInstance().setRoutePlanTimeAndDist(
						item.getPassTime(), item.getLength());
			}
		}
	}
}
