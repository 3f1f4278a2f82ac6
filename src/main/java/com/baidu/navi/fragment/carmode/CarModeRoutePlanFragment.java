/*
 * Runs the screen where the user builds a route from an ordered list of points (start, optional
 * via points, end), sets route preferences, replays a past route, and starts route calculation.
 * The shared vector routeNodes holds the points; the list adapter, the delete listener, the
 * point-select round trip and the POI-detail entry all change it, and each change is followed by a
 * list refresh. On resume the fragment registers planner and guidance listeners, merges any point
 * picked on another screen into the list, and starts a background thread that reverse-geocodes
 * unnamed points; results come back through a main-looper handler that renames the matching nodes.
 * On pause the thread is interrupted and the listeners are removed. A successful plan opens the
 * route-result fragment, and failure or cancel while coming from guidance changes what back does.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.navi.adapter.RouteHistoryAdapter;
import com.baidu.navi.adapter.carmode.RouteListAdapter;
import com.baidu.navi.controller.NavigationStarter;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.StatusListener;
import com.baidu.navi.view.draglistview.DragListView;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.PointSelectNode;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Also serves as the click listener for the plan, clear and add-via buttons, which are told apart
 * by view id in onClick.
 */
public class CarModeRoutePlanFragment extends ContentFragment implements View.OnClickListener {
    private ViewGroup rootView;
    private DragListView routeListView;
    private Button routePlanButton = null;
    private Button clearRouteButton = null;
    private RouteListAdapter routeListAdapter = null;
    private View startNodeView;
    private ImageView addNodeButton = null;
    private ListView historyRouteList = null;
    private View footerView;
    private TextView clearHistoryDescView = null;
    private int dividerHeight = 0;
    private RouteHistoryAdapter routeHistoryAdapter;

    /**
     * Index 0 is the start, the last index is the end, and anything between is a via point. The
     * same Vector instance is handed to RouteListAdapter in onAttach, so the adapter shows its
     * changes only after notifyDataSetChanged.
     */
    private Vector<RoutePlanNode> routeNodes = new Vector<RoutePlanNode>();

    private RelativeLayout preferenceLayout;
    private CommonTitleBar titleBar;
    private ImageView closePreferenceView;
    private ListView preferenceList;
    PreferenceAdapter preferenceAdapter;
    private ScrollView scrollView;
    /**
     * Bit mask of the chosen route preferences; each preference row's item id is one bit, tested
     * with a bitwise AND in PreferenceAdapter.getView.
     */
    private int preferenceFlags;
    /**
     * Shared model that carries the picked point back from the point-select screen, the current
     * route input, and the point chosen on a POI detail page.
     */
    private RoutePlanModel routePlanModel = null;

    private boolean viewDestroyed = false;

    /**
     * Background reverse-geocode worker, replaced on each resume and interrupted on pause so its
     * retry loop stops.
     */
    private Thread geocodeThread;

    private long lastActionTime = 0;

    /**
     * Read from the show bundle only when the screen is not coming back from a point pick, so it
     * keeps its value across a pick and return.
     */
    private boolean fromRouteGuide = false;

    private boolean fromPoiDetail = false;
    /**
     * Set by the plan failure and cancel callbacks while coming from guidance; once set, back goes
     * to fragment 258 instead of the default back handling.
     */
    private boolean pendingRouteGuideExit = false;

    @Override
    public void onAttach(Activity activity) {
        // The model and both adapters are created here so that they exist before
        // onCreateContentView binds the adapters and before onResume refreshes them.
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        routeListAdapter = new RouteListAdapter(getActivity(),
                nodeDeleteListener, routeNodes);
        routeHistoryAdapter = new RouteHistoryAdapter(mActivity,this);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent; the base class gets this root back as the content view.
        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_route_plan, null);
        // The footer must exist before setupViews, because findViews looks up the clear-history
        // text inside it and setupHistoryList attaches it to the history list.
        footerView = inflater.inflate(
                R.layout.common_listview_footer, null);

        // Cached so setupViews can log it; onUpdateOrientation reads it again after a rotation.
        mOrientation = mActivity.getResources().getConfiguration().orientation;
        routeListView = (DragListView) rootView.findViewById(R.id.drag_sort_list_1);
        dividerHeight = ScreenUtil.getInstance().dip2px(1);
        // Needs rootView and footerView in place, because findViews searches both.
        setupViews();
        return rootView;
    }

    @Override
    protected void onInitView() {
        LogUtil.e("RoutePlan", "onInitView start");
        // The view is built again after each point pick; the nodes picked so far stay.
        if (routeNodes.isEmpty()) {
            initRoutePlanNodes(false);
        }
        LogUtil.e("RoutePlan", "onInitView end");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: observers are registered first, then restoreRouteState merges any
        // picked point, then the geocode thread copies the updated nodes, and only then is the
        // list redrawn with the restored content.
        BNMapController.getInstance().onResume();
        BNRoutePlaner.getInstance().addRouteResultObserver(routeResultObserver);
        BNRouteGuider.getInstance().addRGSubStatusListener(rgSubStatusListener);
        restoreRouteState();
        startGeocodeThread();
        refreshRouteList();
        routeHistoryAdapter.refresh();
        // fromRouteGuide was just refreshed by restoreRouteState.
        if(fromRouteGuide){
            mActivity.enterNaviMode();

        }
    }

    @Override
    public void onPause() {
        // Interrupting ends the retry loop in requestPoiByPoint; cancelQuery drops any
        // reverse-geocode search still pending, so no result arrives while the fragment is paused.
        if (geocodeThread != null && geocodeThread.isAlive()) {
            geocodeThread.interrupt();
        }
        geocodeThread = null;
        BNPoiSearcher.getInstance().cancelQuery();
        BNRouteGuider.getInstance().removeRGSubStatusListener(rgSubStatusListener);
        BNRoutePlaner.getInstance().removeRouteResultObserver(routeResultObserver);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        // The guidance listener is removed here as well as in onPause, so no callback reaches a
        // fragment whose views are gone.
        BNRouteGuider.getInstance().removeRGSubStatusListener(rgSubStatusListener);
        if (routeListView != null){
            // Any drag in progress on the list is dropped before its views are released.
            routeListView.resetDrag();
        }
        super.onDestroyView();
    }

    //表格内容刷新
    private void refreshRouteList() {
        // The list is sized to its content, so its height is recomputed after every data change;
        // without this, added or removed rows would be clipped or leave a gap.
        routeListAdapter.notifyDataSetChanged();
        adjustListViewHeight(routeListView);
    }

    // 按所有子项的高度设置 listview 的高度
    private void adjustListViewHeight(ListView listView) {
        // Without an adapter there is nothing to measure and the layout is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh, with no convertView, and measured with spec 0, which is
            // MeasureSpec.UNSPECIFIED, so every row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += (listItem.getMeasuredHeight() ); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them. For example, 3 rows of 80 px with a 1 px divider give
        // 3*80 + 1*2 = 242 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * With isClear false the list becomes a "my position" start from the last valid location plus
     * one empty end. With isClear true it becomes two empty placeholders. In both cases it ends
     * with exactly two entries.
     */
    private void initRoutePlanNodes(boolean isClear) {
        routeNodes.clear();
        if (!isClear) {
            GeoPoint geoPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
            // 1: 我的位置
            RoutePlanNode node = new RoutePlanNode(geoPoint, 1, null, null);
            routeNodes.add(node);
        }
        LogUtil.e("RoutePlan", "initRoutePlanData............enter, mSrcData.size() = " + routeNodes.size());
        // Pads the list up to the minimum of a start and an end row.
        while (routeNodes.size() < 2) {
            routeNodes.add(new RoutePlanNode());
        }

        if (routeNodes.size() < 2) {
            int lackCount = 2 - routeNodes.size();
            for (int j = 0; j < lackCount; j++) {
                routeNodes.add(new RoutePlanNode());
            }

        }
    }

    /**
     * Adds an empty via point just before the end, so the end stays last, and keeps the list at
     * five nodes or fewer (start, three via, end). For example, size 2 gives an insert at index 1
     * and size 3; size 4 gives size 5, and the add button is hidden. The delete listener and the
     * clear button show the button again.
     */
    private void addViaNode() {
        if (mActivity != null) {
            int cnt = routeNodes.size();
            if (cnt < 5) {
                routeNodes.add(cnt - 1, new RoutePlanNode());
                refreshRouteList();
            } else {
                addNodeButton.setVisibility(View.GONE);
            }
            if (routeNodes.size() == 5) {
                addNodeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives a display name by node origin. For origin 1 the existing name is wrapped in the "my
     * position" string only when appendMyPos is true. Origins 2 and 3 replace the name with the
     * fixed home or company string. All other origins keep their name. The only call here passes
     * false.
     */
    private void resolveNodeName(RoutePlanNode node, boolean appendMyPos) {
        if (node != null && mActivity != null) {
            switch (node.mFrom) {
                case 1: // 我的位置
                    if (appendMyPos) {
                        node.mName = ThemeResources.getFormattedString(R.string.nav_node_my_position, new Object[]{node.mName});
                    }
                    break;
                case 2: // 家
                    node.mName = ThemeResources.getString(R.string.nav_node_home);
                    break;
                case 3: // 公司
                    node.mName = ThemeResources.getString(R.string.nav_node_company);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Checks the nodes, fills in a "my position" start from the live location when needed, and
     * passes every node that has data to the planner. The result comes back through
     * routeResultObserver.
     */
    private void startRoutePlan() {
        if (routeNodes.size() < 1) {
            TipTool
                    .onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
            return;
        } else {
            RoutePlanNode startNode = routeNodes.get(0);
            // The start is rejected only when both coordinates are zero or negative. For example,
            // (0, 0) is rejected, while (0, 116000000) passes this check.
            if (startNode == null ||
                    (startNode.getLatitudeE6() <= 0 && startNode
                            .getLongitudeE6() <= 0)) {
                TipTool
                        .onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
                return;
            }
            // 我的位置未完成定位
            if (1 == startNode.mFrom) {
                // A "my position" start that has no coordinates yet takes the current location, if
                // one is valid. Without a valid location planning stops with a toast.
                if (!startNode.isNodeSettedData()) {
                    BNGeoLocateManager locManager = BNGeoLocateManager.getInstance();
                    if (locManager.isLocationValid()) { // 当前位置可用
                        routeNodes.get(0).copy(locManager.getCurLocationNode());
                    } else {
                        TipTool
                                .onCreateToastDialog(mActivity, R.string.route_plan_toast_loc_invalid);
                        return;
                    }
                }
            }
        }

        // Checked again because the branch above may have just filled the start from the location
        // manager.
        RoutePlanNode startNode = routeNodes.get(0);
        if (startNode == null || !startNode.isNodeSettedData()) {
            TipTool
                    .onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
            return;
        }
        ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();
        int srcSize = routeNodes.size();
        RoutePlanNode node;
        // Nodes without data, such as empty placeholders, are skipped. For example, [start, empty
        // via, end] sends two points and planning proceeds, while [start, empty end] sends one
        // point and shows the toast below.
        for (int i = 0; i < srcSize; i++) {
            node = routeNodes.get(i);
            // 兼容两个以上个节点的情况，清空subpoi
            if (routeNodes.size() > 2 && (i >= 1 && i < routeNodes.size() - 1)) {
                node.clearSubPoiList();
            }
            if (node.isNodeSettedData()) {
                navNodeList.add(node);
            }
        }

        if (navNodeList.size() >= 2) {
            // The calc mode is set and the points are handed over before NavigationStarter.start
            // begins planning.
            BNRoutePlaner.getInstance().setCalcMode(1);
            BNRoutePlaner.getInstance().setPointsToCalcRoute(navNodeList);
            NavigationStarter.start();
        } else {
            TipTool
                    .onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
        }
    }

    private void setupViews() {
        LogUtil.e("RoutePlan", "setupView mOrientation=" + mOrientation);
        if (mActivity != null) {
            findViews();
            // The footer's clear-history text is always shown on this screen.
            if (clearHistoryDescView != null){
                clearHistoryDescView.setVisibility(View.VISIBLE);
            }
            // Tapping anywhere on the footer clears the route history and counts the event.
            footerView
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            routeHistoryAdapter.clearHistory();
                            StatisticManager.onEvent(mContext, "410174",
                                    "410174");
                        }
                    });

            titleBar.setLeftOnClickedListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showHistoryList();
                }
            });
            // The preference overlay is rebuilt on each open, so it reflects the planner's current
            // preference value. The fast-double-click guard keeps a double tap from rebuilding it
            // twice.
            titleBar.setRightOnClickedListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!ForbidDaulClickUtils.isFastDoubleClick()){
                        preferenceLayout.setVisibility(View.VISIBLE);
                        showPreferenceList();
                    }

                }
            });
            // Closing hides the overlay first and then commits the chosen flags to the planner
            // through savePreference.
            closePreferenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ForbidDaulClickUtils.isFastDoubleClick()){
                        preferenceLayout.setVisibility(View.GONE);
                        savePreference();
                    }
                }
            });
            preferenceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消耗点击事件，不透传
                }
            });
            preferenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,
                                        long id) {
                    // The checkbox state drawn by getView from preferenceFlags decides the toggle,
                    // and the row id is the flag bit. A checked row clears its bit and an
                    // unchecked row sets it.
                    CheckBox cb = (CheckBox) view.findViewById(R.id.iv_check);
                    if (cb.isChecked()){
                        removePreferenceFlag((int)id);
                    }else{
                        addPreferenceFlag((int) id);
                    }
                    preferenceAdapter.notifyDataSetChanged();
                    LogUtil.e("RoutePrefDebug","notifyDataSetChanged");
                }
            });

            if (routePlanButton != null) {
                routePlanButton.setVisibility(View.VISIBLE);
                routePlanButton.setOnClickListener(this);
            }
            if (clearRouteButton != null) {
                clearRouteButton.setVisibility(View.VISIBLE);
                clearRouteButton.setOnClickListener(this);
            }
            if (addNodeButton != null) {
                addNodeButton.setVisibility(View.VISIBLE);
                addNodeButton.setOnClickListener(this);
            }
            // The history list is set up only if the layout contains it; the route list is always
            // set up and then sized.
            if (historyRouteList != null) {
                setupHistoryList();
            }
            setupRouteList();
            refreshRouteList();
            LogUtil.e("RoutePlan", "setupView()................leave");
        }
    }

    private void showHistoryList() {
        historyRouteList.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the history list was visible and is now hidden, so onBackPressed can
     * treat that back press as handled.
     */
    private boolean hideHistoryList() {
        boolean isHide = false;
        if (historyRouteList.getVisibility() == View.VISIBLE) {
            historyRouteList.setVisibility(View.GONE);
            isHide = true;
        }
        return isHide;
    }

    private void setupHistoryList() {
        routeHistoryAdapter.setListView(historyRouteList);
        routeHistoryAdapter.setFooterView(footerView);
        // The footer is added before setAdapter, because on older platform versions ListView
        // accepts footers only before an adapter is set.
        historyRouteList.addFooterView(footerView);
        historyRouteList.setAdapter(routeHistoryAdapter);
        setupHistoryListEvent();
    }

    /**
     * Tapping a history row replays that route; long-pressing hands the row to the adapter.
     */
    private void setupHistoryListEvent() {
        historyRouteList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                            // The position is copied to a final local so the dialog callback can
                            // read it later.
                            final int pos = position;
                            // While coming from guidance, the user must confirm. On confirm, the
                            // current navigation is quit, fragment 113 is removed, and the flag is
                            // cleared both in the field and in mShowBundle so that
                            // restoreRouteState does not set it again on the next resume. Planning
                            // then starts with the history points, even if the manager was null.
                            if(fromRouteGuide){
                             //当前有导航， 需要退出导航进行路线规划
                                new AlertDialogBuilder(mActivity)
                                        .setMessage(R.string.alert_exit_cur_navi)
                                        .setCancelText(R.string.alert_cancel)
                                        .setConfirmText(R.string.alert_confirm).build()
                                        .setOnConfirmListener(new AlertDialog.ClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (mNaviFragmentManager != null) {
                                                    BNavigator navigator = BNavigator.getInstance();
                                                    navigator.quitNav();
                                                    mNaviFragmentManager.removeFragment(113);
                                                    fromRouteGuide =false;
                                                    mShowBundle.putBoolean("from_route_guide",false);
                                                }
                                                ArrayList<RoutePlanNode> poiList = routeHistoryAdapter
                                                        .getRouteNodes(pos);
                                                BNRoutePlaner.getInstance()
                                                        .setPointsToCalcRoute(poiList);
                                                NavigationStarter.start();

                                            }
                                        }).show();
                            }else{
                                ArrayList<RoutePlanNode> poiList = routeHistoryAdapter
                                        .getRouteNodes(position);
                                BNRoutePlaner.getInstance()
                                        .setPointsToCalcRoute(poiList);
                                NavigationStarter.start();
                            }
                            // Counted on every guarded tap, including when the confirm dialog is
                            // later cancelled.
                            StatisticManager
                                    .onEvent(mContext,
                                            "410173",
                                            "410173");
                        }
                    }
                });

        historyRouteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    routeHistoryAdapter.onItemLongClick(arg2);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * Called by the route list adapter with the row to delete. With more than two nodes the row is
     * removed. With exactly two, it is swapped for an empty placeholder so the start and end rows
     * stay, for example [A, B] deleting 0 gives [empty, B]. Any deletion leaves fewer than five
     * nodes, so the add button is shown again; that also happens when the position is out of range
     * and nothing is removed.
     */
    private StatusListener nodeDeleteListener = new StatusListener() {

        @Override
        public void onStatusChanged(int position) {
            int pos = position;
            if (pos < routeNodes.size()) {
                if (routeNodes.size() > 2) {
                    routeNodes.remove(pos);
                } else if (routeNodes.size() == 2) {
                    routeNodes.remove(pos);
                    // 增加一个占位符
                    routeNodes.insertElementAt(new RoutePlanNode(), pos);
                }
                refreshRouteList();
            }
            if (addNodeButton.getVisibility() == View.GONE) {
                addNodeButton.setVisibility(View.VISIBLE);
            }
        }

    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_route_plan) {
            // Ignored during a fast double tap or while a row is being dragged, so a drop cannot
            // also trigger planning.
            if (!ForbidDaulClickUtils.isFastDoubleClick() && !routeListView.isDragging()) {
                if(fromRouteGuide){
                    //当前有导航， 需要退出导航进行路线规划
                    new AlertDialogBuilder(mActivity)
                            .setMessage(R.string.alert_exit_cur_navi)
                            .setCancelText(R.string.alert_cancel)
                            .setConfirmText(R.string.alert_confirm).build()
                            .setOnConfirmListener(new AlertDialog.ClickListener() {
                                @Override
                                public void onClick() {
                                    if (mNaviFragmentManager != null) {
                                        BNavigator navigator = BNavigator.getInstance();
                                        navigator.quitNav();
                                        mNaviFragmentManager.removeFragment(113);
                                        fromRouteGuide =false;
                                        mShowBundle.putBoolean("from_route_guide",false);
                                    }
                                    // Planning starts after confirm even if the manager was null
                                    // and guidance was not quit.
                                    startRoutePlan();

                                }
                            }).show();
                }else{
                    startRoutePlan();
                }

                // Counted once per guarded tap, whether or not the dialog is confirmed.
                StatisticManager.onEvent(mContext, "410172",
                        "410172");
            }
        } else if (id == R.id.btn_clear_route) {
            // Clearing leaves two empty placeholders, with no "my position" start, and drops any
            // drag state before redrawing. The add button comes back because the list is down to
            // two nodes.
            initRoutePlanNodes(true);
            routeListView.resetDrag();
            refreshRouteList();
            addNodeButton.setVisibility(View.VISIBLE);
            StatisticManager.onEvent(mContext, "410171",
                    "410171");
        } else if (id == R.id.iv_route_plan_add_btn) {
            addViaNode();
        }
    }

    @Override
    protected void onUpdateOrientation(int o) {
        LogUtil.e("RoutePlan", "onUpdateOrientation orientation=" + o);
        if (rootView != null && mActivity != null) {
            // Row heights can change with orientation, so the route list is redrawn and measured
            // again, and the history adapter gets the new orientation before it refreshes.
            mOrientation = mActivity.getResources().getConfiguration().orientation;
            routeListAdapter.notifyDataSetChanged();

            adjustListViewHeight(routeListView);
            routeHistoryAdapter.setOrientation(o);
            routeHistoryAdapter.refresh();
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // A day/night style change redraws both lists so the rows take the new theme resources.
        refreshRouteList();
        routeHistoryAdapter.refresh();
    }

    private AdapterView.OnItemClickListener nodeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mActivity != null) {
                LogUtil.e("RoutePlan", "onItemClick position=" + position);
                // Opens the point-select screen for this row; the event id depends on whether the
                // row is the start, the end or a via point.
                openPointSelect(position);
                // 起点
                if (position == 0) {
                    StatisticManager.onEvent(mContext, "410167",
                            "410167");
                } else // 终点
                if (position == routeNodes.size() - 1) {
                    StatisticManager.onEvent(mContext, "410169",
                            "410169");
                } else {// 途径点
                    StatisticManager.onEvent(mContext, "410168",
                            "410168");
                }
            }

        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pickedHour = hourOfDay;
            pickedMinute = minute;
        }
    };

    private void setupRouteList() {
        if (routeListView != null) {
            routeListView.setVisibility(View.VISIBLE);
            // The adapter is bound after the item listener is set, and refreshRouteList in
            // setupViews then sizes the list.
            routeListView.setOnItemClickListener(nodeItemClickListener);
            routeListView.setAdapter(routeListAdapter);
        }
    }

    private void findViews() {
        startNodeView = rootView.findViewById(R.id.rl_route_plan_start_node);
        routePlanButton = (Button) rootView.findViewById(R.id.ll_route_plan);
        clearRouteButton = (Button) rootView
                .findViewById(R.id.btn_clear_route);
        routeListView = (DragListView) rootView.findViewById(R.id.drag_sort_list_1);
        addNodeButton = (ImageView) rootView.findViewById(R.id.iv_route_plan_add_btn);
        historyRouteList = (ListView) rootView
                .findViewById(R.id.history_route_list);
        // Found in the footer, not in rootView, so footerView must be inflated first.
        clearHistoryDescView = (TextView) footerView.findViewById(R.id.btn_clear_history_desc);
        preferenceLayout = (RelativeLayout) rootView.findViewById(R.id.preference_list_layout);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setLeftText(R.string.route_plan_history_title);
        titleBar.setMiddleText(R.string.route_plan_name);
        titleBar.setRightText(R.string.route_plan_prefrence);
        closePreferenceView = (ImageView) rootView.findViewById(R.id.iv_close_preference);
        preferenceList = (ListView) rootView.findViewById(R.id.preference_list);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view_layout);
    }

    /**
     * Reacts to route planning results while the fragment is resumed; only success, failure and
     * cancel change state.
     */
    private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {

        @Override
        public void onRoutePlanStart() {

        }

        @Override
        public void onRoutePlanSuccess() {
            LogUtil.e("RoutePlan", "onRoutePlanSuccess");
            if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
                return;
            }
            // The result fragment 52 is removed and then shown again with a new bundle that
            // carries the fromRouteGuide flag.
            mNaviFragmentManager.removeFragment(52);
            Bundle showBundle = new Bundle();
            showBundle.putBoolean("from_route_guide",fromRouteGuide);
            mNaviFragmentManager.showFragment(52, showBundle);
        }

        @Override
        public void onRoutePlanFail() {
            LogUtil.e("RoutePlan",
                    "onRoutePlanFail mIsFromRouteGuide="
                            + fromRouteGuide);
            // A failed plan while coming from guidance only marks the pending exit; the next back
            // press acts on it.
            if (fromRouteGuide) {
                pendingRouteGuideExit = true;
            }
        }

        @Override
        public void onRoutePlanYawingSuccess() {
            LogUtil.e("RoutePlan", "onRoutePlanYawingSuccess");
        }

        @Override
        public void onRoutePlanYawingFail() {
            LogUtil.e("RoutePlan",
                    "onRoutePlanYawingFail mIsFromRouteGuide="
                            + fromRouteGuide);
            if (fromRouteGuide) {
                pendingRouteGuideExit = true;
            }
        }

        @Override
        public void onRoutePlanCanceled() {
            LogUtil.e("RoutePlan",
                    "onRoutePlanCanceled");
            // On cancel while coming from guidance, the running navigation is also quit before the
            // exit is marked.
            if (fromRouteGuide) {
                BNavigator.getInstance().quitNav();
                pendingRouteGuideExit = true;
            }
        }

    };

    @Override
    public boolean onBackPressed() {
        // Back is handled in this order: hide the history list, else save and close the preference
        // overlay, else leave for fragment 258 if a guidance exit is pending and the fragment
        // manager is usable, else defer to the base class. Every path except the last reports the
        // press as handled.
        boolean handled = true;
        if (!hideHistoryList()) {
            if (preferenceLayout.getVisibility() == View.VISIBLE)
            {
                savePreference();
                preferenceLayout.setVisibility(View.GONE);
            }else if (pendingRouteGuideExit && mActivity != null
                    && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                mNaviFragmentManager.backTo(258,null);
            } else {
                handled = super.onBackPressed();
            }
        }
        return handled;
    }

    /**
     * 选点回来时，先获取路线规划model数据
     */
    private void restoreRouteState() {
        // Two cases. When coming back from a point pick, the picked node is merged in. Otherwise
        // the entry flags are read and the list may be rebuilt from the guidance route or take a
        // point from a POI detail page.
        if (routePlanModel.isSelectNode()) {
            // 选点回来.
            LogUtil.e("RoutePlan", "isSelectNode Back");

            // 把选点选出来的数据赋值到列表中
            PointSelectNode selectNode = routePlanModel.getPointSelectNode();
            // A pick that produced no data is ignored, but the select state is still cleared
            // below.
            if (selectNode.getRoutePlanNode().isNodeSettedData()) {
                int index = selectNode.getPointIndex();

                // 点击的是途径点，并且当前是最后一个按钮
                if (index == routeNodes.size()) {
                    routeNodes.add(index - 1, selectNode.getRoutePlanNode());
                    refreshRouteList();
                    LogUtil.e("RoutePlan", "~~~ add Via Node " + routeNodes.get(index - 1).toString());
                } else if (index >= 0 && index < routeNodes.size()) // 点击的是起点，途径点，终点不在最后一个按钮
                {
                    routeNodes.get(index).copy(selectNode.getRoutePlanNode());
                }
            }
            // Cleared so that the next resume does not apply the same pick again.
            routePlanModel.clearSelectNode();

        } else {
            if (mShowBundle != null) {
                fromRouteGuide = mShowBundle.getBoolean("from_route_guide", false);
                fromPoiDetail = mShowBundle.getBoolean("from_poi_detail", false);
            }

            if (fromRouteGuide) {
                ArrayList<RoutePlanNode> navNodeList = routePlanModel.getRouteInput();
                int pointCount = navNodeList.size();
                if (pointCount >= 2) {
                    // 刷新参数数据
                    routeNodes.clear();
                    RoutePlanNode node;
                    // Points already passed are dropped. For example, with 4 input points and 2
                    // remaining destinations, route_via_num = 3 - 2 = 1, so index 1 is skipped and
                    // [0, 2, 3] are kept. A negative remaining count keeps every point.
                    int route_via_num = pointCount - 1;
                    int remainedDestsNum = BNRoutePlaner.getInstance().getRemainedDests();
                    LogUtil.e("RoutePlan", "pointCount: " + pointCount + ", remainedDestsNum: " + remainedDestsNum);
                    if (remainedDestsNum >= 0) {
                        route_via_num -= remainedDestsNum;
                    } else {
                        route_via_num = 0;
                    }
                    
                    for (int i = 0; i < pointCount; i++) {
                        // Index 0, the start, is never skipped; skipping uses up the count of
                        // passed via points in order.
                        if (i > 0 && route_via_num > 0) {
                            route_via_num--;
                        } else {
                            node = new RoutePlanNode(navNodeList.get(i));
                            LogUtil.e("RoutePlan", "Node[" + i + "]:" + node.toString());
                            // A "my position" node takes the current system location when one is
                            // set, so the rebuilt start reflects where the device is now.
                            if (1 == node.mFrom) {
                                BNSysLocationManager sysLocationMgr = BNSysLocationManager.getInstance();
                                RoutePlanNode myPos = sysLocationMgr.getCurLocationNode();
                                if (myPos != null && myPos.isNodeSettedData()) {
                                    node.copy(myPos);
                                    LogUtil.e("RoutePlan", "SysLocation Node[" + i + "]:" + node.toString());
                                }
                            }
                            resolveNodeName(node, false);
                            LogUtil.e("RoutePlan", "Last Node[" + i + "]:" + node.toString());
                            routeNodes.add(new RoutePlanNode(node));
                        }
                    }
                }
            } else if (fromPoiDetail) {
                // 从poi详情页过来
                int poiType = mShowBundle.getInt("set_poi_type", -1);
                if (poiType != -1) {
                    RoutePlanNode node = routePlanModel.getPointPoiDetail();
                    int size = routeNodes.size();
                    if (node.isNodeSettedData()) {
                        if (poiType == 0) // 起点
                        {
                            routeNodes.get(0).copy(node);
                        } else if (poiType == 2) // 终点
                        {
                            routeNodes.get(size - 1).copy(node);
                        } else if (poiType == 1) // 途径点
                        {
                            // index可能为1，也可能是最大值减1，此时添加点插入在终点之前
                            RoutePlanNode newNode = new RoutePlanNode();
                            newNode.copy(node);
                            routeNodes.add(size - 1, newNode);
                        }
                    }
                    // Cleared after use so that the next resume does not apply the same point
                    // again.
                    routePlanModel.clearPointPoiDetail();
                }
            }
        }
    }

    /**
     * Created on the main looper so reverse-geocode results change routeNodes and the list on the
     * UI thread, not on the worker. Only message 1003 with arg1 0 is acted on.
     */
    private Handler poiSearchHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    if (msg.arg1 == 0) {
                        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
                                .getInstance().getModel("PoiSearchModel");
                        // 反查结果
                        SearchPoi poi = poiSearchModel.getAntiGeoPoi();
                        // The result is matched back to the nodes by its view point.
                        applyPoiToNode(poi.mViewPoint, poi);
                    }
                    break;
            }
        }
    };

    /**
     * Only the yaw event acts here: when coming from guidance, the fragment manager returns to the
     * navigation screen.
     */
    private BNRouteGuider.OnRGSubStatusListener rgSubStatusListener = new BNRouteGuider.OnRGSubStatusListener() {
        @Override
        public void onReRouteComplete(Message msg) {
        }

        @Override
        public void onArriveDest(Message msg) {
        }

        @Override
        public void onArriveDestNear(Message msg) {
        }

        @Override
        public void onRoutePlanYawing(Message message) {
            if(fromRouteGuide) {
                if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
                    return;
                }
                mNaviFragmentManager.backToNavigation((Bundle) null);
            }
        }
    };

    private void applyPoiToNode(GeoPoint geoPoint, SearchPoi poi) {
        if (geoPoint == null || poi == null) {
            return;
        }
        int size = routeNodes.size();
        for (int i = 0; i < size; i++) {
            RoutePlanNode node = routeNodes.get(i);
            // Every node at the same point gets the name and address, so duplicate points are all
            // renamed.
            if (node.mGeoPoint.equals(geoPoint)) {
                node.mName = poi.mName;
                node.mDescription = poi.mAddress;
            }
        }

        refreshRouteList();
    }

    private void startGeocodeThread() {
        // The worker reads new RoutePlanNode objects built from each node, not the shared vector
        // that the UI thread keeps changing.
        final Vector<RoutePlanNode> routePlanData = new Vector<RoutePlanNode>();
        for (RoutePlanNode node : routeNodes) {
            routePlanData.add(new RoutePlanNode(node));
        }

        geocodeThread = new Thread(this.getClass().getSimpleName()) {
            public void run() {
                RoutePlanNode node;
                int size = routePlanData.size();
                for (int i = 0; i < size; i++) {
                    node = routePlanData.get(i);
                    // A map point (origin 4) is looked up only if it has data and its name is
                    // empty or still the generic map-point label. A "my position" node (origin 1)
                    // is looked up when its name is empty or the plain "my position" label, with
                    // no data check. Results arrive later on poiSearchHandler.
                    if (4 == node.mFrom) {
                        // 地图位置，需反查地址
                        if (node.isNodeSettedData() && (TextUtils.isEmpty(node.mName)
                                || ThemeResources.getString(R.string.bnav_string_route_plan_map_point).equals(node.mName))) {
                            requestPoiByPoint(node.mGeoPoint);
                        }
                    } else {
                        // 无名称时，我的位置，需反查地址+我的位置
                        if (1 == node.mFrom) {
                            if (mActivity != null && (TextUtils.isEmpty(node.mName) ||
                                    ThemeResources.getString(R.string.route_plan_start_my_pos).equals(node.mName))) {
                                requestPoiByPoint(node.mGeoPoint);
                            }
                        }
                    }
                }
            }
        };

        geocodeThread.start();
    }

    private void requestPoiByPoint(GeoPoint geoPoint) {
        boolean result = false;
        // Retries at once, with no delay, until the search call accepts the request. The loop also
        // ends when the worker thread is interrupted.
        while (!result && !Thread.currentThread().isInterrupted()) {
            // Each accepted request reports back to poiSearchHandler.
            result = BNPoiSearcher.getInstance().asynGetPoiByPoint(
                    geoPoint,
                    10000,
                    poiSearchHandler);
        }
    }

    /**
     * Records the row and its title in the model, then opens the point-select fragment 51 with the
     * row type: 0 for the start, 2 for the end, 1 for a via point. restoreRouteState uses the
     * stored row to write the pick back. Returns early on a fast double tap.
     */
    private void openPointSelect(int position) {

        if (ForbidDaulClickUtils.isFastDoubleClick() || mActivity == null) {
            return;
        }
        String title;
        int mActionFromPoint = -1;
        // 起点
        if (position == 0) {
            title = ThemeResources.getString(R.string.route_plan_start_node);
            mActionFromPoint = 0;
        } else //终点
        if (position == routeNodes.size() - 1) {
            title = ThemeResources.getString(R.string.route_plan_end_node);
            mActionFromPoint = 2;
        } else {// 途径点
            // A via title is the end-point label followed by the row number. For example, position
            // 2 in a four-node list gives that label plus "2" and type 1.
            title = ThemeResources.getString(R.string.route_plan_end_node)
                    + position;
            mActionFromPoint = 1;
        }

        // Stored before the fragment-manager check below, so it is recorded even if the screen
        // does not open.
        routePlanModel.setPointSelectNodeInfo(position, title);

        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 50);
        bundle.putInt("select_point_action", 1);
        bundle.putInt("set_poi_type", mActionFromPoint);

        if (mActivity == null || mActivity.isFinishing() || mNaviFragmentManager == null) {
            return;
        }
        mNaviFragmentManager.showFragment(51, bundle);
    }

    private int pickedHour;
    private int pickedMinute;

    /**
     * Lists preference names with item ids taken from the id array. The two arrays are read by the
     * same position, and getCount uses the id array's length.
     */
    private class PreferenceAdapter extends BaseAdapter {
        private int[] preferenceIds;
        private String[] preferenceNames;
        private LayoutInflater inflater;

        public PreferenceAdapter(int[] idArray, String[] nameArray, Context context) {
            super();
            preferenceIds = idArray;
            preferenceNames = nameArray;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return preferenceIds.length;
        }

        @Override
        public Object getItem(int position) {
            return preferenceNames[position];
        }

        @Override
        public long getItemId(int position) {
            return preferenceIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.carmode_layout_rd_preference_list_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_preference);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //初始化文字
            String show = (String) getItem(position);
            holder.textView.setText(show);

            //初始化图标
            int check = (int) getItemId(position) & preferenceFlags;
            if (check != 0) {
                holder.textView.setTextColor(ThemeResources.getColor(R.color.white));
                holder.checkBox.setChecked(true);
            } else {
                holder.textView.setTextColor(
                        ThemeResources.getColor(R.color.carmode_route_detial_preference_unfocus));
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
            public CheckBox checkBox;
        }
    }

    private void savePreference() {
        if (routePlanModel != null) {
            // Bit 1 is dropped whenever other bits are set, and put back if nothing else is left.
            // For example, 3 becomes 2, while 1 becomes 0 and then 1 again. The result is passed
            // to the planner.
            if (preferenceFlags % 2 == 1) {
                removePreferenceFlag(1);
            }
            if (preferenceFlags == 0) {
                addPreferenceFlag(1);
            }
            BNRoutePlaner.getInstance().setCalcPrference(preferenceFlags);
        }
    }

    // 2 和 8 两个偏好互斥
    private void addPreferenceFlag(int id) {
        // Setting 2 clears 8 and setting 8 clears 2. For example, flags 8 plus id 2 give 10 and
        // then 2. The adapter is notified so the row whose bit was cleared is redrawn.
        this.preferenceFlags |= id;
        if (id == 2) {
            removePreferenceFlag(8);
            preferenceAdapter.notifyDataSetChanged();
        }
        if (id == 8) {
            removePreferenceFlag(2);
            preferenceAdapter.notifyDataSetChanged();
        }
    }

    private void removePreferenceFlag(int id) {
        this.preferenceFlags &= ~id;
    }

    private void showPreferenceList() {

        // 获取偏好
        GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
        // With no known location, a (0, 0) point is passed so the option query still runs.
        if (null == point) {
            point = new GeoPoint();
            point.setLatitudeE6(0);
            point.setLongitudeE6(0);
        }
        Context ctx = new WeakReference<>(mContext).get();
        // The stored net mode is read, with 3 used when none is saved.
        int settingNetMode = PreferenceHelper
                .getInstance(ctx.getApplicationContext())
                .getInt("NAVI_RP_NET_MODE",
                        3);

        Bundle preferenceBundle = BNRoutePlaner.getInstance().getPreferenceOptions(false,
                settingNetMode,
                point.getLatitudeE6(),
                point.getLongitudeE6());
        if (preferenceBundle != null) {
            int[] idArr = preferenceBundle.getIntArray("preferenceID");
            String[] nameArr = preferenceBundle.getStringArray("preFerenceName");
            // The flags are read from the planner before the adapter is built, so the rows open
            // showing the current preference. If either array is missing, the list keeps its
            // previous adapter.
            preferenceFlags = BNRoutePlaner.getInstance().getCalcPreference();
            if (idArr != null && nameArr != null) {
                preferenceAdapter = new PreferenceAdapter(idArr, nameArr, mContext);
                preferenceList.setAdapter(preferenceAdapter);
                preferenceAdapter.notifyDataSetChanged();
            }
        }

    }
}
