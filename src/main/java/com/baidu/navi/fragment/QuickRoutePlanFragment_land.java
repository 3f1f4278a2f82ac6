/*
 * Builds a landscape quick route-planning screen that shows home, company and recent navigation
 * history entries in a paged grid. A search bar in the title bar and a district label on its right
 * open other fragments. The controller is created in onAttach. It is registered as a route
 * observer in onResume and unregistered in onDestroyView. Each resume rebuilds the entry list from
 * the history and address models and refreshes the grid's page count. Taps start route planning
 * through the controller, and long presses open delete confirmations.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.adapter.RoutePlanHistoryPagerAdapter;
import com.baidu.navi.controller.PoiDistrictManager;
import com.baidu.navi.controller.QuickRoutePlanLandController;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.GridViewPager;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

public class QuickRoutePlanFragment_land extends ContentFragment implements View.OnClickListener {
    private View rootView;
    private CommonTitleBar titleBar;
    private RelativeLayout searchTitleView;
    private EditText searchEdit;

    private GridViewPager historyGrid;

    private QuickRoutePlanLandController routePlanController = null;

    /**
     * Backing list for the grid. After each reload it holds the home node at index 0, the company
     * node at index 1, and history entries from index 2 onward.
     */
    private ArrayList<RoutePlanNode> historyNodes = new ArrayList<RoutePlanNode>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The search title view is inflated separately so that initSearchBar can place it as the
        // middle content of the title bar. initViews must run first because initSearchBar uses
        // titleBar.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_quick_route_plan_land,
                null);
        searchTitleView = (RelativeLayout) inflater.inflate(R.layout.com_title_bar_edit, null);
        initViews();
        initSearchBar();
        return rootView;
    }

    @Override
    protected void onInitView() {
        bindTitleBarListeners();
        initHistoryGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled before the page count is recomputed, so the grid's page count
        // matches the current entries. For example, three history entries give five items.
        reloadHistoryNodes();
        historyGrid.updatePageCount();
        routePlanController.registerRouteObserver();
        // The title bar's right text is refreshed on every resume, so it shows the district
        // currently held by DistrictManager.
        updateDistrictName();
    }

    private void updateDistrictName() {
        PoiDistrictManager mDistrictSwitchHelper = new PoiDistrictManager(mContext);
        // The district is reset before its name is read, so the label reflects the value after the
        // reset rather than the stale one.
        mDistrictSwitchHelper.resetDistrict();
        String districtName = DistrictManager.getInstance().getCurrentDistrictName();
        titleBar.setRightText(districtName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller is built here, not in the view callbacks, so it exists before onResume
        // and onDestroyView use it.
        routePlanController = new QuickRoutePlanLandController(mActivity,
                QuickRoutePlanFragment_land.this, mNaviFragmentManager);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base class tears the view down, which pairs with the registration
        // made in onResume.
        routePlanController.unregisterRouteObserver();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews() {
        historyGrid = (GridViewPager) rootView.findViewById(R.id.quick_route_plan_history_lv);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
    }

    private void initSearchBar() {
        searchEdit = (EditText) searchTitleView.findViewById(R.id.et_search);
        // With focus disabled, tapping the field fires the click listener instead of opening text
        // input, so the field acts like a button.
        searchEdit.setFocusable(false);
        titleBar.setMiddleContent(searchTitleView);

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatHelper.logEvent(mContext, "10021", "10021");
                LogUtil.e("DEBUG", "@移动统计 @搜周边-POI详情页-进入次数");
                Bundle bundle = new Bundle();
                // The same value, 34, is put in the bundle as incoming_type and passed as the
                // fragment id.
                bundle.putInt("incoming_type", 34);
                mNaviFragmentManager.showFragment(34, bundle);
            }
        });
    }

    private void bindTitleBarListeners() {
        titleBar.setLeftOnClickedListener(this);
        titleBar.setRightOnClickedListener(this);
    }

    private void reloadHistoryNodes() {
        historyNodes.clear();
        // The history model appends into the cleared list, with 14 passed as the second argument.
        // Home and company are then each inserted at index 0: company goes in first, and home goes
        // in after it, which pushes company to index 1.
        NaviHistoryModel.getInstance(mContext).getNaviHistories(historyNodes,
                14);
        historyNodes.add(0, AddressSettingModel.getCompAddrNode(mContext));
        historyNodes.add(0, AddressSettingModel.getHomeAddrNode(mContext));
    }

    private void initHistoryGrid() {
        historyGrid.setAdapter(new RoutePlanHistoryPagerAdapter(mContext, historyNodes));
        historyGrid.setOnItemClickListener(new GridViewPager.PageItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions outside the list are ignored, which guards against stale indexes from
                // the grid.
                if (position < 0 || position >= historyNodes.size())
                    return;
                RoutePlanNode node = historyNodes.get(position);
                // 2 is the home entry, 3 the company entry
                if (node.getFrom() == 2) {
                    StatHelper.logEvent(mContext, "10022", "10022");
                    routePlanController.goHome();
                } else if (node.getFrom() == 3) {
                    StatHelper.logEvent(mContext, "10023", "10023");
                    routePlanController.goCompany();
                } else {
                    StatHelper.logEvent(mContext, "10024", "10024");
                    routePlanController.setRoutePlanNode(node);
                }
            }
        });

        historyGrid.setOnItemLongClickListener(new GridViewPager.PageItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                if (position < 0 || position >= historyNodes.size())
                    return;
                RoutePlanNode node = historyNodes.get(position);
                // Home and company entries are routed to removeHistoryEntry, which clears the
                // stored address. Any other entry is removed from the navigation history after the
                // user confirms.
                if (node.getFrom() == 2
                        || node.getFrom() == 3) {
                    removeHistoryEntry(node.getFrom());
                } else {
                    confirmHistoryDelete(position);
                }
            }
        });
    }
    /**
     * Shows a cancel/confirm dialog. Only the confirm button triggers deleteHistoryNode for the
     * captured position.
     */
    public void confirmHistoryDelete(final int position) {
        new AlertDialogBuilder(mActivity).setContent(R.string.alert_delete).setFirstBtnText(R.string.alert_cancel)
                .setSecondBtnText(R.string.alert_confirm).setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        deleteHistoryNode(position);
                    }
                }).show();
    }

    public void deleteHistoryNode(int position) {
        // The bounds are checked again because the dialog runs later, and the list may have been
        // reloaded or shortened by then.
        if (position < 0 || position >= historyNodes.size())
            return;
        RoutePlanNode node = historyNodes.get(position);
        // The entry is deleted from the persistent history first and then from the in-memory list.
        // The page count is then recomputed so the grid shrinks.
        NaviHistoryModel.getInstance(mContext).deleteNaviHistory(node);
        historyNodes.remove(position);
        historyGrid.updatePageCount();
    }

    public void showHomeNotSetDialog() {
        // No dialog is built while the activity is missing or finishing, because a dialog cannot
        // be shown on a finishing window.
        if (mActivity == null || mActivity.isFinishing())
            return;

        new AlertDialogBuilder(mActivity).setTitleText(R.string.alert_notification)
                .setContent(R.string.select_node_home_notset).setFirstBtnText(R.string.alert_setting).highlightFirstBtn()
                .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The setting button opens point selection with argument 4. The company
                        // variant below passes 5.
                        routePlanController
                                .openPointSelect(4);
                    }
                }).setSecondBtnText(R.string.alert_cancel).show();
    }

    public void showCompanyNotSetDialog() {
        if (mActivity == null || mActivity.isFinishing())
            return;

        new AlertDialogBuilder(mActivity).setTitleText(R.string.alert_notification)
                .setContent(R.string.select_node_comp_notset).setFirstBtnText(R.string.alert_setting).highlightFirstBtn()
                .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        routePlanController
                                .openPointSelect(5);
                    }
                }).setSecondBtnText(R.string.alert_cancel).show();
    }

    public void removeHistoryEntry(final int from) {
        // Deleting an unset address is refused with a toast instead of a dialog, and the company
        // check below does the same.
        if (from == 2 && !routePlanController.hasHomeAddress()) {
            showToast(R.string.set_home_addr_first);
            return;
        }

        if (from == 3 && !routePlanController.hasCompanyAddress()) {
            showToast(R.string.set_comp_addr_first);
            return;
        }

        // On confirm, the controller deletes the stored home or company address. The local list is
        // not modified here.
        new AlertDialogBuilder(mActivity).setContent(R.string.alert_delete)
                .setFirstBtnText(R.string.alert_cancel).setSecondBtnText(R.string.alert_confirm).highlightSecondBtn()
                .setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        if (from == 2) {
                            routePlanController.deleteHomeAddress();
                        } else if (from == 3) {
                            routePlanController.deleteCompanyAddress();
                        }
                    }
                }).show();
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // The grid may not exist yet if the style changes before the view is created, so it is
        // only refreshed when present.
        if (historyGrid != null) {
            historyGrid.refresh();
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_imageview: {
                // The left title button navigates back with no result bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
            break;
            case R.id.right_content: {
                StatHelper.logEvent(mContext, "10025", "10025");
                LogUtil.e("DEBUG", "@移动统计 @我要去-城市选择");
                // The right title area, which shows the district name, opens fragment 36 with no
                // arguments.
                mNaviFragmentManager.showFragment(36, null);
            }
            break;
            default:
                break;
        }
    }

    public void showToast(int rStrId) {
        // Resolves the string resource through the context and shows it as a short toast.
        Toast.makeText(mContext, mContext.getString(rStrId), Toast.LENGTH_SHORT).show();
    }
}
