/*
 * Holds a vertical ListView and a HorizontalListView that share one adapter and one set of
 * listeners, and shows only one of them depending on screen orientation. The vertical list has a
 * gap view as header and footer. Because of that header, positions given to setSelection are
 * shifted by the header count for the vertical list but not for the horizontal one.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.navi.hd.R;

public class MultiplexListView extends FrameLayout {

	private ListView verticalList;
	private HorizontalListView horizontalList;
	private View rootView;
	
	public MultiplexListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context, attrs);
	}
	
	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		rootView = inflater.inflate(R.layout.common_multiplex_listview, this);
		verticalList = (ListView) rootView.findViewById(R.id.com_lv_vertical);
		verticalList.addHeaderView(inflater.inflate(R.layout.common_listview_gap, null));
		verticalList.addFooterView(inflater.inflate(R.layout.common_listview_gap, null));
		horizontalList = (HorizontalListView) rootView.findViewById(R.id.com_lv_horizontal);
	}
	
	/**
	 * 设置数据源
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored, and both lists keep their previous adapter.
		if (adapter != null) {
			horizontalList.setAdapter(adapter);
			verticalList.setAdapter(adapter);
		}
	}
	
	/**
	 * 设置item点击事件
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Positions from the vertical list count its gap header, so its first item arrives at the
		// listener as position 1.
		horizontalList.setOnItemClickListener(listener);
		verticalList.setOnItemClickListener(listener);
	}
	
	/**
	 * 设置长按事件
	 * @param listener
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		horizontalList.setOnItemLongClickListener(listener);
		verticalList.setOnItemLongClickListener(listener);
	}
	
	/**
	 * 选择某个item
	 * @param position
	 */
	public void setSelection(int position) {
		// Example: position 2 selects row 3 of the vertical list, after its one header view.
		verticalList.setSelection(position + verticalList.getHeaderViewsCount());
		horizontalList.setSelection(position);
	}
	
	/**
	 * 更新显示模式
	 * @param orientation
	 */
	public void updateOrientation(int orientation) {
		// Any value other than landscape, including undefined, shows the vertical list.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			horizontalList.setVisibility(View.VISIBLE);
			verticalList.setVisibility(View.GONE);
		} else {
			horizontalList.setVisibility(View.GONE);
			verticalList.setVisibility(View.VISIBLE);
		}
	}
}
