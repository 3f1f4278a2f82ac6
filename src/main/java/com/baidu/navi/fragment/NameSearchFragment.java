/*
 * Runs a place-name search screen: a title-bar text field drives one list of rows (a nearby entry,
 * matching history names and input suggestions), and typed keys, list clicks, catalog cells or
 * incoming bundle values start keyword, circle-around-center or catalog-id POI searches. Every
 * search path calls resolveSearchMode, which picks online or offline mode and also sets
 * mHasOfflineData and mTimeout. It may then show a first-online-search tip dialog, and finally
 * sends a SearchPoiPager through BNPoiSearcher with mHandler as the reply target. mHandler sends
 * search replies (what 1005) to the handle*Result methods, which either open fragment 35 with a
 * result bundle or fall into handleEmptyResult to retry in the other net mode. Suggestion replies
 * (what 1004) only rebuild the list. mNetMode, mHasOfflineData, mTimeout and mSearchCenter are
 * written by the search starters and read again when replies arrive, so those fields must not be
 * changed between a request and its reply.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.navi.adapter.SearchSuggestAdapter;
import com.baidu.navi.core.DistrictDownloadChecker;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNNetworkingDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.db.model.SearchNameHistroyModel;
import com.baidu.navisdk.util.db.object.SearchNameDBObject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameSearchFragment extends ContentFragment {
	
	/**
	 * Parallel arrays indexed by catalog position 0 to 4: the same index i picks the image view,
	 * the text view, the icon, the name in mCatalogNames and the hex id in mCatalogIds, and is
	 * stored as the cell's tag for the shared click listener.
	 */
	static final int[] CATALOG_IMG_IDS = { R.id.ns_catalog_oil_img,
		R.id.ns_catalog_scenery_img, R.id.ns_catalog_bank_img,
		R.id.ns_catalog_hotel_img, R.id.ns_catalog_catering_img };
	static final int[] CATALOG_TEXT_IDS = { R.id.ns_catalog_oil_tv,
		R.id.ns_catalog_scenery_tv, R.id.ns_catalog_bank_tv,
		R.id.ns_catalog_hotel_tv, R.id.ns_catalog_catering_tv };
	/**
	 * Small icons for the five catalog cells, used only by the normal-mode grid; car mode uses the
	 * three-entry CARMODE_CATALOG_ICONS with the first three text ids.
	 */
	static final int[] CATALOG_ICONS = {R.drawable.bnav_search_ic_gastro_small, R.drawable.bnav_search_ic_view_small, R.drawable.bnav_search_ic_bank_small,
			R.drawable.bnav_search_ic_hotels_small, R.drawable.bnav_search_ic_cuisine_small};
	// for carmode catalogs, only show 3
	static final int[] CARMODE_CATALOG_ICONS = {
			R.drawable.carmode_search_ic_gastro_small,
			R.drawable.carmode_search_ic_tour_small,
			R.drawable.carmode_search_ic_bank_small };
	/**
	 * Static, so one tip dialog is shared by all instances; showNetworkTipDialog replaces it and
	 * dismissNetworkDialog (also called from onDestroy) drops it.
	 */
	private static BNNetworkingDialog sNetworkingDialog = null;

	private ViewGroup mRootView;
	private DistrictInfo mDistrict;

	private CommonTitleBar mTitleBar;
	private RelativeLayout mTitleEditLayout;
	private ImageView mClearInputView;
	private EditText mSearchEdit;

	private ViewGroup mRecommendView;
	private ViewGroup mHistoryTitle;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ViewGroup mFooterView;
	private TextView mClearHistoryText;
	private ImageView mClearHistoryDivider;
	private String[] mCatalogNames;
	private String[] mCatalogIds;
	/**
	 * Backing rows for mAdapter, each a map with an "icon" drawable id and a "text" String or
	 * SpannableStringBuilder; updateResultList clears and refills this same list object for every
	 * adapter it builds.
	 */
	private List<Map<String, Object>> mDataList; // data list
	/**
	 * Replaced by the model's suggestion list when a suggestion reply has arrived; only its
	 * entries at least as long as the typed key become rows.
	 */
	private ArrayList<String> mSugList; // sugList
	private SearchSuggestAdapter mAdapter;
	/**
	 * Lets the adapter set SpannableStringBuilder texts directly so the colour spans built in
	 * updateResultList survive; other values fall back to the default SimpleAdapter binding.
	 */
	private SimpleAdapter.ViewBinder mViewBinder;
	/**
	 * Written by onResume (center search), doCenterSearch and searchByPointId; read later by
	 * searchAroundCenter, doSearchById and handleSpaceResult when the reply arrives.
	 */
	private GeoPoint mSearchCenter; // search center
	/**
	 * Trimmed text of the edit box, updated on every text change; updateResultList uses its length
	 * to split the highlighted prefix from the rest of each row.
	 */
	private String mSearchKey; // search key
	/**
	 * Loaded from PoiSearchModel for incoming type 1 with poi_center_mode set; when present its
	 * mViewPoint replaces the located center in center and id searches.
	 */
	private SearchPoi mSpaceSearchPoi;
	/**
	 * Built lazily on first request and then shared by every catalog cell, which tell themselves
	 * apart through their integer tag.
	 */
	private View.OnClickListener mCatalogClickListener;
	// district
	private String mDistrictName;
	// catalog classification search name
	private String mSearchName;
	/**
	 * Hex-decoded from mCatalogIds, for example "800" becomes 0x800 = 2048; passed to
	 * reportCatalogStat and searchByPointId.
	 */
	private int mCatalogId;
	// search center passed in by the API
	private GeoPoint mApiPoint;
	/**
	 * Sent as district_id in the catalog result bundle.
	 */
	private int mDistrictId = 0;
	/**
	 * Radius from the incoming bundle; doSearchById uses 5000 instead when it is 0.
	 */
	private int mApiRadius = 0;
	// ui control
	private boolean mIsNormalMode = true;
	/**
	 * When true the first list row is the nearby entry; afterTextChanged sets it from whether the
	 * key is non-empty, but only while the district is shown.
	 */
	private boolean mShowNearby = false;
	private boolean mShowRecommend = true; // show recommendation view
	private boolean mShowDistrict = true; // show district view
	private boolean mShowSug = false; // show sugList
	private boolean mIsCenterSearch = false; // search around a center point
	/**
	 * True while the box is empty; long-click deletion and the clear-history footer only work in
	 * this mode.
	 */
	private boolean mHistoryMode = true; // history list shown
	/**
	 * True while the box holds text; the title right button and the IME search action only start a
	 * search in this mode.
	 */
	private boolean mInSearchMode = false; // under search mode (key-input, sug, result)
	/**
	 * Lets center and id searches run without a valid location fix, using the space-search POI as
	 * center when one was loaded.
	 */
	private boolean mPoiCenterMode = false;
	/**
	 * Set by resolveSearchMode from whether the offline mode was reported; the reply and
	 * empty-result paths clear it after one offline fallback so a second failure does not retry
	 * again.
	 */
	private boolean mHasOfflineData = false;
	private boolean mIsVoiceSearch = false; // is voice search
	private boolean mUseApiPoint = false; // use the point passed in by the API
	private int mOrientation = 0;
	/**
	 * 0 means offline and 1 online, as resolveSearchMode returns them; the starting value 3 is
	 * replaced by resolveSearchMode before any search is sent.
	 */
	private int mNetMode = 3;
	/**
	 * Mode used for the suggestion engine; onResume computes it before initInputSug and onPause
	 * releases with the same value.
	 */
	private int mSugNetMode = 3;
	/**
	 * Request timeout in milliseconds set by resolveSearchMode: 5000 when offline data exists,
	 * else 30000.
	 */
	private int mTimeout = 0;
	/**
	 * One alert at a time; dismissAlertDialog nulls it, so the next show builds a new dialog with
	 * new listeners.
	 */
	private AlertDialogBuilder mAlertDialog = null;

	/*
	 * callback funcs
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// The style is read once here, so the layout family chosen at creation stays in use even
		// if the style changes later.
		mIsNormalMode = NaviFragmentManager.isDayStyle();
		mOrientation = getResources().getConfiguration().orientation;

		if (mIsNormalMode) {
			mRootView = (ViewGroup) inflater.inflate(R.layout.frag_name_search, null);
			mFooterView = (ViewGroup) inflater.inflate(
					R.layout.common_listview_footer, null);
		} else {
			mRootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_name_search, null);
			mFooterView = (ViewGroup) inflater.inflate(
					R.layout.carmode_common_listview_footer, null);
		}

		// initViews needs both mRootView and mFooterView inflated, and initTitleBar needs
		// mTitleBar from initViews, so this order is required.
		initViews();
		initTitleBar(inflater);

		mTitleBar.setLeftOnClickedListener(createLeftClickListener());
		mTitleBar.setRightOnClickedListener(createRightClickListener());

		mListView.setOnItemClickListener(createItemClickListener());
		mListView.setOnItemLongClickListener(createItemLongClickListener());
		mListView.setOnScrollListener(createScrollListener());
		mFooterView.setOnClickListener(createFooterClickListener());
		// The footer is added here, before updateResultList first calls setAdapter, since older
		// ListView versions only accept footers added before an adapter.
		mListView.addFooterView(mFooterView);

		// Created before any updateResultList call, which clears and refills this list.
		mDataList = new ArrayList<Map<String, Object>>();
		mSugList = new ArrayList<String>();

		// Reads mSearchEdit, so it must run after initTitleBar has created the edit box.
		updateDistrict();

		return mRootView;
	}

	/**
	 * Views that exist only in the normal layout are looked up only in normal mode; in car mode
	 * the title right button gets the car-mode selector instead.
	 */
	private void initViews() {
		mTitleBar = (CommonTitleBar) mRootView.findViewById(R.id.title_bar);
		mPullListView = (PullToRefreshListView) mRootView.findViewById(R.id.lv_name_search);
		mListView = (ListView) mPullListView.getRefreshableView();
		mClearHistoryText = (TextView) mFooterView.findViewById(R.id.btn_clear_history_desc);

		if (mIsNormalMode) {
			mClearHistoryDivider = (ImageView) mFooterView.findViewById(R.id.clear_history_desc_divider);
			mHistoryTitle = (ViewGroup) mRootView.findViewById(R.id.ns_history_title);
		} else {
			mTitleBar.setRightTextBackground(ThemeResources
					.getDrawable(R.drawable.carmode_titlebar_special_selector));
		}
	}

	@Override
	protected void onInitView() {
		LogUtil.e("PoiSearch", "onInitView()");
		handleIncomingType();
		updateRecommendView();

		mViewBinder = new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Returning false for non-span data makes SimpleAdapter bind icon ids and plain
				// String names the default way.
				if ((view instanceof TextView)
						&& (data instanceof SpannableStringBuilder)) {
					TextView tv = (TextView) view;
					SpannableStringBuilder style = (SpannableStringBuilder) data;
					tv.setText(style);
					return true;
				} else {
					return false;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isDataDownloaded = false;
		boolean isDayStyle = mActivity.isDayStyle();
		updateResultList(isDayStyle);
		updateDistrict();
		clearPagerList();

		// A center search checks whether map data is downloaded for the last valid location;
		// otherwise it checks the current district.
		if (mIsCenterSearch) {
			mSearchCenter = BNGeoLocateManager.getInstance().getLastValidLocation();
			isDataDownloaded = DistrictDownloadChecker.getInstance(mContext)
					.isPointDataDownloaded(mSearchCenter);
		} else {
			isDataDownloaded = DistrictDownloadChecker.getInstance(mContext)
					.isCurrentDataDownloaded();
		}

		if (isDataDownloaded) {
			mSugNetMode = 0;
		} else {
			mSugNetMode = 1;
		}
		// resolveSearchMode may override the 0/1 choice (for example online when the setting is
		// not 2 and a network is up), and it also overwrites mHasOfflineData and mTimeout as a
		// side effect.
		mSugNetMode = resolveSearchMode(mSugNetMode);

		// The suggestion engine is set up for the current district in mSugNetMode and released in
		// onPause with the same mode.
		BNPoiSearcher.getInstance().initInputSug(
				DistrictDownloadChecker.getInstance(mContext)
						.getCurrentDistrictId(), mSugNetMode);

		mSearchEdit.requestFocus();
		// Old suggestions stay hidden until a fresh 1004 reply sets this flag again.
		mShowSug = false;
	}

	@Override
	public void onPause() {
		// Cancels pending subsystem-1 requests so no search reply reaches this fragment while it
		// is paused, then clears loading, suggestions and keyboard.
		CommandCenter.getInstance().cancelRequestBySubSystem(1);
		mActivity.dismissLoading();
		BNPoiSearcher.getInstance().releaseInputSug(mSugNetMode);
		hideKeyboard();
		super.onPause();
	}

	@Override
	protected void onUpdateOrientation(int newConfig) {
		// Only records the new orientation; no layout is rebuilt.
		if (newConfig != mOrientation) {
			mOrientation = newConfig;
		}
	}

	@Override
	public boolean onBackPressed() {
		mActivity.dismissLoading();
		mNaviFragmentManager.popFragment((Bundle) null);
		return true;
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		updateRecommendView();
		updateResultList(isDayStyle);

		if (mIsNormalMode) {
			mRootView.setBackgroundColor(ThemeResources
					.getColor(R.color.common_list_bg_color));
			mAdapter.notifyDataSetChanged();

			mTitleBar.updateStyle();

			mHistoryTitle.setBackgroundColor(ThemeResources
					.getColor(R.color.bnav_common_bg_title));
			TextView history_tv = (TextView) mHistoryTitle.findViewById(R.id.ns_history_tv);
			history_tv.setTextColor(ThemeResources
					.getColor(R.color.bnav_common_text_color_title));

			mFooterView.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.common_list_bg_selector));
			mClearHistoryText.setTextColor(ThemeResources
					.getColor(R.color.common_list_second_text_color));
			mClearHistoryDivider.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.divide_list));

		}
	}

	@Override
	protected void afterAnimationIn(int animation) {
		super.afterAnimationIn(animation);

		// The keyboard is toggled only after the enter animation finishes.
		showKeyboard();
	}

	/**
	 * The edit layout becomes the title bar's middle content; the clear button stays hidden until
	 * afterTextChanged sees text, and the text watcher drives every mode switch.
	 */
	private void initTitleBar(LayoutInflater inflater) {
		if (mIsNormalMode) {
			mTitleEditLayout = (RelativeLayout) inflater.inflate(R.layout.com_title_bar_edit,
					null);
		} else {
			mTitleEditLayout = (RelativeLayout) inflater.inflate(
					R.layout.carmode_com_title_bar_edit, null);
		}
		mSearchEdit = (EditText) mTitleEditLayout.findViewById(R.id.et_search);
		mClearInputView = (ImageView) mTitleEditLayout.findViewById(R.id.iv_clear_input);
		mClearInputView.setVisibility(View.GONE);
		mClearInputView.setOnClickListener(createClearClickListener());
		mSearchEdit.addTextChangedListener(createTextWatcher());
		mSearchEdit.setOnEditorActionListener(createEditorActionListener());
		mTitleBar.setMiddleContent(mTitleEditLayout);
		mSearchEdit.setFocusable(true);
	}

	/**
	 * A district chosen by hand takes precedence over the district of the current location.
	 */
	private void updateDistrict() {
		// user manual selected district
		mDistrict = GeoLocateModel.getInstance().getDistrictByManMade();
		if (null == mDistrict) {
			// else current location's district
			mDistrict = GeoLocateModel.getInstance().getCurrentDistrict();
		}
		// The right button shows the district name only when the district is shown and the box is
		// empty; otherwise it shows the search label.
		if (mShowDistrict) {
			mDistrictName = mDistrict.mName;
			if (!StringUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
				mTitleBar.setRightText(R.string.search_right_btn_search);
			} else {
				mTitleBar.setRightText(mDistrictName);
			}
		} else {
			mTitleBar.setRightText(R.string.search_right_btn_search);
		}
	}

	/**
	 * In normal mode child 0 of the recommendation view is the title row and rows 1 and 2 hold
	 * three cells each; catalog i sits in row i/3+1, column i%3, so i = 4 lands in row 2, column 1
	 * and the "more" cell fills row 2, column 2.
	 */
	private void updateRecommendView() {
		// carmode
		if (!mIsNormalMode) {
			updateCarmodeRecommendView();
			return;
		}

		mRecommendView = (ViewGroup) mRootView.findViewById(R.id.ns_recommendation_near);

		if (!mShowRecommend) {
			mRecommendView.setVisibility(View.GONE);
			return;
		}

		int textColor = ThemeResources
				.getColor(R.color.common_list_main_text_color);
		// Both arrays need at least six entries: indexes 0 to 4 for the catalogs and index 5 for
		// the "more" label.
		mCatalogNames = ThemeResources.getStringArray(R.array.name_search_catalog_name);
		mCatalogIds = ThemeResources.getStringArray(R.array.name_search_catalog_id);

		ViewGroup tmp_vg = null;
		ViewGroup child = null;
		
		TextView catalog_tv = (TextView) mRecommendView.findViewById(R.id.ns_catalog_tv);
		catalog_tv.setTextColor(ThemeResources
				.getColor(R.color.common_list_second_text_color));
		mRecommendView.setBackgroundColor(ThemeResources
				.getColor(R.color.bnav_common_line_color_vertical));

		tmp_vg = (ViewGroup) mRecommendView.getChildAt(0);
		tmp_vg.setBackgroundColor(ThemeResources
				.getColor(R.color.bnav_common_bg_title));
		for (int i = 0; i < 5; ++i) {
			ImageView imgView = (ImageView) mRootView.findViewById(CATALOG_IMG_IDS[i]);
			TextView textView = (TextView) mRootView.findViewById(CATALOG_TEXT_IDS[i]);
			imgView.setImageResource(CATALOG_ICONS[i]);
			textView.setText(mCatalogNames[i]);
			textView.setTextColor(textColor);
			tmp_vg = (ViewGroup) mRecommendView.getChildAt(i / 3 + 1);
			child = (ViewGroup) tmp_vg.getChildAt(i % 3);
			child.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.common_list_bg_selector));
			// The tag is the catalog index that the shared click listener uses to read the name
			// and id arrays.
			child.setTag(i);
			child.setOnClickListener(createCatalogClickListener());
		}

		ImageView imgView = (ImageView) mRootView.findViewById(R.id.ns_catalog_more_img);
		TextView textView = (TextView) mRootView.findViewById(R.id.ns_catalog_more_tv);
		imgView.setImageResource(R.drawable.bnav_search_ic_more_small);
		textView.setText(mCatalogNames[5]);
		textView.setTextColor(textColor);
		tmp_vg = (ViewGroup) mRecommendView.getChildAt(2);
		child = (ViewGroup) tmp_vg.getChildAt(2);
		child.setBackgroundDrawable(ThemeResources
				.getDrawable(R.drawable.common_list_bg_selector));
		// "More" opens fragment 38 with this fragment's show bundle, only while the activity is
		// alive and not finishing.
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mActivity
						&& !mActivity.isFinishing()
						&& null != mNaviFragmentManager) {
					StatisticManager.onEvent(
							mContext, "410050", "410050");
					mNaviFragmentManager.showFragment(
							38, mShowBundle);
				}
			}
		});
	}

	/**
	 * Car mode shows three catalogs as text views with top compound drawables, all sized to the
	 * minimum bounds of the "more" icon; if that icon is missing, no catalog is set up.
	 */
	private void updateCarmodeRecommendView() {
		mRecommendView = (ViewGroup) mRootView.findViewById(R.id.ns_recommendation_near);

		if (!mShowRecommend) {
			mRecommendView.setVisibility(View.GONE);
			return;
		}

		mCatalogNames = ThemeResources.getStringArray(R.array.name_search_catalog_name);
		mCatalogIds = ThemeResources.getStringArray(R.array.name_search_catalog_id);

		Drawable drawable = ThemeResources
				.getDrawable(R.drawable.carmode_search_ic_more_small);
		if (null != drawable) {
			Rect rect = new Rect(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			drawable.setBounds(rect);

			TextView tv = (TextView) mRootView.findViewById(R.id.ns_catalog_more_tv);
			tv.setCompoundDrawables(null, drawable, null, null);
			tv.setText(mCatalogNames[5]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mActivity
							&& !mActivity.isFinishing()
							&& null != mNaviFragmentManager) {
						StatisticManager.onEvent(
								mContext, "410050", "410050");
						mNaviFragmentManager.showFragment(
								38, mShowBundle);
					}
				}
			});

			// Uses the first three text ids and tags 0 to 2, so the shared catalog listener
			// indexes the same name and id arrays as in normal mode.
			for (int i = 0; i < 3; ++i) {
				drawable = ThemeResources.getDrawable(CARMODE_CATALOG_ICONS[i]);
				drawable.setBounds(rect);

				tv = (TextView) mRootView.findViewById(CATALOG_TEXT_IDS[i]);
				tv.setCompoundDrawables(null, drawable, null, null);
				tv.setText(mCatalogNames[i]);
				tv.setTag(i);
				tv.setOnClickListener(createCatalogClickListener());
			}
		}
	}

	private void handleIncomingType() {
		// getInt returns 0 when the key is absent, which falls to the default case and leaves
		// every flag at its field value.
		int incomingType = mShowBundle.getInt("incoming_type");
		String voice_key = null;

		switch (incomingType) {
		// space search for catalog
		case 1:
			LogUtil.e("PoiSearch", "catalog in space search");
			// search for catalog
			mIsCenterSearch = true;
			// no need to show near-by
			mShowNearby = false;
			mShowRecommend = false;
			mShowDistrict = false;

			mSearchEdit.setHint(R.string.more_catalog_search_hint);

			if (mShowBundle.containsKey("poi_center_mode")) {
				mPoiCenterMode = mShowBundle.getBoolean("poi_center_mode");

				if (mPoiCenterMode) {
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
							.getInstance().getModel(
									"PoiSearchModel");
					mSpaceSearchPoi = poiSearchModel.getSpaceSearchPoi();
				}
			}

			break;
		// voice search with key
		case 3:
			mIsVoiceSearch = true;

			if (mShowBundle.containsKey("voice_key")) {
				voice_key = mShowBundle.getString("voice_key");
			}
			if (mShowBundle.containsKey("poi_center_mode")) {
				mIsCenterSearch = mShowBundle.getBoolean("poi_center_mode");

				if (mIsCenterSearch) {
					doCenterSearch(voice_key);
				} else {
					searchWithKeyword(voice_key);
				}
			}

			break;

		// search with id and key
		case 4:
			if (mShowBundle.containsKey("voice_key")) {
				voice_key = mShowBundle.getString("voice_key");
			}
			if (mShowBundle.containsKey("poi_center_mode")) {
				mIsCenterSearch = mShowBundle.getBoolean("poi_center_mode");
				if (mIsCenterSearch) {
					// Consumed once by doSearchById, which resets it after using the API radius.
					mUseApiPoint = true;
					if (mShowBundle.containsKey("intent_api_point")) {
						mApiPoint = parseGeoPoint(mShowBundle
								.getString("intent_api_point"));
					}

					if (mShowBundle.containsKey("intent_api_radius")) {
						mApiRadius = mShowBundle.getInt("intent_api_radius");
					}
					DistrictDownloadChecker.getInstance(mContext)
							.isCurrentDataDownloaded();

					try {
						Long idLong = Long.decode("0x" + voice_key);
						int id = idLong.intValue();
						searchByPointId(id);
					} catch (NumberFormatException e) {
						LogUtil.e("PoiSearch", "invalid voice_key:" + voice_key);
					}
				} else {
					searchWithKeyword(voice_key);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Parses "lat,lon" and scales each by 100000, truncating to int, passing longitude first:
	 * "40.5,116.25" gives GeoPoint(11625000, 4050000). Empty text, a part count other than two, or
	 * unparsable numbers return null.
	 */
	private GeoPoint parseGeoPoint(String pts) {
		GeoPoint pt = null;

		if (!TextUtils.isEmpty(pts)) {
			String[] coordsSplit = pts.split(",");

			if (coordsSplit != null && coordsSplit.length == 2) {
				if (!TextUtils.isEmpty(coordsSplit[0])
						&& !TextUtils.isEmpty(coordsSplit[0])) {
					try {
						double lat = Double.valueOf(coordsSplit[0]);
						double lon = Double.valueOf(coordsSplit[1]);
						pt = new GeoPoint((int) (lon * 100000),
								(int) (lat * 100000));
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		return pt;
	}

	/*
	 * listeners
	 */
	private View.OnClickListener createLeftClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticManager.onEvent(mContext, "410043",
						"410043");
				mNaviFragmentManager.popFragment((Bundle) null);
			}
		};
		return listener;
	}

	// click-listener for right-button in title-bar
	private View.OnClickListener createRightClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// search model Or choose district model
				if (mInSearchMode) {
					String key = mSearchEdit.getText().toString().trim();
					LogUtil.e("PoiSearch", "mSearchKey:" + key);
					mSearchName = key;
					if (mIsCenterSearch) {
						doCenterSearch(key);
					} else {
						searchWithKeyword(key);
					}

				} else if (mShowDistrict) {
					// search group district choose
					StatisticManager.onEvent(mContext,
							"410044", "410044");
					// Opens fragment 36 only while the activity is alive.
					if (null != mActivity
							&& !mActivity.isFinishing()
							&& null != mNaviFragmentManager) {
						mNaviFragmentManager.showFragment(
								36,
								null);
					}
				}
			}
		};
		return listener;
	}

	// click-listener for catalog items
	private View.OnClickListener createCatalogClickListener() {
		if (null == mCatalogClickListener) {
			mCatalogClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					mSearchName = mCatalogNames[index];

					Long idLong = Long.decode("0x" + mCatalogIds[index]);
					mCatalogId = idLong.intValue();

					reportCatalogStat(mCatalogId);
					// catalog search
					searchByPointId(mCatalogId);
				}
			};
		}
		return mCatalogClickListener;
	}

	// click clear key
	private View.OnClickListener createClearClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which switches back to history mode
				// and rebuilds the list.
				mSearchEdit.setText("");
			}
		};
		return listener;
	}

	// listener for listview item long click, removes a history entry
	private AdapterView.OnItemLongClickListener createItemLongClickListener() {
		AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mHistoryMode) {
					return false;
				}
				TextView tv = (TextView) view
						.findViewById(R.id.tv_name_search_list);
				final String history = tv.getText().toString();
				// Any held dialog is dismissed and dropped first, so each long click builds a new
				// dialog for its own history entry.
				dismissAlertDialog();
				if (mAlertDialog == null) {
					mAlertDialog = new AlertDialogBuilder(mActivity)
							.setMessage(R.string.search_alert_clear_history)
							.setPositiveButton(R.string.alert_confirm)
							.setPositiveListener(new AlertDialog.ClickListener() {
								@Override
								public void onClick() {
									// The removal is followed by a full list rebuild so the
									// deleted row disappears.
									SearchNameHistroyModel.getInstance()
											.removeSearchName(history);
									// update data
									boolean isDayStyle = mActivity
											.isDayStyle();
									updateResultList(isDayStyle);
									dismissAlertDialog();
								}
							})
							.setNegativeButton(R.string.alert_cancel)
							.setNegativeListener(new AlertDialog.ClickListener() {
								@Override
								public void onClick() {
									dismissAlertDialog();
								}
							});
				}
				if (!mAlertDialog.isShowing()) {
					mAlertDialog.show();
				}
				return true;
			}
		};
		return listener;
	}

	// click-listener for listview items
	private AdapterView.OnItemClickListener createItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view
						.findViewById(R.id.tv_name_search_list);
				if (null != tv) {
					CharSequence keySequence = tv.getText();
					if (null == keySequence) {
						return;
					}
					String key = keySequence.toString();
					// near-by item
					if (mShowNearby && position == mListView.getHeaderViewsCount()) {
						LogUtil.e("PoiSearch", "NearItem being click!");
						StatisticManager.onEvent(mContext,
								"410054", key);
						// substring(3) drops the first three characters of the nearby row's text
						// and searches the remainder around the center.
						String sub = key.substring(3, key.length());
						doCenterSearch(sub);
					} else {
						StatisticManager.onEvent(mContext,
								"410051", key);
						StatisticManager.onEvent(mContext,
								"410055", key);
						StatisticManager.onEvent(mContext,
								"410056", key);
						if (mIsCenterSearch) {
							doCenterSearch(key);
						} else {
							searchWithKeyword(key);
						}
					}
				}
			}
		};
		return listener;
	}

	// click-listener for the clear-history footer in listview
	private View.OnClickListener createFooterClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticManager.onEvent(mContext,
						"410053", "410053");
				// clear all the history
				if (SearchNameHistroyModel.getInstance().mSearchNameDBObjects
						.size() > 0) {
					showAlertDialog(R.string.search_alert_clear_history_all,
							new AlertDialog.ClickListener() {
								@Override
								public void onClick() {
									SearchNameHistroyModel.getInstance()
											.clear();
									// update data
									dismissAlertDialog();
									boolean isDayStyle = mActivity
											.isDayStyle();
									updateResultList(isDayStyle);
								}
							}, new AlertDialog.ClickListener() {
								@Override
								public void onClick() {
									dismissAlertDialog();
								}
							});
				}
			}
		};
		return listener;
	}

	/**
	 * Handles only the IME search action while in search mode; returning false leaves the event
	 * unconsumed for default handling.
	 */
	private TextView.OnEditorActionListener createEditorActionListener() {
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mInSearchMode) {
						String key = mSearchEdit.getText().toString().trim();
						LogUtil.e("PoiSearch", "mSearchKey:" + key);
						if (mIsCenterSearch) {
							doCenterSearch(key);
						} else {
							searchWithKeyword(key);
						}

					}
				}

				return false;
			}
		};
		return listener;
	}

	// action-listener for scroll listview
	private AbsListView.OnScrollListener createScrollListener() {
		AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the keyboard.
				hideKeyboard();
			}
		};
		return listener;
	}

	// action-listener for user input
	private TextWatcher createTextWatcher() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// in this function we start search New-Name, or update history
			// list
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit; each branch ends in updateResultList so the rows match the
				// new key and flags.
				mSearchKey = mSearchEdit.getText().toString().trim();
				if (mShowDistrict) {
					if (!StringUtils.isEmpty(mSearchKey)) {
						mShowNearby = true;
					} else {
						mShowNearby = false;
					}
				}

				if (!StringUtils.isEmpty(mSearchKey)) {
					// refresh sug-list
					if (!mInSearchMode) {
						mClearInputView.setVisibility(View.VISIBLE);
						mTitleBar.setRightText(R.string.search_right_btn_search);
						mInSearchMode = true;
						mHistoryMode = false;
					}
					if (mShowRecommend) {
						mRecommendView.setVisibility(View.GONE);
					}
					if (mIsNormalMode) {
						mHistoryTitle.setVisibility(View.GONE);
					}

					/** 在线sug检索 */
					if (mShowDistrict) {
						// Asks for suggestions with a 3000 ms timeout; the reply comes back to
						// mHandler as a 1004 message. Catalog space searches, which hide the
						// district, get no suggestions.
						BNPoiSearcher.getInstance().asynGetInputSug(
								mSearchKey, mSugNetMode, 3000, mHandler);
						LogUtil.e("PoiSearch", "asynGetInputSug key = " + mSearchKey);
					}
				} else {
					mClearInputView.setVisibility(View.GONE);
					// Emptying the box returns to history mode and drops the displayed
					// suggestions.
					if (mInSearchMode) {
						mInSearchMode = false;
						mShowSug = false;
						mHistoryMode = true;
					}

					if (mShowRecommend) {
						mRecommendView.setVisibility(View.VISIBLE);
					}
					if (mIsNormalMode) {
						mHistoryTitle.setVisibility(View.VISIBLE);
					}

					if (mShowDistrict) {
						mTitleBar.setRightText(mDistrictName);
					}
				}

				boolean isDayStyle = mActivity.isDayStyle();
				updateResultList(isDayStyle);
			}
		};
		return textWatcher;
	}

	/**
	 * Replies from BNPoiSearcher: 1005 carries a search result in RspData, 1004 reports a
	 * suggestion fetch. Messages arriving when canProcessUI is false are dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!canProcessUI()) {
				return;
			}

			RspData rspData = (RspData) msg.obj;

			if (msg.what == 1005) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.dismissLoading();
				}

				int searchType = 0;
				SearchPoiPager searchPoiPager = null;

				Object data = rspData.mData;

				// Null data with an online attempt and offline data retries the same pager
				// offline; clearing mHasOfflineData afterwards means a second null reply falls to
				// the failure toast.
				if (null == data) {
					// when no net, we search in offline mode
					if ((mNetMode == 1) && mHasOfflineData) {
						// get searchPager from Request
						searchPoiPager = (SearchPoiPager) rspData.mReq.mParams
								.get("param.search.pager");

						// retry
						retryPagerSearch(searchPoiPager);

						mHasOfflineData = false;
					} else {
						LogUtil.e("PoiSearch", "search with pager fail");
						if (mIsVoiceSearch) {
							BNVoiceCommandController.getInstance()
									.commonVoiceCommandResponse(
											BNVoiceCommandController.getInstance()
													.getLastestVCTopType(),
											2);
						}
						TipTool.onCreateToastDialog(mContext,
								R.string.search_result_toast_failed);
					}
				} else {
					// searchPoiPager not NULL
					searchPoiPager = (SearchPoiPager) data;

					searchType = searchPoiPager.getSearchType();
					// The pager's search type selects the result handler; arg1 other than 0 marks
					// failure, and unlisted types do nothing here.
					switch (searchType) {
					case 1:
						if (msg.arg1 != 0) {
							LogUtil.e("PoiSearch", "Name Search fail");
							TipTool.onCreateToastDialog(mContext,
									R.string.search_result_toast_failed);
						} else {
							handlePoiResult(searchPoiPager);
						}
						break;

					case 3:
						if (msg.arg1 != 0) {
							LogUtil.e("PoiSearch", "Space Search fail");
							TipTool.onCreateToastDialog(mContext,
									R.string.search_result_toast_failed);
						} else {
							LogUtil.e("PoiSearch", "onSearchCatalogSucc()");
							handleCatalogResult(searchPoiPager);
						}
						break;

					case 5:

						if (msg.arg1 != 0) {
							LogUtil.e("PoiSearch", "Space Search fail");
							TipTool.onCreateToastDialog(mContext,
									R.string.search_space_result_failed);
						} else {
							LogUtil.e("PoiSearch", "onSearchCatalogSucc()");
							handleSpaceResult(searchPoiPager);
						}

						break;

					default:
						break;
					}

					// error process
					if (mIsVoiceSearch && msg.arg1 != 0) {
						BNVoiceCommandController.getInstance()
								.commonVoiceCommandResponse(
										BNVoiceCommandController.getInstance()
												.getLastestVCTopType(),
										2);
					}
				}
			} else if (msg.what == 1004) {
				// Success sets mShowSug so the rebuild appends the model's suggestion list; arg1
				// -2 fails without a log line.
				if (msg.arg1 == 0) {
					// handle sug-list
					LogUtil.e("PoiSearch", "Sug sucess!!!");

					mShowSug = true;
					boolean isDayStyle = mActivity.isDayStyle();
					updateResultList(isDayStyle);
				} else {
					if (msg.arg1 != -2) {
						LogUtil.e("PoiSearch", "Sug fail!!!");
					}
				}
			}
		}
	};

	/**
	 * Passed to showLoading by every search starter, so cancelling the loading indicator also
	 * cancels the pending request and query.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel search request
			CommandCenter.getInstance().cancelRequestBySubSystem(1);
			BNPoiSearcher.getInstance().cancelQuery();
		}
	};

	/**
	 * Proceeds only when the model holds exactly one pager with a non-empty POI list; any other
	 * case goes to handleEmptyResult, which may retry in the other mode.
	 */
	private void handlePoiResult(SearchPoiPager searchPoiPager) {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel
				.getSearchPoiPagerList();

		if (searchPoiPagers.size() != 1) {
			/* multi pagers, treat as empty result */
			handleEmptyResult(searchPoiPager);

			return;
		}

		List<SearchPoi> poiList = searchPoiPagers.get(0).getPoiList();

		if (poiList == null || poiList.size() == 0) {
			/* no result */
			handleEmptyResult(searchPoiPager);

			return;
		}

		// save the key and show the result list
		SearchNameHistroyModel.getInstance().addSearchName(
				searchPoiPager.getSearchKey());

		// A non-null mShowBundle is written into directly, so these keys stay in the bundle this
		// fragment was shown with.
		Bundle bundle = (mShowBundle != null) ? mShowBundle : (new Bundle());
		bundle.putString("search_key", searchPoiPager.getSearchKey());
		bundle.putInt("search_mode", mNetMode);
		// add search type
		bundle.putInt("search_type", 17);
		bundle.putInt("district_id", mDistrict.getComplexId());
		// Voice searches mark the result as incoming type 35 and copy the voice command types,
		// defaulting to -1 when absent.
		if (mIsVoiceSearch) {
			bundle.putInt("incoming_type",
					35);
			bundle.putInt("Key_Bundle_VC_Top_Type", mShowBundle
					.getInt("Key_Bundle_VC_Top_Type", -1));
			bundle.putInt("Key_Bundle_VC_Sub_Type", mShowBundle
					.getInt("Key_Bundle_VC_Sub_Type", -1));
		}
		if (null != mActivity && !mActivity.isFinishing()
				&& null != mNaviFragmentManager) {
			mNaviFragmentManager.showFragment(
					35, bundle);
		}
	}

	/**
	 * Same checks as handlePoiResult; the bundle carries mDistrictId, search type 18 and the
	 * poi_center_mode flag when set.
	 */
	private void handleCatalogResult(SearchPoiPager searchPoiPager) {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel
				.getSearchPoiPagerList();

		if (searchPoiPagers.size() != 1) {
			/* multi pagers, treat as empty result */
			handleEmptyResult(searchPoiPager);

			return;
		}

		List<SearchPoi> poiList = searchPoiPagers.get(0).getPoiList();
		if (poiList == null || poiList.size() == 0) {
			/* no result */
			handleEmptyResult(searchPoiPager);

			return;
		}

		// add search list
		SearchNameHistroyModel.getInstance().addSearchName(
				searchPoiPager.getSearchKey());
		Bundle bundle = (mShowBundle != null) ? mShowBundle : (new Bundle());
		bundle.putString("search_key", searchPoiPager.getSearchKey());
		bundle.putInt("district_id", mDistrictId);
		bundle.putInt("search_mode", mNetMode);
		bundle.putInt("search_type", 18);
		if (mPoiCenterMode) {
			bundle.putBoolean("poi_center_mode", true);
		}
		if (mIsVoiceSearch) {
			bundle.putInt("incoming_type",
					35);
			bundle.putInt("Key_Bundle_VC_Top_Type", mShowBundle
					.getInt("Key_Bundle_VC_Top_Type", -1));
			bundle.putInt("Key_Bundle_VC_Sub_Type", mShowBundle
					.getInt("Key_Bundle_VC_Sub_Type", -1));
		}
		if (null != mActivity && !mActivity.isFinishing()
				&& null != mNaviFragmentManager) {
			mNaviFragmentManager.showFragment(
					35, bundle);
		}
	}

	/**
	 * Same checks as handlePoiResult, but the bundle's search_key is mSearchName rather than the
	 * pager key, and the district comes from the search center, falling back to the current
	 * district.
	 */
	private void handleSpaceResult(SearchPoiPager searchPoiPager) {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel
				.getSearchPoiPagerList();

		if (searchPoiPagers.size() != 1) {
			/* multi pagers, treat as empty result */
			handleEmptyResult(searchPoiPager);

			return;
		}

		List<SearchPoi> poiList = searchPoiPagers.get(0).getPoiList();

		if (poiList == null || poiList.size() == 0) {
			/* no result */
			handleEmptyResult(searchPoiPager);

			return;
		}

		SearchNameHistroyModel.getInstance().addSearchName(
				searchPoiPager.getSearchKey());

		Bundle bundle = (mShowBundle != null) ? mShowBundle : (new Bundle());

		if (mPoiCenterMode) {
			bundle.putBoolean("poi_center_mode", true);
		}

		bundle.putString("search_key", mSearchName);
		bundle.putInt("search_mode", mNetMode);
		bundle.putInt("incoming_type", 33);
		bundle.putInt("search_type",
				19);

		DistrictInfo districtInfo = BNPoiSearcher.getInstance()
				.getDistrictByPoint(mSearchCenter, 0);
		if (districtInfo == null) {
			districtInfo = GeoLocateModel.getInstance().getCurrentDistrict();
		}
		bundle.putInt("district_id", districtInfo.mId);

		if (null != mActivity && !mActivity.isFinishing()
				&& null != mNaviFragmentManager) {
			mNaviFragmentManager.showFragment(
					35, bundle);
		}
	}

	/**
	 * Retries only when the last attempt was online and offline data exists: it switches mNetMode
	 * to 0 and resends the same pager with mTimeout. A null pager sends nothing and shows no
	 * toast.
	 */
	private void retryPagerSearch(SearchPoiPager searchPoiPager) {
		if (mHasOfflineData && mNetMode == 1) {
			// online search failed, switch to offline search and search
			// again
			mNetMode = 0;

			if (null != searchPoiPager) {
				// search again
				searchPoiPager.setNetMode(mNetMode);
				BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager,
						mTimeout, mHandler);
				mActivity.showLoading(cancelListener);
			}
		} else {
			// No fallback is possible: voice searches report failure and a failure toast is shown.
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}
			TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
		}
	}

	/*
	 * display control
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
	}

	protected void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard rather than forcing it open.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Builds a new adapter on each call so it picks up the current mShowNearby and mode, then
	 * refills mDataList in order: nearby row, history rows, suggestion rows.
	 */
	private void updateResultList(boolean isDayStyle) {
		LogUtil.e("PoiSearch", "updateListView()");

		int nearIconId = 0;
		int hisIconId = 0;
		int sugIconId = 0;
		int main_text_color = 0;
		int sec_text_color = 0;

		// Normal mode picks day or night icons from the theme; car mode uses one icon set.
		if (mIsNormalMode) {
			if (ThemeResources.isDayStyle()) {
				nearIconId = R.drawable.bnav_search_ic_nearby;
			} else {
				nearIconId = R.drawable.bnav_search_ic_nearby_night;
			}
			if (ThemeResources.isDayStyle()) {
				hisIconId = R.drawable.bnav_search_ic_history;
			} else {
				hisIconId = R.drawable.bnav_search_ic_history_night;
			}
			if (ThemeResources.isDayStyle()) {
				sugIconId = R.drawable.bnav_search_ic_search;
			} else {
				sugIconId = R.drawable.bnav_search_ic_search_night;
			}

			main_text_color = ThemeResources
					.getColor(R.color.common_list_main_text_color);
			sec_text_color = ThemeResources
					.getColor(R.color.common_list_second_text_color);

			mAdapter = new SearchSuggestAdapter(mContext, mDataList,
					R.layout.name_search_list_item, new String[] {
							"icon", "text" },
					new int[] { R.id.iv_name_search_list,
							R.id.tv_name_search_list }, mSearchEdit, mShowNearby, mIsNormalMode);
		} else {
			nearIconId = R.drawable.carmode_search_ic_place_small;
			hisIconId = R.drawable.carmode_search_ic_history_small;
			sugIconId = R.drawable.carmode_search_ic_search_small;

			main_text_color = ThemeResources
					.getColor(R.color.carmode_common_main_text);
			sec_text_color = ThemeResources
					.getColor(R.color.carmode_common_second_text);

			mAdapter = new SearchSuggestAdapter(mContext, mDataList,
					R.layout.carmode_name_search_list_item, new String[] {
							"icon", "text" },
					new int[] { R.id.iv_name_search_list,
							R.id.tv_name_search_list }, mSearchEdit, mShowNearby, mIsNormalMode);
		}

		mAdapter.setViewBinder(mViewBinder);
		mListView.setAdapter(mAdapter);

		int index = 0;
		Map<String, Object> item = null;
		SearchNameDBObject object = null;
		mDataList.clear();

		// fcs colours the typed part of a row in the main text colour and fcs_2 colours the rest
		// in the secondary colour.
		ForegroundColorSpan fcs = new ForegroundColorSpan(main_text_color);
		ForegroundColorSpan fcs_2 = new ForegroundColorSpan(sec_text_color);

		// The nearby row is the nearby label followed by the key: with a label of length n and key
		// length k, 0..n gets the secondary colour and n..n+k the main colour.
		if (mShowNearby) {
			item = new HashMap<String, Object>();
			String nearbyIndex = ThemeResources
					.getString(R.string.search_space_nearby);
			SpannableStringBuilder style_2 = new SpannableStringBuilder(
					ThemeResources.getString(R.string.search_space_nearby) + mSearchKey);
			style_2.setSpan(fcs_2, 0, nearbyIndex.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style_2.setSpan(fcs, nearbyIndex.length(), nearbyIndex.length()
					+ mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			item.put("icon", nearIconId);
			item.put("text", style_2);
			mDataList.add(item);
		}

		int historySize = SearchNameHistroyModel.getInstance().mSearchNameDBObjects.size();		
		// string for display in list
		String name = null;

		for (index = 0; index < historySize; ++index) {
			item = new HashMap<String, Object>();
			// for update in adapter
			SpannableStringBuilder style = null;
			object = SearchNameHistroyModel.getInstance().mSearchNameDBObjects
					.get(index);
			name = object.getName();
			// With a key, only names starting with it are kept and highlighted: key "ba" keeps
			// "bank" (0..2 main, 2..4 secondary) and skips "cafe". With no key every name is added
			// as a plain String.
			if (!StringUtils.isEmpty(mSearchKey)) {
				if (name.startsWith(mSearchKey)) {
					style = new SpannableStringBuilder(name);
					style.setSpan(fcs, 0, mSearchKey.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(fcs_2, mSearchKey.length(), name.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					continue;
				}
			}

			item.put("icon", hisIconId);

			if (style != null) {
				item.put("text", style);
			} else {
				item.put("text", name);
			}

			mDataList.add(item);
		}

		
		// The footer shows only in history mode with at least one stored name; its text is still
		// updated when hidden.
		if (!mHistoryMode) {
			mFooterView.setVisibility(View.GONE);
		} else {
			if (SearchNameHistroyModel.getInstance().mSearchNameDBObjects
					.size() > 0) {
				mFooterView.setVisibility(View.VISIBLE);
				mClearHistoryText.setText(R.string.search_clear_history_all);
			} else {
				mFooterView.setVisibility(View.GONE);
				mClearHistoryText.setText(R.string.search_clear_history_empty);
			}
		}


		// update by SugList
		if (mShowDistrict && mShowSug) {
			PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
					.getInstance().getModel("PoiSearchModel");
			if (poiSearchModel != null) {
				LogUtil.e("PoiSearch", "poiSearchModel.getSugList()");
				mSugList = poiSearchModel.getSugList();
			}
			LogUtil.e("PoiSearch", "SugListSize:" + mSugList.size());

			int sugSize = mSugList.size();
			// The length test is part of the loop condition, so the first suggestion shorter than
			// the key ends the loop: key "abcd" with ["abcde", "ab", "abcdx"] adds only "abcde".
			// The first key-length characters are highlighted without checking that they match.
			for (int indexSug = 0; indexSug < sugSize
					&& mSugList.get(indexSug).length() >= mSearchKey.length(); ++indexSug) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						mSugList.get(indexSug));
				style.setSpan(fcs, 0, mSearchKey.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(fcs_2, mSearchKey.length(), mSugList.get(indexSug)
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				Map<String, Object> item_sug = new HashMap<String, Object>();
				item_sug.put("icon", sugIconId);
				item_sug.put("text", style);
				mDataList.add(item_sug);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the model's pager list so the next reply's handler sees a single pager.
	 */
	private void clearPagerList() {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel
				.getSearchPoiPagerList();
		searchPoiPagers.clear();
	}

	/**
	 * Net mode comes from the district's download state, then resolveSearchMode. The tip dialog
	 * appears only when the checker reports a first online search, no offline data exists and the
	 * setting is 2; otherwise the search runs at once.
	 */
	private void searchWithKeyword(String key) {
		mNetMode = DistrictDownloadChecker.getInstance(mContext)
				.getNetModeForDistrict(mDistrict);
		int settingNetMode = BNSettingManager.getPrefSearchMode();
		mNetMode = resolveSearchMode(mNetMode);

		if (DistrictDownloadChecker.getInstance(mContext).isFirstOnlineSearch(
				mNetMode)
				&& !mHasOfflineData && settingNetMode == 2) {
			// show network-tip
			showNetworkTipDialog(mActivity, R.string.search_network_tip,
					R.string.routeplan_confirm, new View.OnClickListener() {
						// Confirming searches online and clears the first_online_search
						// preference.
						@Override
						public void onClick(View v) {
							// search online
							doKeywordSearch(key);

							// cancel network tip
							PreferenceHelper.getInstance(mContext)
									.putBoolean(
											"first_online_search", false);

							dismissNetworkDialog();
						}
					}, new View.OnClickListener() {
						// The other button opens fragment 97 instead of searching.
						@Override
						public void onClick(View v) {
							mNaviFragmentManager.showFragment(
									97, null);
							dismissNetworkDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissNetworkDialog();
						}
					});
		} else {
			// normal search
			doKeywordSearch(key);
		}
	}

	/**
	 * Sends the keyword pager only if the network check for mNetMode passes; otherwise only voice
	 * searches report failure.
	 */
	private void doKeywordSearch(String key) {

		if (DistrictDownloadChecker.getInstance(mContext).checkNetwork(mNetMode)) {

			if (mNetMode == 1) {
				LogUtil.e("PoiSearch", "@移动统计 @我要去-在线POI检索总次数");
				
			}
			SearchPoiPager searchPoiPager = new SearchPoiPager(key, mDistrict, 10, mNetMode);
			BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, mTimeout,
					mHandler);
			mActivity.showLoading(cancelListener);
		} else {
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}
		}
	}

	/**
	 * The center is the last valid location, replaced by the space-search POI's view point in POI
	 * center mode; without a valid fix and outside POI center mode, the search stops with an error
	 * toast.
	 */
	private void doCenterSearch(String key) {

		mSearchCenter = BNGeoLocateManager.getInstance().getLastValidLocation();

		// must under GPS-valid mode, or spicify of map-center
		if (BNGeoLocateManager.getInstance().isLocationValid() || mPoiCenterMode) {
			if (mPoiCenterMode && null != mSpaceSearchPoi) {
				mSearchCenter = mSpaceSearchPoi.mViewPoint;
			}

			// Net mode is chosen from the download state at the center point, then
			// resolveSearchMode, followed by the same tip-dialog rule as searchWithKeyword.
			mNetMode = DistrictDownloadChecker.getInstance(mContext)
					.getNetModeForPoint(mSearchCenter);

			int settingNetMode = BNSettingManager.getPrefSearchMode();
			mNetMode = resolveSearchMode(mNetMode);

			if (DistrictDownloadChecker.getInstance(mContext)
					.isFirstOnlineSearch(mNetMode)
					&& !mHasOfflineData && settingNetMode == 2) {
				// show network-tip
				showNetworkTipDialog(mActivity, R.string.search_network_tip,
						R.string.routeplan_confirm, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// search online
								searchAroundCenter(key);

								// cancel network tip
								PreferenceHelper.getInstance(mContext)
										.putBoolean(
												"first_online_search",
												false);

								dismissNetworkDialog();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mNaviFragmentManager.showFragment(
										97,
										null);
								dismissNetworkDialog();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissNetworkDialog();
							}
						});
			} else {
				searchAroundCenter(key);
			}

		} else {
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}

			TipTool.onCreateToastDialog(mContext,
					R.string.space_search_center_error);
		}
	}

	/**
	 * Searches a 5000-radius circle around mSearchCenter, within the district found at that point
	 * or else the current district, if the network check passes.
	 */
	private void searchAroundCenter(String key) {
		SearchCircle cricle = new SearchCircle(mSearchCenter, 5000);

		DistrictInfo districtInfo = BNPoiSearcher.getInstance()
				.getDistrictByPoint(mSearchCenter, 0);
		if (districtInfo == null) {
			districtInfo = GeoLocateModel.getInstance().getCurrentDistrict();
		}

		if (DistrictDownloadChecker.getInstance(mContext).checkNetwork(mNetMode)) {
			if (mNetMode == 1) {
				LogUtil.e("PoiSearch", "@移动统计 @ @我要去-在线POI检索总次数");
				
			}
			SearchPoiPager searchPoiPager = new SearchPoiPager(key,
					districtInfo, cricle, 10, mNetMode);
			BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, mTimeout,
					mHandler);
			mActivity.showLoading(cancelListener);
		} else {
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}
		}
	}

	/**
	 * The API point is used only while mUseApiPoint is set and the point is non-null and valid;
	 * otherwise the last valid location is used. The POI view point overrides both in POI center
	 * mode.
	 */
	private void searchByPointId(int id) {
		if (mUseApiPoint && null != mApiPoint && mApiPoint.isValid()) {
			mSearchCenter = mApiPoint;
		} else {
			mSearchCenter = BNGeoLocateManager.getInstance().getLastValidLocation();
		}

		if (BNGeoLocateManager.getInstance().isLocationValid() || mPoiCenterMode) {
			if (mPoiCenterMode && null != mSpaceSearchPoi) {
				mSearchCenter = mSpaceSearchPoi.mViewPoint;
			}
			// decide whether we use on-line search, depending on
			// whether the map data was downloaded
			mNetMode = DistrictDownloadChecker.getInstance(mContext)
					.getNetModeForPoint(mSearchCenter);

			int settingNetMode = BNSettingManager.getPrefSearchMode();
			mNetMode = resolveSearchMode(mNetMode);

			// Same tip-dialog rule as the other search starters; the download button here is also
			// guarded against a finishing activity.
			if (DistrictDownloadChecker.getInstance(mContext)
					.isFirstOnlineSearch(mNetMode)
					&& !mHasOfflineData && settingNetMode == 2) {
				// show network-tip
				showNetworkTipDialog(mActivity, R.string.search_network_tip,
						R.string.routeplan_confirm, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// search online
								doSearchById(id);
								// cancel network tip
								PreferenceHelper.getInstance(mContext)
										.putBoolean("first_online_search", false);
								dismissNetworkDialog();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (null != mActivity
										&& !mActivity.isFinishing()
										&& null != mNaviFragmentManager) {
									mNaviFragmentManager
											.showFragment(
													97,
													null);
								}
								dismissNetworkDialog();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissNetworkDialog();
							}
						});

			} else {
				// normal search
				doSearchById(id);
			}

		} else {
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}
			TipTool.onCreateToastDialog(mContext,
					R.string.space_search_center_error);
		}
	}

	/**
	 * Radius is 5000 unless this search is the one-shot API search: then mApiRadius is used when
	 * nonzero (for example 2000) and mUseApiPoint is reset, so later id searches use 5000.
	 */
	private void doSearchById(int id) {
		SearchCircle cricle = new SearchCircle(mSearchCenter, 5000);
		if (mUseApiPoint) {
			mUseApiPoint = false;
			cricle = new SearchCircle(mSearchCenter, (mApiRadius != 0) ? mApiRadius : 5000);
		}
		DistrictInfo districtInfo = BNPoiSearcher.getInstance()
				.getDistrictByPoint(mSearchCenter, 0);
		if (districtInfo == null) {
			districtInfo = GeoLocateModel.getInstance().getCurrentDistrict();
		}

		if (DistrictDownloadChecker.getInstance(mContext).checkNetwork(mNetMode)) {
			SearchPoiPager searchPoiPager = new SearchPoiPager(id,
					districtInfo, cricle, 10, mNetMode);
			BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, mTimeout,
					mHandler);
			mActivity.showLoading(cancelListener);
		} else {
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}
		}
	}

	/*
	 * support
	 */
	private int resolveSearchMode(int netMode) {
		int finalNetMode = 1;
		int settingNetMode = BNSettingManager.getPrefSearchMode();

		if (netMode == 0) {
			// offline data available
			mHasOfflineData = true;
		} else {
			mHasOfflineData = false;
		}

		// 1. setting mode 2, online search needs confirmation by the user
		if (settingNetMode == 2) {
			if (mHasOfflineData) {
				finalNetMode = 0;
			} else {
				finalNetMode = 1;
			}
		}
		// 2. other setting modes
		else {
			if (!NetworkUtils.isNetworkAvailable(mContext) && mHasOfflineData) {
				// offline search on
				finalNetMode = 0;
			} else {
				// try online search first
				finalNetMode = 1;
			}
		}

		// 3. decide timeOut
		if (mHasOfflineData || finalNetMode == 0) {
			mTimeout = 5000;
		} else {
			mTimeout = 30000;
		}

		return finalNetMode;
	}

	/**
	 * Picks the next step from the mode just tried: offline with offline data asks the user about
	 * searching online, online with offline data silently retries offline once, and every other
	 * case reports failure.
	 */
	private boolean handleEmptyResult(final SearchPoiPager searchPoiPager) {
		boolean result = true;

		if (mNetMode == 0 && mHasOfflineData) {
			// when offline and no result, show alert
			showAlertDialog(R.string.search_result_empty_offline,
					new AlertDialog.ClickListener() {
						@Override
						public void onClick() {
							dismissAlertDialog();

							// Confirming switches to online and resends the same pager, but only
							// if the network check passes.
							mNetMode = 1;

							// search again
							if (DistrictDownloadChecker.getInstance(mContext)
									.checkNetwork(mNetMode)) {
								searchPoiPager.setNetMode(mNetMode);
								BNPoiSearcher.getInstance()
										.asynSearchWithPager(searchPoiPager, mTimeout,
												mHandler);
								mActivity.showLoading(cancelListener);
							}
						}
					}, new AlertDialog.ClickListener() {
						@Override
						public void onClick() {
							dismissAlertDialog();
						}
					});

		} else if (mNetMode == 1) {
			// no result or fail
			if (mHasOfflineData) {
				// search offline
				mHasOfflineData = false;
				mNetMode = 0;
				searchPoiPager.setNetMode(mNetMode);
				BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager,
						mTimeout, mHandler);
			} else {
				if (mIsVoiceSearch) {
					BNVoiceCommandController.getInstance()
							.commonVoiceCommandResponse(
									BNVoiceCommandController.getInstance()
											.getLastestVCTopType(),
									2);
				}

				// The toast depends on whether a network is up.
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					TipTool.onCreateToastDialog(mContext,
							R.string.search_result_toast_failed);
				} else {
					TipTool.onCreateToastDialog(mContext,
							R.string.space_search_network_unavailable);
				}
			}

			result = false;
		} else {
			if (mIsVoiceSearch) {
				BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
						BNVoiceCommandController.getInstance()
								.getLastestVCTopType(),
						2);
			}

			TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
		}

		return result;
	}

	/**
	 * dismissNetworkDialog nulls the static field, so each call builds a new dialog for the given
	 * activity with the given listeners before showing it.
	 */
	public static void showNetworkTipDialog(Activity activity, int contentResId,
			int confirmResId, final View.OnClickListener confirmListener,
			final View.OnClickListener downloadListener,
			final View.OnClickListener cancleListener) {
		dismissNetworkDialog();
		if (sNetworkingDialog == null) {
			sNetworkingDialog = new BNNetworkingDialog(activity);
			sNetworkingDialog.setConfirmNetworkingListener(confirmListener);
			sNetworkingDialog.setDownloadListener(downloadListener);
			sNetworkingDialog.setCancleListener(cancleListener);
		}
		sNetworkingDialog.show();
	}

	/**
	 * Same replace-then-show pattern as the tip dialog, for this fragment's alert.
	 */
	public void showAlertDialog(int contentStr,
			AlertDialog.ClickListener confirmListener,
			AlertDialog.ClickListener cancleListener) {
		dismissAlertDialog();

		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialogBuilder(mActivity).setMessage(contentStr)
					.setPositiveButton(R.string.alert_confirm)
					.setPositiveListener(confirmListener)
					.setNegativeButton(R.string.alert_cancel)
					.setNegativeListener(cancleListener);
		}
		mAlertDialog.show();
	}

	/**
	 * Drops the reference even when the dialog is not showing; returns true in every case.
	 */
	public static boolean dismissNetworkDialog() {
		if (null != sNetworkingDialog && sNetworkingDialog.isShowing())
			sNetworkingDialog.dismiss();
		sNetworkingDialog = null;
		return true;
	}

	public boolean dismissAlertDialog() {
		if (null != mAlertDialog && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
		mAlertDialog = null;
		return true;
	}

	@Override
	public void onDestroy() {
		// Dismisses the static tip dialog so it is not left open after this fragment is destroyed.
		dismissNetworkDialog();
		super.onDestroy();
	}

	/**
	 * Maps a decoded catalog id to its statistic event; ids not listed report nothing.
	 */
	private void reportCatalogStat(int catalogId) {
		switch (catalogId) {
		case 2048:
			StatisticManager.onEvent(mContext,
					"410049", "410049");
			break;
		case 4096:
			StatisticManager.onEvent(mContext,
					"410048", "410048");
			break;
		case 16448:
			StatisticManager.onEvent(mContext,
					"410047", "410047");
			break;
		case 24576:
			StatisticManager.onEvent(mContext,
					"410046", "410046");
			break;
		case 31552:
			StatisticManager.onEvent(mContext,
					"410045", "410045");
			break;
		default:
			break;
		}
	}
}
