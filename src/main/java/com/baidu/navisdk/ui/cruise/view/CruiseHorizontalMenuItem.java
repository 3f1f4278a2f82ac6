/*
 * Builds one card of a horizontal cruise menu. The constructor inflates the card layout and adds
 * it as the only child at a fixed size. init fills the name, status and description text.
 * onUpdateStyle swaps day and night backgrounds and name colour, and setItemClickedListener sends
 * taps on the card to a callback with the stored name and status view.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class CruiseHorizontalMenuItem extends LinearLayout {
	
	private LinearLayout mLayout                      = null;      //整个Item的布局
	public TextView mTvItemStatus                    = null;      //状态区域（如“去这里”，“拍照”）
	private TextView mTvItemName                      = null;      //名字区域（如“深圳湾体育中心，主副馆”）    
	private TextView mTvItemDesc                      = null;      //描述区域（如“距离5公里，约5分钟”）
	
	private ItemClickedListener mItemClickedListener  = null;     //Item的点击事件
	
	private String mStrItemName                       = null;     //用来存放名字，便于在点击事件中作判断
	
	// context 应为非 ApplicationContext (用 activity)
	public CruiseHorizontalMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast to Activity throws ClassCastException if the view is created with any other
		// kind of Context.
		mLayout = (LinearLayout)JarUtils.inflate((Activity)context, R.layout.nsdk_layout_cruise_menu_horizontal_listitem, null);
		mTvItemStatus = (TextView)mLayout.findViewById(R.id.bnav_cruise_tv_item_status);
		mTvItemName = (TextView)mLayout.findViewById(R.id.bnav_cruise_tv_item_name);
		mTvItemDesc = (TextView)mLayout.findViewById(R.id.bnav_cruise_tv_item_desc);
		
		// Width and height are converted from dp for the device, for example 242 dp becomes 484 px
		// at density 2.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 242), ScreenUtil.dip2px(context, 230));
		// The margins are raw pixels, not dp, so they look smaller on denser screens.
		layoutParams.leftMargin = 10;
		layoutParams.rightMargin = 10;
		mLayout.setLayoutParams(layoutParams);
		
		addView(mLayout);
	}
	
	
	/**
	 * 初始化此Item各区域的显示需求
	 * @param strItemName          名字区域显示内容
	 * @param strButtonName        状态区域显示内容
	 * @param strDesc                 描述区域显示内容
	 */
	public void init(String strItemName, String strButtonName, String strDesc) {		
		// The name is kept in a field so the click callback can report which item was tapped.
		this.mStrItemName = strItemName;
		this.mTvItemName.setText(strItemName);
		this.mTvItemStatus.setText(strButtonName);
		this.mTvItemDesc.setText(strDesc);
		// The status area gets the same green background on every init call, whatever the day or
		// night style.
		this.mTvItemStatus.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_green_ellipse));
	}
	
	
	/**
	 * 日夜切换模式
	 * @param bDayStyle              是否为白天模式
	 */
	public void onUpdateStyle(boolean bDayStyle) {		
		// Day uses the selector drawable and night the fixed night card, with black name text by
		// day and white by night.
		mLayout.setBackgroundDrawable(bDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_projection_card_selector)
				  : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
		mTvItemName.setTextColor(bDayStyle ? 0xff000000 : 0xffffffff);
	}
	
	
	public interface ItemClickedListener {
		public void onItemClicked(String strItemName, TextView statusTv);
	}
	
	
	/**
	 * 设置本Item的被点击事件
	 */
	public void setItemClickedListener(ItemClickedListener listener) {
		// The click handler reads the field when the tap happens, so a later call replaces the
		// callback. Before init the name passed is null.
		this.mItemClickedListener = listener;
		this.mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(null != mItemClickedListener) {
					// The status TextView is passed so the callback can change its text or look.
					mItemClickedListener.onItemClicked(mStrItemName, mTvItemStatus);
				}
			}
		});
	}
	
}
