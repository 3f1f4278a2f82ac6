/*
 * Supplies GridViewPager with catalog cells, each showing an icon and a name, built from the same
 * name and hex-id string arrays. The constructor fills items once, and getCount2, getItem2 and
 * getView2 read that list. The two lookups return null for any position outside it. Background and
 * text color come from StyleManager each time a cell is built.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.StyleManager;
import com.baidu.navi.view.GridViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogPagerAdapter implements GridViewPager.PagerDataSource {
	private static String KEY_TITLE = "title";
	private static String KEY_ICON = "icon";
	private static String KEY_ID = "id";

	String[] names;
	String[] ids;

	/**
	 * Empty when the context is null or when either array resource is null.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	int[] icons = new int[] { R.drawable.bnav_search_ic_gastro,
			R.drawable.bnav_search_ic_park, R.drawable.bnav_search_ic_car,
			R.drawable.bnav_search_ic_bank, R.drawable.bnav_search_ic_cuisine,
			R.drawable.bnav_search_ic_hotels,
			R.drawable.bnav_search_ic_toilet, R.drawable.bnav_search_ic_view };

	private Context context = null;

	public CatalogPagerAdapter(Context mContext) {
		if (mContext == null)
			return;
		this.context = mContext;

		Resources res = mContext.getResources();
		names = res.getStringArray(R.array.space_catalog_name_main);
		ids = res.getStringArray(R.array.space_catalog_id_main);
		if (names != null && ids != null) {
			for (int i = 0; i < ids.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(KEY_TITLE, names[i]);
				map.put(KEY_ICON, icons[i]);
				// Decoded as an Integer, so "ff" becomes 255; getView2 sets it as the cell's tag,
				// so the id travels with the returned view.
				map.put(KEY_ID, Integer.decode("0x" + ids[i]));
				items.add(map);
			}
		}
	}

	@Override
	public int getCount2() {
		return items.size();
	}

	@Override
	public Object getItem2(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public View getView2(int position) {
		View view = null;

		if (position >= 0 && position < items.size()) {
			// Each call inflates a fresh cell; out-of-range positions skip this and return null.
			view = LayoutInflater.from(context).inflate(R.layout.catalog_list_item_horizontal, null);
			// Background and text color are looked up from StyleManager on every build, so cells
			// built later follow its current style.
			view.setBackgroundDrawable(StyleManager.getDrawable(R.drawable.bnav_common_card_selector));
			ImageView iv = (ImageView) view.findViewById(R.id.icon);
			TextView tv = (TextView) view.findViewById(R.id.name);
			iv.setImageResource((Integer) items.get(position).get(KEY_ICON));
			tv.setText((String) items.get(position).get(KEY_TITLE));
			view.setTag(items.get(position).get(KEY_ID));
			
			tv.setTextColor(StyleManager.getColor(R.color.bnav_rp_point_text_color));
		}

		return view;
	}
}
