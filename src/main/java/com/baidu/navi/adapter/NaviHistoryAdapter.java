/*
 * Lists route-plan history entries for a list view, optionally topped by home and company
 * shortcuts. getView reuses or inflates a row through prepareView, which stores that row's holder
 * in the shared viewHolder field. setCardBackground and bindNode then write into that same holder,
 * so the three calls must run in that order for each row. The reload methods refill nodes from the
 * history model, asking for 10 entries, and notify the list. deleteNode removes one entry and
 * reloads in the mode the constructor chose. setOrientation picks the row layouts and icons, so it
 * must be called before rows are built.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.fragment.QuickRoutePlanFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;

/**
 * 导航历史 Adapter
 */

public class NaviHistoryAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so recycled rows skip findViewById; descriptionView stays null in
     * landscape rows because only the portrait layout looks it up.
     */
    public static class HistoryViewHolder {
        public TextView nameView;
        public TextView descriptionView;
        public ImageView iconView;
        public View layoutView;
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
    /**
     * Node bound most recently by bindNode; overwritten for every row.
     */
    private RoutePlanNode currentNode;
    /**
     * True only when built with a fragment; it turns off the grouped card backgrounds and makes
     * deletes reload with home and company.
     */
    private boolean fragmentMode;
    /**
     * Holds a Configuration orientation constant; until setOrientation is called it stays 0, which
     * every check here treats as non-landscape.
     */
    private int orientation;
    QuickRoutePlanFragment fragment;

    /**
     * Holder of the row currently being built, shared by the steps of one getView call and
     * replaced on the next.
     */
    HistoryViewHolder viewHolder;

    public NaviHistoryAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Fragment mode: home and company rows take their description text from this fragment.
     */
    public NaviHistoryAdapter(Context context, QuickRoutePlanFragment fragment) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.fragment = fragment;
        fragmentMode = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // prepareView sets viewHolder, which the next two calls read.
        View view = prepareView(convertView);
        setCardBackground(position, view);
        bindNode(position);
        return view;
    }

    /**
     * To inflate views if needed
     *
     * @param convertView
     */
    private View prepareView(View convertView) {
        // A new row gets a fresh holder and a layout chosen by the current orientation; a recycled
        // row keeps the layout it was inflated with.
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                convertView = inflater.inflate(R.layout.navi_history_item, null);
                viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.poi_description);
            }
            else {
                convertView = inflater.inflate(R.layout.navi_history_horizontal_item, null);
            }
            viewHolder.layoutView = convertView.findViewById(R.id.nav_history_item_layout);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.poi_name);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
            convertView.setTag(viewHolder);
        }
        else {
            // Recycled row: its holder was attached with setTag when the row was first inflated.
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        // Colours are reapplied on every call, recycled rows included.
        applyColors();
        return convertView;
    }

    /**
     * 设置数据显示,显示地址详情或者显示home和company
     *
     * @param position current item adapter position
     */

    private void bindNode(int position) {
        // Positions past the end of the list leave the row's previous content in place.
        if (nodes != null && position < nodes.size()) {
            currentNode = nodes.get(position);
            if (currentNode != null) {
                String name = null;
                String description = null;
                int iconResId = 0;
                // home
                if (currentNode.getFrom() == 2) {

                    // Per the code's own comments, a from value of 2 is home and 3 is company;
                    // these rows show a fixed label and take their description from the fragment.
                    name=context.getString(R.string.go_home);
                    description = fragment.homeAddressText(); 
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iconResId = R.drawable.bnav_rp_icon_home_horizontal;
                    }
                    else {
                        iconResId = R.drawable.bnav_rp_icon_home;
                    }
                }
                // company
                else if (currentNode.getFrom() == 3) {
                    name=context.getString(R.string.go_to_company);
                    description = fragment.companyAddressText();
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iconResId = R.drawable.bnav_rp_icon_company_horizontal;
                    }
                    else {
                        iconResId = R.drawable.bnav_rp_icon_company;
                    }
                }
                // history
                else {
                    // Any other from value is a history entry, shown with its stored name and
                    // description.
                    name = currentNode.getName();
                    description = currentNode.getDescription();
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iconResId = R.drawable.bnav_rp_icon_sug_from_history_horizontal;
                    }
                    else {
                        iconResId = R.drawable.bnav_rp_icon_sug_from_history;
                    }
                }

                // An empty or missing name falls back to a default label, so the row is never
                // blank.
                if (StringUtils.isEmpty(name)) {
                    name = context.getString(R.string.default_poi_name);
                }
                viewHolder.nameView.setText(name);

                // The description shows only in portrait and only when non-empty; otherwise it is
                // cleared and set GONE, with a null check because landscape rows have no
                // description view.
                if (orientation != Configuration.ORIENTATION_LANDSCAPE && description != null && description.length() > 0) {
                    viewHolder.descriptionView.setText(description);
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                }
                else {
                    if (viewHolder.descriptionView != null) {
                        viewHolder.descriptionView.setText(null);
                        viewHolder.descriptionView.setVisibility(View.GONE);
                    }
                }
                if (iconResId != 0) {
                    viewHolder.iconView.setImageResource(iconResId);
                }
            }
        }
    }

    /**
     * 主题前景背景色设置
     */
    private void applyColors() {
        // The text colour and card background are looked up by resource name on every call;
        // setCardBackground may then replace this background in list mode.
        int color = ResourceUtils.getColorByName(context, "bnav_rp_point_text_color");
        viewHolder.nameView.setTextColor(color);
        int resId = ResourceUtils.getDrawableId(context, "bnav_common_card_selector");
        viewHolder.layoutView.setBackgroundResource(resId);
    }

    /**
     * 设置卡片背景
     *
     * @param position
     * @param convertView
     */
    private void setCardBackground(int position, View convertView) {

        // Only the plain list in portrait gets grouped card shapes; fragment mode and landscape
        // keep the single-card background from applyColors. Example: with 3 nodes, position 0 gets
        // the top shape, 1 the middle and 2 the bottom; a lone node gets the full card.
        if (!fragmentMode && orientation != Configuration.ORIENTATION_LANDSCAPE) {

            if (nodes.size() == 1) {
                viewHolder.layoutView.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_card_selector"));
            }
            else if (position == 0) {
                viewHolder.layoutView.setBackgroundResource(ResourceUtils.getDrawableId(context,
                        "bnav_common_list_first_top_selector"));
            }

            else if (position == nodes.size() - 1) {
                viewHolder.layoutView.setBackgroundResource(ResourceUtils.getDrawableId(context,
                        "bnav_common_list_first_bottom_selector"));
            }

            else {
                viewHolder.layoutView.setBackgroundResource(ResourceUtils.getDrawableId(context,
                        "bnav_common_list_first_middle_selector"));
            }
        }

    }

    @Override
    public int getCount() {
        // In fragment mode the count includes the home and company rows.
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < nodes.size() ? nodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 删除Dialog
     *
     * @param position 要删除的index
     */
    public void showDeleteDialog(final int position) {
        // The cast requires the adapter's context to be an Activity; the entry is deleted only
        // when the user confirms.
        AlertDialogBuilder mestripClearBuilder = new AlertDialogBuilder((Activity) context);
        mestripClearBuilder.setMessage(R.string.alert_delete).setCancelText(R.string.alert_cancel)
                .setConfirmText(R.string.alert_confirm)
                .setOnConfirmListener(new NaviDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick() {
                        deleteNode(position);
                    }
                }).show();
    }

    /**
     * 删除历史记录
     *
     * @param position
     */
    public void deleteNode(int position) {
        // The node is looked up before the reload, while positions still match the shown rows.
        NaviHistoryModel.getInstance(context).deleteNaviHistory(getNodeAt(position));
        if (fragmentMode) {
            reloadWithHomeAndCompany();
        }
        else {
            reloadHistory();
        }
    }

    /**
     * 重新载入导航历史
     */

    public void reloadHistory() {
        // Clearing first means the list then holds only what the model returns, up to the 10
        // requested.
        nodes.clear();
        NaviHistoryModel.getInstance(context).getNaviHistories(nodes, 10);
        notifyDataSetChanged();
    }

    /**
     * 重新载入所有,包括家和公司
     */
    public void reloadWithHomeAndCompany() {
        nodes.clear();
        NaviHistoryModel.getInstance(context).getNaviHistories(nodes, 10);
        // Company goes in at index 0 first and home is then inserted ahead of it, giving the order
        // home, company, history.
        nodes.add(0, AddressSettingModel.getCompAddrNode(context));
        nodes.add(0, AddressSettingModel.getHomeAddrNode(context));
        notifyDataSetChanged();
    }

    /**
     * 获取 poi node
     *
     * @param position
     */
    public RoutePlanNode getNodeAt(int position) {
        // Logs the position at error level on every lookup.
        LogUtil.e("navi_history",position+" position:  "+position);
        return position >= 0 && position < nodes.size() ? nodes.get(position) : null;
    }

    /**
     * 设置横竖屏
     *
     * @param orientation
     */

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
