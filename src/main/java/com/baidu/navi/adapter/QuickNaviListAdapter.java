/*
 * Adapts a list of route plan nodes into rows that show a name, an icon and, for the home and
 * company entries, either a travel summary or a tip. getView calls bindView first, which inflates
 * or reuses a row and stores its ViewHolder in the shared holder field, then bindItem, which fills
 * that holder and passes home and company rows on to bindTipContent. reload rebuilds the node list
 * with home at position 0 and company at position 1, while the route conditions and the city ids
 * are pushed in through setters before refresh redraws. Because holder and currentNode are fields,
 * each bind must finish before the next one begins.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.core.FavController;
import com.baidu.navi.fragment.QuickRoutePlanFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.ListViewUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CheckListener;
import com.baidu.navi.view.QuickNaviRoadCondLayout;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class QuickNaviListAdapter extends BaseAdapter {

    /**
     * Obtained from the context in the constructor and used to inflate each new row.
     */
    private LayoutInflater inflater;
    /**
     * Replaced as a whole by reload, so later positions follow the order that reload builds.
     */
    private ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
    /**
     * Notified with the bound row position when the travel reference area of a row is tapped.
     */
    private CheckListener itemClickListener;
    /**
     * Set by bindItem for the row being bound and read by bindTipContent for its location and
     * description.
     */
    private RoutePlanNode currentNode = null;
    /**
     * Looked up by POI type in findRouteConditionByType, and setRouteConditions keeps the previous
     * list when it is given null.
     */
    private ArrayList<RouteConditionInfo> routeConditions = new ArrayList<RouteConditionInfo>();
    private Context context;
    /**
     * Holder of the row currently being bound, shared by bindView, bindItem, bindTipContent and
     * applyTheme.
     */
    ViewHolder holder = null;

    /**
     * A value of -1 means the city is not known, which turns off the city mismatch check in
     * bindTipContent.
     */
    private int currentCityId = -1;
    private int homeCityId = -1;
    private int companyCityId = -1;

    private int orientation;
    QuickRoutePlanFragment fragment;
    private ListView listView;

    public QuickNaviListAdapter(Context context,
            QuickRoutePlanFragment fragment, CheckListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = inflater;
        this.context = context;
        this.fragment = fragment;
        this.itemClickListener = listener;
    }

    /**
     * bindView has to run before bindItem because it sets the holder field that bindItem writes
     * into.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = bindView(convertView, position);
        bindItem(position);
        return view;
    }

    /**
     * Inflates and wires a new row only when no recycled view is passed in, otherwise it takes the
     * holder from the view's tag, and either way it reapplies the theme.
     */
    private View bindView(View convertView, final int position) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.quick_navi_list_item_layout,
                    null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.quick_navi_item);
            holder.timeView = (TextView) convertView.findViewById(R.id.quick_navi_time_text);
            holder.nameView = (TextView) convertView.findViewById(R.id.quick_navi_poi_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.quick_navi_item_icon);
            holder.travelRefLayout = (LinearLayout) convertView
                    .findViewById(R.id.travel_ref_layout);

            holder.travelRefIcon = (ImageView) convertView.findViewById(R.id.travel_ref_icon);

            // The listener is attached once per inflated view, so it reads the row position from
            // the tag that is refreshed on every bind and not from the captured position.
            holder.travelRefLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Taps that come too quickly one after another are dropped, so neither the
                    // statistics event nor the listener fires twice.
                    if (ForbidDaulClickUtils.isFastDoubleClick()) {
                        return;
                    }

                    // The statistics event is picked by the position this row view was last
                    // bound to: 0, 1, or any other position.
                    int rowPosition = (Integer) arg0.getTag();
                    if (rowPosition == 0) {
                        StatisticManager.onEvent(QuickNaviListAdapter.this.context,
                                "410033",
                                "410033");
                    } else if (rowPosition == 1) {
                        StatisticManager.onEvent(QuickNaviListAdapter.this.context,
                                "410036",
                                "410036");
                    } else {
                        StatisticManager.onEvent(QuickNaviListAdapter.this.context,
                                "410038",
                                "410038");
                    }

                    // The listener is optional, and without it only the statistics event is
                    // recorded.
                    if (itemClickListener != null) {
                        itemClickListener.onItemChecked(rowPosition, true);
                    }
                }
            });
            holder.roadCondLayout = (QuickNaviRoadCondLayout)convertView
                    .findViewById(R.id.road_cond_and_description_layout);
            // Storing the holder on the view lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row may now show a different position than it did
        // when its click listener was created.
        holder.travelRefLayout.setTag(position);

        applyTheme();
        return convertView;
    }

    /**
     * A position past the end of the list leaves the row as bindView left it.
     */
    private void bindItem(int position) {
        if (nodes == null || position >= nodes.size()) {
            return;
        }
        currentNode = nodes.get(position);
        if (currentNode != null) {
            String caption = null;
            int resId = 0;

            // home (2) or company (3)
            if (currentNode.getFrom() == 2 ||
                    currentNode.getFrom() == 3) {
                if (currentNode.getFrom() == 2) {
                    caption = context.getString(R.string.go_home);
                    resId = R.drawable.bnav_quickroute_ic_home;
                } else {
                    caption = context.getString(R.string.go_to_company);
                    resId = R.drawable.bnav_quickroute_ic_company;
                }

                bindTipContent(currentNode.getFrom());
            } else {
                caption = currentNode.getName();
                resId = R.drawable.bnav_quickroute_ic_favority;
                holder.timeView.setVisibility(View.GONE);
                holder.roadCondLayout.setVisibility(View.GONE);
            }

            // A missing or empty name falls back to the default POI name string.
            if (StringUtils.isEmpty(caption)) {
                caption = context.getString(R.string.default_poi_name);
            }

            holder.nameView.setText(caption);
            // The travel icon is only hidden here and never shown, and showing it is left to
            // bindTipContent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                holder.travelRefIcon.setVisibility(View.GONE);
            }

            if (resId != 0) {
                holder.icon.setImageResource(resId);
            }
        }
    }

    /**
     * Picks what the road condition area of a home (type 2) or company (type 3) row shows, in this
     * order: a setup tip when the address is still the unknown placeholder, a city mismatch
     * message, a near tip, the route summary, or the node's description. Home values are the
     * defaults, and type 3 swaps in the company strings, address and city id.
     */
    private void bindTipContent(int poiType) {

        String addr = fragment.homeAddressText();
        int addrTooEmptyId = R.string.tip_home_addr_unkown;
        int tipId = R.string.setup_home_addr;
        int tipNotMatchWithAddrId = R.string.curlocation_not_match_home;
        int tipCurrentNearAddrId = R.string.curLocate_is_too_near_home;
        int curDestCityId = homeCityId;
        if (poiType == 3) {
            addrTooEmptyId = R.string.tip_comp_addr_unkown;
            tipId = R.string.setup_company_addr;
            tipNotMatchWithAddrId = R.string.curlocation_not_match_company;
            tipCurrentNearAddrId = R.string.curLocate_is_too_near_company;
            addr = fragment.companyAddressText();
            curDestCityId = companyCityId;
        }
        holder.roadCondLayout.setVisibility(View.VISIBLE);

        Resources res = context.getResources();
        // The fragment's address text is compared with the localized unknown address tip, ignoring
        // case, to detect an address that has not been set up yet.
        if (res.getString(addrTooEmptyId).equalsIgnoreCase(addr)) {
            holder.roadCondLayout.showTip(tipId);
            holder.timeView.setVisibility(View.GONE);
            holder.travelRefIcon.setVisibility(View.GONE);
        } else if (currentCityId != curDestCityId
                && currentCityId != -1 && curDestCityId != -1) {
            GeoPoint gpsPoint = BNGeoLocateManager.getInstance()
                    .getLastValidLocation();
            // With no valid location fix the mismatch tip is not shown, and the description is
            // used if there is one, otherwise the area is hidden.
            if (gpsPoint == null || !gpsPoint.isValid()) {
                String tempAddr = currentNode.getDescription();
                if (tempAddr != null && !tempAddr.equalsIgnoreCase("")) {
                    holder.roadCondLayout.showDescription(tempAddr);
                } else {
                    holder.roadCondLayout.setVisibility(View.GONE);
                }
            } else {
                holder.roadCondLayout.showTip(tipNotMatchWithAddrId);
            }
            holder.timeView.setVisibility(View.GONE);
            holder.travelRefIcon.setVisibility(View.GONE);
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            GeoPoint gpsPoint = BNGeoLocateManager.getInstance()
                    .getLastValidLocation();
            if (gpsPoint != null && gpsPoint.isValid()) {
                // dis is -1 when the node has no valid point, and the dis >= 0 check keeps that
                // from counting as near.
                int dis = getDistanceTo(currentNode.mGeoPoint);
                boolean isNear = false;
                // For example, coordinate differences of 300 and 400 give a distance of 500, which
                // still counts as near and shows the too near tip instead of a route.
                if (dis <= 500 && dis >= 0) {
                    isNear = true;
                }
                if (isNear) {
                    holder.roadCondLayout.showTip(tipCurrentNearAddrId);
                    holder.timeView.setVisibility(View.GONE);
                    holder.travelRefIcon.setVisibility(View.GONE);
                } else {
                    // The route condition is matched by POI type, so home and company rows each
                    // pick their own entry.
                    RouteConditionInfo rcinfo = findRouteConditionByType(poiType);
                    if (rcinfo != null) {
                    	LogUtil.e("QuickNaviListAdapter", "setItemContent()........distance = " + rcinfo.mDistance);
                       holder.roadCondLayout.setRoadCondition(rcinfo.mDistance,rcinfo.mRoadConCnt,rcinfo.mRoadShapeIndex,rcinfo.mRouteCondType);
                       StringBuffer timeBuffer = new StringBuffer();
                       StringBuffer distanceBuffer = new StringBuffer();
                       StringUtils.formatTime2(rcinfo.mDuration, 2, timeBuffer);
                       StringUtils.formatDistance(rcinfo.mDistance, StringUtils.UnitLangEnum.ZH, distanceBuffer);
                       String time = timeBuffer.toString();
                       String distance = distanceBuffer.toString();
                       // Text is the formatted distance, a slash and the duration formatted with
                       // formatTime2 using argument 2.
                       String timeText = distance + "/" + time;
                       holder.timeView.setText(timeText);
                       holder.timeView.setVisibility(View.VISIBLE);
                       holder.travelRefIcon.setVisibility(View.VISIBLE);
                       holder.roadCondLayout.showRoadCondition();
                   } else {
                        String tempAddr = currentNode.getDescription();
                        if (tempAddr != null && !tempAddr.equalsIgnoreCase("")) {
                            holder.roadCondLayout.showDescription(tempAddr);
                        } else {
                            holder.roadCondLayout.setVisibility(View.GONE);
                        }
                        holder.timeView.setVisibility(View.GONE);
                        holder.travelRefIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                String tempAddr = currentNode.getDescription();
                if (tempAddr != null && !tempAddr.equalsIgnoreCase("")) {
                    holder.roadCondLayout.showDescription(tempAddr);
                } else {
                    holder.roadCondLayout.setVisibility(View.GONE);
                }
                holder.timeView.setVisibility(View.GONE);
                holder.travelRefIcon.setVisibility(View.GONE);
            }
        } else {
            // Without network access the row falls back to the description, or hides the area when
            // there is none, and the time and travel icon are hidden as well.
            String tempAddr = currentNode.getDescription();
            if (tempAddr != null && !tempAddr.equalsIgnoreCase("")) {
                holder.roadCondLayout.showDescription(tempAddr);
            } else {
                holder.roadCondLayout.setVisibility(View.GONE);
            }
            holder.timeView.setVisibility(View.GONE);
            holder.travelRefIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 when either the given point or the last valid location is missing or invalid,
     * otherwise the straight line distance between the two points computed on their E6 coordinate
     * values. Longitude and latitude are treated as flat axes, so the result is in E6 coordinate
     * units and not in metres.
     */
    public int getDistanceTo(GeoPoint gp) {
        GeoPoint gpsPoint;
        if (gp == null || !gp.isValid()) {
            return -1;
        }

        gpsPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
        if (gpsPoint == null || !gpsPoint.isValid()) {
            return -1;
        }

        double d = gpsPoint.getLongitudeE6() - gp.getLongitudeE6();
        double dd = gpsPoint.getLatitudeE6() - gp.getLatitudeE6();
        return (int) Math.sqrt(d * d + dd * dd);
    }

    /**
     * Each themed view is checked for null before it is styled, and the road condition layout
     * applies its theme itself.
     */
    private void applyTheme() {
        if (holder.itemLayout != null) {
            holder.itemLayout.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.history_list_item_bg_selector));
        }

        if (holder.nameView != null) {
            holder.nameView.setTextColor(ThemeResources
                    .getColor(R.color.bnav_rp_point_text_color));
        }

        if (holder.timeView != null) {
            holder.timeView.setTextColor(ThemeResources
                    .getColor(R.color.bnav_rp_point_text_color));
        }

        if (holder.travelRefIcon != null) {
            Drawable travelImageDrawable = ThemeResources
                    .getDrawable(R.drawable.bnav_rp_travel_ref_selected);
            holder.travelRefIcon.setBackgroundDrawable(travelImageDrawable);
        }
        if (holder.roadCondLayout != null) {
            holder.roadCondLayout.updateTheme();
        }
    }

    public int getCount() {
        return nodes.size();
    }

    /**
     * Out of range positions give null instead of throwing.
     */
    public Object getItem(int position) {
        return position >= 0 && position < nodes.size() ? nodes.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes the going-to list from the favorite controller, then inserts company and home at index
     * 0 in that order so that home ends up at position 0 and company at position 1. The click
     * statistics depend on this order.
     */
    public void reload() {
        if (nodes != null) {
            nodes.clear();
        }
        nodes = FavController.getInstance().getGoingToList();
        nodes.add(0, AddressSettingModel.getCompAddrNode(context));
        nodes.add(0, AddressSettingModel.getHomeAddrNode(context));
        refresh();
    }

    /**
     * The list height is adjusted after the data change notice, and only when a ListView has been
     * set through setListView.
     */
    public void refresh() {
        this.notifyDataSetChanged();
        if (listView != null) {
            ListViewUtils.adjustHeight(listView);
        }
    }

    /**
     * Works like getItem with a bounds check, and logs the requested position first.
     */
    public RoutePlanNode getNode(int position) {
        LogUtil.e("navi_history", position + " position:  " + position);
        return position >= 0 && position < nodes.size() ? nodes.get(position)
                : null;
    }

    /**
     * Caches a row's child views so that rebinding does not look them up again.
     */
    public static class ViewHolder {
        public TextView nameView;

        public ImageView icon;

        public LinearLayout itemLayout;

        public TextView timeView;

        public LinearLayout travelRefLayout;

        public ImageView travelRefIcon;

        public QuickNaviRoadCondLayout roadCondLayout;
    }

    public void setOrientation(int or) {
        orientation = or;
    }

    public void setRouteConditions(ArrayList<RouteConditionInfo> rcis) {
        if (rcis != null) {
            routeConditions = rcis;
        }
    }

    /**
     * Returns the first entry whose POI type matches, so any later duplicates are ignored, and
     * returns null when nothing matches.
     */
    public RouteConditionInfo findRouteConditionByType(int type) {
        if (routeConditions != null) {
            for (RouteConditionInfo info : routeConditions) {
                if (info.mPoiType == type) {
                    return info;
                }
            }
        }
        return null;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHomeCityId(int id) {
        homeCityId = id;
    }

    public void setCompanyCityId(int id) {
        companyCityId = id;
    }

    public void setCurrentCityId(int id) {
        currentCityId = id;
    }
}
