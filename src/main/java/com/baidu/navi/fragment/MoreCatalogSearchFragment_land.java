/*
 * Shows a paged grid of place categories and runs a nearby search for the chosen category. A first
 * tap on a grid item expands that category through updateGrid. A tap while expanded stores the
 * item's label and tag id in searchKey and searchId and calls searchCatalog. searchCatalog fixes
 * the center and net mode and may first ask through the shared networking dialog; startSpaceSearch
 * then sends an asynchronous request. The result reaches searchObserver, registered only between
 * onResume and onPause, which reads searchKey, searchId, netMode and districtInfo to build the
 * bundle for the next fragment.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.adapter.SpaceCatalogPagerAdapter;
import com.baidu.navi.controller.SearchNetModeHelper;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.GridViewPager;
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

public class MoreCatalogSearchFragment_land extends ContentFragment {
	/**
	 * 联网搜索提示框
	 */
	private static BNNetworkingDialog networkingDialog;
	
	private ViewGroup container;
	/**
	 * Label text of the last tapped sub-item, written in itemClickListener and sent as search_key
	 * when the search succeeds.
	 */
	String searchKey;
	/**
	 * Replaced in searchCatalog by the last valid location or, in center mode, by the stored POI's
	 * view point, then read by startSpaceSearch to build the search circle.
	 */
	GeoPoint center = new GeoPoint();
	SearchPoi spaceSearchPoi = new SearchPoi();
	/**
	 * Only mId is ever set, in startSpaceSearch when a district id is known; a later search
	 * without a district keeps the earlier id, which the success handler still copies into the
	 * bundle.
	 */
	DistrictInfo districtInfo = new DistrictInfo();
	private int searchId = 0;
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	private CommonTitleBar mTitleBar;
	/**
	 * Grid state passed with selectedIndex to SpaceCatalogPagerAdapter; selectedIndex starts at -1
	 * before any tap.
	 */
	private boolean expanded = false;
	private int selectedIndex = -1;
	/**
	 * Starts at 1 and is overwritten in searchCatalog for the chosen center; the same value drives
	 * the request and the result bundle.
	 */
	private int netMode = 1;
	/**
	 * Set from the show bundle's poi_center_mode flag; when true the search uses spaceSearchPoi
	 * and outgoing bundles reuse mShowBundle.
	 */
	private boolean centerMode = false;
	
	private GridViewPager mGridViewPager;
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {

		orientation = getResources().getConfiguration().orientation;
		container = (ViewGroup) inflater.inflate(
				R.layout.frag_catalog_more_search, null);
		
		initTitleBar(inflater);
		mGridViewPager = (GridViewPager) container.findViewById(R.id.gridviewpager);
		
		return container;
	}
	
	/**
	 * The edit box is made non-focusable so a tap fires its click listener instead of opening the
	 * keyboard; it and the left button share the title listener, which tells them apart by view
	 * id.
	 */
	private void initTitleBar(LayoutInflater inflater) {
		mTitleBar = (CommonTitleBar) container.findViewById(R.id.title_bar);
		RelativeLayout titleBarEditLayout = (RelativeLayout) inflater.inflate(
				R.layout.com_title_bar_edit, null);
		EditText mSearchET = (EditText) titleBarEditLayout.findViewById(R.id.et_search);
		mSearchET.setFocusable(false);
		mTitleBar.setRightBackGround(R.drawable.bnav_common_btn_blue_selector);
		mSearchET.setOnClickListener(createTitleClickListener());
		mTitleBar.setMiddleOnClickedListener(createSearchClickListener());
		mTitleBar.setMiddleContent(titleBarEditLayout);
		mTitleBar.setLeftOnClickedListener(createTitleClickListener());
		mTitleBar.setRightOnClickedListener(createSearchClickListener());
		mTitleBar.setRightEnabled(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registering here and removing in onPause means search results are only handled while the
		// fragment is in the foreground.
		BNPoiSearcher.getInstance().setObserver(searchObserver);
	}

	@Override
	public void onPause() {
		
		BNPoiSearcher.getInstance().deleteObserver(searchObserver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Closes and clears the static dialog so a dialog shown for this fragment is not left open
		// after it is destroyed.
		dismissNetworkDialog();
		super.onDestroy();
	}

	@Override
	protected void onInitView() {
		
		// Center mode must be resolved before item taps are possible, since a tap reads centerMode
		// and spaceSearchPoi.
		initSearchCenter();
		
		if (mGridViewPager != null) {
			// Rebuilds the adapter from the stored state, so an expanded category survives a view
			// rebuild; on first display expanded is false and selectedIndex is -1.
			updateGrid(selectedIndex, expanded);
			
			mGridViewPager.setOnItemClickListener(itemClickListener);
		}
	}

	
	

	private GridViewPager.PageItemClickListener itemClickListener = new GridViewPager.PageItemClickListener() {
		
		@Override
		public void onItemClick(View v, int position) {
			// The item's tag must be an Integer catalog id; a null tag throws on unboxing.
			int id = (Integer)v.getTag();
			// 首次点击展开分类，展开后再点击按分类搜索
			if (!expanded) {
				// Example: tapping position 2 in the collapsed grid sets expanded to true and
				// selectedIndex to 2, rebuilds the grid and logs the category; no search starts.
				expanded = ! expanded;
				selectedIndex = position;
				updateGrid(selectedIndex, expanded);
				
				logCatalogClick(id);
			} else {
				LogUtil.e("PoiSearch", "id is :" + id);
				TextView tv = (TextView) v.findViewById(R.id.name);
				searchKey = tv.getText().toString();
				searchId = id;
				searchCatalog(searchId);
			}
		}
	};
	
	@Override
	protected void onUpdateOrientation(int mOrientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		
		if (mGridViewPager != null) {
			mGridViewPager.refresh();
		}
	}

	private BNPoiSearcherObserver searchObserver = new BNPoiSearcherObserver() {
		
		@Override
		public void update(BNSubject o, int Type, int event, Object arg) {
			// Only notifications of type 3 are handled; everything else from the shared searcher
			// is ignored.
			if (3 != Type)
				return;

			switch (event) {
	
			case 258:
				LogUtil.e("PoiSearch", "onSearchCatalogSucc()");
				Bundle bundle = new Bundle();
				// In center mode the incoming bundle is reused and extended, so every key it
				// already carries is passed on together with the new ones.
				if (centerMode && mShowBundle != null) {
					bundle = mShowBundle;
					bundle.putBoolean("poi_center_mode", true);
				}
				bundle.putString("search_key", searchKey);
				bundle.putInt("search_mode", netMode);
				bundle.putInt("incoming_type", 33);
				bundle.putInt("search_type", 19);
				bundle.putInt("search_id", searchId);
				bundle.putInt("district_id", districtInfo.mId);
				// The next fragment is only shown while the activity is alive; otherwise the
				// result is dropped.
				if (mActivity != null && !mActivity.isFinishing() && null != mNaviFragmentManager) {
					mNaviFragmentManager.showFragment(35, bundle);
				}
				break;
			case 259:
				LogUtil.e("PoiSearch", "onSearchCatalogFail()");
				Toast.makeText(mContext, R.string.search_space_result_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
				
			}
		}
	};
	
	@Override
	public boolean onBackPressed() {
		// In portrait, or with the grid collapsed, back leaves the fragment; in landscape with the
		// grid expanded it collapses the grid instead and consumes the event.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT || !expanded) {
			mNaviFragmentManager.back(null);
		} else {
			expanded = false;
			updateGrid(0, expanded);
			selectedIndex = 1;
		}
		
		return true;
	}
	
	/**
	 * A new adapter is built on each call, so the pager always redraws from the given index and
	 * expanded flag.
	 */
	private void updateGrid(int selectedIndex, boolean expanded) {
		
		if (mGridViewPager != null) {
			mGridViewPager.setAdapter(new SpaceCatalogPagerAdapter(mContext, expanded, selectedIndex));
			
		}
	}
	
	private void initSearchCenter() {
		// containsKey is checked first so a bundle without the flag leaves centerMode false.
		if (mShowBundle != null && mShowBundle.containsKey("poi_center_mode")) {
			centerMode = mShowBundle.getBoolean("poi_center_mode");
			if (centerMode) {
				PoiSearchModel poiSearchModel = (PoiSearchModel)NaviDataEngine
						.getInstance().getModel("PoiSearchModel");
				// searchCatalog checks this POI for null before using its view point.
				spaceSearchPoi = poiSearchModel.getSpaceSearchPoi();
			}
		}
	}
	
	private OnClickListener createTitleClickListener(){
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.left_imageview) {
					// Mirrors onBackPressed so the title's back button and the system back key
					// behave alike.
					if (mOrientation == Configuration.ORIENTATION_PORTRAIT || !expanded) {
						mNaviFragmentManager.back(null);
					} else {
						expanded = false;
						updateGrid(0, expanded);
						selectedIndex = 1;
					}
				} else if (id == R.id.et_search) {
					StatHelper.logEvent(mContext, "10064", "10064");
					LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-搜索");
					// In center mode the show bundle is forwarded with its existing keys plus the
					// center flag and incoming_type 1; otherwise a fresh bundle carries only
					// incoming_type.
					if (centerMode) {
						Bundle bundle = new Bundle();
						bundle = mShowBundle;
						bundle.putBoolean("poi_center_mode", true);
						bundle.putInt("incoming_type", 1);
						if (mActivity != null && !mActivity.isFinishing() && null != mNaviFragmentManager) {
							mNaviFragmentManager.showFragment(34, bundle);
						}						
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("incoming_type", 1);
						if (mActivity != null && !mActivity.isFinishing() && null != mNaviFragmentManager) {
							mNaviFragmentManager.showFragment(34, bundle);
						}						
					}
					
				}	
				
			}
		};
		
		return listener;
	}
	
	/**
	 * Same two branches as the et_search case, without the id check, for the middle area and the
	 * right button.
	 */
	private OnClickListener createSearchClickListener(){
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatHelper.logEvent(mContext, "10064", "10064");
				LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-搜索");
				if (centerMode) {
					Bundle bundle = new Bundle();
					bundle = mShowBundle;
					bundle.putBoolean("poi_center_mode", true);
					bundle.putInt("incoming_type", 1);
					if (mActivity != null && !mActivity.isFinishing() && null != mNaviFragmentManager) {
						mNaviFragmentManager.showFragment(34, bundle);
					}						
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("incoming_type", 1);
					if (mActivity != null && !mActivity.isFinishing() && null != mNaviFragmentManager) {
						mNaviFragmentManager.showFragment(34, bundle);
					}						
				}
			}
		};
		
		return listener;
	}
	
	private void searchCatalog(final int id) {
		StatHelper.logEvent(mContext, "10064", "10064");
		LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-搜索");
		// The validity check aborts only when the location is invalid and center mode is off; in
		// center mode the center is replaced just below.
		center = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (!BNGeoLocateManager.getInstance().isLocationValid() && !centerMode) {
			Toast.makeText(mContext, R.string.space_search_center_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (centerMode && spaceSearchPoi != null) {
			center = spaceSearchPoi.mViewPoint;
		}

		// Net mode depends on the center point, so it is computed only after the center is final.
		netMode = SearchNetModeHelper.getInstance(mContext).getNetModeForPoint(center);
		// On the first online search the request waits for the dialog: confirm starts it and
		// clears the first_online_search preference, the download button opens fragment 97, and
		// cancel only closes the dialog.
		if (SearchNetModeHelper.getInstance(mContext).isFirstOnlineSearch(netMode)) {
			showNetworkDialog(mActivity, R.string.routeplan_network_tip, R.string.routeplan_confirm, 
					new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startSpaceSearch(id);
							StatHelper.logEvent(mContext, "10028", "10028");
							LogUtil.e("PoiSearch", "@移动统计 @我要去-在线POI检索-提示框联网搜索次数");
							PreferenceHelper.getInstance(mContext).putBoolean("first_online_search", false);

							dismissNetworkDialog();
						}
					}, 
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mActivity != null && !mActivity.isFinishing() && null != mNaviFragmentManager) {
								mNaviFragmentManager.showFragment(97, null);
							}
							
							dismissNetworkDialog();
						}
					}, 
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissNetworkDialog();
						}
					});
		} else {
			startSpaceSearch(id);
		}
	}
	
	private void startSpaceSearch(final int id) {
		// Cancels any query still running before sending this one.
		BNPoiSearcher.getInstance().cancelQuery();
		// Radius 5000 around center; the maximum POI count also depends on netMode.
		SearchCircle cricle = new SearchCircle(center, 5000);
		int poiMaxCount = SearchNetModeHelper.getInstance(mContext).getPoiMaxCount(netMode);

		// If the network is not available for this mode, nothing is sent and no message is shown.
		if (SearchNetModeHelper.getInstance(mContext).isNetworkAvailableForMode(netMode)) {
			int districtId = SearchNetModeHelper.getInstance(mContext).getCurrentDistrictId();
			// A district id of -1 means none is known, so the search runs by circle alone and
			// districtInfo keeps its earlier id.
			if (districtId == -1) {
				LogUtil.e("PoiSearch", "asynSpaceSearchByCatalog:id = " + id
						+ " without districtId " + " center:" + center + " in netMode:" + netMode);
				BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(id, cricle, poiMaxCount, netMode);
			} else {
				LogUtil.e("PoiSearch", "asynSpaceSearchByCatalog:id = " + id
						+ " districtId = " + districtId + " center:" + center + " in netMode:" + netMode);
				districtInfo.mId = districtId;
				BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(id, districtId, cricle, poiMaxCount, netMode);
			}
		}
	}
	
	public static void showNetworkDialog(Activity activity, int message, int buttonText, 
			OnClickListener ls, OnClickListener dl, OnClickListener cc) {
		// The field is always nulled here, so the check below always builds a new dialog with the
		// given listeners.
		dismissNetworkDialog();
		if (networkingDialog == null) {
			networkingDialog = new BNNetworkingDialog(activity);
			networkingDialog.setConfirmNetworkingListener(ls);
			networkingDialog.setDownloadListener(dl);
			networkingDialog.setCancleListener(cc);
		}
		networkingDialog.show();
	}
	
	/**
	 * Returns true in every case; the field is nulled even when the dialog was not showing.
	 */
	public static boolean dismissNetworkDialog() {
		if (networkingDialog != null && networkingDialog.isShowing()) {
			networkingDialog.dismiss();
		}
		networkingDialog = null;
		return true;
	}
	
	/**
	 * Maps catalog ids 0 to 10 to statistics event codes; other ids are only logged.
	 */
	private void logCatalogClick(int catalog_id) {
		LogUtil.e("PoiSearch", "id = " + catalog_id);
		switch (catalog_id) {
		case 0:
			StatHelper.logEvent(mContext, "10074", "10074");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-汽车");
			break;
		case 1:
			StatHelper.logEvent(mContext, "10075", "10075");
			LogUtil.e("PoiSearch", "@@移动统计 @搜周边-更多-交通");
			break;
		case 2:
			StatHelper.logEvent(mContext, "10076", "10076");
			LogUtil.e("PoiSearch", "移动统计 @搜周边-更多-医疗");
			break;
		case 3:
			StatHelper.logEvent(mContext, "10077", "10077");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-银行");
			break;
		case 4:
			StatHelper.logEvent(mContext, "10078", "10078");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-餐饮");
			break;
		case 5:
			StatHelper.logEvent(mContext, "20078", "20078");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-酒店");
			break;
		case 6:
			StatHelper.logEvent(mContext, "10079", "10079");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-景点");
			break;
		case 7:
			StatHelper.logEvent(mContext, "10080", "10080");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-购物");
			break;
		case 8:
			StatHelper.logEvent(mContext, "10081", "10081");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-娱乐");
			break;
		case 9:
			StatHelper.logEvent(mContext, "10082", "10082");
			LogUtil.e("PoiSearch", "@移动统计 @搜周边-更多-生活");
			break;
		case 10:
			StatHelper.logEvent(mContext, "10083", "10083");
			LogUtil.e("PoiSearch", "@移动统计  @搜周边-更多-政府");
			break;
		default:
			break;
		}
	}

}
