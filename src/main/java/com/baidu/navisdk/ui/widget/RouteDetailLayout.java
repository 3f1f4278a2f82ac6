/*
 * ListView that copies the given guide nodes into its own list and shows each node as one TextView
 * row. A row holds the next road name, two spaces, and the distance formatted in Chinese units.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;

/**
 * The list of a route's guide nodes, one row per node: the road to take and the distance to it.
 */
public class RouteDetailLayout extends ListView {
	/**
	 * The view keeps its own list, so later adds or removes on the caller's list do not reach the
	 * rows until setDetailInf is called again.
	 */
	private final ArrayList<RoutePlanResultItem> mItems = new ArrayList<RoutePlanResultItem>();
	private boolean mPortrait = true;

	public RouteDetailLayout(Context context) {
		super(context);
	}

	/** Shows items (portrait rows are taller); returns this layout. */
	public RouteDetailLayout setDetailInf(ArrayList<RoutePlanResultItem> items, boolean portrait) {
		mItems.clear();
		// Null items leave the list empty, which gives zero rows.
		if (items != null) {
			mItems.addAll(items);
		}
		mPortrait = portrait;
		// Each call sets a new adapter, so the rows are rebuilt from the current mItems and
		// mPortrait.
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return mItems.size();
			}

			public Object getItem(int position) {
				return mItems.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when it is a TextView. Padding is 12 dp in portrait and
				// 8 dp otherwise.
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				int pad = ScreenUtil.getInstance().dip2px(mPortrait ? 12 : 8);
				tv.setPadding(pad, pad, pad, pad);
				RoutePlanResultItem item = mItems.get(position);
				StringBuffer sb = new StringBuffer();
				StringUtils.formatDistance(item.mDistance, StringUtils.UnitLangEnum.ZH, sb);
				// A null road name shows as empty, leaving only the two spaces and the distance.
				tv.setText((item.mNextRoadName == null ? "" : item.mNextRoadName) + "  " + sb);
				return tv;
			}
		});
		return this;
	}
}
