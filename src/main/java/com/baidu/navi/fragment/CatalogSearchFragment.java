/*
 * Shows a list of POI categories and, when one is tapped, runs a catalog search around a center
 * point and opens a result fragment with the search details. onCreateContentView builds the views
 * and picks the vertical or horizontal list by orientation. onInitView then reads mShowBundle: an
 * incoming_type of 1 makes a POI from PoiSearchModel the search center, and any other value starts
 * a point lookup at the last valid location. A tap flows through onCatalogSelected, an optional
 * networking dialog and searchCatalog to BNPoiSearcher. searchObserver, registered only between
 * onResume and onPause, reads the shared fields searchKey, searchId, netMode and district and
 * opens fragment 35.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.adapter.CatalogAdapter;
import com.baidu.navi.controller.SearchNetModeHelper;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.widget.BNNetworkingDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class CatalogSearchFragment extends ContentFragment {
	private TextView addrText;
	private CommonTitleBar titleBar;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private HorizontalListView horizontalListView;
	private ViewGroup rootView;
	/**
	 * Set on each item tap and read by searchObserver when it builds the result bundle.
	 */
	private int searchId = 0;
	private String searchKey;
	/**
	 * True only when incoming_type is 1; the selected POI's point then replaces the device
	 * location as the center.
	 */
	private boolean poiCenterMode = false;
	/**
	 * Cached so that onUpdateOrientation rebuilds the adapter only on a real change.
	 */
	private int orientation = 0;
	/**
	 * Recomputed for each new center by SearchNetModeHelper, then used for the query, the max
	 * count and the result bundle.
	 */
	private int netMode = 1;

	private GeoPoint centerPoint = new GeoPoint();
	/**
	 * Only mId is used; searchCatalog fills it and searchObserver forwards it as district_id.
	 */
	private DistrictInfo district = new DistrictInfo();

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {

		orientation = getResources().getConfiguration().orientation;

		rootView = (ViewGroup) inflater.inflate(R.layout.frag_catalog_search,
				null);

		// Must run after rootView is inflated, because the title bar is looked up inside it.
		initTitleBar(inflater);

		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_catalog);
		// The inner list of the pull-to-refresh wrapper; the adapter and click listener go on it,
		// not on the wrapper.
		listView = refreshListView.getRefreshableView();
		horizontalListView = (HorizontalListView) rootView
				.findViewById(R.id.lv_catalog_horizontal);

		boolean dayStyle = mActivity.isDayStyle();

		// Needs both lists to be found first, since it sets the visibility of each.
		updateAdapter(orientation, dayStyle);
		listView.setOnItemClickListener(createItemClickListener());
		// Each list gets its own listener instance, but both write the same searchKey and searchId
		// fields.
		horizontalListView.setOnItemClickListener(createItemClickListener());

		return rootView;
	}

	@Override
	protected void onInitView() {
		// Runs after the views exist, because it may write the POI name into addrText.
		initFromArguments();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Search callbacks reach this fragment only while it is resumed; results that arrive while
		// it is paused are not handled here.
		BNPoiSearcher.getInstance().setObserver(searchObserver);
	}

	@Override
	public void onPause() {
		BNPoiSearcher.getInstance().deleteObserver(searchObserver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The dialog is held in a static field, so it is closed here to avoid outliving the
		// fragment.
		dismissNetworkingDialog();
		super.onDestroy();
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
		if (orientation != this.orientation) {
			boolean dayStyle = mActivity.isDayStyle();
			updateAdapter(orientation, dayStyle);
			// Stored only after the rebuild, so the comparison above always uses the orientation
			// currently shown.
			this.orientation = orientation;
		}
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		// Rebuilds the adapter for the current orientation so the day or night style takes effect.
		updateAdapter(orientation, isDayStyle);
	}

	private void initTitleBar(LayoutInflater inflater) {
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
		RelativeLayout titleBarAddrLayout = (RelativeLayout) inflater.inflate(
				R.layout.catalog_search_addr, null);
		addrText = (TextView) titleBarAddrLayout
				.findViewById(R.id.tv_catalog_addr);
		// addrText lives in this middle layout and is written later by initFromArguments and the
		// reverse-geocoding branch of searchObserver.
		titleBar.setMiddleContent(titleBarAddrLayout);

		titleBar.setLeftOnClickedListener(createClickListener());
		titleBar.setRightOnClickedListener(createClickListener());
	}

	private void updateAdapter(int orientation, boolean isDayStyle) {
		// 1 is portrait: vertical list, otherwise the horizontal one
		if (orientation == 1) {
			// A new adapter is built on every call; the second argument is true for the vertical
			// list and false for the horizontal one.
			CatalogAdapter mAdapter = new CatalogAdapter(mContext, true,
					isDayStyle);
			listView.setAdapter(mAdapter);
			listView.setVisibility(View.VISIBLE);
			horizontalListView.setVisibility(View.GONE);
		} else {
			CatalogAdapter mAdapter = new CatalogAdapter(mContext, false,
					isDayStyle);
			horizontalListView.setAdapter(mAdapter);
			listView.setVisibility(View.GONE);
			horizontalListView.setVisibility(View.VISIBLE);
		}
	}

	private void initFromArguments() {
		if (mShowBundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so a missing incoming_type takes the
			// default branch.
			int from = mShowBundle.getInt("incoming_type");
			switch (from) {
				case 1: {
					LogUtil.e("PoiSearch", "from poi detail");
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
							.getInstance().getModel("PoiSearchModel");
					// This POI's mViewPoint becomes the search center in onCatalogSelected.
					selectedPoi = poiSearchModel.getSpaceSearchPoi();
					poiCenterMode = true;
				}
					break;

				default:
					// Starts an asynchronous lookup at the last valid location; nothing from it is
					// read here.
					this.searchNearby();
					break;
			}
			if (poiCenterMode) {
				String name = selectedPoi.mName;
				addrText.setText(name);
			}
		}
	}

	private View.OnClickListener createClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				// The left and right title bar clicks use separate listener instances and are told
				// apart by view id.
				if (id == R.id.left_imageview) {
					mNaviFragmentManager.back(null);
				} else if (id == R.id.right_content) {
					// @移动统计
					// @搜周边-推荐分类按钮-更多
					LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-更多");
					StatHelper.logEvent(mContext, "10073", "10073");

					// Fragment 38 gets poi_center_mode set to true only in POI-center mode;
					// otherwise it is opened with no bundle.
					if (poiCenterMode) {
						if (mActivity != null && !mActivity.isFinishing()
								&& mNaviFragmentManager != null) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("poi_center_mode", true);
							mNaviFragmentManager.showFragment(38, bundle);
						}
					} else {
						if (mActivity != null && !mActivity.isFinishing()
								&& mNaviFragmentManager != null) {
							mNaviFragmentManager.showFragment(38, null);
						}
					}
				}
			}

		};
		return listener;
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView key = (TextView) view
						.findViewById(R.id.tv_catalog_item);
				// The key is the visible text of the tapped row, and the id is the adapter's item
				// id narrowed to int.
				searchKey = key.getText().toString();
				searchId = (int) id;
				onCatalogSelected(searchId);
			}

		};
		return mOnItemClickListener;
	}

	private SearchPoi selectedPoi;

	private void searchNearby() {
		centerPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
		netMode = SearchNetModeHelper.getInstance(mContext).getNetModeForPoint(
				centerPoint);
		LogUtil.e("PoiSearch", "asynGetPoiByPoint:mCenter = "
				+ centerPoint + "netMode = " + netMode);
		BNPoiSearcher.getInstance().asynGetPoiByPoint(centerPoint, netMode);
	}

	private void onCatalogSelected(final int id) {
		logCatalogClick(id);
		// Read before the validity check; in POI-center mode it is replaced by the selected POI's
		// point below.
		centerPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
		// The error toast appears only when there is no valid fix and no POI center, so POI-center
		// mode still searches without a location.
		if (!BNGeoLocateManager.getInstance().isLocationValid()
				&& !poiCenterMode) {
			Toast.makeText(mContext, R.string.space_search_center_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// In POI-center mode with no selected POI, the last device location stays as the
			// center.
			if (poiCenterMode && selectedPoi != null) {
				centerPoint = selectedPoi.mViewPoint;
			}

			netMode = SearchNetModeHelper.getInstance(mContext).getNetModeForPoint(
					centerPoint);

			// On a first online search, the dialog is shown and the search waits for its confirm
			// button, which also stores false under first_online_search.
			if (SearchNetModeHelper.getInstance(mContext).isFirstOnlineSearch(netMode)) {
				showNetworkingDialog(mActivity, R.string.routeplan_network_tip,
						R.string.routeplan_confirm, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								searchCatalog(id);
								// @移动统计
								// @我要去-在线POI检索-提示框联网搜索次数
								StatHelper.logEvent(mContext, "10028", "10028");
								LogUtil.e("PoiSearch",
										"@移动统计 @我要去-在线POI检索-提示框联网搜索次数");
								PreferenceHelper.getInstance(mContext).putBoolean(
										"first_online_search", false);
								dismissNetworkingDialog();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// This button opens fragment 97 and dismisses the dialog without
								// searching.
								if (mActivity != null && !mActivity.isFinishing()
										&& mNaviFragmentManager != null) {
									mNaviFragmentManager.showFragment(97, null);
								}
								dismissNetworkingDialog();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismissNetworkingDialog();
							}
						});
			} else {
				searchCatalog(id);
			}
		}
	}

	protected void searchCatalog(int id) {
		// Cancels any pending query first, so only the newest catalog search can report back.
		BNPoiSearcher.getInstance().cancelQuery();

		// The circle has a fixed radius of 5000 around the center chosen in onCatalogSelected.
		SearchCircle cricle = new SearchCircle(centerPoint, 5000);
		int poiMaxCount = SearchNetModeHelper.getInstance(mContext)
				.getPoiMaxCount(netMode);
		// When no network is available for netMode, no query is sent and nothing is shown to the
		// user.
		if (SearchNetModeHelper.getInstance(mContext).isNetworkAvailableForMode(
				netMode)) {
			int districtId = SearchNetModeHelper.getInstance(mContext)
					.getCurrentDistrictId();
			// Stored even when it is -1, so the result bundle then carries -1 as district_id.
			district.mId = districtId;
			// A district id of -1 selects the overload without a district; any other value narrows
			// the search to that district.
			if (districtId == -1) {
				LogUtil.e("PoiSearch",
						"asynSpaceSearchByCatalog:id = " + id
								+ " without districtId " + " center:"
								+ centerPoint + " in netMode:" + netMode);
				BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(id, cricle,
						poiMaxCount, netMode);
			} else {
				LogUtil.e("PoiSearch",
						"asynSpaceSearchByCatalog:id = " + id + " districtId = " + districtId
						+ " center:"
						+ centerPoint + " in netMode:" + netMode);
				BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(id, districtId,
						cricle, poiMaxCount, netMode);
			}
		}
	}

	/**
	 * Static, so a single dialog is shared by every instance and holds the activity it was built
	 * with.
	 */
	private static BNNetworkingDialog networkingDialog;

	public static void showNetworkingDialog(Activity activity, int contentResId, int confirmResId,
			View.OnClickListener confirmListener, View.OnClickListener downloadListener,
			View.OnClickListener cancleListener) {

		// dismissNetworkingDialog always sets the field to null, so the block below always builds
		// a new dialog wired to the listeners passed in.
		dismissNetworkingDialog();

		if (networkingDialog == null) {
			networkingDialog = new BNNetworkingDialog(activity);
			networkingDialog.setConfirmNetworkingListener(confirmListener);
			networkingDialog.setDownloadListener(downloadListener);
			networkingDialog.setCancleListener(cancleListener);
		}
		networkingDialog.show();
	}

	public static boolean dismissNetworkingDialog() {
		if (networkingDialog != null && networkingDialog.isShowing()) {
			networkingDialog.dismiss();
		}
		networkingDialog = null;
		// Always returns true, whether or not a dialog was showing.
		return true;
	}

	private BNPoiSearcherObserver searchObserver = new BNPoiSearcherObserver() {

		@Override
		public void update(final BNSubject subject, final int Type, final int event, Object arg) {
			// 3: catalog space search results
			if (3 == Type) {
				switch (event) {
					case 258: {
						LogUtil.e("PoiSearch",
								"onSearchCatalogSucc()");

						Bundle bundle = new Bundle();
						// In POI-center mode the incoming bundle itself is reused and extended, so
						// its other keys go to fragment 35 as well; otherwise a fresh bundle is
						// used.
						if (poiCenterMode && mShowBundle != null) {
							bundle = mShowBundle;
							bundle.putBoolean("poi_center_mode", true);
						}

						bundle.putString("search_key", searchKey);
						bundle.putInt("search_id", searchId);
						bundle.putInt("search_mode", netMode);
						// Overwrites any incoming_type carried over from mShowBundle.
						bundle.putInt("incoming_type", 33);
						bundle.putInt("search_type", 19);
						// The district id saved by the last searchCatalog call, or -1 when none
						// was found.
						bundle.putInt("district_id",
								district.mId);
						if (mActivity != null && !mActivity.isFinishing()
								&& mNaviFragmentManager != null) {
							mNaviFragmentManager.showFragment(35, bundle);
						}

					}
						break;
					case 259: {
						Toast.makeText(mContext,
								R.string.search_space_result_failed,
								Toast.LENGTH_SHORT).show();
					}
						break;
				}
			}

			// 5: reverse geocoding of the search center
			if (5 == Type) {
				switch (event) {
					case 258: {
						LogUtil.e("PoiSearch", "AntiGeo Success");
						PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
								.getInstance().getModel("PoiSearchModel");
						// Replaces selectedPoi, so in POI-center mode a later catalog tap centers
						// on this POI's point instead.
						selectedPoi = poiSearchModel.getAntiGeoPoi();
						if (selectedPoi != null) {
							LogUtil.e("PoiSearch",
									"name = " + selectedPoi.mName);
							LogUtil.e("PoiSearch",
									"addr = " + selectedPoi.mAddress);

							// Shows the address when it is not empty, otherwise the name,
							// otherwise the locating text; for example, an empty address with the
							// name "Station" shows "Station".
							if (selectedPoi.mAddress.length() > 0) {
								addrText.setText(selectedPoi.mAddress);
							} else if (selectedPoi.mName.length() > 0) {
								addrText.setText(selectedPoi.mName);
							} else {
								addrText.setText(R.string.home_locating);
							}
						}

					}
						break;
					case 259: {
						LogUtil.e("PoiSearch", "AntiGeo fail");

						break;
					}
				}
			}
		}

	};
	
	/**
	 * Sends one statistics event for each known category id; any other id is only written to the
	 * log.
	 */
	private void logCatalogClick(int Id) {
		LogUtil.e("PoiSearch", "id = " + Id);
		switch (Id) {
			case 2048:

				// @移动统计
				// @搜周边-推荐分类按钮-餐饮
				StatHelper.logEvent(mContext, "10069", "10069");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-餐饮");
				break;
			case 4096:
				// @移动统计
				// @搜周边-推荐分类按钮-酒店
				StatHelper.logEvent(mContext, "10070", "10070");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-酒店");
				break;
			case 8192:
				// @移动统计
				// @搜周边-推荐分类按钮-汽车服务
				StatHelper.logEvent(mContext, "10067", "10067");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-汽车服务");
				break;
			case 24576:

				// @移动统计
				// @搜周边-推荐分类按钮-景点
				StatHelper.logEvent(mContext, "10071", "10071");
				LogUtil.e("PoiSearch", "@移动统计  @搜周边-推荐分类按钮-景点");
				break;
			case 11392:

				// @移动统计
				// @搜周边-推荐分类按钮-厕所
				StatHelper.logEvent(mContext, "10072", "10072");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-厕所");
				break;
			case 31488:

				// @移动统计
				// @搜周边-推荐分类按钮-停车场
				StatHelper.logEvent(mContext, "10066", "10066");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-停车场");
				break;
			case 16448:

				// @移动统计
				// @搜周边-推荐分类按钮-银行
				StatHelper.logEvent(mContext, "10068", "10068");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-银行");
				break;
			case 31552:
				// @移动统计
				// @搜周边-推荐分类按钮-更多
				StatHelper.logEvent(mContext, "10065", "10065");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-更多");
				break;

			default:
				break;
		}
	}

}
