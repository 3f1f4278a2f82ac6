/*
 * Builds one entry of a horizontal menu: the constructor inflates an item layout, finds its child
 * views and adds the layout with a 6dp left margin. init fills in the name, status text and icon,
 * and the setters change them one at a time. A click on the inflated layout passes the name stored
 * by init and the status view to the listener. onUpdateStyle switches the background and label
 * colour between day and night.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * 诱导页更多横向菜单单个Item
 */

public class RGHorizontalMenuItem extends RelativeLayout {

	private RelativeLayout mLayout;
	
	/**一个item的背景布局**/
	private RelativeLayout mItemLayout;
	
	/**item的标签文字**/
	private TextView mNameTextView;
	
	/**单个Item的图标**/
	public ImageView mImageView;
	
	/**item的状态文字**/
	public TextView mStatusTextView;
	
	/**item名称**/
	private String mItemName;

	/**点击监听**/
	private ItemClickedListener mItemClickedListener;
	
	/**
	 * Delegates to the two-argument constructor so that the child views are inflated.
	 */
	public RGHorizontalMenuItem(Context context) {
		this(context, null);
	}
	
	public RGHorizontalMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context is cast to Activity, so this view must be built with an Activity context or
		// construction fails with a ClassCastException.
		mLayout = (RelativeLayout) JarUtils.inflate((Activity) context, R.layout.nsdk_layout_rg_more_horizontal_list_item, null);
		mItemLayout = (RelativeLayout) mLayout.findViewById(R.id.bnav_rg_item_id);
		mStatusTextView = (TextView) mLayout.findViewById(R.id.bnav_rg_tv_item_status);
		mImageView = (ImageView) mLayout.findViewById(R.id.bnav_rg_iv_item_image);
		mNameTextView = (TextView) mLayout.findViewById(R.id.bnav_rg_tv_item_name);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtil.dip2px(context, 6);
		mLayout.setLayoutParams(params);
		
		addView(mLayout);
	}

	public void init(String name, String statusName, int resid, boolean isHaveStatus) {
		mNameTextView.setText(name);
		mItemName = name;
		// INVISIBLE keeps the status text's space, so items with and without a status keep the
		// same size.
		mStatusTextView.setVisibility(isHaveStatus ? View.VISIBLE : View.INVISIBLE);
		// An empty or null status leaves whatever text the view already had.
		if (!TextUtils.isEmpty(statusName))
			mStatusTextView.setText(statusName);
		mImageView.setImageDrawable(JarUtils.getResources().getDrawable(resid));
	}
	
	public void setItemClickedListener(ItemClickedListener listener) {
		mItemClickedListener = listener;
		// The click is bound to the inflated layout, not to this view itself; a null listener
		// keeps the click handler, but nothing is reported.
		mLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mItemClickedListener != null) {
					mItemClickedListener.onItemClicked(mItemName, mStatusTextView);
				}
			}
		});
	}
	
	public interface ItemClickedListener {
		void onItemClicked(String name, TextView statusView);
	}
	
	/**
	 * 设置Item的标签文字
	 * @param name
	 */
	public void setItemName(String name) {
		// Only the shown label changes; clicks still report the name stored by init.
		mNameTextView.setText(name);
	}	
	
	/**
	 * 设置Item状态的图片
	 * @param res
	 */
	public void setStatusImage(int res) {
		mImageView.setImageDrawable(JarUtils.getResources().getDrawable(res));
	}
	
	/**
	 * 设置Item的状态文字
	 * @param name
	 */
	public void setStatusName(String name) {
		mStatusTextView.setText(name);
	}	
	
	public void onUpdateStyle(boolean isDay) {
		//更改背景
		mItemLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_projection_card_selector) :
				JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
		//更改字的颜色
		mNameTextView.setTextColor(isDay ? 0xff697377 : 0xffb2bdc1);
	}

}
