/*
 * Turns the device's current position into a named route-plan node through an asynchronous
 * reverse-geocode lookup. locateCurrentPosition checks the geolocation fix, registers poiObserver
 * with the searcher, starts the lookup and records the point's string key in pendingPoints. The
 * observer drops results for points that are not pending and shows or dismisses a wait dialog. On
 * a usable result it either passes the node to NodeLauncher or stores it in the shared
 * RoutePlanModel, then switches pages through the fragment manager. The open*Page methods show
 * fixed pages that carry the fragment's bundle.
 */
package com.baidu.navi.core;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.RoutePlanNodeFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.poisearch.IAntiGeoListener;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.HashMap;

public class RoutePlanNodeController {
    /**
     * Points awaiting a reverse-geocode answer, keyed by GeoPoint.toString(); only the keys are
     * checked, and the stored value is never read.
     */
    private HashMap<String, String> pendingPoints = new HashMap<String, String>();
    private String logTag = "RoutePlanNodeController";
    public Context context;
    protected RoutePlanNodeFragment fragment;
    private NaviFragmentManager fragmentManager;

    public RoutePlanNodeController(Context act, RoutePlanNodeFragment fragment,
            NaviFragmentManager fragmentManager) {
        context = act;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }
    
    public void openPrimaryPage(){
        fragmentManager.showPage(34, fragment.getShowBundle());
    }
    
    
    public void openSecondaryPage(){
        fragmentManager.showPage(18, fragment.getShowBundle());
    }
    
    public void openTertiaryPage(){
        fragmentManager.showPage(88, fragment.getShowBundle());
    }
    
    
    /**
     * Stores the node in the engine-wide RoutePlanModel under the given from code, then switches
     * page with a null bundle.
     */
    public void setPointNode(RoutePlanNode node,int from) {
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        routePlanModel.setPointSelectNode(node, from);
        fragmentManager.showPage((Bundle)null);
    }

    public void locateCurrentPosition() {
        BNGeoLocateManager geoManager = BNGeoLocateManager.getInstance();
        // Without a valid fix the user gets a toast, and neither the lookup nor the observer
        // registration happens.
        if (!geoManager.isLocationValid()) {
            TipTool.onCreateToastDialog(context,context.getString(R.string.get_current_location_fail));
        } else {
            RoutePlanNode locCurrentNode = geoManager.getCurLocationNode();
            // Registered before the request so the searcher has the observer when it reports back.
            registerObserver();
            BNPoiSearcher.getInstance().asynGetPoiByPoint(locCurrentNode.mGeoPoint, (IAntiGeoListener) null);
            // remember the requested point so only its reverse-geocode result is handled
            pendingPoints.put(locCurrentNode.mGeoPoint.toString(), logTag);
        }
    }
    
    public void registerObserver() {
        BNPoiSearcher.getInstance().setObserver(poiObserver);
    }
    
    public void unregisterObserver(){
        BNPoiSearcher.getInstance().deleteObserver(poiObserver);
    }

    private BNPoiSearcherObserver poiObserver = new BNPoiSearcherObserver() {

        // Taken from the fragment on first use and kept for later lookups, so it lives as long as
        // this controller.
        private WaitProgressDialog waitDialog;

        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            if (5 == type) {
                LogUtil.e("RoutePlan", "  +ROUTEPLAN111111+++BNPoiSearcherObserver+++++++++++++++++++++++++++++++++++++");
                // A null arg skips the pending-point filter, and the event is still handled.
                if (arg != null) {
                    BNPoiSearcherObserver.AntiGeoArg antigeo = (AntiGeoArg) arg;
                    if (!pendingPoints.containsKey(antigeo.mPoint.toString())) {
                        return;
                    }
                    // Removing the key means a repeated result for the same point is ignored
                    // unless that point is requested again.
                    pendingPoints.remove(antigeo.mPoint.toString());
                }
                switch (event) {
                    case 259:
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        TipTool.onCreateToastDialog(context,context.getString(R.string.get_location_fail));
                        break;
                    case 257:
                        // The dialog is built once, made cancelable, and shown only if it is not
                        // already visible.
                        if (waitDialog == null) {
                            waitDialog = fragment.getContentHolder();
                            waitDialog.setTipText(context.getString(R.string.tip_addr_setting)).setCancelable(true);
                        }
                        if (!waitDialog.isShowing()) {
                            waitDialog.show();
                        }
                        break;
                    case 258:
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        RoutePlanNode antiNode = RoutePlanModel.changeToRoutePlanNode((BNPoiSearcherObserver.AntiGeoArg) arg);
                        LogUtil.e("Map", "antiNode: ++++++++++++++++++++++++++" + antiNode + "antiNode.getDescription():  "
                                + antiNode.getDescription());
                        // A node that is not integrated is rejected with the same toast as a
                        // missing fix.
                        if (antiNode.isNodeIntegrated()) {
                                Bundle bundle = fragment.getShowBundle();
                                if(NodeLauncher.shouldLaunch(bundle)){
                                    NodeLauncher.launch(antiNode, context, bundle);
                                    // A from_Fragment of 50 also stores the node with from code 1;
                                    // any other value, including the -1 default when the key is
                                    // absent, only switches page.
                                    if(bundle.getInt("from_Fragment", -1) == 50){
                                        setPointNode(antiNode,1);
                                    }else{
                                        fragmentManager.showPage((Bundle)null);
                                   }
                                }else{
                                    // Without a launch target the node gets a fixed display name
                                    // and is stored in the model with from code 1.
                                    antiNode.setName("我的位置");
                                    setPointNode(antiNode,1);
                                }
                               
                        } else {
                            TipTool.onCreateToastDialog(context,context.getString(R.string.get_current_location_fail));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
