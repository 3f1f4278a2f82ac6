/*
 * Shows point-of-interest search results as a car-mode list and turns taps on its rows into
 * detail, route or point-selection actions. updatePager stores the current page and its POI list,
 * then picks a searchMode from the page's search type, net mode, district and connectivity;
 * getCount and getView both read that mode to decide whether an extra online-search button row
 * follows the POI rows. A single click listener is shared by every row and tells the target apart
 * by view id, reading either the row position or the SearchPoi stored as the view's tag. In set
 * mode, setLaunchArgs must have been called before a go-navi tap, because that branch reads
 * launchArgs.
 */
package com.baidu.navi.adapter.carmode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navi.adapter.CarModeCallbacks;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.statistic.SearchStatItem;

import java.util.List;

public class PoiResultAdapter extends BaseAdapter {
    private List<SearchPoi> poiList;
    private Context context;

    private LayoutInflater inflater;
    private SearchPoiPager pager;
    private CarModeCallbacks.PagerNavigationListener searchListener;
    private NaviFragmentManager fragmentManager;
    private boolean setMode;
    private Bundle launchArgs;
    private boolean pending = false;

    /**
     * searchMode is only ever compared against MODE_NONE, MODE_ONLINE_NORMAL and
     * MODE_ONLINE_COUNTRY; MODE_DEFAULT and MODE_SEARCH_ONLY share the values 1 and 2 but are not
     * read here.
     */
    private static int MODE_DEFAULT = 1;
    private static int MODE_SEARCH_ONLY = 2;

    private static int MODE_NONE = 1;

    private static int MODE_ONLINE_NORMAL = 2;
    private static int MODE_ONLINE_COUNTRY = 3;

    private int searchMode = MODE_NONE;

    /**
     * The list is taken from initPager here and again inside updatePager, so the constructor ends
     * with searchMode already worked out and a data-change notification sent.
     */
    public PoiResultAdapter(Context context, SearchPoiPager initPager,
            NaviFragmentManager fragmentManager, boolean setMode) {
        poiList = initPager.getPoiList();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pager = initPager;
        this.fragmentManager = fragmentManager;
        this.setMode = setMode;
        updatePager(initPager);
    }

    public void updatePager(SearchPoiPager pager) {
        this.pager = pager;
        poiList = pager.getPoiList();
        int netType = this.pager.getNetMode();
        int searchType = this.pager.getSearchType();
        
        DistrictInfo district = this.pager.getDistrct();
        // A missing district counts as city id 0, which rules out the online button for search
        // types 1 and 2.
        int cityId = 0;
        
        if (district == null) {
            cityId = 0;
        } else {
            cityId = district.mId;
        }
        
        // Search types 1 and 2 need a nonzero city id and a live connection; net type 0 then gives
        // the normal button and 1 the nationwide one. For example, type 1, district id 5,
        // connected, net type 1 gives MODE_ONLINE_COUNTRY. Any other net type in this branch
        // leaves searchMode at its previous value.
        if (searchType == 1 || searchType == 2) {
            if (cityId != 0 && NetworkUtils.getConnectStatus()) {

                if (netType == 0) {
                    searchMode = MODE_ONLINE_NORMAL;
                } else if (netType == 1) {
                    searchMode = MODE_ONLINE_COUNTRY;
                }
            } else {
                searchMode = MODE_NONE;
            }
        } else {
            // Every other search type gets the online button only with net type 0 and a live
            // connection; it never gets the nationwide one.
            if (netType == 0 && NetworkUtils.getConnectStatus()) {
                searchMode = MODE_ONLINE_NORMAL;
            } else {
                searchMode = MODE_NONE;
            }
        }
        // The notification makes the list call getCount and getView again, so the new mode shows
        // at once.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (poiList == null) {
            return 0;
        }
        // Any mode other than MODE_NONE adds one row after the POIs: with 10 POIs the count is 11
        // and position 10 becomes the search button.
        if (searchMode == MODE_NONE) {
            return poiList.size();
        } else {
            // one extra row for the online search button
            return poiList.size() + 1;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The position equal to the list size is the extra button row, which getCount adds only
        // when searchMode is not MODE_NONE.
        if (position == poiList.size()) {
            view = inflater.inflate(R.layout.carmode_layout_search_item, null);
            TextView searchBtn = null;
            searchBtn = (TextView) view.findViewById(R.id.search_btn);
            // MODE_ONLINE_COUNTRY falls into the else branch and gets the nationwide label; this
            // row is never drawn in MODE_NONE.
            if (searchMode == MODE_ONLINE_NORMAL) {
                searchBtn.setText(ThemeResources
                                .getString(R.string.search_online_normal));
            } else {
                searchBtn.setText(ThemeResources
                        .getString(R.string.search_online_country));
            }
            searchBtn.setTextColor(ThemeResources
                    .getColor(R.color.carmode_common_main_text));
            searchBtn.setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.carmode_list_bg_selector));
            // The button shares the row listener, which routes it by its search_btn id to the
            // pager navigation callbacks.
            searchBtn.setOnClickListener(itemClickListener);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil
                            .getInstance().dip2px(90));
            view.setLayoutParams(lp);

        } else {
            view = inflater.inflate(R.layout.carmode_search_result_list_item,
                    null);
            // A fresh row view and holder are built on every call; the holder only collects this
            // row's child views.
            ViewHolder holder = new ViewHolder();

            holder.verticalLine = view.findViewById(R.id.line_poi_vertical_a);
            holder.goNaviButton = view.findViewById(R.id.btn_poi_gonavi);
            holder.addrLayout = view.findViewById(R.id.poi_name_addr_layout);
            holder.titleView = (TextView) view.findViewById(R.id.tv_poi_title);
            holder.addrView = (TextView) view.findViewById(R.id.tv_poi_addr);
            holder.goNaviText = (TextView) view.findViewById(R.id.tv_poi_gonavi);
            holder.distanceView = (TextView) view
                    .findViewById(R.id.tv_poi_distance);
            holder.numView = (TextView) view
                    .findViewById(R.id.tv_num);
            holder.horizontalLine = view.findViewById(R.id.line_poi_horizontal);

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil
                            .getInstance().dip2px(100));
            view.setLayoutParams(lp);

            // A null entry leaves title, address and distance unset, but the row is still tagged
            // and numbered.
            SearchPoi poi = poiList.get(position);
            if (poi != null) {
                holder.titleView.setText(poi.mName);
                holder.addrView.setText(poi.mAddress);
                holder.distanceView
                        .setText(PoiController.getInstance().getDistanceText(
                                poi));
            }

            // The go-navi button keeps the SearchPoi itself and the address area keeps the Integer
            // position; the click listener casts these tags back.
            holder.goNaviButton.setTag(poi);
            holder.addrLayout.setTag(position);

            holder.addrLayout.setOnClickListener(itemClickListener);
            holder.goNaviButton.setOnClickListener(itemClickListener);
            // Rows are numbered from 1, so position 0 shows "1".
            holder.numView.setText(position + 1 + "");
            // In set mode the button shows the confirm text instead of the navigate text and the
            // distance is hidden, since a tap picks this point instead of starting a route.
            if (setMode) {

                holder.goNaviText
                        .setText(ThemeResources.getString(R.string.detail_ok));
                holder.distanceView.setVisibility(View.GONE);
            }

        }
        return view;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps arriving too soon after the previous one are dropped before any branch runs.
            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                return;
            }

            int id = v.getId();
            if (id == R.id.poi_name_addr_layout) {
                // Address taps do nothing in set mode; otherwise they log a statistics event with
                // the POI name and open the detail fragment.
                if (!PoiResultAdapter.this.setMode) {
                    Integer index = (Integer) v.getTag();
                    if (poiList != null) {
                        SearchPoi poi = poiList.get(index);
                        if (poi != null) {
                            String name = poi.mName;
                            StatisticManager.onEvent(PoiResultAdapter.this.context, "410135", name);
                        }
                    }
                    if (index != null) {
                        PoiSearchModel model = (PoiSearchModel) NaviDataEngine
                                .getInstance().getModel(
                                        "PoiSearchModel");
                        // The whole page list goes into the shared PoiSearchModel and current_poi
                        // carries the tapped index, so the detail screen can find the tapped POI
                        // in that list.
                        model.setPoiList(pager.getPoiList());
                        Bundle others = new Bundle();
                        others.putInt("incoming_type",
                                83);
                        others.putInt("search_result_mode",
                                pager.getNetMode());
                        others.putInt("current_poi", index);
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(
                                    33, others);
                        }
                        // The search-statistics item gets the net mode and result index before its
                        // event fires.
                        SearchStatItem.getInstance().setSearchType(
                                pager.getNetMode());
                        SearchStatItem.getInstance().setResultIndex(index);
                        SearchStatItem.getInstance().onEvent();
                    }

                }
            } else if (id == R.id.btn_poi_gonavi) {
                SearchPoi poi = (SearchPoi) v.getTag();
                if (poi != null) {
                    StatisticManager.onEvent(PoiResultAdapter.this.context, "410137", "410137");
                    // Outside set mode the button starts route calculation to the POI through
                    // PoiController.
                    if (!PoiResultAdapter.this.setMode) {
                        PoiController.getInstance().calcRouteToPoi(poi);
                    } else {
                        // In set mode select_point_action decides the path: value 1 stores the POI
                        // as the RoutePlanModel's selected node, any other value hands it to
                        // NodeLauncher with the same action. Both paths return to the fragment id
                        // in from_Fragment.
                        if (launchArgs
                                .getInt("select_point_action") == 1) {
                            RoutePlanModel model = (RoutePlanModel) NaviDataEngine
                                    .getInstance().getModel(
                                            "RoutePlanModel");
                            model.setPointSelectNode(poi);
                            PoiResultAdapter.this.fragmentManager.backTo(launchArgs.getInt("from_Fragment"), null);
                        } else {
                            Bundle others = new Bundle();
                            others.putInt("select_point_action", launchArgs.getInt("select_point_action"));
                            NodeLauncher.launch(poi, PoiResultAdapter.this.context,
                                    others);

                            PoiResultAdapter.this.fragmentManager.backTo(launchArgs.getInt("from_Fragment"), null);

                        }
                    }
                }
            } else if (id == R.id.search_btn) {
                if (null != searchListener) {
                    // The nationwide search matches MODE_ONLINE_COUNTRY and the more-results
                    // search matches MODE_ONLINE_NORMAL; with no listener set the tap does
                    // nothing.
                    if (searchMode == MODE_ONLINE_COUNTRY) {
                        searchListener.onSearchNationwide();
                    } else if (searchMode == MODE_ONLINE_NORMAL) {
                        searchListener.onSearchMore();
                    }
                }
            }

        }
    };

    /**
     * The listener receives the search-button taps; until it is set those taps are ignored.
     */
    public void setSearchListener(CarModeCallbacks.PagerNavigationListener listener) {
        searchListener = listener;
    }

    static class ViewHolder {
        View verticalLine;
        View horizontalLine;
        View goNaviButton;
        View addrLayout;

        TextView titleView;
        TextView addrView;
        TextView goNaviText;
        TextView distanceView;
        TextView numView;
    }

    /**
     * The bundle must hold select_point_action and from_Fragment, which the go-navi branch reads
     * in set mode.
     */
    public void setLaunchArgs(Bundle bundle) {
        launchArgs = bundle;

    }

}
