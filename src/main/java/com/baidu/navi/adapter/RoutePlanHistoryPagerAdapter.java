/*
 * Supplies the grid pager with one card per route-plan node, drawn with the landscape icons.
 * getView2 inflates a fresh view on every call. The node list is the caller's own list, kept by
 * reference from the constructor, so later changes to it show up in getCount2, getItem2 and
 * getView2.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.GridViewPager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanHistoryPagerAdapter implements GridViewPager.PagerDataSource {
    
    
    /**
     * Stores the caller's list itself rather than a copy.
     */
    public RoutePlanHistoryPagerAdapter(Context context, ArrayList<RoutePlanNode> nodeList){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nodes = nodeList;
        this.context =context;
    }  
    
    @Override
    public View getView2(int position) {
        View convertView = inflater.inflate(R.layout.layout_routeplan_history_item, null);
        ImageView pointIcon =(ImageView) convertView.findViewById(R.id.icon);
        TextView pointName =(TextView) convertView.findViewById(R.id.name);
        RoutePlanNode node= nodes.get(position);
        int resImgId=R.drawable.bnav_rp_icon_sug_from_history_horizontal;
        String name= node.getName();
        // A from value of 2 or 3 replaces the stored name and icon with the fixed home or company
        // label; any other value keeps the node's name and the history icon.
        switch (node.getFrom()) {
        case 2:
            name=context.getString(R.string.go_home);   
            resImgId=R.drawable.bnav_rp_icon_home_horizontal;
            break;
        case 3:
            name=context.getString(R.string.go_to_company);   
            resImgId=R.drawable.bnav_rp_icon_company_horizontal;
            break;
        }
        pointIcon.setImageDrawable(ResourceUtils.getDrawable(resImgId));
        pointName.setText(name);
        // Text colour and card background are resolved through ResourceUtils each time a card is
        // built.
        pointName.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
        convertView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_card_selector));
        return convertView;
    }

    @Override
    public int getCount2() {
        return nodes.size();
    }

    @Override
    public Object getItem2(int position) {
        return position >= 0 && position < nodes.size() ? nodes.get(position) : null;
    }

    
    private LayoutInflater inflater;
    private Context context;
    private List<RoutePlanNode> nodes;

}
