/*
 * Builds a list of catalog entries from two parallel string-array resources, one of names and one
 * of hex ids, and shows each as an icon-plus-title row. The constructor fills items once with one
 * map per entry, and getCount, getItem, getItemId and getView all read from that list. Orientation
 * and day style are fixed at construction and choose the row layout, the icon set and the text
 * color.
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
import com.baidu.navi.style.StyleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogAdapter extends BaseAdapter {

	
	private static String KEY_TITLE = "title"; 
	private static String KEY_ICON = "icon";
	private static String KEY_ID = "id";

	boolean isPortrait = true;
	boolean isDayStyle = true;
	
	String[] names;
	String[] ids;

	/**
	 * One map per entry, keyed by KEY_TITLE, KEY_ICON and KEY_ID; it stays empty when the context
	 * is null.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	int[] dayIcons = new int[] { R.drawable.bnav_search_ic_gastro,
			R.drawable.bnav_search_ic_park, R.drawable.bnav_search_ic_car,
			R.drawable.bnav_search_ic_bank, R.drawable.bnav_search_ic_cuisine,
			R.drawable.bnav_search_ic_hotels,
			R.drawable.bnav_search_ic_toilet, R.drawable.bnav_search_ic_view };
	
	int[] smallIcons = new int[] { R.drawable.bnav_search_ic_gastro_small,
			R.drawable.bnav_search_ic_park_small,
			R.drawable.bnav_search_ic_car_small,
			R.drawable.bnav_search_ic_bank_small,
			R.drawable.bnav_search_ic_cuisine_small,
			R.drawable.bnav_search_ic_hotels_small,
			R.drawable.bnav_search_ic_toilet_small,
			R.drawable.bnav_search_ic_view_small};

	private Context context = null;

	public CatalogAdapter(Context mContext, boolean isOrientationPortrait,
			boolean isDayStyle) {
		// With no context nothing is loaded, so getCount returns 0.
		if (null == mContext) {
			return ;
		}else{
			this.isPortrait = isOrientationPortrait;
			this.isDayStyle = isDayStyle;
			
			this.context = mContext;

			Resources res = mContext.getResources();
			names = res.getStringArray(R.array.space_catalog_name_main);
			ids = res.getStringArray(R.array.space_catalog_id_main);
			
			if (null != names && null != ids) {
				// The loop runs over ids.length and indexes names and the icon arrays by the same
				// i, so entry i pairs the i-th name, id and icon.
				for (int i = 0; i < ids.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(KEY_TITLE, names[i]);
					//竖屏
					if (isOrientationPortrait) {
						map.put(KEY_ICON, smallIcons[i]);
					}else{
						map.put(KEY_ICON, dayIcons[i]);
					}
					// Ids are hex strings without a prefix: "1a" becomes 0x1a and is stored as the
					// Long 26, which getItemId later returns.
					map.put(KEY_ID, Long.decode("0x" + ids[i]));
					items.add(map);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (Long) (items.get(position).get(KEY_ID));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the layout always
		// follows the orientation given to the constructor.
		LayoutInflater inflater = LayoutInflater.from(context); 
		View view = null;
		//竖屏
		if (isPortrait) {
			view = inflater.inflate(R.layout.catalog_list_item, null);
		//横屏
		}else{
			view = inflater.inflate(R.layout.catalog_list_item_horizontal, null);
		}
		View RelativeLayout=view.findViewById(R.id.info_relativelayout);
		RelativeLayout.setBackgroundResource(StyleManager.getDrawableId(context,"bnav_common_card_selector"));
		ImageView iv = (ImageView) view.findViewById(R.id.iv_catalog_item);
		TextView tv = (TextView) view.findViewById(R.id.tv_catalog_item);
		iv.setImageResource((Integer) items.get(position).get(KEY_ICON));
		tv.setText((String)items.get(position).get(KEY_TITLE));
		// Opaque ARGB text color: the first value when isDayStyle is true, the second otherwise.
		tv.setTextColor(isDayStyle ? 0xFF333333 : 0xFFB2BDC1);
		
		return view;
	}

}
