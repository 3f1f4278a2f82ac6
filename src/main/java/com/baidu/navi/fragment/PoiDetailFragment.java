package com.baidu.navi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.adapter.PoiPagerAdapter;
import com.baidu.navi.controller.SearchNetModeHelper;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.launcher.NaviLauncher;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.anim.AnimationHelper;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.HeightWrapableViewPager;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.logic.PoiSearchUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.touch.MapTouchController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索-poi详情（包含所有poi展示布局）
 */
public class PoiDetailFragment extends MapContentFragment {

    /**
     * Own copy of the search result list, holding the same POI objects, built only for incoming
     * type 83. It stays null in every other entry mode, and initBkgPanel, initPoiPanel,
     * updateBkgLayer and updateHorizontalView test that null to tell whether a result list exists.
     */
    private ArrayList<SearchPoi> mBkgPoiList;
    /**
     * Written by initData, by onPageSelected of the result pager and by handleClickBkgLayer. Each
     * of these bounds-checks it before reading the list, so an out-of-range value leaves
     * mCurrentPoi unchanged instead of throwing.
     */
    private int mBkgPoiIndex; // 当前 poi 在搜索结果列表中的索引

    /**
     * Pages of the picked-POI pager. It holds either only the picked POI, or three entries with
     * the picked POI in the middle and the current search result on both sides (see initPoiPanel).
     */
    private ArrayList<SearchPoi> mPoiList;
    /**
     * Set from indexOf in initPoiPanel, which gives 0 for the one-page list and normally 1 for the
     * three-page list. updateView scrolls the pager to it.
     */
    private int mPoiIndex; // 当前 poi 在选点列表中的索引
    /**
     * The POI that the title, distance, map layers, street button and every action work on. Almost
     * every handler in this class overwrites it, so code should read it when it needs it instead
     * of keeping a copy.
     */
    private SearchPoi mCurrentPoi;

    private ViewGroup mRootView; // 根布局
    private MapTitleBar mTitleBar; // 标题栏
    /**
     * Made visible by startAntiGeo and hidden again by the success (258) or failure (259) branch
     * of mPoiSearchObserver.
     */
    private ProgressBar mAntiGeoProgress; // 标题栏进度条
    private RelativeLayout mPoiPanelLayout; // poi详情布局
    private TextView mPoiTitleView; // poi详情标题
    /**
     * Filled only in landscape and only while the panel is expanded. Its item positions are tied
     * to the switch in getCatalogItemClickListener.
     */
    private HorizontalListView mCatalogListView; // poi详情 水平列表

    /**
     * Built on the first showStreetDialog call and reused after that, so its listeners are created
     * only once.
     */
    private AlertDialogBuilder mStreetDialog;
    private String mDialogStreetId; // 街景弹窗对应的街景 id

    // 新手引导
    private RelativeLayout mNewerGuideLayout;

    // 搜索结果 poi 面板
    private HeightWrapableViewPager mBkgViewPager;
    /**
     * Replaced with a new adapter on every initBkgPanel call, for example on a style or
     * orientation change, and the street listener is attached again each time.
     */
    private PoiPagerAdapter mBkgPagerAdapter;

    // 地图选点 poi 面板
    private HeightWrapableViewPager mPoiViewPager;
    /**
     * Replaced on every initPoiPanel call, together with mPoiList.
     */
    private PoiPagerAdapter mPoiPagerAdapter;

    /**
     * Cleared when a first reverse-geocode starts or fails, so the user cannot expand a card that
     * has no POI yet. initPoiPanel sets it again.
     */
    private boolean mTitleClickable = true; // 标题栏是否可点击展开
    /**
     * Toggled only by the title click listener and forced to false by checkSetPointMode. In
     * portrait it shows or hides mPoiPanelLayout, and in landscape it shows or hides the action
     * list. Online follow-up queries run only while it is true.
     */
    private boolean mIsPanelExpanded = false; // poi详情布局是否展开
    /**
     * True shows the picked-POI pager and false shows the search result pager. Sub-POI hits,
     * result-layer clicks and a swipe off the picked page all switch it to false.
     */
    private boolean mIsMapPoiMode = false; // 是否显示地图选点的 poi
    /**
     * updateHorizontalView returns early while this is false, so in landscape the view keeps its
     * old content until a reverse-geocode result or initPoiPanel sets it.
     */
    private boolean mIsPoiReady = false; // 选点 poi 是否已就绪
    /**
     * A pending request for a follow-up online query. updateHorizontalView consumes it, and so
     * does updateCurrentPoiInformation while the panel is expanded: both call queryOnlinePoi and
     * then reset it. Page scroll-state changes and several entry paths set it.
     */
    private boolean mNeedOnlineQuery = false; // 是否需要在线查询当前 poi
    /**
     * Makes callbacks 257 to 259 treat the result as a street-id follow-up instead of a new POI to
     * display. The 258 and 259 branches reset it.
     */
    private boolean mIsOnlineQuery = false; // 是否为在线补充查询
    /**
     * Lets queryOnlinePoi cancel a still-running query before it starts the next one.
     */
    private boolean mIsQueryRunning = false; // 在线查询是否进行中

    /**
     * Set by checkSetPointMode when the bundle contains "select_point_action". In this mode the
     * title cannot expand, no distance is shown, and the right button hands the POI back instead
     * of starting navigation.
     */
    private boolean mIsSetPointMode = false; // 是否在规划中选点模式
    /**
     * True only for "select_point_action" values 4 and 5. In set-point mode it chooses
     * DistrictManager.launch over adding a via-point.
     */
    private boolean mIsSetHomeComp = false; // 是否设置家和公司
    /**
     * Compared in onUpdateOrientation so that adapters are rebuilt only on a real change. Most
     * redraw calls pass it as their orientation argument.
     */
    private int mOrientation = 0; // 当前屏幕方向
    /**
     * The street id that landscape action 5 opens. updateHorizontalView and
     * updateCurrentPoiInformation refresh it from mCurrentPoi.
     */
    private String mStreetId;

    // 子 POI 列表
    private ArrayList<SearchPoi> mSubPoiList = new ArrayList<SearchPoi>();
    /**
     * With mSubPoiList above: when sub-POIs exist the list holds the parent at index 0 and the
     * children after it, and this index points at the focused entry, or -1 for none. A non-empty
     * list makes updatePoiLayer draw the whole list, and it stops updateView and
     * updateHorizontalView from resetting mCurrentPoi to the search result.
     */
    private int mFocusSubPoiIndex = -1;

    /**
     * 引擎底图底图操作（点击、长按）监听器
     */
    private BNMapObserver mMapObserver = new BNMapObserver() {
        // Sorts map events by type and event code. Type 2 passes a MotionEvent and type 1 passes a
        // MapItem, and each branch casts arg to match. The codes are matched as plain numbers, and
        // only the log strings describe them.
        @Override
        public void update(BNSubject o, int type, int event, Object arg) {
            if (2 == type) {
                switch (event) {
                case 517:
                    // Event 517 is logged as a long press. Sub-POI state is dropped before the new
                    // lookup so stale child markers and focus do not mix with the new POI.
                    if (mSubPoiList.size() > 0) {
                        mFocusSubPoiIndex = -1;
                        mSubPoiList.clear();
                    }

                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                    MotionEvent motionEvent = (MotionEvent) arg;
                    handleMapLongPress(motionEvent);
                    break;
                default:
                    break;
                }
            }

            else if (1 == type) {
                switch (event) {
                case 264:
                    // For layer clicks 264, 276 and 265, a hit on a sub-POI (within 5 units, see
                    // findSubClickedPOI) has already switched the card and returns true. Only a
                    // miss clears the sub-POI state and runs the layer-specific handler.
                    if (!findSubClickedPOI((MapItem) arg)) {
                        mFocusSubPoiIndex = -1;
                        mSubPoiList.clear();
                        LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                        handleClickBasePoiLayer((MapItem) arg);
                    }
                    break;
                case 276:
                    if (!findSubClickedPOI((MapItem) arg)) {
                        mFocusSubPoiIndex = -1;
                        mSubPoiList.clear();
                        LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_FAV_POI_LAYER");
                        handleClickFavPoiLayer((MapItem) arg);
                    }
                    break;
                case 265:
                    if (!findSubClickedPOI((MapItem) arg)) {
                        mFocusSubPoiIndex = -1;
                        mSubPoiList.clear();
                        LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_BKG_LAYER");
                        handleClickBkgLayer((MapItem) arg);
                    }
                    break;

                case 277:
                    // Event 277 skips the sub-POI test and keeps the list, because
                    // handleClickPoiLayer uses the item id as an index into mSubPoiList.
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                    handleClickPoiLayer((MapItem) arg);
                    break;

                default:
                    break;
                }
            }
        }
    };

    /**
     * POI 搜索回调监听器
     */
    private BNPoiSearcherObserver mPoiSearchObserver = new BNPoiSearcherObserver() {
        // Handles type 5 search events: 257 before a reverse-geocode starts, 258 success and 259
        // failure, going by the log strings. One callback serves both the first lookup and the
        // follow-up online query, so every branch checks mIsOnlineQuery.
        @Override
        public void update(BNSubject o, int Type, int event, Object arg) {
            if (5 == Type) {
                switch (event) {
                case 257:
                    // A first lookup locks the title until a POI arrives. A follow-up only marks
                    // the POI not ready and leaves the visible card clickable.
                    if (!mIsOnlineQuery) {
                        LogUtil.e("PoiSearch", "Before AntiGeo");
                        mIsPoiReady = false;
                        mTitleClickable = false;
                    } else {
                        LogUtil.e("PoiSearch", "Before AntiGeo");
                        mIsPoiReady = false;
                    }
                    break;
                case 258:
                    LogUtil.e("PoiSearch", "AntiGeo Success");
                    mAntiGeoProgress.setVisibility(View.GONE);
                    // The result is read from the shared PoiSearchModel instead of from arg, so it
                    // is whatever the model holds when this callback runs.
                    PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                            "PoiSearchModel");
                    SearchPoi poi = poiSearchModel.getAntiGeoPoi(); // 反geo搜索结果
                    // An empty name counts as failure; a first lookup shows the failure title. Follow-up
                    // results never replace the shown POI; they only copy a non-empty street id
                    // into mCurrentPoi and refresh.
                    if (poi.mName.length() > 0) {
                        if (!mIsOnlineQuery) {
                            boolean dayStyle = mActivity.isDayStyle();
                            // initPoiPanel makes the POI current and sets mIsPoiReady and
                            // mTitleClickable back to true, undoing the lock taken at 257.
                            initPoiPanel(dayStyle, poi);
                            updateViewWithOrientation(mOrientation, false);
                        } else { // 在线补充查询只更新街景 id
                            mIsPoiReady = true;
                            mIsOnlineQuery = false;
                            mIsQueryRunning = false;

                            if (poi.mStreetId != null && !StringUtils.isEmpty(poi.mStreetId)) {
                                mCurrentPoi.mStreetId = poi.mStreetId;
                                updateViewWithOrientation(mOrientation, false);
                            }
                        }

                    } else if (mIsOnlineQuery) {
                        // A follow-up that found no name only clears the flags. This lets the next
                        // queryOnlinePoi start without cancelling anything, and the card stays as
                        // it was.
                        mIsPoiReady = true;
                        mIsOnlineQuery = false;
                        mIsQueryRunning = false;
                    } else {
                        mPoiTitleView.setText(R.string.detail_antigeo_fail_title);
                        mTitleClickable = false;
                    }
                    break;
                case 259:
                    mAntiGeoProgress.setVisibility(View.GONE);
                    // A failed first lookup keeps the title unclickable. A failed follow-up only
                    // resets the query flags and keeps the shown title.
                    if (!mIsOnlineQuery) {
                        mPoiTitleView.setText(R.string.detail_antigeo_fail_title);
                        mTitleClickable = false;
                    } else {
                        mIsOnlineQuery = false;
                        mIsQueryRunning = false;
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * 规划-算路观察者
     */
    private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {

        @Override
        public void onRoutePlanSuccess() {
            LogUtil.e("PoiSearch", "onRoutePlanSuccess");
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mNaviFragmentManager != null) {
                    mNaviFragmentManager.showFragment(52, null);
                }
            }
        }

        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanFail() {
            LogUtil.e("PoiSearch", "onRoutePlanFail");
        }

        @Override
        public void onRoutePlanYawingSuccess() {
            LogUtil.e("PoiSearch", "onRoutePlanYawingSuccess");
        }

        @Override
        public void onRoutePlanYawingFail() {
            LogUtil.e("PoiSearch", "onRoutePlanYawingSuccess");
        }

        @Override
        public void onRoutePlanCanceled() {
            LogUtil.e("RoutePlan", "onRoutePlanCanceled");
        }
    };

    /**
     * 处理街景按钮点击事件
     */
    PoiPagerAdapter.StreetClickListener mStreetClickListener = new PoiPagerAdapter.StreetClickListener() {
        @Override
        public void onStreetClick() {
            if ((NetworkUtils.isNetworkAvailable(mContext))) {
                // 网络模式为 1 时直接进入街景，否则弹窗提示是否进入
                if ((NetworkUtils.getCurrentNetMode(mContext)).equals(Integer.toString(1))) {
                    StatHelper.logEvent(mContext, "10063", "10063");
                    StatHelper.logEvent(mContext, "10104", "10104");
                    StatHelper.logEvent(mContext, "10105", "10105");
                    Bundle bundle = new Bundle();
                    // The street id and the source tag go to fragment 20 under these bundle keys.
                    // showStreetDialog and catalog action 5 use the same keys.
                    bundle.putString("com.baidu.navi.fragment.Streetscape.UID", mCurrentPoi.mStreetId);
                    bundle.putString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE",
                            "com.baidu.navi.fragment.Streetscape.POI");
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(20, bundle);
                        }
                    }
                } else {
                    showStreetDialog(mCurrentPoi.mStreetId);
                }
            } else { // no network
                Toast.makeText(mContext, R.string.streetscape_network_connect_failture, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        enableMap(true);

        mRootView = (ViewGroup) inflater.inflate(R.layout.frag_poi_detail, null);
        mTitleBar = (MapTitleBar) mRootView.findViewById(R.id.title_bar);
        mTitleBar.setRightBackGround("bnav_common_bg_prj_blue_selector");
        initTitleBar(inflater);
        mPoiPanelLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_poi_panel);
        mCatalogListView = (HorizontalListView) mRootView.findViewById(R.id.lv_catalog_horizontal);

        mBkgViewPager = (HeightWrapableViewPager) mRootView.findViewById(R.id.vp_bkg_switch);
        mPoiViewPager = (HeightWrapableViewPager) mRootView.findViewById(R.id.vp_poi_switch);
        // The portrait card starts hidden. It appears only when the title tap sets
        // mIsPanelExpanded and updateViewWithOrientation runs.
        mPoiPanelLayout.setVisibility(View.GONE);
        // Listeners are attached before any adapter exists. Adapters are attached later by
        // initBkgPanel and initPoiPanel.
        mBkgViewPager.setOnPageChangeListener(getBkgPageChangeListener());
        mPoiViewPager.setOnPageChangeListener(getPoiPageChangeListener());
        mCatalogListView.setOnItemClickListener(getCatalogItemClickListener());

        return mRootView;

    }

    /**
     * poi 详情标题栏 初始化布局
     */
    private void initTitleBar(LayoutInflater inflater) {
        // Places a custom title layout, holding the reverse-geocode progress bar and the POI title
        // text, into the middle of the title bar. Left, right and middle clicks map to back, route
        // or pick, and expand or collapse.
        RelativeLayout mTitleBarTitleLayout = (RelativeLayout) inflater.inflate(R.layout.bnav_search_layout_poi_title,
                null);
        mAntiGeoProgress = (ProgressBar) mTitleBarTitleLayout.findViewById(R.id.progress_anti_geo);
        mPoiTitleView = (TextView) mTitleBarTitleLayout.findViewById(R.id.tv_poi_title);
        mTitleBar.setMiddleContent(mTitleBarTitleLayout);

        mTitleBar.setLeftOnClickedListener(getBackClickListener());
        mTitleBar.setRightOnClickedListener(getRightClickListener());
        mTitleBar.setMiddleOnClickedListener(getTitleClickListener());
        mAntiGeoProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onInitView() {
        // Logs an entry statistic and then loads the data for the incoming type.
        StatHelper.logEvent(mContext, "10089", "10089");
        LogUtil.e("PoiSearch", "@移动统计 @搜周边-POI详情页-进入次数");

        LogUtil.e("PoiSearch", "getBundle()");

        initData(); // 初始化数据

    }

    /**
     * 初始化 底图
     */
    @Override
    protected void initMapView() {
        // Sets layer mode 1 and then layer mode 2 on the map view of the parent class.
        setLayerMode2(1);
        setLayerMode2(2);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        if (orientation != mOrientation) {
            boolean dayStyle = mActivity.isDayStyle();
            // 白天和黑夜的样式
            initBkgPanel(dayStyle);
            if (mIsMapPoiMode) {
                if (mCurrentPoi != null) {
                    initPoiPanel(dayStyle, mCurrentPoi);
                }
            }
            updateViewWithOrientation(orientation, false);
            mOrientation = orientation;
        }
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        super.onUpdateStyle(dayStyle);

        // 白天和黑夜的样式
        mTitleBar.applyStyle(dayStyle);
        mPoiTitleView.setTextColor(dayStyle ? Color.BLACK : Color.WHITE);
        initBkgPanel(dayStyle);
        mBkgViewPager.setCurrentItem(mBkgPoiIndex);

        if (mIsMapPoiMode) {
            if (mCurrentPoi != null) {
                initPoiPanel(dayStyle, mCurrentPoi);
            }
        }

        updateHorizontalView(dayStyle);

        LogUtil.e("Test", "updatePoiLayer - updateHorizontalView - onUpdateStyle");
    }

    @Override
    public void onResume() {
        super.onResume();

        BNPoiSearcher.getInstance().setObserver(mPoiSearchObserver);
        BNMapController.getInstance().addObserver(mMapObserver);
        BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);

        BNPoiSearcher.getInstance().clearBkgCache();
        BNPoiSearcher.getInstance().clearPoiCache();
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().updateLayer(3);
        updateViewWithOrientation(mOrientation, false);
    }

    @Override
    public void onPause() {

        BNPoiSearcher.getInstance().deleteObserver(mPoiSearchObserver);
        BNMapController.getInstance().deleteObserver(mMapObserver);

        // 删除poi数据
        BNPoiSearcher.getInstance().clearBkgCache();
        BNPoiSearcher.getInstance().clearPoiCache();
        BNMapController.getInstance().showLayer(4, true);
        BNMapController.getInstance().showLayer(3, true);
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().updateLayer(3);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        if (mNewerGuideLayout != null) {
            try {
                mRootView.removeView(mNewerGuideLayout);
                mNewerGuideLayout = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mNaviFragmentManager.back((Bundle) null);
        }
        return true;
    }

    /**
     * Branches on "incoming_type". 81 starts a reverse-geocode whose result arrives in
     * mPoiSearchObserver. 82, 84 and 85 show a POI taken from a model in map-POI mode. 83 loads
     * the search result list. Any other value sets nothing, and the card stays empty.
     */
    private void initData() {
        // 白天和黑夜的样式
        boolean dayStyle = mActivity.isDayStyle();
        int mComeFrom = mShowBundle.getInt("incoming_type");

        switch (mComeFrom) {
        case 81:
            LogUtil.e("PoiSearch", "from browse map antigeo");
            startAntiGeo();
            break;
        case 82:
            LogUtil.e("PoiSearch", "from browse map poipick");

            PoiSearchModel poiSearchModel1 = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                    "PoiSearchModel");
            mCurrentPoi = poiSearchModel1.getMapSearchPoi();
            mIsMapPoiMode = true;
            initPoiPanel(dayStyle, mCurrentPoi);
            updateViewWithOrientation(mOrientation, false);
            // Set after the redraw, so the first draw does not query. The follow-up runs on a
            // later redraw while the panel is expanded (portrait) or on any later landscape
            // redraw.
            mNeedOnlineQuery = true;

            break;

        case 83:
            LogUtil.e("PoiSearch", "from search  result");
            mBkgPoiIndex = mShowBundle.getInt("current_poi");
            PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                    "PoiSearchModel");
            // 设置当前 poi 和搜索结果列表
            mBkgPoiList = new ArrayList<SearchPoi>();
            mBkgPoiList.addAll(poiSearchModel.getPoiList());
            // An out-of-range index leaves mCurrentPoi null on first entry, and the next check
            // then leaves the fragment.
            if (mBkgPoiIndex < mBkgPoiList.size()) {
                mCurrentPoi = mBkgPoiList.get(mBkgPoiIndex);
            }
            if (mCurrentPoi == null) {
                mNaviFragmentManager.back((Bundle) null); // 无效返回
                return;
            }

            mStreetId = mCurrentPoi.mStreetId;

            int mSearchRsultNetMode = mShowBundle.getInt("search_result_mode");
            LogUtil.e("PoiSearch", "searchRsultNetMode = " + mSearchRsultNetMode);
            // Search mode 1 means no follow-up query and 0 schedules one. Any other value leaves
            // the flag as it was (false on entry).
            if (mSearchRsultNetMode == 1) {
                mNeedOnlineQuery = false;
            } else if (mSearchRsultNetMode == 0) {
                mNeedOnlineQuery = true;
            }
            // 是否是规划中选点
            checkSetPointMode();
            // Needs mCurrentPoi set, which the null check above ensures. It fills mSubPoiList
            // before initBkgPanel and the later redraws read it.
            querySubPoi();// 处理子点
            LogUtil.e("PoiSearch", "time test before initBkgPanel");
            initBkgPanel(dayStyle);
            LogUtil.e("PoiSearch", "time test after initBkgPanel");
            break;
        case 84:
            LogUtil.e("PoiSearch", "from streetscape");
            PoiSearchModel poiSearchModel2 = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                    "PoiSearchModel");
            mCurrentPoi = poiSearchModel2.getMapSearchPoi();
            mIsMapPoiMode = true;
            initPoiPanel(dayStyle, mCurrentPoi);
            updateViewWithOrientation(mOrientation, false);
            // Coming back from street view needs no follow-up query, unlike types 82 and 85.
            mNeedOnlineQuery = false;

            break;
        case 85:
            LogUtil.e("PoiSearch", "from favorite");
            FavoriteModel favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                    "UserDataModel");
            FavoriteSearchPoi mFavPoi = favoriteModel.getFavoriteSearchPoi();
            mCurrentPoi = mFavPoi;
            mIsMapPoiMode = true;
            initPoiPanel(dayStyle, mCurrentPoi);
            updateViewWithOrientation(mOrientation, false);
            mNeedOnlineQuery = true;
            break;
        default:
            break;
        }
    }

    private void showNewerGuide(String str) {

        if (mNewerGuideLayout == null && !DistrictManager.getInstance().hasDistrictData()) {
            int newerGuideShowCount = PreferenceHelper.getInstance(mActivity).getInt(
                    "search_poi_detail_newer_key", 0);

            if (newerGuideShowCount < 3) {
                try {
                    LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                    View layout = layoutInflater.inflate(R.layout.search_poi_detail_newer_guide, null);

                    mNewerGuideLayout = (RelativeLayout) layout.findViewById(R.id.newer_guide_layout);
                    TextView titleTV = (TextView) layout.findViewById(R.id.tv_poi_title);

                    RelativeLayout backGroudCard = (RelativeLayout) layout.findViewById(R.id.layout_poi_title);
                    backGroudCard.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_common_bg_prj_card_normal"));
                    boolean dayStyle = mActivity.isDayStyle();

                    titleTV.setText(str);
                    titleTV.setTextColor(dayStyle ? Color.BLACK : Color.WHITE);

                    mRootView.addView(mNewerGuideLayout);
                    // The overlay is added to the view tree first, and only then is the guide
                    // marked as shown and the counter raised, so an exception during inflation
                    // does not use up one of the 3 showings.
                    DistrictManager.getInstance().markGuideShown();

                    newerGuideShowCount++;
                    PreferenceHelper.getInstance(mActivity).putInt("search_poi_detail_newer_key",
                            newerGuideShowCount);

                    // A tap on the overlay removes it. onBackPressed removes it the same way, and
                    // both clear the field so the next showNewerGuide call can add a new one.
                    mNewerGuideLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                mRootView.removeView(mNewerGuideLayout);
                                mNewerGuideLayout = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据搜索结果列表初始化背景 poi 面板
     */
    private void initBkgPanel(boolean dayStyle) {
        // Does nothing without a result list. Otherwise it builds a new adapter over mBkgPoiList
        // in the given style and attaches the street listener again.
        if (mBkgPoiList != null) {
            mBkgPagerAdapter = new PoiPagerAdapter(mContext, mBkgPoiList, dayStyle, mNaviFragmentManager);
            mBkgViewPager.setAdapter(mBkgPagerAdapter);
            mBkgPagerAdapter.setStreetListener(mStreetClickListener); // 设置街景按钮点击事件
        }
    }

    /**
     * 初始化选点 poi 面板
     * 
     * @param antiPoi 要展示的 poi
     */
    private void initPoiPanel(boolean dayStyle, SearchPoi antiPoi) {

        // 当前 poi 改为 antiPoi
        mCurrentPoi = antiPoi;
        // Makes antiPoi current and builds mPoiList. With a result list the pages are [result,
        // antiPoi, result]. For example, with mBkgPoiIndex 2 in five results the list is [r2,
        // antiPoi, r2] and mPoiIndex is 1, so a swipe in either direction leads back to the
        // current result. Without a list the only page is antiPoi. It also ends the not-ready
        // state left by a pending reverse-geocode.
        mStreetId = antiPoi.mStreetId;
        mPoiList = new ArrayList<SearchPoi>();
        // 没有搜索结果列表时只放当前 poi
        if (mBkgPoiList != null) {
            SearchPoi tempPoi = null;
            // If the index is out of range, null goes on both sides of the picked POI.
            if (mBkgPoiIndex < mBkgPoiList.size()) { // 校验 下
                tempPoi = mBkgPoiList.get(mBkgPoiIndex);
            }
            mPoiList.add(tempPoi);
            mPoiList.add(antiPoi);
            mPoiList.add(tempPoi);
        } else {
            mPoiList.add(antiPoi);
        }
        mPoiIndex = mPoiList.indexOf(mCurrentPoi);
        mIsPoiReady = true;
        mTitleClickable = true;
        mPoiPagerAdapter = new PoiPagerAdapter(mContext, mPoiList, dayStyle, mNaviFragmentManager);
        mPoiViewPager.setAdapter(mPoiPagerAdapter);
        mPoiPagerAdapter.setStreetListener(mStreetClickListener); // 设置街景按钮点击事件
    }

    /**
     * 根据屏幕方向更新 poi 详情布局
     * 
     * @param orientation 屏幕方向
     * @param needAnim 是否播放展开/收起动画
     */
    private void updateViewWithOrientation(int orientation, boolean needAnim) {
        // The central redraw. In portrait it hides the landscape list, shows or hides the card
        // (animated only when needAnim is true and the visibility actually changes), then calls
        // updateView. In landscape it hides the card, shows the list only when expanded, then
        // calls updateHorizontalView. It does nothing before onCreateContentView has found the
        // views.
        LogUtil.e("PoiSearch", "updateViewWithOrientation()");
        if (mCatalogListView != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                mCatalogListView.setVisibility(View.GONE);

                if (mIsPanelExpanded) { // 展开
                    // Despite its name, "changed" is true when the card is already visible, so
                    // enter animation 27 plays only when the card was hidden before.
                    boolean changed = mPoiPanelLayout.getVisibility() == View.VISIBLE;
                    mPoiPanelLayout.setVisibility(View.VISIBLE);

                    if (needAnim && !changed) {
                        Animation anim = AnimationHelper.createAnimation(mContext, 27);
                        anim.setFillAfter(false);
                        mPoiPanelLayout.startAnimation(anim);
                    }
                } else { // 收起

                    // Here "changed" is true when the card is not yet gone. The card is set to
                    // GONE in onAnimationEnd so that it stays visible while exit animation 28
                    // plays. Without an animation it is hidden at once.
                    boolean changed = mPoiPanelLayout.getVisibility() != View.GONE;
                    if (needAnim && changed) {
                        Animation anim = AnimationHelper.createAnimation(mContext, 28);
                        anim.setFillAfter(false);
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mPoiPanelLayout.setVisibility(View.GONE);
                            }
                        });
                        mPoiPanelLayout.startAnimation(anim);
                    } else {
                        mPoiPanelLayout.setVisibility(View.GONE);
                    }
                }
                boolean dayStyle = mActivity.isDayStyle();
                updateView(dayStyle);
            } else { // 横屏
                mPoiPanelLayout.setVisibility(View.GONE);

                if (mIsPanelExpanded) {
                    mCatalogListView.setVisibility(View.VISIBLE);
                } else {
                    mCatalogListView.setVisibility(View.GONE);
                }

                boolean dayStyle = mActivity.isDayStyle();
                updateHorizontalView(dayStyle);
                LogUtil.e("Test", "updatePoiLayer - updateHorizontalView - updateViewWithOrientation");
            }
        }
    }

    /**
     * 更新Poi详情
     * 
     * 竖屏 
     */
    private void updateView(boolean dayStyle) {
        // Portrait content. In map-POI mode it shows the picked pager, but only once the POI is
        // ready. In result mode it shows the current result page, and it resets mCurrentPoi to
        // that result only when there are no sub-POIs, so a chosen sub-POI stays current. Map
        // layers and the title are then refreshed.
        if (mIsMapPoiMode) { // 地图选点：显示选点 poi 面板
            mBkgViewPager.setVisibility(View.GONE);
            mPoiViewPager.setVisibility(View.VISIBLE);
            if (mIsPoiReady) {
                mPoiViewPager.setCurrentItem(mPoiIndex);
                if (mPoiList != null && mPoiIndex < mPoiList.size()) {
                    mCurrentPoi = mPoiList.get(mPoiIndex);
                    updateCurrentPoiInformation();
                    LogUtil.e("Test", "updatePoiLayer - updateHorizontalView - updateView");
                }
            }
        } else { // 搜索结果：显示背景 poi 面板
            mBkgViewPager.setVisibility(View.VISIBLE);
            mPoiViewPager.setVisibility(View.GONE);
            mBkgViewPager.setCurrentItem(mBkgPoiIndex);
            if (mBkgPoiList != null && mBkgPoiIndex < mBkgPoiList.size()) {
                if (mSubPoiList != null && mSubPoiList.size() == 0) {
                    mCurrentPoi = mBkgPoiList.get(mBkgPoiIndex);
                }
            }
            // The background layer is refreshed before updateCurrentPoiInformation, whose
            // updatePoiLayer then redraws layer 3 and moves the map to the current POI.
            updateBkgLayer();
            updateCurrentPoiInformation();
        }
    }

    /**
     * 更新poi详情     横屏
     */
    private void updateHorizontalView(boolean dayStyle) {
        // Landscape content. It picks mCurrentPoi the way updateView does, sets the title, guide,
        // distance and both map layers, and while expanded it rebuilds the action list. The list
        // order must match the position switch in getCatalogItemClickListener: 0 start, 1 end, 2
        // call, 3 space search, 4 favorite, 5 street view.
        if (mIsMapPoiMode) { // 地图选点
            // Returns while a reverse-geocode is pending, before the follow-up query and before
            // mCurrentPoi is read.
            if (!mIsPoiReady) {
                return;
            }
            // The landscape path consumes the follow-up request whether or not the panel is
            // expanded. The portrait path consumes it only while expanded.
            if (mNeedOnlineQuery) {
                queryOnlinePoi();
                mNeedOnlineQuery = false;
            }

            if (mPoiList == null) {
                return;
            }
            if (mPoiIndex < mPoiList.size()) {
                mCurrentPoi = mPoiList.get(mPoiIndex);
            }
        } else { // 搜索结果
            if (mBkgPoiList == null) {
                return;
            }
            if (mBkgPoiIndex < mBkgPoiList.size()) {
                if (mSubPoiList.size() == 0) {
                    mCurrentPoi = mBkgPoiList.get(mBkgPoiIndex);
                }
            }
        }

        mPoiTitleView.setText(mCurrentPoi.mName);
        showNewerGuide(mCurrentPoi.mName);

        updateDistance();
        updateBkgLayer();// 更新底图
        updatePoiLayer();

        LogUtil.e("Test", "updatePoiLayer - updateHorizontalView");

        if (mIsPanelExpanded) {
            // 默认的操作项
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

            Map<String, Object> satartMap = new HashMap<String, Object>();
            satartMap.put("icon", R.drawable.ic_start_big);
            satartMap.put("string", mActivity.getResources().getString(R.string.detail_set_start));
            list.add(satartMap);

            Map<String, Object> endMap = new HashMap<String, Object>();
            endMap.put("icon", R.drawable.ic_end_big);
            endMap.put("string", mActivity.getResources().getString(R.string.detail_set_end));
            list.add(endMap);

            Map<String, Object> callMap = new HashMap<String, Object>();
            callMap.put("string", mActivity.getResources().getString(R.string.detail_phone_call));
            // 有电话时显示可拨打图标
            if (mCurrentPoi.mPhone != null && !mCurrentPoi.mPhone.equals("null")
                    && !StringUtils.isEmpty(mCurrentPoi.mPhone)) {
                callMap.put("icon", R.drawable.ic_phone_call_big);
            } else {
                callMap.put("icon", ResourceUtils.getDrawableId(mContext, "ic_phone_uncall_big"));
            }
            list.add(callMap);

            Map<String, Object> spaceMap = new HashMap<String, Object>();
            spaceMap.put("icon", ResourceUtils.getDrawableId(mContext, "ic_search_spce_big"));
            spaceMap.put("string", mActivity.getResources().getString(R.string.detail_space_search));
            list.add(spaceMap);

            Map<String, Object> favMap = new HashMap<String, Object>();
            // 初始化收藏ICON
            boolean mIsCurrentPoiFav = BNFavoriteManager.getInstance().isPoiExistInFavorite(mCurrentPoi);
            if (!mIsCurrentPoiFav) {
                favMap.put("icon", ResourceUtils.getDrawableId(mContext, "ic_fav_big"));
                favMap.put("string", mActivity.getResources().getString(R.string.detail_unfavorite));
            } else {
                favMap.put("icon", R.drawable.ic_fav_unfav_big);
                favMap.put("string", mActivity.getResources().getString(R.string.detail_favorite));
            }
            list.add(favMap);

            // 有街景 id 时显示街景入口
            mStreetId = mCurrentPoi.mStreetId;
            if (mStreetId != null && mCurrentPoi.mStreetId.length() > 0) {
                Map<String, Object> streetMap = new HashMap<String, Object>();
                streetMap.put("icon", ResourceUtils.getDrawableId(mContext, "ic_street_scape_big"));
                streetMap.put("string", mActivity.getResources().getString(R.string.detail_street_scape));
                list.add(streetMap);
            }
            // Binds the "icon" map value to the image view and the "string" map value to the text
            // view of each horizontal item.
            CatalogAdapter mAdapter = new CatalogAdapter(mContext, list, R.layout.catalog_list_item_horizontal,
                    new String[] { "icon", "string" }, new int[] { R.id.iv_catalog_item, R.id.tv_catalog_item },
                    dayStyle);
            mCatalogListView.setAdapter(mAdapter);
        }
    }

    /**
     * 标题点击：展开/收起 poi 详情
     */
    private View.OnClickListener getTitleClickListener() {
        // Toggles expansion only when the title is clickable and set-point mode is off. It swaps
        // the arrow icon (up when expanded, down when collapsed) and redraws with animation.
        // setBounds is needed because setCompoundDrawables draws a drawable with the bounds it is
        // given.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleClickable && !mIsSetPointMode) {
                    // 控制折叠和扩开显示隐藏，以及切换按钮icon
                    if (mIsPanelExpanded) { // 折叠
                        mIsPanelExpanded = !mIsPanelExpanded;
                        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mPoiTitleView.setCompoundDrawables(null, null, drawable, null);
                        updateViewWithOrientation(mOrientation, true);
                    } else {
                        mIsPanelExpanded = !mIsPanelExpanded; // 展开

                        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mPoiTitleView.setCompoundDrawables(null, null, drawable, null);
                        updateViewWithOrientation(mOrientation, true);
                    }
                }
            }

        };
        return listener;
    }

    /**
     * 点击右侧按钮：选点或算路
     */
    private View.OnClickListener getRightClickListener() {
        // Does nothing without a current POI. In set-point mode, home or company selection goes to
        // DistrictManager.launch and returns to "from_Fragment". Otherwise the POI, with any
        // sub-POIs, becomes the selected via-point and the view returns to fragment 50. Outside
        // set-point mode it builds a RoutePlanNode and starts navigation.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPoi != null) {
                    RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                            "RoutePlanModel");
                    if (mIsSetPointMode) {
                        if (mIsSetHomeComp) { // 设置家、公司时
                            LogUtil.e("PoiSearch", "set home comp point");
                            Bundle bundle = new Bundle();
                            bundle.putInt("select_point_action",
                                    mShowBundle.getInt("select_point_action"));
                            DistrictManager.launch(mCurrentPoi, mActivity, bundle);
                            // 回到上一级页面
                            mNaviFragmentManager.backTo(mShowBundle.getInt("from_Fragment"), null);
                        } else { // 添加途经点
                            LogUtil.e("PoiSearch", "add route plan point");

                            // 查询子 POI
                            ArrayList<Integer> countList = new ArrayList<Integer>();
                            ArrayList<SearchPoi> subPoiList = new ArrayList<SearchPoi>();
                            DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictByPoint(
                                    mCurrentPoi.mGuidePoint, 0);
                            if (districtInfo != null) {
                                BNPoiSearcher.getInstance().searchSubPoi(mCurrentPoi.mId, 21,
                                        districtInfo.mId, countList, subPoiList);
                            }

                            if (subPoiList.size() > 0) {
                                for (int index = 0; index < subPoiList.size(); index++) {
                                    SearchPoi poiItem = subPoiList.get(index);
                                    LogUtil.e("SubPoi", "POI (" + poiItem.mName + ") guide point (long="
                                            + poiItem.mGuidePoint.getLongitudeE6() + ", lat="
                                            + poiItem.mGuidePoint.getLatitudeE6() + ")view point (long="
                                            + poiItem.mViewPoint.getLongitudeE6() + ", lat="
                                            + poiItem.mViewPoint.getLatitudeE6());
                                }
                                LogUtil.e("SubPoi", "POI Father (" + mCurrentPoi.mName + ") + guide point (long="
                                        + mCurrentPoi.mGuidePoint.getLongitudeE6() + ", lat="
                                        + mCurrentPoi.mGuidePoint.getLatitudeE6());
                                // With sub-POIs, the model gets the children and the parent
                                // together. Otherwise it gets only the POI.
                                routePlanModel.setPointSelectNode(subPoiList, mCurrentPoi);
                            } else {
                                routePlanModel.setPointSelectNode(mCurrentPoi);
                            }
                            mNaviFragmentManager.backTo(50, null);
                        }
                    } else { // 触发算路
                        LogUtil.e("PoiSearch", "calc route");
                        GeoPoint point = mCurrentPoi.mGuidePoint;
                        // The node takes the guide point, the view point, the type value 5, and
                        // the POI name and address.
                        RoutePlanNode navNode = new RoutePlanNode(point, mCurrentPoi.mViewPoint,
                                5, mCurrentPoi.mName, mCurrentPoi.mAddress);

                        // 查询子 POI
                        ArrayList<Integer> countList = new ArrayList<Integer>();
                        ArrayList<SearchPoi> subPoiList = new ArrayList<SearchPoi>();
                        DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);
                        if (districtInfo != null) {
                            BNPoiSearcher.getInstance().searchSubPoi(mCurrentPoi.mId, 21,
                                    districtInfo.mId, countList, subPoiList);
                        }

                        if (subPoiList.size() > 0) { // 有子 POI，传进规划
                            ArrayList<GeoPoint> subGeoList = new ArrayList<GeoPoint>();
                            for (int index = 0; index < subPoiList.size(); index++) {
                                SearchPoi poiItem = subPoiList.get(index);
                                subGeoList.add(poiItem.mGuidePoint);

                                LogUtil.e("SubPoi", "POI (" + poiItem.mName + ") guide point (long="
                                        + poiItem.mGuidePoint.getLongitudeE6() + ", lat="
                                        + poiItem.mGuidePoint.getLatitudeE6() + ")view point (long="
                                        + poiItem.mViewPoint.getLongitudeE6() + ", lat="
                                        + poiItem.mViewPoint.getLatitudeE6());
                            }

                            LogUtil.e("SubPoi", "POI Father (" + navNode.mName + ") + guide point (long="
                                    + navNode.getLongitudeE6() + ", lat=" + navNode.getLatitudeE6());
                            // Only the children's guide points go to navigation, not their names
                            // or view points.
                            navNode.setSubPosList(subGeoList);
                        }

                        NaviLauncher.getInstance().launch(navNode);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * 返回按钮监听
     */
    private View.OnClickListener getBackClickListener() {
        // The title bar back button pops the fragment directly, without the guide-overlay check
        // that onBackPressed makes.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        };
        return listener;
    }

    /**
     * Drives the search result pager. Any scroll-state change requests a follow-up query. A page
     * selection updates the index, makes that result current, replaces its sub-POIs and refreshes
     * the card. It does not call updateViewWithOrientation, so the landscape list is not rebuilt
     * here.
     */
    private ViewPager.OnPageChangeListener getBkgPageChangeListener() {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                // Fires on every state change of a swipe (drag, settle, idle), so one swipe sets
                // the flag several times. The next expanded refresh consumes it once.
                mNeedOnlineQuery = true;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mBkgPoiIndex = position; // 切换后的position
                // An out-of-range position still updates mBkgPoiIndex, but leaves mCurrentPoi and
                // the sub-POIs unchanged.
                if (position < mBkgPoiList.size()) {
                    mCurrentPoi = mBkgPoiList.get(position);
                    mFocusSubPoiIndex = -1;
                    mSubPoiList.clear();
                    querySubPoi(); // 处理子点
                }
                updateCurrentPoiInformation();
                LogUtil.e("Test", "updatePoiLayer - updateHorizontalView - onPageSelected");
            }

        };
        return listener;
    }

    /**
     * Drives the picked-POI pager, whose neighbour pages both hold the current search result. A
     * swipe away from the picked page leaves map-POI mode when the list has more than one page,
     * makes the result current, and redraws with the result pager.
     */
    private ViewPager.OnPageChangeListener getPoiPageChangeListener() {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                mNeedOnlineQuery = true;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != mPoiIndex) {
                    if (mPoiList.size() > 1) {
                        mIsMapPoiMode = false;
                    }

                    if (mBkgPoiIndex < mBkgPoiList.size()) { // 校验
                        mCurrentPoi = mBkgPoiList.get(mBkgPoiIndex);
                    }
                    updateViewWithOrientation(mOrientation, false);
                }

            }

        };
        return listener;
    }

    /**
     * 横屏操作列表点击事件
     */
    private AdapterView.OnItemClickListener getCatalogItemClickListener() {
        // Handles the landscape action list by position, as built in updateHorizontalView. 0 and 1
        // store the POI as start or end and show fragment 50. 2 dials. 3 opens space search
        // (fragment 37). 4 toggles the favorite. 5 opens street view for mStreetId.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                        "RoutePlanModel");
                Bundle bundle = new Bundle();
                switch (position) {
                case 0:
                    LogUtil.e("PoiSearch", "setPointSelectNode start:" + mCurrentPoi.mName);
                    routePlanModel.setPointSelectNode(0, mCurrentPoi);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(50, null);
                        }
                    }
                    break;
                case 1:
                    LogUtil.e("PoiSearch", "setPointSelectNode end:" + mCurrentPoi.mName);
                    routePlanModel.setPointSelectNode(1, mCurrentPoi);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(50, null);
                        }
                    }
                    break;
                case 2:
                    // 统计电话拨打次数
                    if (mCurrentPoi.mPhone != null && !mCurrentPoi.mPhone.equals("null")
                            && !StringUtils.isEmpty(mCurrentPoi.mPhone)) {
                        StatHelper.logEvent(mContext, "10090", "10090");
                        LogUtil.e("PoiSearch", "@移动统计 @电话拨打次数");
                    }
                    if (mCurrentPoi.mPhone != null && !mCurrentPoi.mPhone.equals("null")
                            && !StringUtils.isEmpty(mCurrentPoi.mPhone)) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. Any failure to start it shows a short failure toast.
                            Uri uri = Uri.parse("tel:" + mCurrentPoi.mPhone);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        } catch (Throwable e) {
                            Toast.makeText(getActivity(), "打电话失败！", 1).show();
                        }
                    }
                    break;
                case 3:
                    StatHelper.logEvent(mContext, "10057", "10057");
                    bundle.putInt("incoming_type", 1);
                    PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                            "PoiSearchModel");
                    poiSearchModel.setSpaceSearchPoi(mCurrentPoi);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(37, bundle);
                        }
                    }
                    break;
                case 4:// 收藏
                    StatHelper.logEvent(mContext, "10062", "10062");
                    boolean mIsCurrentPoiFav = BNFavoriteManager.getInstance().isPoiExistInFavorite(mCurrentPoi);
                    if (!mIsCurrentPoiFav) {
                        // Maps addFavorite results to toasts: -1 for a duplicate or empty name, -2
                        // for a full list, 0 for failure, 1 for added. Any other value shows
                        // nothing.
                        switch (BNFavoriteManager.getInstance().addFavorite(mCurrentPoi)) {
                        case -1:
                            Toast.makeText(mContext, "收藏重名或名称为空", Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(mContext, "收藏失败已满", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(mContext, "添加收藏失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(mContext, "已收藏", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                        }
                    } else {
                        if (BNFavoriteManager.getInstance().removeFavorite(mCurrentPoi)) {
                            Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    boolean dayStyle = mActivity.isDayStyle();
                    // Rebuilds the list so the favorite icon and label match the new state.
                    updateHorizontalView(dayStyle);
                    LogUtil.e("Test", "updatePoiLayer - updateHorizontalView - item clieck");
                    break;
                case 5:
                    if (NetworkUtils.isNetworkAvailable(mContext)) { // 有网络
                        if (NetworkUtils.getCurrentNetMode(mContext).equals(Integer.toString(1))) {
                            StatHelper.logEvent(mContext, "10063", "10063");
                            StatHelper.logEvent(mContext, "10104", "10104");
                            StatHelper.logEvent(mContext, "10105", "10105");
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("com.baidu.navi.fragment.Streetscape.UID", mStreetId);
                            bundle1.putString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE",
                                    "com.baidu.navi.fragment.Streetscape.POI");
                            if (mActivity != null && !mActivity.isFinishing()) {
                                if (mNaviFragmentManager != null) {
                                    mNaviFragmentManager.showFragment(20, bundle1);
                                }
                            }
                        } else {
                            showStreetDialog(mStreetId);
                        }
                    } else { // 无网络
                        Toast.makeText(mContext, R.string.streetscape_network_connect_failture, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
            }
        };
        return listener;
    }

    /**
     * 在子 POI 列表中查找被点击的 POI
     */
    private boolean findSubClickedPOI(MapItem arg) {
        // Looks for the sub-POI under a map click. A hit needs both latitude and longitude within
        // 5 of the item's view point, in the units getLatitudeE6 uses. For example, a child at
        // (39900000, 116400000) and a click at (39900004, 116400003) differ by 4 and 3, which is a
        // hit, while a difference of 5 is a miss. The first hit wins, becomes the current focused
        // POI in result mode, and returns true so the caller skips its own handler.
        if (mSubPoiList.size() > 0) {
            LogUtil.e("Test", "Poi layer clicked mUid=" + arg.mUid);
            LogUtil.e("Test", "Poi layer clicked mItemID=" + arg.mItemID);
            for (int index = 0; index < mSubPoiList.size(); index++) {
                SearchPoi poi = mSubPoiList.get(index);
                int deltaLat = Math.abs(poi.mViewPoint.getLatitudeE6() - arg.mLatitude);
                int deltaLon = Math.abs(poi.mViewPoint.getLongitudeE6() - arg.mLongitude);
                if (deltaLat < 5 && deltaLon < 5) {
                    mFocusSubPoiIndex = index;
                    BNPoiSearcher.getInstance().updatePoiCacheWithList(mSubPoiList);
                    mCurrentPoi = poi;
                    mPoiTitleView.setText(mCurrentPoi.mName);
                    mIsMapPoiMode = false;
                    LogUtil.e("Test", "updatePoiLayer - findSubClickedPOI");
                    updateViewWithOrientation(mOrientation, false);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean shouldIgnoreClick() {
        // Returns false, so the touch-state test is the only filter the click handlers apply.
        return false;
    }

    /**
     * 点击底图 POI
     */
    private void handleClickBasePoiLayer(MapItem arg) {
        // Ignores the click while MapTouchController.touchState.active is set. Otherwise it builds
        // a new POI from the map item: the title with backslashes removed, and both points at the
        // item's coordinates, with no id or address. It then shows that POI and requests a
        // follow-up online query, whose result can only add a street id.
        if (arg != null) {
            if (shouldIgnoreClick()) {
                return;
            } else if (MapTouchController.touchState.active) {
                return;
            } else {
                mIsMapPoiMode = true;
                mIsPoiReady = true;
                StatHelper.logEvent(mContext, "10050", "10050");

                // GeoPoint takes longitude first, then latitude, here and in
                // handleClickFavPoiLayer.
                GeoPoint point = new GeoPoint(arg.mLongitude, arg.mLatitude);
                mCurrentPoi = null;
                mCurrentPoi = new SearchPoi();
                if (arg.mTitle != null) {
                    mCurrentPoi.mName = arg.mTitle.replace("\\", "");
                }
                mCurrentPoi.mViewPoint = point;
                mCurrentPoi.mGuidePoint = point;
                mNeedOnlineQuery = true;
                boolean dayStyle = mActivity.isDayStyle();

                initPoiPanel(dayStyle, mCurrentPoi);
                updateViewWithOrientation(mOrientation, false);
            }
        }
    }

    /**
     * 点击收藏点
     */
    private void handleClickFavPoiLayer(MapItem arg) {
        // Handled like a base POI click, except that name and address come from the favorite
        // stored at that point. If there is no such favorite, the POI stays unnamed.
        if (arg != null) {
            if (shouldIgnoreClick()) {
                return;
            } else if (MapTouchController.touchState.active) {
                return;
            } else {
                mIsMapPoiMode = true;
                mIsPoiReady = true;
                GeoPoint point = new GeoPoint(arg.mLongitude, arg.mLatitude);
                FavoriteModel favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                        "UserDataModel");
                FavoriteListData favData = favoriteModel.getFavByPoint(point);
                mCurrentPoi = null;
                mCurrentPoi = new SearchPoi();
                if (favData != null) {
                    mCurrentPoi.mName = favData.mFavName;
                    mCurrentPoi.mAddress = favData.mFavAddr;
                }
                mCurrentPoi.mViewPoint = point;
                mCurrentPoi.mGuidePoint = point;
                mNeedOnlineQuery = true;
                boolean dayStyle = mActivity.isDayStyle();

                initPoiPanel(dayStyle, mCurrentPoi);
                updateViewWithOrientation(mOrientation, false);
            }
        }
    }

    /**
     * 点击背景底图
     */
    protected void handleClickBkgLayer(MapItem arg) {
        // parseBkgLayerId turns the item uid into a result index. An index past the list keeps the
        // previous current POI but still changes mBkgPoiIndex. The card then switches to result
        // mode and redraws.
        if (arg != null) {
            int id = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
            mBkgPoiIndex = id;
            if (mBkgPoiIndex < mBkgPoiList.size()) {
                mCurrentPoi = mBkgPoiList.get(mBkgPoiIndex);
            }

            mPoiTitleView.setText(mCurrentPoi.mName);
            mIsMapPoiMode = false;
            updateViewWithOrientation(mOrientation, false);
        }
    }

    /**
     * poi层图点击
     * 
     * 有子 POI 时从子 POI 列表中取数据
     */
    protected void handleClickPoiLayer(MapItem arg) {
        // With sub-POIs, the item id is both the focus index and the index of the new current POI.
        // Without them, mCurrentPoi keeps its value and the card is only redrawn in result mode.
        if (arg != null) {
            if (mSubPoiList.size() > 0) {
                LogUtil.e("Test", "Poi layer clicked mUid=" + arg.mUid);
                LogUtil.e("Test", "Poi layer clicked mItemID=" + arg.mItemID);
                BNPoiSearcher.getInstance().updatePoiCacheWithList(mSubPoiList);
                mFocusSubPoiIndex = arg.mItemID;
            }
            if (arg.mItemID < mSubPoiList.size()) {
                mCurrentPoi = mSubPoiList.get(arg.mItemID);
            }
            mPoiTitleView.setText(mCurrentPoi.mName);
            mIsMapPoiMode = false;
            LogUtil.e("Test", "updatePoiLayer - handleClickPoiLayer");
            updateViewWithOrientation(mOrientation, false);
        }
    }

    /**
     * 检查是否为规划中选点及设置家、公司
     */
    private void checkSetPointMode() {
        // The presence of "select_point_action" alone turns on set-point mode and collapses the
        // card. Bundle.getInt returns 0 for a missing key, so without the key home or company mode
        // stays off. Values 4 and 5 select home or company.
        if (mShowBundle.containsKey("select_point_action")) {
            mIsSetPointMode = true;
            mIsPanelExpanded = false;
            LogUtil.e("PoiSearch", "isSetPointMode = " + mIsSetPointMode);
        } else {
            mIsSetPointMode = false;
            LogUtil.e("PoiSearch", "isSetPointMode = " + mIsSetPointMode);
        }
        // 处理 家、公司设置
        int setPointMode = mShowBundle.getInt("select_point_action");
        if (setPointMode == 5 || setPointMode == 4) {
            mIsSetHomeComp = true;
            LogUtil.e("PoiSearch", "isSetHomeComp =" + mIsSetHomeComp);
        } else {
            mIsSetHomeComp = false;
        }

        if (mIsSetPointMode) {// 设置标题右边按钮icon
            mTitleBar.setRightOnlyImageRes(ResourceUtils.getDrawableId(mContext, "bnav_common_ic_set_point_white"));
        }
    }

    /**
     * 查询子点
     */
    private void querySubPoi() {
        // Looks up children of mCurrentPoi in the district at its guide point. When some are
        // found, mSubPoiList becomes the parent followed by the children, with focus on the
        // parent. For example, 2 children give a size of 3 with the parent at index 0. When none
        // are found the list is left unchanged, which is why callers clear it first.
        ArrayList<Integer> countList = new ArrayList<Integer>();
        ArrayList<SearchPoi> subPoiList = new ArrayList<SearchPoi>();
        DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictByPoint(mCurrentPoi.mGuidePoint, 0);
        if (districtInfo != null && mCurrentPoi != null) {
            BNPoiSearcher.getInstance().searchSubPoi(mCurrentPoi.mId, 31, districtInfo.mId,
                    countList, subPoiList);
            if (subPoiList != null && subPoiList.size() > 0) {
                if (mSubPoiList != null) {
                    mSubPoiList.clear();
                    mSubPoiList.addAll(subPoiList);
                    mSubPoiList.add(0, mCurrentPoi); // 把当前 POI 插进最前面
                    for (int index = 0; index < mSubPoiList.size(); index++) {
                        SearchPoi poiItem = mSubPoiList.get(index);
                        LogUtil.e(
                                "Test",
                                "SubPoi POI uid=" + poiItem.mId + "(" + poiItem.mName + ") guide point (long="
                                        + poiItem.mGuidePoint.getLongitudeE6() + ", lat="
                                        + poiItem.mGuidePoint.getLatitudeE6() + ")view point (long="
                                        + poiItem.mViewPoint.getLongitudeE6() + ", lat="
                                        + poiItem.mViewPoint.getLatitudeE6());
                    }
                    mFocusSubPoiIndex = 0; // 默认选中当前 POI
                }
            }
        }
    }

    /**
     * 地图长按查POI
     */
    private void handleMapLongPress(MotionEvent e) {
        // Converts the touch position to a map coordinate and stores it as the reverse-geocode
        // point in PoiSearchModel, where startAntiGeo reads it back.
        StatHelper.logEvent(mContext, "10051", "10051");
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) e.getX(), (int) e.getY());
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        poiSearchModel.setAntiGeoPoint(geoPt);

        startAntiGeo();
    }

    /**
     * 查询地图上某点的 POI
     */
    private void startAntiGeo() {
        // Shows the progress bar, hides the card, clears the title and enters map-POI mode before
        // the asynchronous lookup. The result arrives in mPoiSearchObserver.
        mAntiGeoProgress.setVisibility(View.VISIBLE);
        mPoiPanelLayout.setVisibility(View.GONE);
        mPoiTitleView.setText("");
        mIsMapPoiMode = true;

        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
        GeoPoint point = poiSearchModel.getAntiGeoPoint();

        // 检查是否要使用网络搜索
        int netMode = SearchNetModeHelper.getInstance(mContext).getNetModeForPoint(point);
        // SearchNetModeHelper picks a mode for the point. Mode 1 falls back to 0 when there is no
        // network, so an offline device searches with mode 0.
        if (netMode == 1 && !NetworkUtils.isNetworkAvailable(mContext)) {
            netMode = 0;
        }
        LogUtil.e("PoiSearch", "asynGetPoiByPoint:point = " + point + "netMode = " + netMode);

        BNPoiSearcher.getInstance().asynGetPoiByPoint(point, netMode);

        // A mode-1 lookup needs no follow-up query. A mode-0 lookup schedules one for a later
        // redraw.
        if (netMode == 1) {
            mNeedOnlineQuery = false;
        } else if (netMode == 0) {
            mNeedOnlineQuery = true;
        }
    }

    /**
     * 有网络时在线查询当前 poi
     */
    private void queryOnlinePoi() {
        // Needs a network, and without one nothing changes here, while the callers still reset
        // mNeedOnlineQuery. A running query is cancelled first. The online lookup at the current
        // view point comes back in the mIsOnlineQuery branch of mPoiSearchObserver.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mIsOnlineQuery = true;
            GeoPoint point = mCurrentPoi.mViewPoint;
            if (mIsQueryRunning) {
                BNPoiSearcher.getInstance().cancelQuery();
            }
            mIsQueryRunning = true;
            BNPoiSearcher.getInstance().asynGetPoiByPoint(point, 1);
        }
    }

    /**
     * 更新背景底图信息
     */
    private void updateBkgLayer() {
        // Only with a result list. It puts every result's view point into the background cache
        // with -1 and redraws layer 4. When there are no sub-POIs it also places the current POI's
        // point into the POI cache, then redraws layer 12. It reads mCurrentPoi without a null
        // check, so a current POI must be set whenever a result list exists.
        if (mBkgPoiList != null) {
            LogUtil.e("PoiSearch", "########updateBkgLayer()");

            ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>();
            for (SearchPoi poi : mBkgPoiList) {
                geoList.add(poi.mViewPoint);
            }

            GeoPoint currentGeoPoint = new GeoPoint();
            currentGeoPoint = mCurrentPoi.mViewPoint;

            BNPoiSearcher.getInstance().updateBkgCache(geoList, -1);
            BNMapController.getInstance().updateLayer(4);
            if (mSubPoiList.size() == 0) {
                BNPoiSearcher.getInstance().updatePoiCache(currentGeoPoint);
            }
            BNMapController.getInstance().updateLayer(12);
        }
    }

    /**
     * 更新 poi 图层并定位到当前 poi
     */
    private void updatePoiLayer() {
        // With sub-POIs it caches the whole list and focuses the chosen one after 400 ms. Without
        // them it caches only the current point. It then redraws layer 3 and moves the map to the
        // current POI with animation.
        GeoPoint currentGeoPoint = new GeoPoint();
        currentGeoPoint = mCurrentPoi.mViewPoint;

        if (mSubPoiList.size() > 0) {
            BNPoiSearcher.getInstance().updatePoiCacheWithList(mSubPoiList);
            if (mFocusSubPoiIndex >= 0 && mFocusSubPoiIndex < mSubPoiList.size()) {
                // The focus index is read when the runnable runs, so a change within those 400 ms
                // is what gets focused.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BNMapController.getInstance().focusItem(3, mFocusSubPoiIndex, true);
                    }
                }, 400);
            }
        } else {
            BNPoiSearcher.getInstance().updatePoiCache(currentGeoPoint);
        }

        BNMapController.getInstance().updateLayer(3);
        BNMapController.getInstance()
                .locateWithAnimation(mCurrentPoi.mViewPoint.getLongitudeE6(), mCurrentPoi.mViewPoint.getLatitudeE6());
    }

    /**
     * 当前页，poi信息更换。主要是对标题和右侧子view信息做更新
     */
    private void updateCurrentPoiInformation() {
        // Refreshes the title, guide, distance and POI layer for the current POI. While expanded
        // it also consumes a pending follow-up query and shows the street button on the visible
        // card when a street id exists and a network is available. This method only ever makes the
        // button visible and never hides it.
        if (mCurrentPoi != null) {
            mPoiTitleView.setText(mCurrentPoi.mName);
            showNewerGuide(mCurrentPoi.mName);

            updateDistance();
            updatePoiLayer();
            LogUtil.e("Test", "updatePoiLayer - updateCurrentPoiInformation mCurrentPoi.mName=" + mCurrentPoi.mName);

            if (mIsPanelExpanded) {
                if (mNeedOnlineQuery) {
                    queryOnlinePoi();
                    mNeedOnlineQuery = false;
                }

                mStreetId = mCurrentPoi.mStreetId;

                if (mStreetId != null && NetworkUtils.isNetworkAvailable(mContext) && !StringUtils.isEmpty(mStreetId)) { // 有街景 id 时显示街景入口
                    View currentBkgPanelView = mBkgViewPager.getPageView(mBkgPoiIndex);
                    if (currentBkgPanelView != null) {
                        LinearLayout streetBtn = (LinearLayout) currentBkgPanelView.findViewById(R.id.btn_street);
                        streetBtn.setVisibility(View.VISIBLE);
                    }
                    // Page 1 is the picked POI's page when the picked pager holds three pages.
                    // With a one-page pager getPageView can return null, which is checked.
                    View currentPoiPanelView = mPoiViewPager.getPageView(1); // 选点列表中间页为当前 poi
                    if (currentPoiPanelView != null) {
                        LinearLayout streetBtn = (LinearLayout) currentPoiPanelView.findViewById(R.id.btn_street);
                        streetBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 更新距离
     */
    private void updateDistance() {
        // Measures from the last valid location. Integer.MIN_VALUE in either coordinate means
        // there is no fix, and the empty-distance text is shown instead. dx and dy are raw
        // coordinate differences that PoiSearchUtil.getDistance formats. In set-point mode the
        // right side shows an icon, so it is left alone.
        GeoPoint mCenter = BNGeoLocateManager.getInstance().getLastValidLocation();
        if (mCenter.getLatitudeE6() != Integer.MIN_VALUE && mCenter.getLongitudeE6() != Integer.MIN_VALUE
                && mCenter != null) {
            double dx = mCurrentPoi.mViewPoint.getLongitudeE6() - mCenter.getLongitudeE6();
            double dy = mCurrentPoi.mViewPoint.getLatitudeE6() - mCenter.getLatitudeE6();
            if (!mIsSetPointMode) { // 规划中选点，不展示距离
                mTitleBar.setRightText(PoiSearchUtil.getDistance(dx, dy));
            }
        } else {
            if (!mIsSetPointMode) {
                mTitleBar.setRightText(R.string.detail_navi_distance_empty);
            }
        }
    }

    /**
     * Used when the network mode is not "1". The enter button logs the same statistics and passes
     * the same bundle keys as the direct street view path, and the cancel button only closes the
     * dialog.
     */
    private void showStreetDialog(final String streetId) {
        // The dialog is built once and reused. Its enter button uses the streetId passed on the
        // latest call.
        mDialogStreetId = streetId;
        if (mStreetDialog == null) {
            mStreetDialog = new AlertDialogBuilder(mActivity).setTitleText(R.string.streetscape_title)
                    .setContentMessage(R.string.streetscape_no_wifi_dialog_msg)
                    .setFirstBtnText(R.string.streetscape_no_wifi_dialog_enter).highlightFirstBtn()
                    .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {
                            StatHelper.logEvent(mContext, "10063", "10063");
                            StatHelper.logEvent(mContext, "10104", "10104");
                            StatHelper.logEvent(mContext, "10105", "10105");
                            Bundle bundle = new Bundle();
                            bundle.putString("com.baidu.navi.fragment.Streetscape.UID", mDialogStreetId);
                            bundle.putString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE",
                                    "com.baidu.navi.fragment.Streetscape.POI");
                            if (mActivity != null && !mActivity.isFinishing()) {
                                if (mNaviFragmentManager != null) {
                                    mNaviFragmentManager.showFragment(20, bundle);
                                }
                            }
                        }
                    }).setSecondBtnText(R.string.streetscape_no_wifi_dialog_cancel)
                    .setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {

                        }
                    });
        }
        mStreetDialog.show();
    }

    /**
     * SimpleAdapter binds icon and text from the map values. getView then sets the card background
     * and sets the text color from the style passed in: 0xFF333333 by day and 0xFFB2BDC1 at night,
     * as ARGB values.
     */
    private class CatalogAdapter extends SimpleAdapter {
        boolean dayStyle = true;

        public CatalogAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to, boolean dayStyle) {
            super(context, data, resource, from, to);
            this.dayStyle = dayStyle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);

            View infoLayout = view.findViewById(R.id.info_relativelayout);
            TextView tv = (TextView) view.findViewById(R.id.tv_catalog_item);

            infoLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                    "bnav_common_bg_prj_card_selector"));

            tv.setTextColor(dayStyle ? 0xFF333333 : 0xFFB2BDC1);

            return view;
        }

    }
}
