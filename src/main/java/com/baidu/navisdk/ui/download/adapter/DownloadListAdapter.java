/*
 * Base adapter for offline data rows. Subclasses supply getDownloadItems, and this class draws
 * each row as a plain TextView. Because the list is fetched again on every call, changes to it
 * show up after notifyDataSetChanged without resetting the adapter.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.ArrayList;

/**
 * One row per offline data item of getDownloadItems(): its name, size and state. The list is
 * read again on every call.
 */
public abstract class DownloadListAdapter extends BaseAdapter {
	protected Activity mActivity;

	public DownloadListAdapter(Activity activity) {
		mActivity = activity;
	}

	protected abstract ArrayList<OfflineDataInfo> getDownloadItems();

	@Override
	public int getCount() {
		ArrayList<OfflineDataInfo> items = getDownloadItems();
		// A null list gives zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDownloadItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is made.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
		int pad = ScreenUtil.getInstance().dip2px(12);
		tv.setPadding(pad, pad, pad, pad);
		OfflineDataInfo item = (OfflineDataInfo) getItem(position);
		// Refreshes the item's state text and colour from its current mTaskStatus before the text
		// is built.
		item.formatStatusTips();
		tv.setText(item.mName + "  " + (item.mStrSize == null ? "" : item.mStrSize) + "  "
				+ (item.mStatusTips == null ? "" : item.mStatusTips));
		return tv;
	}
}
