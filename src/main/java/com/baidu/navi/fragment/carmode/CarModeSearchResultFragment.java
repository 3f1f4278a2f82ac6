/*
 * Shows a car-mode POI search result list, a map view of the same results, a sort overlay and a
 * city-choice overlay. On creation the fragment reads its launch bundle and takes the first pager
 * from the shared PoiSearchModel. It then either fills a PoiResultAdapter or, when the first POI
 * has mType 1, lists candidate cities instead. Follow-up searches (more, nationwide, next page,
 * city choice) all go through BNPoiSearcher.asynSearchWithPager and come back to searchHandler,
 * which swaps currentPager and refreshes the list and the map. Voice commands, map POI taps and
 * the sort overlay all act on currentPager.
 */
package com.baidu.navi.fragment.carmode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.adapter.CarModeCallbacks;
import com.baidu.navi.adapter.carmode.PoiResultAdapter;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.xpulltorefresh.XListView;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CarModeSearchResultFragment extends MapContentFragment {
    private ViewGroup rootView;
    private CommonTitleBar titleBar;
    private XListView resultListView;

    private PoiResultAdapter resultAdapter;
    /**
     * The page currently bound to the list. Pages link to each other through getPrevPager and
     * getNextPager, and paging only moves this reference along that chain.
     */
    private SearchPoiPager currentPager;
    private String searchKey;
    /**
     * District id from the launch bundle. It stays 0 when the key is absent and is passed on
     * unchanged to the detail screen.
     */
    private int districtId;

    private View listLayout;
    private View mapLayout;

    private View cityResultView;

    private RelativeLayout sortCoverLayout;
    private ImageView closeSortButton;
    private RelativeLayout sortByKeyLayout;
    private RelativeLayout sortByDistanceLayout;
    private ImageView sortByKeyCheck;
    private ImageView sortByDistanceCheck;

    /**
     * Set when the launch bundle contains select_point_action at all. Map taps then pick a point
     * instead of opening the detail screen.
     */
    private boolean selectPointMode = false;
    private boolean isSetHomeComp = false;
    /**
     * Set true after the launch search produced a city list, and set false whenever a POI list is
     * bound. While true, voice item selection answers with a failure response because there is no
     * POI list to index.
     */
    private boolean voiceResponded = false;

    private boolean fromIncomingMode33 = false;// 从地图state33过来
    /**
     * Forwarded as search_result_mode to the detail screen.
     */
    private int searchResultMode = 1;

    private int orientation = 0;

    /**
     * voiceSearchPending marks a launch with incoming_type 35. voiceSearchDone makes onResume
     * speak the result count only once per launch, even if the fragment resumes again.
     */
    private boolean voiceSearchPending = false;
    private boolean voiceSearchDone = false;
    /**
     * Voice command types from the bundle, where -1 means absent. speakResultCount needs both of
     * them set before it speaks the count.
     */
    private int voiceTopType = -1;
    private int voiceSubType = -1;

    private ArrayList<SearchPoi> poiList;

    /**
     * Inflates the layout and wires listeners only. The result data is loaded later in onInitView,
     * which relies on titleBar and resultListView being found here.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        enableMap(true);
        orientation = getResources().getConfiguration().orientation;

        rootView = (ViewGroup) inflater.inflate(R.layout.car_mode_frag_search_result, null);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        resultListView = (XListView) rootView.findViewById(R.id.lv_search_result);
        mapLayout = rootView.findViewById(R.id.view_map_layout);
        listLayout = rootView.findViewById(R.id.listview_layout);

        rootView.findViewById(R.id.iv_back_to_resultlist).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListLayout();
            }
        });

        cityResultView = rootView.findViewById(R.id.city_result_view);
        // Consuming every touch keeps taps on the city overlay from reaching the list or map
        // underneath. The sort cover below does the same.
        cityResultView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootView.findViewById(R.id.iv_close_city_result).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter, the launch search yielded only cities, so there is no list to
                // fall back to and the fragment is left instead.
                if (null == resultAdapter) {
                    onBackPressed();
                } else {
                    cityResultView.setVisibility(View.GONE);
                }
            }
        });

        // The left title action opens the sort cover rather than going back. The right one
        // switches to the map layout.
        titleBar.setLeftOnClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortCoverLayout.setVisibility(View.VISIBLE);
            }
        });
        titleBar.setRightOnClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapLayout();
            }
        });

        // Paging is driven by listScrollListener. Pull-down starts disabled, and
        // updatePagerControls turns pull-down and pull-up on or off once a pager with neighbours
        // is known.
        resultListView.setAutoLoadEnable(false);
        resultListView.setXListViewListener(listScrollListener);
        resultListView.setPullRefreshEnable(false);

        sortCoverLayout = (RelativeLayout) rootView.findViewById(R.id.sr_cover_sorting);
        sortCoverLayout.setVisibility(View.GONE);
        sortCoverLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        closeSortButton = (ImageView) rootView.findViewById(R.id.iv_close_sorting);
        sortByKeyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sort_by_key);
        sortByDistanceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sort_by_distance);
        sortByKeyCheck = (ImageView) rootView.findViewById(R.id.iv_sort_by_key);
        sortByDistanceCheck = (ImageView) rootView.findViewById(R.id.iv_sort_by_distance);

        // Each view gets its own listener instance, but all of them share one id-based dispatch.
        closeSortButton.setOnClickListener(createSortClickListener());
        sortByKeyLayout.setOnClickListener(createSortClickListener());
        sortByDistanceLayout.setOnClickListener(createSortClickListener());

        return rootView;
    }

    /**
     * Maps the pager's search type to a default sort. Type 1 gets key sort (sortType 1), types 2
     * to 5 get distance sort (sortType 2), and any other type leaves the sort type and check marks
     * untouched. currentPager must already be non-null.
     */
    private void updateSortState() {
        switch (currentPager.getSearchType()) {
            case 1:
                sortByKeyCheck.setVisibility(View.VISIBLE);
                sortByDistanceCheck.setVisibility(View.GONE);
                currentPager.setSortType(1);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                sortByKeyCheck.setVisibility(View.GONE);
                sortByDistanceCheck.setVisibility(View.VISIBLE);
                currentPager.setSortType(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInitView() {

        // Loads the pager and may leave the fragment via back() when the model has no results. The
        // styling below still runs in that case.
        initFromArguments();

        resultListView.setSelector(ThemeResources.getDrawable(R.drawable.carmode_list_bg_selector));
        resultListView.setTextColor(ThemeResources.getColor(R.color.carmode_common_second_text));
        // title bar
        titleBar.setLeftText(R.string.carmode_searchresult_sort);
        titleBar.setLeftTextColor(ThemeResources.getColor(R.color.carmode_blue_text));
        titleBar.setRightIcon(ThemeResources.getDrawable(R.drawable.carmode_ic_poiresult_view_poi));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActivity != null) {
            // The count is spoken at most once per voice launch. voiceSearchDone stays true across
            // later resumes, for example when returning from the detail screen.
            if (voiceSearchPending && !voiceSearchDone) {
                voiceSearchDone = true;
                if (currentPager != null && currentPager.getPoiList() != null) {
                    speakResultCount(currentPager.getPoiList().size());
                }
            }

            // The map observer registered below is deleted again in onPause, so map events reach
            // this fragment only while it is resumed.
            setLayerMode2(2);

            BNMapController.getInstance().showLayer(3, false);
            BNMapController.getInstance().updateLayer(3);

            // Re-pushes the current page's POIs to PoiController's cache and the map on every
            // resume. onPause clears the POI caches, so this rebuild is needed.
            updateMapView2();
            BNMapController.getInstance().addObserver(mapObserver);
        }
    }

    @Override
    protected void afterAnimationIn(int fragmentType) {
        super.afterAnimationIn(fragmentType);
    }

    @Override
    public void onPause() {
        super.onPause();
        BNMapController.getInstance().deleteObserver(mapObserver);

        BNPoiSearcher.getInstance().clearBkgCache();
        BNPoiSearcher.getInstance().clearPoiCache();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

        // Only the value is recorded; nothing is relaid out on rotation.
        if (orientation != this.orientation) {
            this.orientation = orientation;
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

    }

    @Override
    public boolean onBackPressed() {
        // Back closes layers in order: the sort cover first, then the city overlay when a result
        // list exists behind it, and otherwise the fragment goes back. It always returns true, so
        // the key is always consumed here.
        if ((sortCoverLayout != null) && (sortCoverLayout.getVisibility() == View.VISIBLE)) {
            sortCoverLayout.setVisibility(View.GONE);
        } else {
            if ((cityResultView != null) && (cityResultView.getVisibility() == View.VISIBLE)
                    && (resultAdapter != null)) {
                cityResultView.setVisibility(View.GONE);
            } else {
                if (fromIncomingMode33 == true) {
                    mNaviFragmentManager.back(null);
                } else {
                    mNaviFragmentManager.back(null);
                }
            }
        }
        return true;
    }

    private void initFromArguments() {
        // Without a launch bundle nothing is loaded and currentPager stays null.
        if (mShowBundle != null) {
            searchKey = mShowBundle.getString("search_key");
            TextView tv = new TextView(mActivity);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(ThemeResources.getColor(R.color.carmode_common_main_text));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            tv.setText(searchKey);
            titleBar.setMiddleContent(tv);
            titleBar.setMiddleTextColor(ThemeResources.getColor(R.color.carmode_titlebar_title));

            // The shared model whose pager list holds the results of the search that opened this
            // screen.
            PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                    "PoiSearchModel");
            if (mShowBundle.containsKey("district_id")) {
                districtId = mShowBundle.getInt("district_id");
            }

            // getInt yields 0 for a missing key, so an absent incoming_type leaves both the
            // incoming-33 and the voice flags false.
            if (mShowBundle.getInt("incoming_type") == 33) {
                fromIncomingMode33 = true;
            } else {
                fromIncomingMode33 = false;
            }

            if (mShowBundle.getInt("incoming_type") == 35) {
                voiceSearchPending = true;
                voiceSearchDone = false;
                voiceTopType = mShowBundle.getInt("Key_Bundle_VC_Top_Type", -1);
                voiceSubType = mShowBundle.getInt("Key_Bundle_VC_Sub_Type", -1);
            } else {
                voiceSearchPending = false;
            }

            // A missing search_mode reads as 0 and sets mode 0. Values other than 0 and 1 keep the
            // default of 1.
            if (mShowBundle.getInt("search_mode") == 1) {
                searchResultMode = 1;
            } else if (mShowBundle.getInt("search_mode") == 0) {
                searchResultMode = 0;
            }

            if (mShowBundle.containsKey("select_point_action")) {
                selectPointMode = true;
            } else {
                selectPointMode = false;
            }

            // A missing select_point_action also reads as 0, so isSetHomeComp is true only for
            // actions 4 and 5.
            int selectWay = mShowBundle.getInt("select_point_action");
            if (selectWay == 5 || selectWay == 4) {
                isSetHomeComp = true;
                LogUtil.e("PoiSearch", "isSetHomeComp =" + isSetHomeComp);
            } else {
                isSetHomeComp = false;
            }

            // Only the first pager is shown. An empty pager list, or a first pager with no POIs,
            // sends the user back.
            List<SearchPoiPager> searchPoiPagers = poiSearchModel.getSearchPoiPagerList();
            if (searchPoiPagers.size() > 0) {
                currentPager = searchPoiPagers.get(0);

                updateSortState();

                List<SearchPoi> listPoi = currentPager.getPoiList();
                if (listPoi != null && listPoi.size() > 0) {
                    SearchPoi searchPoi = listPoi.get(0);
                    // When the first entry is a city result, the whole list is treated as cities.
                    // The city overlay opens, no adapter is created, and the voice command gets
                    // response code 2.
                    if (searchPoi.mType == 1) {    // 城市结果
                        boolean isOnline = currentPager.getNetMode() == 1;
                        showCityList(listPoi, isOnline);
                        voiceResponded = true;
                        BNVoiceCommandController.getInstance().commonVoiceCommandResponse(voiceTopType, 2);
                    } else {
                        // The adapter receives the launch bundle and pagerNavigationListener, so
                        // its more and nationwide actions call back into this fragment.
                        resultAdapter = new PoiResultAdapter(getActivity(), currentPager, mNaviFragmentManager, selectPointMode);
                        resultAdapter.setLaunchArgs(mShowBundle);
                        resultAdapter.setSearchListener(pagerNavigationListener);
                        resultListView.setAdapter(resultAdapter);
                        updatePagerControls();
                        voiceResponded = false;
                    }
                } else {
                    // back
                    mNaviFragmentManager.back(null);
                }

            } else {
                // 返回主页面
                mNaviFragmentManager.back(null);
            }
        }
    }

    private CarModeCallbacks.PagerNavigationListener pagerNavigationListener = new CarModeCallbacks.PagerNavigationListener() {
        // Restarts the search from the first page. It walks getPrevPager back to the head of the
        // chain, copies that page with net mode 1, clears the model's pager list and searches
        // asynchronously; the result arrives in searchHandler. For a chain page1, page2, page3
        // with currentPager at page3, the copy is made of page1.
        @Override
        public void onSearchMore() {    // 更多
            if (NetworkUtils.getConnectStatus()) {

                // 继续搜索
                SearchPoiPager srcPager = currentPager;
                SearchPoiPager pager = srcPager.getPrevPager();
                while (pager != null) {
                    srcPager = pager;
                    pager = srcPager.getPrevPager();
                }
                pager = srcPager.copy();
                pager.setNetMode(1);
                // The waiting dialog can be cancelled through searchCancelListener, and
                // searchHandler dismisses it when code 1005 arrives.
                mActivity.showWaitingDialog(searchCancelListener);
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.getSearchPoiPagerList().clear();
                BNPoiSearcher.getInstance().asynSearchWithPager(pager, searchHandler);
            } else {

                TipTool.onCreateToastDialog(getActivity(), R.string.network_not_use);
            }
        }

        // Works the same way as onSearchMore, but the copied first page also gets the district
        // returned for id 0 before the search is sent.
        @Override
        public void onSearchNationwide() {    // 全国范围
            if (NetworkUtils.getConnectStatus()) {

                // 继续搜索
                SearchPoiPager srcPager = currentPager;
                SearchPoiPager pager = srcPager.getPrevPager();
                while (pager != null) {
                    srcPager = pager;
                    pager = srcPager.getPrevPager();
                }
                pager = srcPager.copy();
                pager.setNetMode(1);
                DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictById(0);
                pager.setDistrict(districtInfo);

                mActivity.showWaitingDialog(searchCancelListener);
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.getSearchPoiPagerList().clear();
                BNPoiSearcher.getInstance().asynSearchWithPager(pager, searchHandler);
            } else {
                TipTool.onCreateToastDialog(getActivity(), R.string.network_not_use);
            }
        }
    };

    private XListView.ListScrollListener listScrollListener = new XListView.ListScrollListener() {
        // If the next page is already linked and has POIs, the switch happens after a 1000 ms
        // delay on searchHandler. Otherwise createNextPager builds a request whose result reaches
        // searchHandler. A null from createNextPager means there is no further page, so only the
        // footer spinner is stopped.
        @Override
        public void onLoadMore() {

            // 到达列表末尾
            SearchPoiPager nextPager = currentPager.getNextPager();
            if (nextPager == null || nextPager.getPoiList() == null || nextPager.getPoiList().size() <= 0) {
                nextPager = currentPager.createNextPager();
                if (nextPager != null) {
                    // 自动拉取下一页
                    BNPoiSearcher.getInstance().asynSearchWithPager(nextPager, searchHandler);
                } else {
                    // 无数据
                    resultListView.stopLoadMore();
                }
            } else {
                // 已经有缓存的下一页
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resultListView.stopLoadMore();
                        // Re-read inside the runnable, since currentPager can change during the
                        // delay.
                        SearchPoiPager nextPager = currentPager.getNextPager();
                        if (nextPager != null) {
                            currentPager = nextPager;
                            resultAdapter.updatePager(currentPager);
                            updatePagerControls();
                            updateMapView2();
                        }
                    }
                }, 1000);
            }
        }

        // Pull-down moves back one page after 1000 ms. With no previous page, only the header
        // spinner stops.
        @Override
        public void onRefresh() {
            // 下拉刷新，延时后切换到上一页
            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultListView.stopRefresh();
                    SearchPoiPager prevPager = currentPager.getPrevPager();
                    if (prevPager != null) {
                        currentPager = prevPager;
                        resultAdapter.updatePager(currentPager);
                        updatePagerControls();
                        updateMapView2();
                    }
                }
            }, 1000);
        }
    };

    /**
     * Enables pull-down only when a previous page exists and pull-up only when isLastPager is
     * false. It then scrolls to the top so a newly bound page starts at its first item. A null
     * currentPager leaves the list untouched.
     */
    private void updatePagerControls() {
        if (currentPager != null) {
            if (currentPager.getPrevPager() != null) {
                resultListView.setPullRefreshEnable(true);
            } else {
                resultListView.setPullRefreshEnable(false);
            }
            if (currentPager.isLastPager()) {
                // 总共不到一页，或到达最后一页
                resultListView.setPullLoadEnable(false);
            } else {
                resultListView.setPullLoadEnable(true);
            }

            resultListView.setSelection(0);
        }
    }

    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment has been detached or is being removed are
            // dropped, so no view or manager is touched.
            if (isDetached() || isRemoving()) {
                return;
            }
            RspData rsp = (RspData) msg.obj;
            // Only code 1005 is handled. The dialog and the load-more footer are reset first, so
            // every outcome, success or failure, ends the wait.
            if (msg.what == 1005) {
                mActivity.dismissWaitingDialog();
                resultListView.stopLoadMore();

                SearchPoiPager pager = (SearchPoiPager) rsp.mData;
                if (pager == null) {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
                    // A missing adapter means no list was ever shown, so a failed first search
                    // leaves the fragment instead of showing an empty screen.
                    if (null == resultAdapter) {
                        // back
                        mNaviFragmentManager.back(null);
                    }
                    return;
                }

                // arg1 0 is the only status whose pager is used. An empty POI list under it is
                // reported as a failure, just like any other arg1 value.
                if (msg.arg1 == 0) {
                    List<SearchPoi> pois = pager.getPoiList();
                    if (null != pois && pois.size() != 0) {
                        SearchPoi poi = pois.get(0);
                        // A city answer opens the city overlay and keeps currentPager unchanged,
                        // so paging still acts on the previous list.
                        if (poi.mType == 1) {
                            boolean bOnline = pager.getNetMode() == 1;
                            showCityList(pois, bOnline);
                        } else {
                            // A successful page replaces currentPager. An existing adapter is
                            // reused with the new pager; otherwise one is built as in
                            // initFromArguments.
                            currentPager = pager;
                            if (resultAdapter != null) {
                                resultAdapter.updatePager(currentPager);
                            } else {
                                resultAdapter = new PoiResultAdapter(getActivity(), currentPager, mNaviFragmentManager, selectPointMode);
                                resultAdapter.setSearchListener(pagerNavigationListener);
                                resultAdapter.setLaunchArgs(mShowBundle);
                                resultListView.setAdapter(resultAdapter);
                            }
                            voiceResponded = false;
                            updatePagerControls();
                            updateMapView2();
                        }
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
                        if (null == resultAdapter) {
                            // back
                            mNaviFragmentManager.back(null);
                        }
                    }
                } else if (msg.arg1 == -2) {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
                    if (resultAdapter == null) {
                        mNaviFragmentManager.back(null);
                    }
                } else {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
                    if (resultAdapter == null) {
                        mNaviFragmentManager.back(null);
                    }
                }
            }
        }
    };

    private OnCancelListener searchCancelListener = new OnCancelListener() {
        // Before any list exists, cancelling the dialog calls onBackPressed. In every case the
        // pending requests are cancelled for subsystem 1 and in BNPoiSearcher.
        @Override
        public void onCancel(DialogInterface dialog) {
            if (null == resultAdapter) {
                // 第一次返回
                onBackPressed();
            }
            CommandCenter.getInstance().cancelRequestBySubSystem(1);
            BNPoiSearcher.getInstance().cancelQuery();
        }

    };

    private OnClickListener createSortClickListener() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the clicked view's id, so one listener body serves the close
                // button and both sort rows.
                int id = v.getId();
                if (id == R.id.left_imageview) {
                    if (fromIncomingMode33 == true) {
                        mNaviFragmentManager.back(null);
                    } else {
                        mNaviFragmentManager.back(null);
                        mNaviFragmentManager.back(null);
                    }

                } else if (id == R.id.right_imageview) {
                    sortCoverLayout.setVisibility(View.VISIBLE);

                } else if (id == R.id.iv_close_sorting) {
                    sortCoverLayout.setVisibility(View.GONE);

                } else if (id == R.id.rl_sort_by_key) {
                    // Key sort sets sortType 1 on the pager, rebinds the adapter from it, moves
                    // the check mark, and pushes the pager's list to PoiController's search cache.
                    currentPager.setSortType(1);
                    sortCoverLayout.setVisibility(View.GONE);
                    refreshAdapter();
                    sortByKeyCheck.setVisibility(View.VISIBLE);
                    sortByDistanceCheck.setVisibility(View.GONE);
                    PoiController.getInstance().updateSearchCache(currentPager.getPoiList());

                } else if (id == R.id.rl_sort_by_distance) {
                    // Distance sort needs a valid last known location. Without one, nothing
                    // changes except a toast.
                    GeoPoint center = BNGeoLocateManager.getInstance().getLastValidLocation();
                    if (center != null && center.isValid()) {
                        currentPager.setSortType(2);
                        sortCoverLayout.setVisibility(View.GONE);
                        refreshAdapter();
                        sortByKeyCheck.setVisibility(View.GONE);
                        sortByDistanceCheck.setVisibility(View.VISIBLE);
                        List<SearchPoi> poiList = currentPager.getPoiList();
                        PoiController.getInstance().updateSearchCache(poiList);
                    } else {

                        TipTool.onCreateToastDialog(mContext, R.string.carmode_searchresult_sort_fail);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Rebinds the same pager so the adapter redraws with the pager's current sort type. Requires
     * resultAdapter to be non-null.
     */
    protected void refreshAdapter() {
        resultAdapter.updatePager(currentPager);
    }

    @Override
    protected void initMapView() {

    }

    /**
     * With both voice types taken from the bundle, the count is spoken under the top type; for
     * example, a count of 12 inserts 12 into the message. Otherwise the fixed response (5, 2) is
     * sent.
     */
    private void speakResultCount(int count) {
        if (voiceTopType != -1 && voiceSubType != -1) {
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(voiceTopType, 1,
                    "为您搜索到" + count + "条结果");
        } else {
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(5, 2);
        }
    }

    @Override
    public boolean onVoiceCommand(int type, int command, int results, Object data, boolean bVoicePlayBack) {
        // results 21..30 select the first to tenth item of the list
        if (3 == type
                && 3 == command
                && results >= 21
                && results <= 30) {
            // Result codes 21 to 30 map to list indexes 0 to 9; for example, 23 selects index 2,
            // the third item. A successful selection answers with code 1 and a refused one with
            // code 3. The command is still passed to the superclass afterwards.
            if (handleVoiceSelection(results - 21)) {
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 1);
            } else {
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 3);
            }
        }
        return super.onVoiceCommand(type, command, results, data, bVoicePlayBack);
    }

    private boolean handleVoiceSelection(int idx) {
        // After a city result there is no POI list, so the command is refused with code 2 and the
        // caller then sends code 3 as well.
        if (voiceResponded) {
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(voiceTopType, 2);
            return false;
        }

        List<SearchPoi> poiList = currentPager != null ? currentPager.getPoiList() : null;
        if (poiList != null) {
            if (idx >= 0 && idx < poiList.size()) {
                SearchPoi sp = poiList.get(idx);
                if (sp != null) {
                    // A pending voice set-home or set-office flag is consumed here: the flag is
                    // cleared and the chosen POI's address, name, guide point and uid are stored.
                    if (BNVoiceCommandController.getInstance().isSettingHome()) {
                        BNVoiceCommandController.getInstance().setIsSettingHome(false);
                        AddressSettingModel.setHomeAddress(mActivity,
                                sp.mAddress, sp.mName,
                                sp.mGuidePoint.getLongitudeE6(), sp.mGuidePoint.getLatitudeE6(), sp.mOriginUID);
                    } else if (BNVoiceCommandController.getInstance().isSettingOffice()) {
                        BNVoiceCommandController.getInstance().setIsSettingOffice(false);
                        AddressSettingModel.setCompAddress(mActivity,
                                sp.mAddress, sp.mName,
                                sp.mGuidePoint.getLongitudeE6(), sp.mGuidePoint.getLatitudeE6(), sp.mOriginUID);
                    }
                }
            }
        }
        // The detail screen opens whether or not an address was stored. An out-of-range index
        // makes openPoiDetail return false.
        return openPoiDetail(idx);
    }

    private boolean openPoiDetail(int idx) {
        // Copies the current page into PoiSearchModel and opens fragment 33 with the chosen index.
        // It returns true for any in-range index, even if the activity is finishing and no
        // fragment is shown.
        if (currentPager != null) {
            List<SearchPoi> mPoiList = currentPager.getPoiList();
            if (mPoiList != null && idx >= 0 && idx < mPoiList.size()) {
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.setPoiList(mPoiList);

                Bundle bundle = new Bundle();
                // The fresh Bundle is replaced by mShowBundle. The detail screen therefore gets
                // this fragment's launch arguments with the keys below added or overwritten, and
                // those changes stay in mShowBundle.
                bundle = mShowBundle;
                bundle.putInt("incoming_type", 83);
                bundle.putInt("search_result_mode", searchResultMode);
                bundle.putInt("current_poi", idx);
                bundle.putString("search_key", searchKey);
                bundle.putInt("district_id", districtId);

                if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                    mNaviFragmentManager.showFragment(33, bundle);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the current page's POIs to PoiController's cache and then to the map, together with a
     * rect. Nothing happens when the pager or its list is null.
     */
    private void updateMapView2() {
        if (currentPager != null) {
            List<SearchPoi> searchPois = currentPager.getPoiList();
            if (searchPois != null) {
                PoiController.getInstance().updateSearchCache(currentPager.getPoiList());
                Rect rect = new Rect();
                // The rect is left = 80 dp in pixels, top = screen width minus status bar height,
                // right = screen height, bottom = 0. On a 1280x720 screen with a 50 px status bar
                // and density 2, that gives left 160, top 1230, right 720, bottom 0.
                rect.left = ScreenUtil.getInstance().dip2px(80);
                rect.top = ScreenUtil.getInstance().getWidthPixels() - ScreenUtil.getInstance().getStatusBarHeight();
                rect.right = ScreenUtil.getInstance().getHeightPixels();
                rect.bottom = 0;
                BNMapController.getInstance().updateMapView(searchPois, rect, false);
            }
        }
    }

    private void showCityList(final List<SearchPoi> list, final boolean isOnline) {
        cityResultView.setVisibility(View.VISIBLE);
        ListView listView = (ListView) cityResultView.findViewById(R.id.city_listview);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.car_mode_city_result, R.id.city_tv);
        for (int i = 0; i < list.size(); i++) {
            SearchPoi temPoi = list.get(i);
            if (isOnline) {
                // Online results show a count in parentheses, with weight 0 displayed as 1: weight
                // 0 gives "Name(1)" and weight 7 gives "Name(7)". Offline results show the bare
                // name.
                int i1 = temPoi.mWeight == 0 ? 1 : temPoi.mWeight;
                adapter.add(temPoi.mName + "(" + i1 + ")");
            } else {
                adapter.add(temPoi.mName);
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityResultView.setVisibility(View.GONE);
                SearchPoi searchPoi = list.get(position);
                DistrictInfo districtInfo = null;
                // A district id with a non-zero high half and a zero low half is looked up by its
                // high half; for example, 0x00120000 resolves via id 0x12 (18). An id with the
                // sign bit set makes the masked value negative and falls through to the later
                // branches. One name is matched literally to a fixed district id, and all other
                // POIs use their id as is.
                if ((searchPoi.mDistrictId & 0xFFFF0000) > 0 && (searchPoi.mDistrictId & 0x0000FFFF) == 0) {
                    districtInfo = BNPoiSearcher.getInstance().getDistrictById(searchPoi.mDistrictId >> 16);
                } else if (searchPoi.mName.equalsIgnoreCase("嘉峪关市")) {
                    districtInfo = BNPoiSearcher.getInstance().getDistrictById(1835041);
                } else {
                    districtInfo = BNPoiSearcher.getInstance().getDistrictById(searchPoi.mDistrictId);
                }

                // A fresh single pager replaces the whole chain. The model's list is cleared, and
                // the result arrives in searchHandler, where it becomes currentPager. Net mode
                // follows the city list: 1 when online, 0 otherwise.
                SearchPoiPager pager = new SearchPoiPager(currentPager.getSearchKey(), districtInfo, 10, isOnline ?
                        1 : 0);
                mActivity.showWaitingDialog(searchCancelListener);
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.getSearchPoiPagerList().clear();
                BNPoiSearcher.getInstance().asynSearchWithPager(pager, searchHandler);
            }
        });
    }

    /**
     * 地图POI点击回调
     *
     * @param arg POI MapItem
     */
    protected void onMapItemClicked(final MapItem arg) {
        if (arg != null) {
            // The tapped map item's uid is turned into an index into the current page via
            // parseBkgLayerId.
            int idx = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
            // In normal mode, the detail screen opens with a new bundle holding the index and the
            // pager's net mode, unlike openPoiDetail, which reuses mShowBundle.
            if (!selectPointMode) { // 普通搜索

                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
                poiSearchModel.setPoiList(currentPager.getPoiList());

                Bundle bundle = new Bundle();

                bundle.putInt("incoming_type", 83);
                bundle.putInt("search_result_mode", currentPager.getNetMode());
                bundle.putInt("current_poi", idx);

                if (mNaviFragmentManager != null) {
                    mNaviFragmentManager.showFragment(33, bundle);
                }

            } else { // 选点
                // For point selection, action 1 stores the POI as the route plan's select node,
                // and any other action hands it to NodeLauncher with the same action. Both then
                // return to the fragment id stored as from_Fragment. Out-of-range indexes are
                // ignored.
                if (idx >= 0 && idx < currentPager.getPoiList().size()) {
                    SearchPoi searchPoi = currentPager.getPoiList().get(idx);

                    if (mShowBundle.getInt("select_point_action") == 1) {
                        RoutePlanModel routeplanMode = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
                        routeplanMode.setPointSelectNode(searchPoi);
                        mNaviFragmentManager.backTo(mShowBundle.getInt("from_Fragment"), null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("select_point_action", mShowBundle.getInt("select_point_action"));
                        NodeLauncher.launch(searchPoi, mActivity, bundle);
                        mNaviFragmentManager.backTo(mShowBundle.getInt("from_Fragment"), null);
                    }
                }
            }
        }
    }

    private BNMapObserver mapObserver = new BNMapObserver() {
        @Override
        public void update(BNSubject baseSubject, int type, int code, Object obj) {
            // Only type 1 with code 265 acts, forwarding the MapItem to onMapItemClicked. Codes
            // 264 and 277, and type 2 code 517, are only logged. The observer is registered in
            // onResume and removed in onPause.
            if (1 == type) {
                switch (code) {
                    case 264:
                        LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                        break;

                    case 265: {
                        final MapItem arg = (MapItem) obj;
                        onMapItemClicked(arg);
                    }
                    break;

                    case 277:
                        LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                        break;

                    default:
                        break;
                }
            } else {
                if (2 == type) {
                    switch (code) {
                        case 517: {
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                            final MotionEvent event = (MotionEvent) obj;
                        }
                        break;

                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * showMapLayout and showListLayout each make one of the two layouts visible and hide the
     * other. The title's right action and the map's back icon switch between them.
     */
    private void showMapLayout() {
        listLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
    }

    private void showListLayout() {
        listLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
    }
}
