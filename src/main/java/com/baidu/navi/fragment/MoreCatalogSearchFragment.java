/*
 * Shows a fully expanded list of POI categories and runs a category search near the user or near a
 * POI passed in from another page. Creating the view builds the header and title bar and picks the
 * light or car-mode layout. onInitView then reads the arguments and sets the location text.
 * Tapping a category child stores its name and id, works out a search centre and a network mode,
 * and sends an async paged search. resultHandler receives the reply: it opens the result page,
 * falls back from online to offline, or shows toasts and dialogs through one static dialog shared
 * by all instances.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.adapter.CatalogExpandableAdapter;
import com.baidu.navi.core.DistrictDownloadChecker;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.pulltorefresh.PullToRefreshExpandableListView;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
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
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * Keeps per-search state in fields (key, id, centre, netMode, offlineMode, timeout), so
 * startSearch, searchPoiWithPager and the result callbacks must run in that order for the same
 * search.
 */
public class MoreCatalogSearchFragment extends ContentFragment {

    private CommonTitleBar titleBar;
    private ViewGroup rootView;
    private ViewGroup headView;
    private PullToRefreshExpandableListView pullToRefreshList;
    private ExpandableListView catalogList;
    /**
     * Static, so at most one dialog exists across all instances; each show method replaces it, and
     * dismissDialog always clears the reference.
     */
    private static BNNetworkingDialog networkingDialog;

    private CatalogExpandableAdapter catalogAdapter;

    /**
     * Text shown in the header: either a default string or the name of the POI used as the centre.
     */
    String locationDesc;
    String searchKey;
    SearchPoi searchPoi = null;

    /**
     * Catalog id of the last tapped child, set by setSearchParams and sent in the result bundle as
     * "search_id".
     */
    private int searchId = 0;
    /**
     * Centre of the 5000-radius search circle; startSearch sets it before each search, and the
     * result callbacks reuse it for retries.
     */
    GeoPoint searchCenter;

    // 搜索使用的网络类型：0离线，1在线
    private int netMode = 1;

    /**
     * Read once when the view is created and passed to refreshCatalogAdapter on style changes.
     */
    private int orientation = 0;
    // true：以传入的POI为搜索中心
    private boolean fromPoiDetail = false;

    /**
     * True when the district check for the search centre returned 0, meaning offline search is
     * possible there; it stays true even if the search then goes online, and it drives the timeout
     * and the fallback paths.
     */
    private boolean offlineMode = false;

    /**
     * True in normal mode (light layouts), false in car mode (dark "carmode" layouts); every
     * layout and id choice in this class branches on it.
     */
    private boolean useDefaultLayout = true;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Both values must be read before any view is built, because initHeadTitle and
        // initTitleBar choose their layouts from useDefaultLayout.
        useDefaultLayout = NaviFragmentManager.isNormalMode();
        orientation = getResources().getConfiguration().orientation;

        // 布局
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_catalog_more_search, null);

        // 初始化浅色调的head title
        initHeadTitle();

        // The pull-to-refresh wrapper only supplies the inner ExpandableListView; all adapter and
        // click wiring below goes to that inner list.
        pullToRefreshList = (PullToRefreshExpandableListView) rootView
                .findViewById(R.id.lv_catalog_more);
        catalogList = pullToRefreshList.getRefreshableView();

        initTitleBar(inflater);

        catalogList.setOnGroupClickListener(createGroupClickListener());
        catalogList.setOnChildClickListener(createChildClickListener());

        return rootView;
    }

    /**
     * 初始化浅色调的head title
     */
    private void initHeadTitle() {
        // In light mode the first three children of the header are cast to TextView and
        // recoloured, so the layout must keep at least three TextViews at the front. In car mode
        // the light header is hidden and headView is switched to the car-mode header, and later
        // lookups such as updateLocationDesc search that view. The method restarts from rootView
        // each time, so onUpdateStyle can call it again.
        headView = (ViewGroup) rootView.findViewById(R.id.head_title);
        if (useDefaultLayout) {// 浅色模式
            int textColor = ThemeResources.getColor(R.color.common_list_second_text_color);
            int bgColor = ThemeResources.getColor(R.color.common_list_bg_color);

            headView.setBackgroundColor(bgColor);
            for (int i = 0; i < 3; i++) {
                TextView tv = (TextView) headView.getChildAt(i);
                tv.setTextColor(textColor);
            }
        } else {// 切换深色head view
            headView.setVisibility(View.GONE);
            headView = (ViewGroup) rootView.findViewById(R.id.head_title_carmode);
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Init title bar.
     *
     * @param inflater the inflater
     */
    private void initTitleBar(LayoutInflater inflater) {
        // init TitleBar
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        // The middle edit box is inflated from a light or car-mode layout; only car mode also
        // restyles the right-hand button.
        RelativeLayout titleBarEditLayout;
        // title bar 中间的编辑框区域
        if (useDefaultLayout) {
            titleBarEditLayout = (RelativeLayout) inflater.inflate(
                    R.layout.com_title_bar_edit, null);
        } else {
            // 切换到深色模式view
            titleBarEditLayout = (RelativeLayout) inflater.inflate(
                    R.layout.carmode_com_title_bar_edit, null);
            titleBar.setRightTextBackground(ThemeResources
                    .getDrawable(R.drawable.carmode_titlebar_special_selector));
        }

        // The field is made non-focusable, so a tap triggers the click listener (open the keyword
        // search page) instead of starting text entry.
        EditText mSearchET = (EditText) titleBarEditLayout.findViewById(R.id.et_search);
        mSearchET.setHint(R.string.more_catalog_search_hint);
        // editview设置为不可编辑：依然是title bar的功能，点击进入搜索页面进行搜索。
        mSearchET.setFocusable(false);

        mSearchET.setOnClickListener(createEditClickListener());

        // Left and right buttons share listeners with the edit box. The left one is handled by id
        // in createEditClickListener, so its view must have the id left_imageview.
        titleBar.setMiddleOnClickedListener(createSearchClickListener());

        titleBar.setMiddleContent(titleBarEditLayout);
        titleBar.setLeftOnClickedListener(createEditClickListener());
        titleBar.setRightOnClickedListener(createSearchClickListener());
        titleBar.setRightText(R.string.search);
    }

    //定位描述：不以POI为中心时显示默认描述；
    //否则显示POI名称
    private void updateLocationDesc() {
        // When fromPoiDetail is set, this depends on parseIncomingArgs having already filled
        // searchPoi from the model.
        if (!fromPoiDetail) {
            LogUtil.e("PoiSearch", "quick route -> name search -> morecatalog search");
            locationDesc = ThemeResources.getString(R.string.more_catalog_desc_location_default);
        } else {
            LogUtil.e("PoiSearch", "poi detail -> morecatalog search");
            locationDesc = searchPoi.mName;
        }

        // The location TextView has a different id in each header variant, and it is looked up
        // inside whichever header initHeadTitle kept in headView.
        int resId;
        if (useDefaultLayout) {// 浅色更多搜索
            resId = R.id.tv_desc_location;
        } else {// 切换到深色View
            resId = R.id.tv_desc_location_carmode;
        }
        TextView tv = (TextView) this.headView.findViewById(resId);
        tv.setText(locationDesc);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the page cancels pending requests of that subsystem and hides the spinner, so a
        // late reply does not leave loading shown over another page.
        CommandCenter.getInstance().cancelRequestBySubSystem(1);
        mActivity.hideLoading();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes the shared static dialog so it does not outlive this fragment.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onInitView() {
        // The argument parsing must come first, because updateLocationDesc branches on
        // fromPoiDetail and reads searchPoi.
        parseIncomingArgs();

        // 按步骤更新界面顺序
        updateLocationDesc();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // The adapter is created lazily here, so the category list only fills and becomes visible
        // once the first style update arrives.
        refreshCatalogAdapter(orientation, isDay);

        // 初始化浅色调的head title
        initHeadTitle();

        titleBar.updateStyle();
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes back and navigates with no arguments.
        mNaviFragmentManager.goBack(null);
        return true;
    }

    /**
     * incoming_type 1 or 2 means a POI-centred search: the POI comes from the shared
     * PoiSearchModel, not from the bundle. Any other value, or a missing key, keeps the
     * current-location mode.
     */
    private void parseIncomingArgs() {
        if (mShowBundle != null && mShowBundle.containsKey("incoming_type")) {
            int from = mShowBundle.getInt("incoming_type");
            switch (from) {
                case 1:
                case 2:
                    // 获取绑定的poi对象
                    PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                            .getModel("PoiSearchModel");
                    searchPoi = poiSearchModel.getSpaceSearchPoi();
                    fromPoiDetail = true;
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * The first call creates the adapter, shows the list and expands every group. Together with
     * the group click listener that consumes clicks, this keeps all groups open. Later calls only
     * refresh the rows.
     */
    private void refreshCatalogAdapter(int orientation, boolean isday) {
        if (catalogAdapter == null) {
            catalogAdapter = new CatalogExpandableAdapter(mActivity, useDefaultLayout);
            catalogList.setAdapter(catalogAdapter);
            this.pullToRefreshList.setVisibility(View.VISIBLE);
            // 全部展开
            int count = catalogAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                catalogList.expandGroup(i);
            }
        }

        catalogAdapter.notifyDataSetChanged();

        catalogList.invalidate();
    }

    /**
     * Handles two views by id: the back image records an exit event and goes back; the edit box
     * records a keyword-search event and opens page 34.
     */
    private View.OnClickListener createEditClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.left_imageview) {
                    // 退出统计
                    StatisticManager.onEvent(mContext, "410057", "410057");
                    mNaviFragmentManager.goBack(null);
                } else if (i == R.id.et_search) {
                    // 关键词搜索统计
                    StatisticManager.onEvent(mContext, "410058", "410058");
                    // In POI mode the incoming bundle is changed in place and forwarded, so page
                    // 34 also gets the original arguments plus poi_center_mode. Otherwise a fresh
                    // bundle carries only incoming_type.
                    if (fromPoiDetail) {
                        Bundle bundle = mShowBundle;
                        bundle.putBoolean("poi_center_mode", true);
                        bundle.putInt("incoming_type", 1);
                        // Navigation only happens while the activity is alive and a fragment
                        // manager exists; otherwise the tap does nothing.
                        if ((mActivity != null) && (mActivity.isFinishing() == false)
                                && (mNaviFragmentManager != null)) {
                            mNaviFragmentManager.showPage(34, bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("incoming_type", 1);
                        if ((mActivity != null) && (mActivity.isFinishing() == false)
                                && (mNaviFragmentManager != null)) {
                            mNaviFragmentManager.showPage(34, bundle);
                        }
                    }
                }

            }
        };
        return listener;
    }

    /**
     * Same navigation as the edit-box branch of createEditClickListener, but it ignores the view
     * id, so any view it is attached to opens keyword search.
     */
    private View.OnClickListener createSearchClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关键词搜索统计
                StatisticManager.onEvent(mContext, "410058", "410058");
                if (fromPoiDetail) {
                    Bundle bundle = mShowBundle;
                    bundle.putBoolean("poi_center_mode", true);
                    bundle.putInt("incoming_type", 1);
                    if ((mActivity != null) && (mActivity.isFinishing() == false)
                            && (mNaviFragmentManager != null)) {
                        mNaviFragmentManager.showPage(34, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("incoming_type", 1);
                    if ((mActivity != null) && (mActivity.isFinishing() == false)
                            && (mNaviFragmentManager != null)) {
                        mNaviFragmentManager.showPage(34, bundle);
                    }
                }

            }
        };
        return listener;
    }


    /**
     * Returning true marks the click as handled, so the list never collapses or expands a group;
     * groups stay as refreshCatalogAdapter left them.
     */
    private ExpandableListView.OnGroupClickListener createGroupClickListener() {
        ExpandableListView.OnGroupClickListener listener = new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {

                return true;
            }
        };

        return listener;
    }

    private ExpandableListView.OnChildClickListener createChildClickListener() {
        ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // The adapter's child id is the catalog id; the row shows its name.
                TextView name = (TextView) v.findViewById(R.id.catalog_child_tv);
                // The name becomes searchKey (used for statistics and the result bundle) and the
                // id becomes searchId before the search starts.
                setSearchParams(name.getText().toString(), (int) id);
                startSearch((int) id);
                return true;
            }
        };

        return listener;
    }


    /**
     * Set by resolveNetMode: 5000 ms when the centre allows offline search or the final mode is
     * offline, otherwise 30000 ms.
     */
    private int searchTimeout = 0;// 搜索超时时间

    /**
     * @param netMode 按搜索中心初步判定的网络类型：0离线，1在线
     * @return 最终使用的网络类型
     */
    private int resolveNetMode(int netMode) {
        // The incoming netMode is only used to set offlineMode and is then replaced. With
        // preference 2, the result follows offlineMode directly. Otherwise online wins when the
        // network is up or offline search isn't possible. Example: check gives 0, preference not
        // 2, network up → netMode 1, offlineMode true, timeout 5000. Example: check gives 1,
        // preference not 2, no network → still netMode 1, timeout 30000.
        int prefNetMode = BNSettingManager.getPrefSearchMode();
        if (netMode == 0) {
            offlineMode = true;
        } else {
            offlineMode = false;
        }

        //线上线下均可，但仍提示是否联网
        if (prefNetMode == 2) {
            if (offlineMode) {
                netMode = 0;
            } else {//联网类型不为离线，进行逻辑判断
                netMode = 1;
            }
        } else {//判断网络是否可用：可用线上，不可用且为离线时线下
            if (NetworkUtils.isNetworkAvailable(mContext) || !offlineMode) {
                netMode = 1;
            } else {
                netMode = 0;
            }
        }
        //判断搜索的超时时间
        if (offlineMode || netMode != 1) {//本地搜索
            searchTimeout = 5000;
        } else {//在线搜索
            searchTimeout = 30000;
        }

        return netMode;
    }

    public void startSearch(final int _searchId) {
        // The statistics event carries searchKey, so setSearchParams must run first.
        StatisticManager.onEvent(mContext, "410059", searchKey);

        // Without a valid location the search is only allowed in POI mode. If searchPoi is null in
        // that mode, the last valid location is still used as the centre.
        searchCenter = BNGeoLocateManager.getInstance().getLastValidLocation();
        if (!BNGeoLocateManager.getInstance().isLocationValid()
                && !fromPoiDetail) {
            // 当前定位无效，无法以定位为中心搜索
            TipTool.onCreateToastDialog(mContext,
                    R.string.space_search_center_error);
        } else {
            // The POI's view point replaces the location as the centre before the district check,
            // so the offline/online decision is made for the point actually searched.
            if (fromPoiDetail && searchPoi != null) {
                searchCenter = searchPoi.mViewPoint;
            }
            //获得搜索功能使用的网络类型：本地或者在线
            int preNetMode = DistrictDownloadChecker.getInstance(mContext)
                    .getNetModeForPoint(searchCenter);
            int prefSearchMode = BNSettingManager.getPrefSearchMode();
            netMode = resolveNetMode(preNetMode);
            //首次联网使用提示框
            if (DistrictDownloadChecker.getInstance(mContext).isFirstOnlineSearch(netMode) &&
                    !offlineMode && (prefSearchMode == 2)) {
                // The first-online prompt is shown only when preference 2 is set, offline search
                // isn't possible at the centre, and the checker reports a first online search.
                // Confirm searches and clears the "first_online_search" flag so the prompt is not
                // shown again. The second button opens page 97. Cancel just closes the dialog.
                showNetworkingDialog(mActivity, R.string.routeplan_network_tip,
                        R.string.routeplan_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchPoiWithPager(_searchId);
                                LogUtil.e("PoiSearch", "@移动统计 @我要去-在线POI检索-提示框联网搜索次数");
                                PreferenceHelper.getInstance(mContext)
                                        .putBoolean("first_online_search", false);
                                dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ((mActivity != null) && (mActivity.isFinishing() == false)
                                        && (mNaviFragmentManager != null)) {
                                    mNaviFragmentManager.showPage(97, null);
                                }
                                dismissDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                            }
                        });
            } else {//直接使用离线或在线搜索
                // No prompt needed: search at once with the mode resolveNetMode chose.
                searchPoiWithPager(_searchId);
            }
        }

    }

    /**
     * Uses the fields set by startSearch (searchCenter, netMode, searchTimeout); if checkNetwork
     * rejects the mode, no request is sent and no spinner is shown. A POI-centred pager gets only
     * the circle, while a location-based pager also carries the current district.
     */
    protected void searchPoiWithPager(int _searchId) {
        // 请求搜索，搜索半径5000
        final SearchCircle searchCircle = new SearchCircle(searchCenter, 5000);
        if (DistrictDownloadChecker.getInstance(mContext).checkNetwork(netMode)) {
            // 实例化搜索结构
            SearchPoiPager searchPoiPager;
            if (fromPoiDetail) {//周边poi搜索
                searchPoiPager = new SearchPoiPager(_searchId, searchCircle, 10, netMode);
            } else {
                //获取一下当前所在区域
                DistrictInfo currDistrict = GeoLocateModel.getInstance().getCurrentDistrict();
                searchPoiPager = new SearchPoiPager(_searchId, currDistrict,
                        searchCircle, 10, netMode);
            }
            // 异步发起搜索请求
            mActivity.showLoading();
            // The spinner is shown before the async call; resultHandler hides it when message 1005
            // arrives, and onPause hides it if the page is left first.
            BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager,
                    searchTimeout, resultHandler);
        }

    }

    public void setSearchParams(String searchKey, int searchId) {
        this.searchKey = searchKey;
        this.searchId = searchId;
    }


    /**
     * 处理搜索结果为空的情况
     */
    private boolean handleSearchFailure(final SearchPoiPager searchPoiPager) {
        boolean needDialog = true;
        // 若发起的是离线搜索，且离线没有找到数据，则提示是否使用在线搜索重新搜索
        if (netMode == 0 && offlineMode) {
            // 提示框，提示用户当前结果为空，是否发起在线搜索
            showConfirmDialog(mActivity,
                    ThemeResources.getString(R.string.search_result_empty_offline),
                    ThemeResources.getString(R.string.alert_confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            // 在线搜索
                            netMode = 1;
                            if (DistrictDownloadChecker.getInstance(mContext)
                                    .checkNetwork(netMode)) {
                                mActivity.showLoading();
                                searchPoiPager.setNetMode(netMode);
                                BNPoiSearcher.getInstance().asynSearchWithPager(
                                        searchPoiPager, searchTimeout, resultHandler);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();

                        }
                    });
        } else if (netMode == 1) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {//已联网
                TipTool.onCreateToastDialog(mContext,
                        R.string.search_result_toast_failed);
            } else {//网络不可用
                TipTool.onCreateToastDialog(mContext,
                        R.string.space_search_network_unavailable);
            }
            needDialog = false;
        } else {
            TipTool.onCreateToastDialog(mContext,
                    R.string.search_result_toast_failed);
        }
        return needDialog;
    }

    /**
     * Only message 1005 is processed. A null pager, an error code in arg1, and an empty list each
     * lead to a different path.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            RspData rspData = (RspData) msg.obj;

            if (msg.what == 1005) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.hideLoading();
                }
                SearchPoiPager searchPoiPager = (SearchPoiPager) rspData.mData;
                if (searchPoiPager == null) {//搜索失败
                    // This case arises when the centre allows offline search but the online search
                    // failed, for example when the network was up and the preference was not 2.
                    // The search is resent offline. offlineMode is cleared after it is sent, so if
                    // that result is empty, handleSearchFailure takes its generic toast branch
                    // instead of offering to go online again.
                    if (netMode == 1 && offlineMode) {
                        //改用离线搜索重试
                        netMode = 0;
                        searchPoiWithPager(searchId);
                        offlineMode = false;
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(mContext,
                                R.string.search_space_result_failed);
                    }
                    return;
                }
                // 回调结果错误码判定:0表示成功
                if (msg.arg1 == 0) {
                    List<SearchPoi> searchPoiList = searchPoiPager.getPoiList();
                    if (searchPoiList != null && searchPoiList.size() != 0) {
                        // The incoming bundle is reused when there is one, so the result page gets
                        // both the original arguments and the search key, id, mode and fixed type
                        // values.
                        Bundle bundle = mShowBundle == null ? new Bundle() : mShowBundle;
                        if (fromPoiDetail) {
                            bundle.putBoolean("poi_center_mode", true);
                        }
                        bundle.putString("search_key", searchKey);
                        bundle.putInt("search_id", searchId);
                        bundle.putInt("search_mode", netMode);
                        bundle.putInt("incoming_type", 33);
                        bundle.putInt("search_type", 19);
                        if ((mActivity != null)
                                && (mActivity.isFinishing() == false)
                                && (mNaviFragmentManager != null)) {
                            mNaviFragmentManager.showPage(35, bundle);
                        }
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        handleSearchFailure(searchPoiPager);
                    }
                } else {// 错误回调
                    LogUtil.e("PoiSearch", "Space Search fail");
                    TipTool.onCreateToastDialog(BaseFragment.mContext, R.string.search_space_result_failed);
                }
            }
        }
    };

    /**
     * dismissDialog sets the static field to null first, so the null check always passes and a new
     * dialog is built with this call's listeners. The dialog is tied to the given activity.
     */
    public static void showNetworkingDialog(Activity activity, int contentResId, int confirmResId,
            View.OnClickListener confirmListener, View.OnClickListener downloadListener,
            View.OnClickListener cancelListener) {
        dismissDialog();
        if (networkingDialog == null) {
            networkingDialog = new BNNetworkingDialog(activity);
            networkingDialog.setConfirmNetworkingListener(confirmListener);
            networkingDialog.setDownloadListener(downloadListener);
            networkingDialog.setCancleListener(cancelListener);
        }
        networkingDialog.show();
    }

    public static void showConfirmDialog(Activity activity, String contentStr, String confirmStr,
            View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Same replace-then-show pattern as showNetworkingDialog, but with a two-button dialog
        // whose message and confirm text come from the arguments.
        dismissDialog();
        if (networkingDialog == null) {
            networkingDialog = new BNNetworkingDialog(activity);
            networkingDialog.setNetworkingContentMessage(contentStr);
            networkingDialog.setConfirmNetworkMessage(confirmStr);
            networkingDialog.setConfirmNetworkingListener(confirmListener);
            networkingDialog.setTwoButtonMode(true);
            networkingDialog.setCancleListener(cancelListener);
        }
        networkingDialog.show();
    }

    /**
     * Always clears the static reference and returns true, even when no dialog was showing.
     */
    public static boolean dismissDialog() {
        if ((networkingDialog != null) && networkingDialog.isShowing()) {
            networkingDialog.dismiss();
        }
        networkingDialog = null;
        return true;
    }

    // 观察回调函数，Model将结果通知当前view
    private BNPoiSearcherObserver searchObserver = new BNPoiSearcherObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            // Reacts only to type 3. Event 258 opens the result page with the same bundle as the
            // success path in resultHandler, and event 259 shows the failure toast.
            if (3 == type) {
                switch (event) {
                    case 258: {
                        // 通知搜索数据成功
                        LogUtil.e("PoiSearch", "onSearchCatalogSucc()");
                        Bundle bundle = mShowBundle == null ? new Bundle() : mShowBundle;
                        if (fromPoiDetail) {
                            bundle.putBoolean("poi_center_mode", true);
                        }
                        bundle.putString("search_key", searchKey);
                        bundle.putInt("search_mode", netMode);
                        bundle.putInt("incoming_type", 33);
                        bundle.putInt("search_type", 19);
                        bundle.putInt("search_id",
                                searchId);
                        if ((mActivity != null)
                                && (mActivity.isFinishing() == false)
                                && (mNaviFragmentManager != null)) {
                            mNaviFragmentManager.showPage(35, bundle);
                        }
                    }
                        break;
                    case 259: {
                        LogUtil.e("PoiSearch", "onSearchCatalogFail()");
                        TipTool.onCreateToastDialog(mContext,
                                R.string.search_space_result_failed);
                    }
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
