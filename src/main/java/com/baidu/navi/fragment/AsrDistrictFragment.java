/*
 * Lets the user pick a district for speech recognition. Portrait shows an expandable list and
 * other orientations show a horizontal list. onCreateContentView inflates the layout and wires the
 * click listeners, and applyOrientation swaps which list is visible, again on resume and on each
 * orientation change. The showingDistricts flag tracks the landscape drill-down, and back presses
 * and the title's left button clear it before leaving the screen. Picking a district either stores
 * it with the ASR controller and returns, or, when its province's offline data is absent, opens
 * fragment 97 with the province id.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.baidu.navi.adapter.DistrictListAdapter;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.ToastUtil;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navisdk.comapi.asr.BNASRController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;

public class AsrDistrictFragment extends ContentFragment {
	
	private CommonTitleBar titleBar;

	private ExpandableListView districtListView;
	
	private HorizontalListView horizontalListView;

	/**
	 * Last applied orientation, compared in onUpdateOrientation so a repeated notification does
	 * not redo the layout. It is separate from the base class's mOrientation, which the back
	 * handlers read instead.
	 */
	private int currentOrientation = Configuration.ORIENTATION_UNDEFINED;
	private ViewGroup rootView;

	private DistrictListAdapter districtAdapter;
	/**
	 * Day/night flag passed to each new DistrictListAdapter; a change only reaches the list on the
	 * next portrait applyOrientation.
	 */
	boolean dayStyle;

	/**
	 * True once a landscape item tap has moved to the second level; cleared by back, by the left
	 * title button and by every non-portrait applyOrientation.
	 */
	private boolean showingDistricts = false;
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		currentOrientation = getResources().getConfiguration().orientation;
		rootView = (ViewGroup) inflater.inflate(
				R.layout.frag_asr_district_new, null);
		districtListView = (ExpandableListView) rootView
				.findViewById(R.id.lv_asr_district);
		
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
		
		horizontalListView = (HorizontalListView) rootView.findViewById(R.id.lv_asr_district_horizontal);
		
		applyOrientation(currentOrientation);
		districtListView.setOnGroupClickListener(createGroupClickListener());
		districtListView.setOnChildClickListener(createChildClickListener());
		horizontalListView.setOnItemClickListener(createItemClickListener());
		titleBar.setLeftOnClickedListener(createTitleClickListener());
		titleBar.setRightOnClickedListener(createTitleClickListener());
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the layout on resume, which in portrait builds a fresh adapter with the
		// current dayStyle.
		applyOrientation(currentOrientation);
	}

	@Override
	protected void onInitView() {

	}

	@Override
	protected void onUpdateOrientation(int orientation) {
		if (orientation == currentOrientation) {
			return;
		}

		applyOrientation(orientation);
		// Stored only after applying and only when it differs, so the check above skips repeated
		// calls with the same value.
		currentOrientation = orientation;
	}

	@Override
	protected void onUpdateStyle(boolean dayOrNight) {
		dayStyle = dayOrNight;
	}
	
	@Override
	public boolean onBackPressed() {
		// In a non-portrait layout with the second level shown, back steps out of that level
		// instead of leaving; in every case the press is reported as handled.
		if (mOrientation != Configuration.ORIENTATION_PORTRAIT && showingDistricts) {
			showingDistricts = false;
			showDistricts(0, showingDistricts);
		} else {
			mNaviFragmentManager.back((Bundle) null);
		}
		return true;
	}

	private void applyOrientation(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// A new adapter on each portrait apply picks up dayStyle as it is at that moment.
			districtAdapter = new DistrictListAdapter(mContext, dayStyle);
			districtListView.setAdapter(districtAdapter);
			districtListView.setVisibility(View.VISIBLE);
			horizontalListView.setVisibility(View.GONE);
		} else {
			// Entering a non-portrait layout always starts at the top level.
			showingDistricts = false;
			showDistricts(0, showingDistricts);
		}
	}

	// Landscape layout: hide the expandable list and show the horizontal one
	private void showDistricts(int parentDistrictId, boolean expande) {
		districtListView.setVisibility(View.GONE);
		horizontalListView.setVisibility(View.VISIBLE);

	}

	private OnClickListener createTitleClickListener() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.left_imageview) {
					if (mOrientation == Configuration.ORIENTATION_PORTRAIT || !showingDistricts) {
						mNaviFragmentManager.back((Bundle) null);
					} else {
						showingDistricts = false;
						showDistricts(0, showingDistricts);
					}
				} else if (id == R.id.right_content) {
					mNaviFragmentManager.showFragment(97, null);
				}
			}
		};

		return listener;
	}
	
	private OnGroupClickListener createGroupClickListener() {
		OnGroupClickListener listener = new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A group whose id is -1 is consumed without expanding or collapsing anything.
				if (id == -1) {
					return true;
				}
				if (districtListView.isGroupExpanded(groupPosition)) {
					districtListView.collapseGroup(groupPosition);
				} else {
					// Collapses every other expanded group first, so at most one group is open at
					// a time.
					int count = districtAdapter.getGroupCount();
					for (int i = 0; i < count; i++) {
						if (i != groupPosition && districtListView.isGroupExpanded(i)) {
							districtListView.collapseGroup(i);
						}
					}
					districtListView.expandGroup(groupPosition);
				}
				districtListView.setSelectedGroup(groupPosition);
				// Returning true stops the list's built-in toggle, which would otherwise undo the
				// manual expand or collapse above.
				return true;
			}
		};
		
		return listener;
	}
	
	private OnChildClickListener createChildClickListener() {
		OnChildClickListener listener = new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				LogUtil.e("PoiSearch", "district ID:" + id);
				// The child id is cast to int and used both to find the district and its parent
				// province; if either lookup returns null, only a toast is shown.
				DistrictInfo info = BNPoiSearcher.getInstance().getDistrictById((int) id);
				DistrictInfo pInfo = BNPoiSearcher.getInstance().getParentDistrict((int) id);
				if (info != null && pInfo != null){
					// With the province's offline data present the choice is saved and the
					// fragment closes; otherwise fragment 97 opens with the province id under
					// KEY_PROVINCE_ID.
					if (BNOfflineDataManager.getInstance().isProvinceDataDownload(pInfo.mId)) {
						BNASRController.getInstance().setCityInfo(pInfo.mId, (int)id, info.mName);
						mNaviFragmentManager.back((Bundle) null);
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("KEY_PROVINCE_ID", pInfo.mId);
						mNaviFragmentManager.showFragment(97, bundle);
					}
				} else {
					ToastUtil.showToast(mContext, "无法获取当前的城市信息！");
				}
				return true;
			}
		};
		return listener;
	}

	private OnItemClickListener createItemClickListener() {
		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first tap on the top level enters the second level with the tapped id; a tap
				// while already there selects a district exactly as onChildClick does.
				if (!showingDistricts) {
					showingDistricts = !showingDistricts;
					showDistricts((int)id, showingDistricts);
				} else {
					LogUtil.e("PoiSearch", "district ID:" + id);
					DistrictInfo info = BNPoiSearcher.getInstance().getDistrictById((int) id);
					DistrictInfo pInfo = BNPoiSearcher.getInstance().getParentDistrict((int) id);
					if (info != null && pInfo != null){
						if (BNOfflineDataManager.getInstance().isProvinceDataDownload(pInfo.mId)) {
							BNASRController.getInstance().setCityInfo(pInfo.mId, (int)id, info.mName);
							mNaviFragmentManager.back((Bundle) null);
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("KEY_PROVINCE_ID", pInfo.mId);
							mNaviFragmentManager.showFragment(97, bundle);
						}
					} else {
						ToastUtil.showToast(mContext, "无法获取当前的城市信息！");
					}
				}
			}
		};

		return listener;
	}
}
