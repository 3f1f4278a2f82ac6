/*
 * Shows a quick route-planning screen: a title bar with a search field and a city name, and a
 * history list whose rows come from NaviHistoryAdapter. onAttach creates the controller and
 * adapter before any view exists, onCreateContentView inflates and binds the views, and onInitView
 * wires listeners. Row handling branches on the node's getFrom value. A value of 2 or 3 marks the
 * home and company entries, which go through the controller's home and company calls. Any other
 * value is treated as an ordinary history entry with its own delete dialog. onResume reloads
 * history, registers the controller's route observer and refreshes the city; onDestroyView
 * unregisters it.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.adapter.NaviHistoryAdapter;
import com.baidu.navi.controller.PoiDistrictManager;
import com.baidu.navi.controller.QuickRoutePlanController;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalAndVerticalListView;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Contains a simple route plan view.<br>
 * From this view user can search locations, delete history entries,
 * go home / company.<br>
 */
public class QuickRoutePlanFragment extends ContentFragment implements View.OnClickListener {

    private View rootView;
    private CommonTitleBar titleBar;
    private RelativeLayout searchBar;
    private EditText searchEdit;

    private HorizontalAndVerticalListView historyList;
    private NaviHistoryAdapter historyAdapter;

    // header view
    private ViewGroup headerView;
    private View homeEntry;
    private View companyEntry;
    private ImageView homeIcon;
    private TextView homeSubtitle;
    private TextView homeTitle;
    private TextView companyTitle;
    private TextView companySubtitle;
    private ImageView companyIcon;

    /**
     * Created in onAttach with this fragment and the fragment manager, so it exists before
     * onResume and the list callbacks use it.
     */
    private QuickRoutePlanController routeController = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected View onCreateContentView(final LayoutInflater inflater) {
        // main content view
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_quick_route_plan, null);
        // header view
        headerView = (ViewGroup) inflater.inflate(R.layout.navi_history_listview_headview, null);
        // search bar
        searchBar = (RelativeLayout) inflater.inflate(R.layout.com_title_bar_edit, null);
        // The order matters: bindHeaderViews assigns titleBar, which setupSearchBar needs for
        // setMiddleContent.
        bindHeaderViews();
        setupSearchBar();
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onInitView() {
        // Runs after onCreateContentView, so titleBar, historyList and historyAdapter are all set
        // by now.
        bindTitleBar();
        setupListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on every resume, so edits made on other screens show up on return.
        historyAdapter.reloadHistory();
        // Paired with unregisterRouteObserver in onDestroyView rather than in onPause.
        routeController.registerRouteObserver();
        refreshDistrict();
    }

    private void refreshDistrict() {
        // A new helper is made on each resume, and its resetDistrict runs before the current
        // district name is read for the title bar.
        PoiDistrictManager mDistrictSwitchHelper = new PoiDistrictManager(mContext);
        // 更新定位城市
        mDistrictSwitchHelper.resetDistrict();
        // 搜索城市
        String districtName = DistrictManager.getInstance().getCurrentDistrictName();
        titleBar.setRightText(districtName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Both objects depend on the activity, so they are built once per attach, not per view
        // creation.
        routeController = new QuickRoutePlanController(mActivity, this, mNaviFragmentManager);
        historyAdapter = new NaviHistoryAdapter(mActivity, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, mirroring the registration in
        // onResume.
        routeController.unregisterRouteObserver();
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindHeaderViews() {
        historyList = (HorizontalAndVerticalListView) rootView.findViewById(R.id.quick_route_plan_history_lv);

        homeEntry = headerView.findViewById(R.id.home);
        homeTitle = (TextView) homeEntry.findViewById(R.id.poi_name);
        homeSubtitle = (TextView) homeEntry.findViewById(R.id.poi_description);
        homeIcon = (ImageView) homeEntry.findViewById(R.id.icon_view);

        companyEntry = headerView.findViewById(R.id.company);
        companyTitle = (TextView) companyEntry.findViewById(R.id.poi_name);
        companySubtitle = (TextView) companyEntry.findViewById(R.id.poi_description);
        companyIcon = (ImageView) companyEntry.findViewById(R.id.icon_view);
        
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);

    }

    private void setupSearchBar() {
        searchEdit = (EditText) searchBar.findViewById(R.id.et_search);
        // Turning off focus keeps the field from taking input in place. A tap reaches the click
        // listener, which opens fragment 34 instead.
        searchEdit.setFocusable(false);
        titleBar.setMiddleContent(searchBar);

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.logEvent(mContext, "10021", "10021");
                LogUtil.e("DEBUG", "@移动统计 @搜周边-POI详情页-进入次数");
                Bundle bundle = new Bundle();
                bundle.putInt("incoming_type", 34);
                // incoming_type is set to the same value as the target fragment id.
                mNaviFragmentManager.showFragment(34, bundle);
            }
        });

    }

    private void bindTitleBar() {
        titleBar.setLeftOnClickedListener(this);
        titleBar.setRightOnClickedListener(this);
    }

    private void setupListView() {

        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoutePlanNode node = historyAdapter.getNodeAt(position);
                // A value of 2 starts navigation home and 3 starts navigation to the company. Any
                // other node is passed to the controller as the route target. Each branch logs its
                // own statistic event.
                if (node.getFrom() == 2) {
                    StatHelper.logEvent(mContext, "10022", "10022");
                    routeController.goHome();
                } else if (node.getFrom() == 3) {
                    StatHelper.logEvent(mContext, "10023", "10023");
                    routeController.goCompany();
                } else {
                    StatHelper.logEvent(mContext, "10024", "10024");
                    routeController.setRoutePlanNode(node);
                }
            }
        });

        historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                RoutePlanNode node = historyAdapter.getNodeAt(arg2);
                // Home and company rows go through confirmDeleteFavorite, while other rows use the
                // adapter's own delete dialog.
                if (node.getFrom() == 2 || node.getFrom() == 3) {
                    confirmDeleteFavorite(node.getFrom());
                } else {
                    historyAdapter.showDeleteDialog(arg2);
                }

                // Returning true consumes the long press, per the AdapterView contract.
                return true;
            }
        });
    }

    public void promptSetHome() {
        // The dialog is skipped when the activity is gone or finishing, because a window cannot be
        // shown for it then.
        if (null != mActivity && !mActivity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(mActivity);
            builder.setTitleText(R.string.alert_notification).setContentMessage(R.string.select_node_home_notset)
                    .setFirstButtonText(R.string.alert_setting).highlightFirstButton()
                    .setOnFirstButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {

                @Override
                public void onClick() {
                    routeController.openPointSelect(4);
                }
            }).setSecondButtonText(R.string.alert_cancel).show();
        }
    }
    
    public void promptSetCompany() {
        if (null != mActivity && !mActivity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(mActivity);
            builder.setTitleText(R.string.alert_notification).setContentMessage(R.string.select_node_comp_notset)
                    .setFirstButtonText(R.string.alert_setting).highlightFirstButton()
                    .setOnFirstButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {

                @Override
                public void onClick() {
                    routeController.openPointSelect(5);
                }
            }).setSecondButtonText(R.string.alert_cancel).show();
        }
    }

    public void confirmDeleteFavorite(final int from) {
        // When the entry is not set yet, the user gets a toast instead of a dialog. For example,
        // from=2 with no home address shows set_home_addr_first.
        if (from == 2 && !routeController.hasHomeAddress()) {
            showToast(R.string.set_home_addr_first);
        } else if (from == 3 && !routeController.hasCompanyAddress()) {
            showToast(R.string.set_comp_addr_first);
        } else {
            // The first button cancels, and the highlighted second button confirms. For example,
            // confirming with from=3 deletes the company address, then reloads the list so the row
            // reflects it.
            new AlertDialogBuilder(mActivity).setContentMessage(R.string.alert_delete)
                    .setFirstButtonText(R.string.alert_cancel).setSecondButtonText(R.string.alert_confirm)
                    .highlightSecondButton()
                    .setOnSecondButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {

                @Override
                public void onClick() {
                    if (from == 2) {
                        routeController.deleteHomeAddress();
                    } else if (from == 3) {
                        routeController.deleteCompanyAddress();
                    }
                    // The reload runs for any from value that reached the dialog, even one other
                    // than 2 or 3.
                    historyAdapter.reloadHistory();
                }
            }).show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateOrientation(final int orientation) {
        // update list view and adapter
        historyList.applyOrientation(orientation);
        // Both the list and the adapter take the new orientation, and the notify call then
        // rebuilds the visible rows with it.
        historyAdapter.setOrientation(orientation);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateStyle(final boolean isDayStyle) {
        // The style is not applied directly. Reloading history lets the adapter recreate its rows.
        historyAdapter.reloadHistory();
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
            StatHelper.logEvent(mContext, "10025", "10025");
            LogUtil.e("DEBUG", "@移动统计 @我要去-城市选择");
            // The right title area shows the current district name (see refreshDistrict), and
            // tapping it opens fragment 36.
            mNaviFragmentManager.showFragment(36, null);
        }
    }

    /**
     * Returns the saved home name, or the "unknown" placeholder text when no home address is set.
     */
    public String homeAddressText() {
        return routeController.hasHomeAddress() ? routeController.getHomeName() : getResources().getString(
                R.string.tip_home_addr_unkown);
    }

    public String companyAddressText() {
        return routeController.hasCompanyAddress() ? routeController.getCompanyName() : getResources().getString(
                R.string.tip_comp_addr_unkown);
    }

    /**
     * Shared by confirmDeleteFavorite and available to other callers for short string-resource
     * messages.
     */
    public void showToast(int rid) {
        Toast.makeText(mContext, mContext.getString(rid), Toast.LENGTH_SHORT).show();
    }
}
