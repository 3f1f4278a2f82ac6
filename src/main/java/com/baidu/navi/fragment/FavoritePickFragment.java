/*
 * Shows the saved favorite places as a paged list and turns the picked entry into a route-plan
 * node for the screen that opened the picker. The fromFragment value, read from the show bundle,
 * decides which favorites are loaded, whether each row's travel-info button is shown, and where
 * dispatchNode sends the node. Row taps, voice commands and the per-row guide button all go
 * through the inner adapter. The adapter keeps the full list plus a page index and exposes ten
 * rows at a time. onResume registers a route observer so that a successful route plan opens
 * fragment 52, and onPause removes that observer.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.core.FavController;
import com.baidu.navi.core.FavController.FavoriteItem;
import com.baidu.navi.core.RouteDriveInfoManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.controller.NavigationStarter;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.xpulltorefresh.XListView;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;

/**
 * Picker screen; the inner adapter and this fragment call into each other, so the adapter reads
 * fromFragment, networkAvailable and listView directly.
 */
public class FavoritePickFragment extends ContentFragment {

    private ViewGroup rootView;

    private FavoriteAdapter adapter;
    private XListView listView;
    private CommonTitleBar titleBar;

    /**
     * Defaults to 49 when the bundle has no "from_Fragment" entry. dispatchNode handles 49, 50, 81
     * and 89; any other value loads the same list as 49, but a pick then does nothing.
     */
    private int fromFragment = 49;
    /**
     * Sampled once at attach and only used to show or hide the guide button in mode 49;
     * onGuideClicked checks the network again at click time.
     */
    private boolean networkAvailable;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must run before the adapter is built, because the adapter constructor calls
        // loadFavorites, which switches on fromFragment.
        readArguments();
        adapter = new FavoriteAdapter(mContext);
        networkAvailable = NetworkUtils.isNetworkAvailable(mContext);
    }

    private void readArguments() {
        if (mShowBundle != null && mShowBundle.containsKey("from_Fragment")) {
            fromFragment = mShowBundle.getInt("from_Fragment");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_favorite_pick, null);
        findViews();
        return rootView;
    }

    private void findViews() {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.fav_title_bar);
        listView = (XListView) rootView.findViewById(R.id.ls_favorite_pick);
    }

    @Override
    protected void onInitView() {
        // Re-read so that dispatch and row binding use the current bundle; the list the adapter
        // loaded at attach time is not reloaded by this call.
        readArguments();
        setupTitleBar();
        setupListView();
    }

    private void setupListView() {
        // The adapter doubles as the click listener and the pull listener; pull-to-refresh starts
        // off, and refresh() turns it on once the page index is above 0.
        listView.setOnItemClickListener(adapter);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(adapter);
        listView.setPullRefreshEnable(false);

        listView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        // The title bar, with its back button, is only visible in map mode; car mode hides it.
        if (BNSettingManager.isUsingMapMode()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    public boolean onVoiceCommand(int commandType, int actionType, int commandKeyId, Object object, boolean hasParams) {
        // For the mode-50 picker the command is reported as unhandled so it passes on; in every
        // other mode true is returned, even for command types not matched below.
        boolean voiceCommandHandled = true;
        if (fromFragment == 50) {
            voiceCommandHandled = false;
        } else if (commandType == 3 && actionType == 3) {
            // Key ids count up from 21 for the first visible row, so key id 23 selects row 2 of
            // the current page.
            boolean handled = selectItemAt(commandKeyId - 21);
            if (handled) {
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandType, 1);
            } else {
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandType, 2);
            }
        }
        return voiceCommandHandled;
    }

    /**
     * pos is relative to the current page, so with 25 favorites on page 2 only 0 to 4 are accepted
     * and pos 6 returns false.
     */
    private boolean selectItemAt(int pos) {
        boolean ok = false;
        if (pos >= 0 && adapter != null && adapter.getCount() > pos) {
            ok = true;
            adapter.selectByPosition(pos);
        }
        return ok;
    }

    @Override
    protected void onUpdateStyle(boolean isNightMode) {
        if (BNSettingManager.isUsingMapMode()) { // 非车行模式
            titleBar.updateStyle();
            listView.setDivider(ThemeResources.getDrawable(R.drawable.divide_list));
            rootView.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        } else {
            listView.setDivider(new ColorDrawable(ThemeResources.getColor(R.color.carmode_common_divide_line)));
            // Car mode uses a flat colour divider 2 pixels high, with header and footer painted in
            // the same background colour.
            listView.setDividerHeight(2);
            listView.setXFooterBgColor(ThemeResources.getColor(R.color.carmode_common_bg));
            listView.setXHeaderBgColor(ThemeResources.getColor(R.color.carmode_common_bg));
            rootView.setBackgroundColor(ThemeResources.getColor(R.color.carmode_common_bg));
        }
        // Also resets the pull-enable states and scrolls back to the first row.
        adapter.refresh();
    }

    @Override
    public void onResume() {
        // Registered before super.onResume; the observer is what moves on to fragment 52 after
        // planRoute in dispatchNode succeeds.
        BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
        super.onResume();
        adapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        BNRoutePlaner.getInstance().deleteRouteResultObserver();
    }

    /**
     * Only TYPE_FAVORITE items are turned into a node here; items of other types are ignored
     * without a message.
     */
    private void showFavoriteTravel(FavController.FavoriteItem favData) {
        RoutePlanNode node = null;
        if (favData.type == FavController.FavoriteItem.TYPE_FAVORITE) {
            FavoriteListData data = (FavoriteListData) favData.data;
            node = toRoutePlanNode(data);
        }
        if (node != null) {
            showTravelInfo(node);
        }
    }

    private void showTravelInfo(RoutePlanNode node) {
        ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
        // The route for the travel info runs from the current location to the favorite, in that
        // order in nodeList.
        RoutePlanNode startPoint = BNGeoLocateManager.getInstance().getCurLocationNode();
        nodeList.add(startPoint);
        nodeList.add(node);
        LogUtil.e("FavoritePick", "show travel info start = " + startPoint.mGeoPoint.toString() + " end = "
                + node.mGeoPoint.toString());

        Bundle bundle = new Bundle();
        // Tags the drive-info request as coming from source 49.
        bundle.putInt("from_Fragment", 49);

        RouteDriveInfoManager.getInstance().requestDriveInfo(nodeList, mNaviFragmentManager, bundle);

    }

    /**
     * Fills the node returned by the model's getRoutePlanNode with the favorite's name, the POI's
     * view point, origin UID and the POI address as description. Returns null when no search POI
     * is stored for mFavKey, and callers then skip the pick.
     */
    private RoutePlanNode toRoutePlanNode(FavoriteListData data) {
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        RoutePlanNode node = routePlanModel.getRoutePlanNode();
        FavoriteSearchPoi poi = BNFavoriteManager.getInstance().getFavoriteSearchPoi(data.mFavKey);
        if (poi == null) {
            node = null;
        } else {
            node.mFrom = 6;
            node.mName = data.mFavName;
            node.mDescription = data.mFavAddr;
            node.mGeoPoint = poi.mViewPoint;
            node.mUID = poi.mOriginUID;
            node.mDescription = poi.mAddress;
        }
        return node;
    }

    private void dispatchFavorite(FavController.FavoriteItem favData) {
        RoutePlanNode node = null;
        if (favData.type == FavController.FavoriteItem.TYPE_FAVORITE) {
            FavoriteListData data = (FavoriteListData) favData.data;
            node = toRoutePlanNode(data);
        } else {
            // Items that are not TYPE_FAVORITE already carry a RoutePlanNode as their data, so
            // they are cast directly.
            node = (RoutePlanNode) favData.data;
        }
        if (node != null) {
            dispatchNode(node);
        }
    }

    private void dispatchNode(RoutePlanNode node) {
        // mShowBundle must be non-null here; Bundle.getInt yields 0 when the key is missing, which
        // falls into the "plan route" branch for source 49.
        int action = mShowBundle.getInt("select_point_action");
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        switch (fromFragment) {
            case 49:
                // Actions 4 and 5 hand the node to NodeLauncher and return to screen 49. Any other
                // action plans a route straight away and starts navigation.
                if (action == 4 || action == 5) {
                    NodeLauncher.launch(node, mActivity, mShowBundle);
                    mNaviFragmentManager.backTo(49, null);
                } else {
                    RoutePlanHelper.getInstance().planRoute(node);
                    NavigationStarter.start();
                }
                break;
            case 50:
                // Source 50 only stores the node as the model's point-select node and returns to
                // screen 50; the action value is ignored.
                routePlanModel.setPointSelectNode(node);
                mNaviFragmentManager.backTo(50, null);
                break;
            case 81:
                // Sources 81 and 89 always return to the caller; NodeLauncher is only called for
                // actions 4 and 5.
                if (action == 4 || action == 5) {
                    NodeLauncher.launch(node, mActivity, mShowBundle);
                }
                mNaviFragmentManager.backTo(81, null);
                break;
            case 89:
                if (action == 4 || action == 5) {
                    NodeLauncher.launch(node, mActivity, mShowBundle);
                }
                mNaviFragmentManager.backTo(89, null);
                break;
            // For any other source nothing happens and the picker stays open.
            default:
                break;
        }
    }

    /**
     * Source 50 asks FavController for set 2; every other source, including unknown ones, gets set
     * 0. Called from the adapter constructor, so fromFragment must already be set.
     */
    public ArrayList<FavController.FavoriteItem> loadFavorites() {
        ArrayList<FavController.FavoriteItem> data = null;
        switch (fromFragment) {
            case 49:
                data = FavController.getInstance().getFavItems(0);
                break;
            case 50:
                data = FavController.getInstance().getFavItems(2);
                break;
            default:
                data = FavController.getInstance().getFavItems(0);
                break;
        }
        return data;
    }

    /**
     * Positions from the list view are page-relative, while item ids and openFavorite use absolute
     * indexes into favorites (page * PAGESIZE + position).
     */
    private class FavoriteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            XListView.ListScrollListener {

        private class ViewHolder {
            ImageView numberView;
            TextView nameView;
            TextView addrView;
            TextView cityView;
            ImageView guideIcon;
            View guideLayout;
        }

        private LayoutInflater inflater;

        /**
         * Shared across rows: getView sets it first, and bindItem and applyItemStyle write through
         * it, so they are only valid right after getView has set it.
         */
        private ViewHolder holder;

        private ArrayList<FavoriteItem> favorites;

        private boolean loading = false;

        private Handler handler;

        /**
         * Ten icons, indexed by the page-relative row, so PAGESIZE must not exceed the length of
         * this array or of numberIcons.
         */
        private final int[] poiIcons = {R.drawable.search_poi_01, R.drawable.search_poi_02, R.drawable.search_poi_03,
                R.drawable.search_poi_04, R.drawable.search_poi_05, R.drawable.search_poi_06, R.drawable.search_poi_07,
                R.drawable.search_poi_08, R.drawable.search_poi_09, R.drawable.search_poi_10};

        private final int[] numberIcons = {R.drawable.carmode_history_ic_num_1, R.drawable.carmode_history_ic_num_2,
                R.drawable.carmode_history_ic_num_3, R.drawable.carmode_history_ic_num_4,
                R.drawable.carmode_history_ic_num_5, R.drawable.carmode_history_ic_num_6,
                R.drawable.carmode_history_ic_num_7, R.drawable.carmode_history_ic_num_8,
                R.drawable.carmode_history_ic_num_9, R.drawable.carmode_history_ic_num_10};

        public FavoriteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            favorites = loadFavorites();
            // total is fixed at construction; later refresh() calls redraw the same list and do
            // not pick up added or removed favorites.
            total = favorites.size();
            handler = new Handler();
        }

        @Override
        public int getCount() {
            int ret = 0;
            if (total > 0) {
                // With total 25: page 0 gives 10 rows, page 1 gives 10 rows, page 2 gives 5 rows;
                // with no favorites the count is 0.
                int count = total - page * PAGESIZE;
                if (count > PAGESIZE) {
                    ret = PAGESIZE;
                } else {
                    ret = count;
                }
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            // Maps a page-relative row to its absolute index; a negative result falls back to the
            // first favorite.
            int pos = page * PAGESIZE + position;
            return pos >= 0 ? favorites.get(pos) : favorites.get(0);
        }

        @Override
        public long getItemId(int position) {
            // The absolute index serves as the row id, which onItemClick passes on to
            // openFavorite.
            return page * PAGESIZE + position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frag_favorite_pick_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The child views are looked up on every bind, recycled rows included.
            holder.numberView = (ImageView) convertView.findViewById(R.id.iv_fav_pick_num);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_fav_pick_name);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_fav_pick_city);
            holder.addrView = (TextView) convertView.findViewById(R.id.tv_fav_pick_addr);
            holder.guideIcon = (ImageView) convertView.findViewById(R.id.iv_fav_guide);
            holder.guideLayout = convertView.findViewById(R.id.ll_fav_guide);

            // A new listener is set on each bind so it captures this row's page-relative position,
            // which onGuideClicked resolves through getItem.
            holder.guideLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onGuideClicked(position);
                }
            });

            bindItem(position);
            applyItemStyle(convertView);

            return convertView;
        }

        private void bindItem(int position) {
            FavoriteItem favdata = (FavoriteItem) getItem(position);
            holder.nameView.setText(favdata.name);
            if (favdata.address != null)
                holder.addrView.setText(favdata.address);
            if (favdata.cityName != null)
                holder.cityView.setText(favdata.cityName);
            Drawable numDrawable = null;
            if (BNSettingManager.isUsingMapMode()) {
                // Icons are chosen by row on the page, so the first row of every page shows the
                // first icon.
                numDrawable = ThemeResources.getDrawable(poiIcons[position]);
            } else {
                numDrawable = ThemeResources.getDrawable(numberIcons[position]);
            }

            holder.numberView.setImageDrawable(numDrawable);

            // Mode 49 toggles the whole guide layout by network state; the other modes hide only
            // the icon.
            switch (fromFragment) {
                case 50:
                    holder.guideIcon.setVisibility(View.GONE);
                    break;
                case 49:
                    if (networkAvailable) {
                        holder.guideLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.guideLayout.setVisibility(View.GONE);
                    }

                    break;
                default:
                    holder.guideIcon.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the id, the absolute index, rather than the page-relative position.
            openFavorite((int) id);
        }

        private void selectByPosition(int pos) {
            // Converts to an absolute index, e.g. page 1, row 3 becomes favorite 13.
            int postion = (int) getItemId(pos);
            openFavorite(postion);
        }

        public void openFavorite(int pos) {
            // Out-of-range or negative indexes are ignored without feedback.
            if (favorites != null && pos >= 0 && pos < favorites.size()) {
                FavController.FavoriteItem favdata = favorites.get(pos);
                dispatchFavorite(favdata);
            }
        }

        public void onGuideClicked(int pos) {
            // Without a network a toast is shown; the travel-info request needs the network.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
            } else {
                FavoriteItem favdata = (FavoriteItem) getItem(pos);
                showFavoriteTravel(favdata);
            }
        }

        public void applyItemStyle(View convertView) {
            if (BNSettingManager.isUsingMapMode()) {
                holder.nameView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
                holder.addrView.setTextColor(ThemeResources.getColor(R.color.common_list_second_text_color));
                holder.cityView.setTextColor(ThemeResources.getColor(R.color.common_list_second_text_color));
                holder.guideIcon.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_rp_travel_ref_selected));
                convertView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.common_list_bg_selector));
            } else {
                holder.nameView.setTextColor(ThemeResources.getColor(R.color.carmode_common_main_text));
                holder.addrView.setTextColor(ThemeResources.getColor(R.color.carmode_common_second_text));
                holder.cityView.setTextColor(ThemeResources.getColor(R.color.carmode_common_second_text));
                holder.guideIcon.setImageDrawable(ThemeResources
                        .getDrawable(R.drawable.carmode_ic_poi_detail_travel_ref));
                convertView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.carmode_list_bg_selector));
            }
        }

        private int total = 0;

        private int page = 0;

        private static final int PAGESIZE = 10;

        public void refresh() {
            notifyDataSetChanged();
            // Load-more is offered only when a further page exists, and pull-refresh only when the
            // page index is above 0; the list then jumps back to the top.
            if (hasNextPage()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (hasPrevPage()) {
                listView.setPullRefreshEnable(true);
            } else {
                listView.setPullRefreshEnable(false);
            }
            listView.setSelection(0);
        }

        @Override
        public void onRefresh() {
            // The loading flag blocks a second page change during the 1000 ms delay, so two quick
            // pulls move one page, not two.
            if (!loading && hasPrevPage()) {
                loading = true;

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Guard keeps the page index from going below 0.
                        if (page > 0) {
                            page--;
                        }
                        listView.stopRefresh();
                        loading = false;
                        refresh();
                    }
                }, 1000);
            }
        }

        @Override
        public void onLoadMore() {
            if (!loading && hasNextPage()) {
                loading = true;

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // No second check is needed here, because hasNextPage was true when this
                        // was posted and total never changes.
                        page++;
                        listView.stopLoadMore();
                        loading = false;
                        refresh();
                    }
                }, 1000);
            }
        }

        private boolean hasNextPage() {
            // With total 25: page 1 gives 25 - 20 = 5 > 0, so there is a next page; page 2 gives
            // -5, so there is none; with total 20, page 1 gives 0 and also has none.
            return (total - ((page + 1) * PAGESIZE)) > 0;
        }

        private boolean hasPrevPage() {
            return page > 0;
        }
    }

    /**
     * Only a successful plan is acted on, by opening fragment 52; the start, fail, cancel and
     * yawing callbacks do nothing.
     */
    private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {

        @Override
        public void onRoutePlanYawingSuccess() {
        }

        @Override
        public void onRoutePlanYawingFail() {
        }

        @Override
        public void onRoutePlanSuccess() {
            mNaviFragmentManager.showFragment(52, null);
        }

        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanFail() {
        }

        @Override
        public void onRoutePlanCanceled() {
        }
    };
}
