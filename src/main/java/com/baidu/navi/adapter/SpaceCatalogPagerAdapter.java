/*
 * Serves the space catalog to a GridViewPager through getCount2, getItem2 and getView2. The
 * constructor reads names and hex ids from resources, either for the root or for the sub catalog
 * picked by index. Each cell is a freshly inflated view with the card selector background and the
 * themed text color. Only root cells get an icon, and every cell stores its decoded id as its tag.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.view.GridViewPager;

import java.util.ArrayList;

/**
 * 
 * Data source for the space catalog GridViewPager
 * 
 * 
 */
public class SpaceCatalogPagerAdapter implements GridViewPager.PagerDataSource {
    private boolean expanded; // 二级菜单expanded=true
    private ArrayList<String> titles;
    private ArrayList<Integer> ids;
    private Context context;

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
     * Parallel to nameResIds. The same index selects the matching id array for a sub catalog.
     */
    private int[] idResIds = { R.array.space_catalog_id_car,
            R.array.space_catalog_id_traffic, R.array.space_catalog_id_medical,
            R.array.space_catalog_id_bank, R.array.space_catalog_id_catering,
            R.array.space_catalog_id_hotel, R.array.space_catalog_id_scenery,
            R.array.space_catalog_id_shopping,
            R.array.space_catalog_id_entertainment,
            R.array.space_catalog_id_life, R.array.space_catalog_id_government };
    /**
     * Root icons, indexed by cell position. There are 11 of them, so the root catalog must not
     * have more entries than that.
     */
    private int[] iconResIds = { R.drawable.bnav_search_ic_car,
            R.drawable.bnav_search_ic_traffic,
            R.drawable.bnav_search_ic_hostpital, R.drawable.bnav_search_ic_bank,
            R.drawable.bnav_search_ic_cuisine, R.drawable.bnav_search_ic_hotels,
            R.drawable.bnav_search_ic_view, R.drawable.bnav_search_ic_shopping,
            R.drawable.bnav_search_ic_entertament,
            R.drawable.bnav_search_ic_life, R.drawable.bnav_search_ic_government };

    /**
     * index is used only when isExpand is true, and it must be between 0 and 10.
     */
    public SpaceCatalogPagerAdapter(Context context, boolean isExpand, int index) {
        this.context = context;
        this.expanded = isExpand;
        this.titles = new ArrayList<String>();
        this.ids = new ArrayList<Integer>();
        
        Resources res = context.getResources();
        if (!isExpand) {
            // root catalog
            for (String item : res.getStringArray(R.array.space_catalog_name)) {
                titles.add(item);
            }
            // catalog ids are stored as hex strings
            for (String item : res.getStringArray(R.array.space_catalog_id)) {
                // Ids are hex strings, so "0x" is prefixed before Integer.decode; for example "2F"
                // becomes 47.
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
            // Drops the first sub catalog entry from both lists so positions still match.
            titles.remove(0);
            ids.remove(0);
        }
    } 

    @Override
    public int getCount2() {
        // The page count is the number of ids; getItem2 returns null past the end of titles.
        return ids.size();
    }

    @Override
    public Object getItem2(int position) {
        return position >= titles.size() ? null : titles.get(position);
    }

    @Override
    public View getView2(int position) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.catalog_list_item_horizontal, null);
        view.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_card_selector));
        
        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        TextView tv = (TextView) view.findViewById(R.id.name);
        tv.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
        if (position < titles.size()) {
            String title = titles.get(position);
            tv.setText(title);
        }
        // Sub catalog cells keep the layout's icon view but are given no image.
        if (!expanded) {
            iv.setImageResource(iconResIds[position]);
        }
        // The decoded catalog id travels with the view as its tag. Position must be below
        // getCount2 or ids.get throws.
        view.setTag(ids.get(position));

        return view;
    }

}
