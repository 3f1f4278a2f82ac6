/*
 * Adapts a list of route schemes to rows showing a name, a toll marker and a radio button checked
 * from each node. When built with the horizontal item layout it adds one footer row after the
 * data, inflated from a separate footer layout and never bound; any other layout gets no footer.
 * Each view is inflated once and reused through a ViewHolder kept as its tag.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.model.datastruct.RouteDetailSchemeNode;

import java.util.ArrayList;

/**
 * 用以组织路线选择列表中的数据，并重用各元素view，满足路线选择列表的展现
 */
public class RouteSchemeAdapter extends ArrayAdapter<RouteDetailSchemeNode> {
    Context context;
    int layoutId = 0;
    LayoutInflater inflater;
    /**
     * Set to 1 only for the horizontal item layout, and getCount adds it to the item count.
     */
    int footerCount = 0;

    public RouteSchemeAdapter(Context mContext, int layout, ArrayList<RouteDetailSchemeNode> list) {
        // Resource 0 is passed because getView below inflates every row itself.
        super(mContext, 0, list);
        context = mContext;
        layoutId = layout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (R.layout.route_plan_scheme_horizontal_list_item == layoutId) {
            footerCount = 1;
        }
    }

    @Override
    public int getCount() {
        // For example, three schemes in the horizontal layout give 4, with position 3 as the
        // footer.
        return super.getCount() + footerCount;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = null;
        ViewHolder hold = null;

        if (v == null) {
            hold = new ViewHolder();
            // The footer's holder keeps null fields, so the binding check below skips it.
            if (R.layout.route_plan_scheme_horizontal_list_item == layoutId && position == getCount() - 1) {
                view = inflater.inflate(R.layout.route_plan_scheme_horizontal_list_footer, null);
            } else {
                view = inflater.inflate(layoutId, null);
                hold.tollView = view.findViewById(R.id.tv_toll);
                hold.schemeName = (TextView) view.findViewById(R.id.tv_scheme);
                hold.schemeRadio = (RadioButton) view.findViewById(R.id.rb_scheme);
                hold.schemeName.setTextColor(ResourceUtils.getColor(context, "bnav_rp_tc_list_scheme_name"));
                hold.schemeRadio.setButtonDrawable(ResourceUtils.getDrawableId(context, "bnav_rp_rbtn_selector"));
            }
            // Horizontal rows put the card background on an inner view when the inflated layout
            // has one; other layouts set the background on the whole row.
            if (R.layout.route_plan_scheme_horizontal_list_item == layoutId) {
                View itemView = view.findViewById(R.id.h_list_item_route_plan);
                if (itemView != null) {
                    itemView.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_bg_prj_card_selector"));
                }
            } else {
                view.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_rp_bg_prj_list_item_selector"));
            }
            view.setTag(hold);
        } else {
            view = v;
            hold = (ViewHolder) view.getTag();
        }
        // Only data positions whose holder has all three views are bound.
        if (position < super.getCount() && hold.schemeName != null && hold.tollView != null
                && hold.schemeRadio != null) {
            RouteDetailSchemeNode itemNode = getItem(position);
            hold.schemeName.setText(itemNode.mSchemeName);
            if (itemNode.mIsContainsToll) {
                hold.tollView.setVisibility(View.VISIBLE);
            } else {
                hold.tollView.setVisibility(View.INVISIBLE);
            }
            hold.schemeRadio.setChecked(itemNode.mIsChecked);
            // Keeps the radio button from taking focus, so focus stays with the row.
            hold.schemeRadio.setFocusable(false);
        }
        return view;

    }

    private class ViewHolder {
        public TextView schemeName;
        public View tollView;
        public RadioButton schemeRadio;
    }
}
