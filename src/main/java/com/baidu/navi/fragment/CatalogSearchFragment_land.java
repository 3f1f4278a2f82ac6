/*
 * Shows a paged grid of POI categories for searching nearby, with the current address or a chosen
 * POI's name in the title bar. On open it either takes a POI from the shared PoiSearchModel as the
 * search center (center mode) or starts a reverse-geocode of the last valid location to fill the
 * title. Tapping a category records a stat, picks the center and net mode, may first show a
 * networking dialog, then starts an async catalog space search. Results arrive through a searcher
 * observer registered only between onResume and onPause, which opens the result fragment with the
 * search parameters in a bundle.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.adapter.CatalogPagerAdapter;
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

/**
 * 分类搜索页
 */
public class CatalogSearchFragment_land extends ContentFragment {

    /**
     * center搜索关键字
     */
    private String searchKey;

    /**
     * 空间搜索的关键字ID, 初始化为0（初始化为0时，未指定ID类型的搜索）
     */
    private int searchId = 0;

    /**
     * 是否以指定POI为中心搜索（来自POI详情页）
     */
    private boolean centerMode = false;

    /**
     * 当前activity的方向
     */
    private int orientation = 0;

    /**
     * 当前搜索的网络类型
     */
    private int netMode = 1;

    /**
     * 中心点
     */
    private GeoPoint center = new GeoPoint();

    /**
     * 当前城市信息
     */
    private DistrictInfo districtInfo = new DistrictInfo();

    private ViewGroup contentView;
    private CommonTitleBar titleBar;
    private GridViewPager gridViewPager;

    private TextView addressView;

    /**
     * Static, so one dialog reference is shared by every instance of this fragment;
     * dismissNetworkingDialog always clears it back to null.
     */
    private static BNNetworkingDialog networkingDialog;

    /**
     * Set from the shared model in center mode, or replaced by each successful reverse-geocode
     * result delivered to the observer.
     */
    private SearchPoi searchPoi;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        orientation = this.getResources().getConfiguration().orientation;
        // 加载视图
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_catalog_search, null);
        // Must run after contentView is inflated, because the title bar is looked up inside it.
        initTitleBar(inflater);
        gridViewPager = (GridViewPager) contentView.findViewById(R.id.gridviewpager);
        return contentView;

    }

    /**
     * The incoming bundle is read before the adapter is set, so centerMode and the title text are
     * settled before any item can be clicked.
     */
    @Override
    protected void onInitView() {
        // 处理信息
        handleIncomingBundle();
        if (gridViewPager != null) {
            gridViewPager.setAdapter(new CatalogPagerAdapter(mContext));
            gridViewPager.setOnItemClickListener(itemClickListener);
        }

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

        // Refreshing the grid lets its pages redraw for the new day or night style.
        if (gridViewPager != null) {
            gridViewPager.refresh();
        }
    }

    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so search and reverse-geocode results are
        // handled only while this fragment is resumed.
        BNPoiSearcher.getInstance().setObserver(poiSearcherObserver);

    }

    public void onPause() {
        // 取消观察者
        BNPoiSearcher.getInstance().deleteObserver(poiSearcherObserver);
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // The static dialog is closed and cleared on destroy so it is not left showing after this
        // fragment is gone.
        dismissNetworkingDialog();
        super.onDestroy();
    }

    private void initTitleBar(LayoutInflater inflater) {
        // 初始化标题栏
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        // The address view is inflated on its own and set as the title bar's middle content;
        // handleIncomingBundle and the reverse-geocode observer write into it later.
        RelativeLayout titleBarAddrLayout = (RelativeLayout) inflater
                .inflate(R.layout.catalog_search_addr, null);
        addressView = (TextView) titleBarAddrLayout
                .findViewById(R.id.tv_catalog_addr);

        titleBar.setMiddleContent(titleBarAddrLayout);

        // Left and right each get their own listener instance, but both dispatch on the clicked
        // view's id.
        titleBar.setLeftOnClickedListener(createTitleBarClickListener());
        titleBar.setRightOnClickedListener(createTitleBarClickListener());
    }

    private void handleIncomingBundle() {
        if (mShowBundle != null) {
            // A missing key reads as 0, which falls into the default branch.
            int from = mShowBundle.getInt("incoming_type");
            switch (from) {
                case 1:
                    LogUtil.e("PoiSearch", "from poi detail");
                    // Center mode: the POI picked on the detail page is read from the shared
                    // model, not from the bundle.
                    PoiSearchModel poiSearchModel = (PoiSearchModel) (NaviDataEngine
                            .getInstance().getModel("PoiSearchModel"));
                    searchPoi = poiSearchModel.getSpaceSearchPoi();
                    centerMode = true;

                    break;

                default:
                    // Any other origin uses the device location; this starts an async
                    // reverse-geocode whose result the observer writes into the title.
                    searchPoiByCenter();
                    break;
            }

            // Only center mode sets the title here; otherwise it is filled when the
            // reverse-geocode succeeds.
            if (centerMode) {
                String name = searchPoi.mName;
                addressView.setText(name);
            }
        }
    }

    private View.OnClickListener createTitleBarClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_imageview) {
                    // Left image goes back; any id other than the two checked does nothing.
                    mNaviFragmentManager.back(null);
                    return;

                } else if (id == R.id.right_content) {
                    LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-更多");
                    StatHelper.logEvent(mContext, "10073", "10073");
                    // Both branches open fragment 38; center mode passes a bundle with
                    // poi_center_mode true, the other branch passes null. Each is skipped if the
                    // activity is finishing or the manager is unset.
                    if (centerMode) {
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

                    return;
                }
            }
        };

        return listener;
    }

    /**
     * 搜索结果监听
     */
    private BNPoiSearcherObserver poiSearcherObserver = new BNPoiSearcherObserver() {
        // Type and event codes are compared as raw numbers; per the logs in each branch, Type 3
        // carries catalog-search outcomes and Type 5 reverse-geocode outcomes.
        public void update(BNSubject o, int Type, int event, Object arg) {
            if (3 == Type) {
                switch (event) {
                    case 258: {
                        LogUtil.e("PoiSearch", "onSearchCatalogSucc()");

                        Bundle bundle = new Bundle();
                        // In center mode the incoming bundle itself is reused and modified, so its
                        // other extras go on to the result page with incoming_type replaced by 33;
                        // otherwise a fresh bundle is used.
                        if (centerMode && mShowBundle != null) {
                            bundle = mShowBundle;
                            bundle.putBoolean("poi_center_mode", true);
                        }
                        bundle.putString("search_key",
                                CatalogSearchFragment_land.this.searchKey);
                        bundle.putInt("search_id",
                                CatalogSearchFragment_land.this.searchId);
                        bundle.putInt("search_mode",
                                CatalogSearchFragment_land.this.netMode);
                        bundle.putInt("incoming_type", 33);
                        bundle.putInt("search_type", 19);
                        // district_id is the value stored by searchSpaceByCatalog and is -1 when
                        // no district was known.
                        bundle.putInt("district_id", districtInfo.mId);

                        // Navigation happens only while the activity is alive and the manager is
                        // set; otherwise the result is dropped.
                        if (mActivity != null && !mActivity.isFinishing()
                                && mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(35, bundle);
                        }
                    }
                    break;

                    case 259:
                        // A failed search only shows a toast and leaves the grid open for another
                        // try.
                        Toast.makeText(mContext, R.string.search_space_result_failed,
                                Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
            if (5 == Type) {
                switch (event) {
                    case 258:

                        LogUtil.e("PoiSearch", "AntiGeo Success");
                        PoiSearchModel poiSearchModel = (PoiSearchModel) (NaviDataEngine
                                .getInstance().getModel("PoiSearchModel"));
                        // The reverse-geocode result replaces searchPoi.
                        searchPoi = poiSearchModel.getAntiGeoPoi();
                        if (searchPoi != null) {
                            LogUtil.e("PoiSearch", "name = " + searchPoi.mName);
                            LogUtil.e("PoiSearch", "addr = " + searchPoi.mAddress);

                            // The title prefers the address, then the name, then the locating
                            // text; for example an empty address with a non-empty name shows the
                            // name. Both fields must be non-null here, or length() throws.
                            if (searchPoi.mAddress.length() > 0) {
                                addressView.setText(searchPoi.mAddress);
                            } else if (searchPoi.mName.length() > 0) {
                                addressView.setText(searchPoi.mName);
                            } else {
                                addressView.setText(R.string.home_locating);
                            }
                        }

                        break;

                    case 259:
                        // On failure the title keeps whatever it showed before.
                        LogUtil.e("PoiSearch", "AntiGeo fail");
                        break;

                    default:
                        break;
                }
            }

        }
    };

    /**
     * 获取当前定位点对应的POI，用于在标题栏显示地址
     */
    private void searchPoiByCenter() {

        // The last valid location serves both as the reverse-geocode point and as the input for
        // the net mode; both fields are overwritten again by searchCatalog.
        center = BNGeoLocateManager.getInstance().getLastValidLocation();
        netMode = SearchNetModeHelper.getInstance(mContext)
                .getNetModeForPoint(center);
        LogUtil.e("PoiSearch", "asynGetPoiByPoint:mCenter = " + center + "netMode = " + netMode);
        BNPoiSearcher.getInstance().asynGetPoiByPoint(center, netMode);
    }

    /**
     * GridView页面Item点击监听
     */
    GridViewPager.PageItemClickListener itemClickListener = new GridViewPager.PageItemClickListener() {
        @Override
        public void onItemClick(View view, int itemIndex) {
            // The category label becomes searchKey and the view's tag its numeric id; the tag must
            // be a non-null Integer, or the cast or unboxing throws.
            TextView key = (TextView) view.findViewById(R.id.name);
            searchKey = key.getText().toString();
            searchId = (Integer) view.getTag();
            searchCatalog(searchId);
        }
    };

    /**
     * 分类搜索。首次在线搜索时先弹出联网提示框
     *
     * @param searchId 搜索ID
     */
    private void searchCatalog(final int searchId) {
        // 搜索语句统计
        logCatalogStat(searchId);
        // 获得最新的中心点
        center = BNGeoLocateManager.getInstance().getLastValidLocation();
        // 如果定位无效，并且不是从POI详情页
        if (!BNGeoLocateManager.getInstance().isLocationValid()
                && !centerMode) {
            // Without a valid fix the search is refused only outside center mode, since center
            // mode replaces the center with the POI's view point below.
            Toast.makeText(mContext, R.string.space_search_center_error, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // If center mode has no POI, center stays at the last location even when that fix is
        // invalid.
        if (centerMode && searchPoi != null) {
            center = searchPoi.mViewPoint;
        }
        // 获得网络模式
        netMode = SearchNetModeHelper.getInstance(mContext).getNetModeForPoint(center);

        // 第一次上网需要提示用户一次。
        if (SearchNetModeHelper.getInstance(mContext).isFirstOnlineSearch(
                netMode)) {

            // 弹出提示框
            showNetworkingDialog(mActivity,
                    R.string.routeplan_network_tip,
                    R.string.routeplan_confirm,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm runs the search with the id captured when the dialog was
                            // built, then writes false under first_online_search and closes the
                            // dialog.
                            searchSpaceByCatalog(searchId);
                            StatHelper.logEvent(mContext, "10028", "10028");
                            LogUtil.e("PoiSearch", "@移动统计 @我要去-在线POI检索-提示框联网搜索次数");
                            // 记录已经上网，下次搜索不再提醒
                            PreferenceHelper.getInstance(mContext).putBoolean(
                                    "first_online_search",
                                    false);

                            dismissNetworkingDialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button opens fragment 97 instead of searching; the category
                            // search is not run.
                            if (mActivity != null && !mActivity.isFinishing()
                                    && mNaviFragmentManager != null) {
                                mNaviFragmentManager.showFragment(97, null);
                            }

                            dismissNetworkingDialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; no search is sent.
                            dismissNetworkingDialog();
                        }
                    });

            // While the dialog is open nothing is searched; the search starts only from its
            // confirm button.
            return;
        } else {
            searchSpaceByCatalog(searchId);
        }

    }

    /**
     * 空间搜索
     *
     * @param searchId 搜索ID
     */
    protected void searchSpaceByCatalog(int searchId) {
        //取消之前的搜索
        BNPoiSearcher.getInstance().cancelQuery();
        // The circle uses a fixed radius of 5000 around center; center and netMode must already be
        // set, as searchCatalog does before calling here.
        SearchCircle cricle = new SearchCircle(center, 5000);

        int maxPoiNum = SearchNetModeHelper.getInstance(mContext).getPoiMaxCount(
                netMode);
        // If the network is not available for this mode, no search starts and no message is shown.
        if (SearchNetModeHelper.getInstance(mContext).isNetworkAvailableForMode(
                netMode)) {

            int districtId = SearchNetModeHelper.getInstance(mContext).getCurrentDistrictId();
            // Stored so the observer can pass it on as district_id when the search succeeds.
            districtInfo.mId = districtId;
            // districtId 无效
            if (districtId == -1) {
                // A district id of -1 means none, so the overload without a district id is used.
                LogUtil.e(
                        "PoiSearch",
                        "asynSpaceSearchByCatalog:id = " + searchId + " without districtId " + " center:" + center
                                + " in netMode:" + netMode
                );
                BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(searchId,
                        cricle, maxPoiNum, netMode);
            } else {
                LogUtil.e(
                        "PoiSearch",
                        "asynSpaceSearchByCatalog:id = " + searchId + " districtId = " + districtId + " center:"
                                + center
                                + " in netMode:" + netMode
                );
                // With a known district the search is also scoped to that district id.
                BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(searchId,
                        districtId, cricle, maxPoiNum, netMode);
            }
        }

    }

    /**
     * @param act             Activity
     * @param intputStringId  输入框文字ID
     * @param confirumStringId 确认按钮文字ID
     * @param confirmListener 确认监听
     * @param downloadListener 下载监听
     * @param cancleListener  取消监听
     */
    public static void showNetworkingDialog(Activity act,
                                            int intputStringId, int confirumStringId,
                                            View.OnClickListener confirmListener,
                                            View.OnClickListener downloadListener,
                                            View.OnClickListener cancleListener) {
        // Closing first always nulls the field, so the null check below always passes and each
        // call builds a new dialog with the given listeners; any older dialog is dismissed first.
        dismissNetworkingDialog();
        if (networkingDialog == null) {
            networkingDialog = new BNNetworkingDialog(act);
            networkingDialog.setConfirmNetworkingListener(confirmListener);
            networkingDialog.setDownloadListener(downloadListener);
            networkingDialog.setCancleListener(cancleListener);

        }
        // Shown whether it was just built or not; callers close it through dismissNetworkingDialog
        // from their listeners.
        networkingDialog.show();
    }

    /**
     * 关闭联网提示框
     *
     * @return 始终为 true
     */
    public static boolean dismissNetworkingDialog() {
        // 关闭窗口
        if (networkingDialog != null && networkingDialog.isShowing()) {
            networkingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show always builds a fresh
        // one; the return value is always true.
        networkingDialog = null;
        return true;
    }

    /**
     * 搜周边 搜索语句统计
     */
    private void logCatalogStat(int searchId) {
        LogUtil.e("PoiSearch", "id = " + searchId);
        // Each of the eight listed category ids logs its own stat event; any other id logs only
        // the id line above.
        switch (searchId) {
            case 2048:
                StatHelper.logEvent(mContext, "10069", "10069");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-餐饮");
                break;
            case 4096:
                StatHelper.logEvent(mContext, "10070", "10070");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-酒店");
                break;
            case 8192:
                StatHelper.logEvent(mContext, "10067", "10067");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-汽车服务");
                break;
            case 11392:
                StatHelper.logEvent(mContext, "10072", "10072");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-厕所");
                break;
            case 24576:
                StatHelper.logEvent(mContext, "10071", "10071");
                LogUtil.e("PoiSearch", "@移动统计  @搜周边-推荐分类按钮-景点");
                break;
            case 16448:
                StatHelper.logEvent(mContext, "10068", "10068");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-银行");
                break;
            case 31488:
                StatHelper.logEvent(mContext, "10066", "10066");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-停车场");
                break;
            case 31552:
                StatHelper.logEvent(mContext, "10065", "10065");
                LogUtil.e("PoiSearch", "@移动统计 @搜周边-推荐分类按钮-更多");
                break;
            default:
                break;
        }
    }

}
