/*
 * Lets the user tap a map point and either hand it straight back to a route-planning screen or
 * resolve it to an address by reverse lookup, depending on the bundle's select_point_action. A map
 * tap of type 2, event 514, places a bubble over the tapped spot and sets pointSelected. Map event
 * 263 of type 1, or the title bar's right button, confirms the bubble's point. For actions 4 and
 * 5, the point goes to the POI searcher and is recorded in pendingPoints. The searcher observer,
 * registered only between onResume and onStop, drives a loading dialog and navigates back once the
 * address arrives.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.BubbleView;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.PointSelectNode;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.HashMap;

/**
 * Lets the user pick a point on the map and resolves it to an address.
 */
public class PickPointOnMapFragment extends MapContentFragment implements View.OnClickListener {

    // the title bar of the fragment
    private MapTitleBar titleBar;

    // 泡泡视图
    private BubbleView bubbleView;

    // points whose address lookup is still pending
    private HashMap<String, String> pendingPoints = new HashMap<String, String>();

    /**
     * Held so onCreateContentView can add the bubble view on top of the inflated layout.
     */
    private ViewGroup contentView = null;

    /**
     * Gates the right title button. It is set by the first map tap and never cleared here, so
     * after that the button depends on showItsFirstTip's check that the bubble is still visible.
     */
    private boolean pointSelected = false;

    // 监听地图事件
    private BNMapObserver mapObserver2 = new BNMapObserver() {
        // Registered in initMapView and removed only in onDestroy, so taps are handled for the
        // whole life of the fragment, across stops and restarts.
        @Override
        public void update(final BNSubject subject, final int type, final int event, final Object arg) {
            // Type 2 carries a MotionEvent in arg for event 514. The cast depends on that pairing.
            if (2 == type) {
                switch (event) {
                    case 514:
                        MotionEvent motionEvent = (MotionEvent) arg;
                        handleMapClick(motionEvent);
                        break;
                    default:
                        break;
                }
            }
            // Both type checks run independently, so an event matching neither is ignored.
            if (1 == type) {
                switch (event) {
                    case 263:
                        showItsFirstTip();
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Stored as the value in pendingPoints. Only the key's presence matters to the lookup
     * callback.
     */
    private String tag = "PickPointOnMapFragment";
    /**
     * Handles type 5 results from the POI searcher; events 257, 258 and 259 drive the loading
     * dialog, success and failure.
     */
    private BNPoiSearcherObserver poiSearcherObserver = new BNPoiSearcherObserver() {
        // Created lazily on the first event 257 and reused for later lookups, so dismiss calls are
        // skipped while it is still null.
        private LoadingDialog loadingDialog;

        @Override
        public void update(final BNSubject subject, final int type, final int event, final Object arg) {
            if (5 == type) {
                LogUtil.e("Map", "  ++MAP++BNPoiSearcherObserver+++++++++++++++++++++++++++++++++++++");
                AntiGeoArg antigeo = (AntiGeoArg) arg;
                // A non-null result is accepted only if its point's string form matches a key that
                // requestPoiForPoint stored. Results for points this fragment did not request are
                // dropped. Two taps on the same point share one key, so only the first matching
                // response is handled.
                if (antigeo != null) {
                    if (!pendingPoints.containsKey(antigeo.mPoint.toString())) {
                        return;
                    }
                    pendingPoints.remove(antigeo.mPoint.toString());
                }
                switch (event) {
                    case 258:
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        LogUtil.e("Map", "BNPoiSearcherObserver");
                        RoutePlanNode antiNode = RoutePlanModel.changeToRoutePlanNode((AntiGeoArg) arg);
                        LogUtil.e("Map",
                                "antiNode: +++++++++++++++++++++++++++++++++++++" + antiNode
                                        + "antiNode.getDescription():  " + antiNode.getDescription());
                        // An incomplete node is not used, so the user stays on this screen and
                        // sees a failure toast.
                        if (antiNode.isNodeIntegrated()) {
                            antiNode.setFrom(4);
                            DistrictManager.launch(antiNode, mActivity, mShowBundle);
                            // When the caller is fragment 50, the resolved node is also written
                            // into the shared RoutePlanModel as the selected point.
                            if (mShowBundle.getInt("from_Fragment", -1) == 50) {
                                RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                                        .getModel("RoutePlanModel");
                                routePlanModel.setPointSelectNode(antiNode);
                            }
                            LogUtil.e("Map", "antiNode：  " + antiNode);
                            // getInt without a default yields 0 if from_Fragment is missing from
                            // the bundle.
                            mNaviFragmentManager.backTo(mShowBundle.getInt("from_Fragment"), null);

                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.get_current_location_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // On a failed lookup, the dialog is closed and the user stays on the map to
                    // try another point.
                    case 259:
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.get_location_fail), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 257:
                        if (null == loadingDialog) {
                            loadingDialog = mActivity.getLoadingDialog();
                            loadingDialog.setTipText(mActivity.getString(R.string.tip_addr_setting))
                                    .setCancelable(true);
                        }
                        // The isShowing check keeps a repeated 257 event from calling show on a
                        // dialog that is already visible.
                        if (!loadingDialog.isShowing())
                            loadingDialog.show();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initMapView() {
        // Adding the map observer here, and removing it only in onDestroy, keeps tap handling
        // alive across stop/start cycles.
        LogUtil.e("RoutePlan", "addObserver");

        // set module observer to map controller
        BNMapController.getInstance().addObserver(mapObserver2);

        setLayerMode2(4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View onCreateContentView(final LayoutInflater inflater) {
        // The title bar and bubble are created here, so onUpdateStyle and the tap handlers need
        // this method to have run first.
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_pick_point_on_map, null);
        titleBar = (MapTitleBar) contentView.findViewById(R.id.title_bar);
        titleBar.setRightBackGround("bnav_common_bg_prj_blue_selector");
        titleBar.setLeftOnClickedListener(this);
        titleBar.setRightOnClickedListener(this);
        enableMap(true);
        bubbleView = new BubbleView(mContext);
        bubbleView.setBtnShow(false);
        // The bubble is tied to the map controller, which it presumably uses to place itself at
        // the geo point given to showBubble.
        bubbleView.setMapController(BNMapController.getInstance().getMapController());
        contentView.addView(bubbleView.getView());

        return contentView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onInitView() {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateOrientation(final int orientation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateStyle(final boolean isDayStyle) {
        // titleBar is only assigned in onCreateContentView, so this must not run before the view
        // exists.
        super.onUpdateStyle(isDayStyle);
        titleBar.applyStyle(isDayStyle);
    }

    // 处理在地图上的点击逻辑
    private void handleMapClick(MotionEvent e) {
        // Converts the tap's screen pixels to a map GeoPoint and picks the bubble text from the
        // requested action.
        LogUtil.e("Map", "handleSingleClick START");
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) e.getX(), (int) e.getY());

        // getInt returns 0 when select_point_action is absent, which falls to the default and
        // keeps the plain "set as" text.
        int action = mShowBundle.getInt("select_point_action");
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                .getModel("RoutePlanModel");
        PointSelectNode pointSelectNode = routePlanModel.getPointSelectNode();
        pointSelectNode.setFrom(4);
        String strPopupText = mContext.getString(R.string.set_as);
        // Actions 1 and 6 append the current node's description to the "set as" text. Actions 4
        // and 5 replace the text with the home or company wording.
        switch (action) {
            case 1:
            case 6:
                strPopupText = strPopupText + pointSelectNode.getPointDescription();
                break;
            case 4:
                strPopupText = mContext.getString(R.string.set_as_home_point);
                break;
            case 5:
                strPopupText = mContext.getString(R.string.set_as_comp_point);
                break;
            default:
                break;
        }

        LogUtil.e("Map", "showBubble");

        // The point is stored in the bubble itself, and showItsFirstTip reads it back from there.
        if (bubbleView != null) {
            bubbleView.showBubble(geoPt, strPopupText, null, 0, true, null);
        }
        pointSelected = true;
    }

    /**
     * Confirms the bubble's point: it hides the bubble, then acts on select_point_action. Action 1
     * stores the point in RoutePlanModel and returns to fragment 50, and actions 4 and 5 start an
     * address lookup. For action 6 or any other value, the bubble is only hidden.
     */
    private void showItsFirstTip() {
        LogUtil.e("Map", "BNPoiSearcherObserver");

        // The early return makes repeated confirm events harmless, because hide runs first, so a
        // second call finds the bubble not shown.
        if (bubbleView == null || !bubbleView.isShow()) {
            return;
        }
        bubbleView.hide();

        GeoPoint geoPt = bubbleView.getGeoPt();
        int action = mShowBundle.getInt("select_point_action");
        switch (action) {
            case 1:
                RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                        .getModel("RoutePlanModel");
                routePlanModel.setPointSelectNode(geoPt);
                LogUtil.e("Map", "BNPoiSearcherObserver");
                mNaviFragmentManager.backTo(50, null);
                break;
            case 4:
                requestPoiForPoint(geoPt);
                break;
            case 5:
                requestPoiForPoint(geoPt);
                break;
            default:
                break;
        }

    }

    /**
     * Starts an asynchronous reverse lookup for geoPt. Its result arrives in poiSearcherObserver.
     */
    private void requestPoiForPoint(GeoPoint geoPt) {
        // Mode 1 is used unless checkPointDataReady reports data ready for this point, in which
        // case mode 0 is passed.
        int ret_netmode = 1;
        if (BNRoutePlaner.getInstance().checkPointDataReady(geoPt, null)) {
            ret_netmode = 0;
        }
        BNPoiSearcher.getInstance().asynGetPoiByPoint(geoPt, ret_netmode);
        // Registered after the request is issued. The observer therefore drops a result delivered
        // synchronously inside asynGetPoiByPoint.
        pendingPoints.put(geoPt.toString(), tag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The POI observer is attached on every resume and detached in onStop, so lookup results
        // arriving while the fragment is stopped are not handled.
        loadFavorites();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // bubbleView is only created in onCreateContentView, so it is hidden here but kept for
        // the click and tip handlers when the fragment starts again.
        if (bubbleView != null) {
            bubbleView.hide();
        }

        super.onStop();
        // Detaches the POI observer that onResume attached.
        sendStatistic();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Balances the addObserver call in initMapView.
        BNMapController.getInstance().deleteObserver(mapObserver2);
        super.onDestroy();
    }

    /**
     * Registers the POI search observer.
     */
    public void loadFavorites() {
        LogUtil.e("Map", "BNPoiSearcherObserver+++set");
        // Despite its name, this method only sets the POI searcher observer.
        BNPoiSearcher.getInstance().setObserver(poiSearcherObserver);
    }

    public void sendStatistic() {
        LogUtil.e("Map", "BNPoiSearcherObserver+++del");
        // Removes the observer set by loadFavorites. The two calls are paired through onResume and
        // onStop.
        BNPoiSearcher.getInstance().deleteObserver(poiSearcherObserver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.left_imageview) { // back
            mNaviFragmentManager.back((Bundle) null);

        } else if (id == R.id.right_content) {
            onRightContentClick();
        }
    }

    private void onRightContentClick() {
        // The right button does nothing until a map tap has placed a point.
        if (pointSelected) {
            showItsFirstTip();
        }
    }
}
