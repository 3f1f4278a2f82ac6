/*
 * Builds the space catalog list from string-array resources. It shows either the root catalog,
 * with names, hex ids and icons, or, when expanded, the one sub catalog picked by index with its
 * first entry dropped. The constructor fills two parallel lists, titles and ids, and every adapter
 * method reads them by position. Each row is inflated anew: a horizontal layout with an icon for
 * the root, a text-only layout for the sub catalog. Text color follows the day or night flag.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;

import java.util.ArrayList;

/**
 * 
 * Adapter for the space catalog list
 * 
 * 
 */
public class SpaceCatalogListAdapter extends BaseAdapter {
    /**
     * Chooses both the data source in the constructor and the row layout in getView.
     */
    private boolean expanded; // 二级菜单expanded=true
    private ArrayList<String> titles;
    private ArrayList<Integer> ids;
    private Context context;
    private boolean dayStyle = true; //true day;false night


    // resource ids for sub catalog
    // 二级菜单资源ids
    private int[] nameResIds = { R.array.space_catalog_name_car,
            R.array.space_catalog_name_traffic,
            R.array.space_catalog_name_medical, R.array.space_catalog_name_bank,
            R.array.space_catalog_name_catering,
            R.array.space_catalog_name_hotel,
            R.array.space_catalog_name_scenery,
            R.array.space_catalog_name_shopping,
            R.array.space_catalog_name_entertainment,
            R.array.space_catalog_name_life,
            R.array.space_catalog_name_government };
    /**
     * Parallel to nameResIds. The constructor's index picks the name array and the id array of the
     * same sub catalog from these two tables.
     */
    private int[] idResIds = { R.array.space_catalog_id_car,
            R.array.space_catalog_id_traffic, R.array.space_catalog_id_medical,
            R.array.space_catalog_id_bank, R.array.space_catalog_id_catering,
            R.array.space_catalog_id_hotel, R.array.space_catalog_id_scenery,
            R.array.space_catalog_id_shopping,
            R.array.space_catalog_id_entertainment,
            R.array.space_catalog_id_life, R.array.space_catalog_id_government };
    /**
     * One icon per root entry, looked up by row position. A root catalog longer than these 11
     * entries would overrun this array in getView.
     */
    private int[] iconResIds = { R.drawable.bnav_search_ic_car,
            R.drawable.bnav_search_ic_traffic,
            R.drawable.bnav_search_ic_hostpital, R.drawable.bnav_search_ic_bank,
            R.drawable.bnav_search_ic_cuisine, R.drawable.bnav_search_ic_hotels,
            R.drawable.bnav_search_ic_view, R.drawable.bnav_search_ic_shopping,
            R.drawable.bnav_search_ic_entertament,
            R.drawable.bnav_search_ic_life, R.drawable.bnav_search_ic_government };

    /**
     * index is only read when isExpand is true, and then it must lie between 0 and 10 to fit
     * nameResIds and idResIds.
     */
    public SpaceCatalogListAdapter(Context context, boolean isExpand,
            int index, boolean dayStyle) {
        this.context = context;
        this.expanded = isExpand;
        this.dayStyle = dayStyle;
        titles = new ArrayList<String>();
        ids = new ArrayList<Integer>();
        
        Resources res = context.getResources();
        if (!isExpand) {
            // root catalog
            for (String item : res.getStringArray(R.array.space_catalog_name)) {
                titles.add(item);
            }
            // catalog ids are stored as hex strings
            for (String item : res.getStringArray(R.array.space_catalog_id)) {
                // Each id string is decoded as hex, so "1A" becomes 26; a string that is not hex
                // throws NumberFormatException.
                ids.add(Integer.decode("0x" + item));
            }
        }else{
            // sub catalog
            for (String item : res.getStringArray(nameResIds[index])) {
                titles.add(item);
            }
            for (String item : res.getStringArray(idResIds[index])) {
                ids.add(Integer.decode("0x" + item));
            }
            // The first entry of a sub catalog is dropped from both lists together, so titles and
            // ids stay aligned by position.
            titles.remove(0);
            ids.remove(0);
        }
    }

    @Override
    public int getCount() {
        // The count follows ids. getItem and getView check against titles separately in case the
        // two arrays differ in length.
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= titles.size() ? null : titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the decoded catalog id, or -1 for a position past the end.
        return position >= ids.size() ? -1 : ids.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int dayTextColor = 0xFF333333;
        int nightTextColor = 0xFFB2BDC1;
        View view;
        // convertView is ignored, so every call inflates a fresh row.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!expanded) {
            view = inflater.inflate(R.layout.catalog_list_item_horizontal, null);
            View infoLayout = view.findViewById(R.id.info_relativelayout);
            infoLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_card_selector"));
            
            ImageView iv = (ImageView) view.findViewById(R.id.iv_catalog_item);
            TextView tv = (TextView) view.findViewById(R.id.tv_catalog_item);
            tv.setTextColor(dayStyle ? dayTextColor : nightTextColor );
            if (position < titles.size()) {
                String title = titles.get(position);
                tv.setText(title);
            }
            // Only the root layout has an icon. It is indexed by position without a bounds check.
            iv.setImageResource(iconResIds[position]);
        } else {
            view = inflater.inflate(R.layout.catalog_list_more_item_horizontal, null);
            View infoLayout = view.findViewById(R.id.info_relativelayout);
            infoLayout.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_card_selector"));
            TextView tv = (TextView) view.findViewById(R.id.tv_catalog_item);
            tv.setTextColor(dayStyle ? dayTextColor : nightTextColor );
            if (position < titles.size()) {
                String title = titles.get(position);
                tv.setText(title);
            }
        }
        return view;
    }
}
