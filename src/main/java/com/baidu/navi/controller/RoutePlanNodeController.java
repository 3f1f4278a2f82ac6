/*
 * Controller for a page where the user picks one route point. Favorites, history and map selection
 * open other pages that receive this fragment's bundle. Home, company and current location resolve
 * a node directly, store it in the shared RoutePlanModel with an action code through
 * setPointAndReturn, then go back. The current-location path is asynchronous: useCurrentLocation
 * registers poiSearcherObserver and requests a POI lookup for the point, keyed in pendingPoints.
 * The observer then turns the type-5 events 257, 258 and 259 into a loading dialog, a stored point
 * or an error toast. The owner calls unregisterPoiObserver to stop these callbacks.
 */
package com.baidu.navi.controller;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.RoutePlanNodeFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.HashMap;

public class RoutePlanNodeController {

    /**
     * Supplies the show bundle, prompts, and the loading dialog used by the observer.
     */
    protected RoutePlanNodeFragment fragment;

    private NaviFragmentManager fragmentManager;

    public Context context;

    /**
     * Keys are the string forms of points sent for lookup; the value is always tag, so only the
     * keys matter. The observer drops results whose point is not a key and removes the key once a
     * matching result arrives.
     */
    private HashMap<String, String> pendingPoints = new HashMap<String, String>();
    private String tag = "RoutePlanNodeController";

    public RoutePlanNodeController(Context context,
            RoutePlanNodeFragment routePlanNodeFragment,
            NaviFragmentManager contentFragmentManager) {
        this.context = context;
        this.fragment = routePlanNodeFragment;
        this.fragmentManager = contentFragmentManager;
    }

    /**
     * 打开收藏夹页面
     */
    public void openFavoritesPage() {
        // Fragment 34 opens with the same bundle this page was shown with, so it inherits this
        // page's arguments. openHistoryPage (18) and openMapSelectPage (81) do the same.
        this.fragmentManager
                .showFragment(34, this.fragment.getShowBundle());
    }

    /**
     * 打开历史页面
     */
    public void openHistoryPage() {
        this.fragmentManager
                .showFragment(18, this.fragment.getShowBundle());
    }

    /**
     * 打开地图选点页面
     */
    public void openMapSelectPage() {
        this.fragmentManager.showFragment(81,
                this.fragment.getShowBundle());
    }
    /**
     * 使用家地址
     */
    public void useHomeAddress() {
        // Checks that a home address exists before reading it. If it does, the node is stored with
        // action code 2 and the page returns; otherwise the fragment prompts to set home.
        if (AddressSettingModel.hasSetHomeAddr(this.context)) {
            setPointAndReturn(
                    AddressSettingModel.getHomeAddrNode(this.context),
                    2);
        } else {
            this.fragment.promptSetHome();
        }
    }
    /**
     * 使用公司地址
     */
    public void useCompanyAddress() {
        // Same as useHomeAddress, but for the company address with action code 3.
        if (AddressSettingModel.hasSetCompAddr(this.context)) {
            setPointAndReturn(
                    AddressSettingModel.getCompAddrNode(this.context),
                    3);
        } else {
            this.fragment.promptSetCompany();
        }
    }
    /**
     * 选择起点
     */
    public void selectStartPoint() {
        // Does not open a new page; it sets action 4 on this page's bundle through
        // openPointSelect.
        openPointSelect(4);
    }
    /**
     * 选择终点
     */
    public void selectEndPoint() {
        openPointSelect(5);
    }
    /**
     * 打开选点页面
     */
    public void openPointSelect(int actionViaPoint) {
        // Mutates the fragment's own bundle and calls onResume directly so the fragment re-reads
        // it. For example, selectEndPoint leaves select_point_action=5 in the bundle.
        Bundle bundle = this.fragment.getShowBundle();
        bundle.putInt("select_point_action", actionViaPoint);
        this.fragment.setShowBundle(bundle);
        this.fragment.onResume();
    }
    /**
     * 设置选中的点并返回上一个页面
     * 
     * @param node
     */
    public void setPointAndReturn(RoutePlanNode node, int actionViaPoint) {
        // The model is fetched by name and cast. The node is stored before back(null) so the
        // previous page can read it.
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");
        routePlanModel.setPointSelectNode(node, actionViaPoint);
        this.fragmentManager.back(null);
    }
    /**
     * 使用我的位置
     */
    public void useCurrentLocation() {
        BNGeoLocateManager locManager = BNGeoLocateManager.getInstance();
        // Without a valid fix, the user only gets a toast; no lookup is sent and nothing is
        // stored.
        if (locManager.isLocationValid() == false) {
            Toast.makeText(
                    this.context,
                    this.context
                            .getString(R.string.get_current_location_fail),
                    Toast.LENGTH_SHORT).show();
        } else {
            RoutePlanNode node = locManager.getCurLocationNode();
            // Lookups default to mode 0 and switch to mode 1 only when the planner reports the
            // point's data as not ready.
            int netMode = 0;
            BNRoutePlaner routePlaner = BNRoutePlaner.getInstance();
            if(!routePlaner.checkPointDataReady(node.mGeoPoint, null)){
                netMode = 1;
            }
            // The observer is registered before the asynchronous request is issued.
            registerPoiObserver();
            BNPoiSearcher.getInstance().asynGetPoiByPoint(node.mGeoPoint,netMode);
            // The key is mGeoPoint.toString(), the same form the observer compares against
            // antigeo.mPoint.toString().
            pendingPoints.put(node.mGeoPoint.toString(), tag);
        }
    }
    /**
     * 注册POI搜索监听
     */
    public void registerPoiObserver() {
        BNPoiSearcher.getInstance().setObserver(this.poiSearcherObserver);
    }
    /**
     * 解注册POI Search监听
     */
    public void unregisterPoiObserver(){
        BNPoiSearcher.getInstance().deleteObserver(this.poiSearcherObserver);
    }
    private BNPoiSearcherObserver poiSearcherObserver = new BNPoiSearcherObserver() {
        // Created lazily on the first 257 event and reused for later events on this controller.
        private LoadingDialog loadingDialog;

        @Override
        public void update(BNSubject o, int Type, int event, Object arg) {
            // Every other event type is ignored entirely.
            if (5 == Type) {
                LogUtil.e("RoutePlan",
                        "  +ROUTEPLAN111111+++BNPoiSearcherObserver+++++++++++++++++++++++++++++++++++++");
                Bundle bundle;
                AntiGeoArg antigeo = (AntiGeoArg) arg;
                // A null arg skips the pendingPoints filter and goes straight to the switch.
                if (antigeo != null) {
                    if (!pendingPoints.containsKey(antigeo.mPoint.toString())) {
                        return;
                    }
                    pendingPoints.remove(antigeo.mPoint.toString());
                }
                switch (event) {
                // Shows a cancelable dialog with the address tip text. The isShowing check keeps
                // repeated 257 events from showing it again.
                case 257:
                    if (loadingDialog == null) {
                        loadingDialog = RoutePlanNodeController.this.fragment
                                .getActivityContentView();
                        loadingDialog
                                .setTipText(
                                        RoutePlanNodeController.this.context.getString(
                                                R.string.tip_addr_setting))
                                .setCancelable(true);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                // Closes the dialog, converts the result to a node, and continues only if the node
                // is integrated. Otherwise a location-failure toast is shown and the page stays.
                case 258:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    RoutePlanNode antiNode = RoutePlanModel
                            .changeToRoutePlanNode((AntiGeoArg) arg);
                    LogUtil.e("Map", "antiNode: ++++++++++++++++++++++++++"
                            + antiNode + "antiNode.getDescription():  "
                            + antiNode.getDescription());
                    if (antiNode.isNodeIntegrated()) {
                        bundle = RoutePlanNodeController.this.fragment
                                .getShowBundle();
                        // When DistrictManager takes the bundle, the node is launched there first.
                        // It is then also stored with action 1 only if "from_Fragment" is 50; any
                        // other value, or a missing one (-1), just goes back.
                        if (DistrictManager.shouldLaunch(bundle)) {
                            DistrictManager.launch(antiNode,
                                    RoutePlanNodeController.this.context,
                                    bundle);
                            if (bundle.getInt("from_Fragment", -1) == 50) {
                                RoutePlanNodeController.this.setPointAndReturn(
                                        antiNode,
                                        1);
                            } else {
                                RoutePlanNodeController.this.fragmentManager
                                        .back(null);
                            }
                        } else {
                            // Outside the district flow, the node gets a fixed display name and is
                            // stored with action 1.
                            antiNode.setName("我的位置");
                            RoutePlanNodeController.this.setPointAndReturn(
                                    antiNode,
                                    1);
                        }
                    } else {
                        Toast.makeText(
                                RoutePlanNodeController.this.context,
                                RoutePlanNodeController.this.context
                                        .getString(R.string.get_current_location_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Lookup failure: the dialog closes and a failure toast appears; no point is
                // stored.
                case 259:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(
                            RoutePlanNodeController.this.context,
                            RoutePlanNodeController.this.context
                                    .getString(R.string.get_location_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
            }
        }
    };
}
