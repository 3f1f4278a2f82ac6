/*
 * Supplies card views for a paged drag-and-drop home grid laid out as one row of four, so a page
 * holds up to four cards. The grid learns each page's size from getItemCountForPage and fills it
 * through createPageItemView, which uses the item list, page count and bindItemView of
 * HomeCardPageProvider. Each card is a screen-fraction-sized RelativeLayout with an icon above a
 * title, separated by a 20 dp gap.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.view.dragdropgrid.GridItem;
import com.baidu.navi.view.dragdropgrid.PagedDragDropGrid;
import com.baidu.navisdk.util.common.ScreenUtil;

public class SmallCardGridAdapter extends HomeCardPageProvider{
	/**
	 * Running maximum of resource-icon intrinsic size, starting at WRAP_CONTENT (-2) and shared by
	 * every card this adapter builds.
	 */
	private int maxIconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int maxIconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	public SmallCardGridAdapter(Context context, PagedDragDropGrid gridView) {
		super(context,gridView);
	}
	
	@Override
    public int getItemCountForPage(int page) {
		final int MAX_ITEM_COUNT = 4;
        // Example: 6 items on 2 pages give 4, then 6 % 4 = 2; 4 items on one page fill it with 4.
        final boolean isLastPageAndNotFull =
                page >= (getPageCount() - 1) && (getPageCount() * MAX_ITEM_COUNT) != getItemCount();

        if (isLastPageAndNotFull) {
            return getItemCount() % MAX_ITEM_COUNT;
        }

        return MAX_ITEM_COUNT;

		
    }
	
	@Override
    public View createPageItemView(int page, int i) {

        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout viewGroup = new RelativeLayout(context);
        viewGroup.setBackgroundResource(ResourceUtils
                .getDrawableId(context, "bnav_common_card_selector"));

        // The card size is a fraction of screen height and width.
        int popHeight = ScreenUtil.percentHeight(context, 0.396875f);
        int popWidth = ScreenUtil.percentWidth(context, 0.235915493f);
        layoutParams = new RelativeLayout.LayoutParams(popWidth, popHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        viewGroup.setLayoutParams(layoutParams);

        GridItem item = getItem(page, i);
        // An empty slot keeps only the sized card background.
        if (item == null) {
            return viewGroup;
        }

        //创建图标
        ImageView icon = new ImageView(context);
        int resId = item.iconRes;
        // Negative iconRes values are positions for ResourceUtils.getDrawable; non-negative ones
        // are drawable resource ids.
        if (resId >= 0) {
            icon.setImageResource(resId);
            maxIconWidth = Math.max(
                    maxIconWidth,
                    icon.getDrawable().getIntrinsicWidth());
            maxIconHeight = Math.max(
                    maxIconHeight,
                    icon.getDrawable().getIntrinsicHeight());
        } else {
            int position = Math.abs(resId);
            Drawable drawable = ResourceUtils.getDrawable(position);
            icon.setImageDrawable(drawable);
        }

        //创建文字标题
        TextView tv = new TextView(context);
        tv.setText(item.title);
        this.bindItemView(viewGroup, item, tv);

        //设置标题样式
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dip2px(context, 26));
        if (ResourceUtils.isDayStyle()) {
            tv.setTextColor(context.getResources().getColor(R.color.home_card_text));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.home_card_text_night));
        }

        //存储item信息
        //将卡片信息存储到tag中
        viewGroup.setTag(item);


        //创建一个LinerLayout来存储图标和标题
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = null;
        // Icons given by position take the largest resource-icon size measured so far, or
        // WRAP_CONTENT if none has been measured yet.
        if (resId < 0) {
            params = new LinearLayout.LayoutParams(maxIconWidth, maxIconHeight);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.gravity = Gravity.CENTER;
        ll.addView(icon, params);
        if (resId < 0) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;//gravity和layout_gravity的区别，重要
        }
        //icon和text之间距离20dp
        params.topMargin = ScreenUtil.dip2px(context, 20);
        ll.addView(tv, params);


        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // -1 is RelativeLayout.TRUE, which centers the stack in the card.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        viewGroup.addView(ll, layoutParams);

        return viewGroup;
    }

	@Override
	public int getRows() {
		// One row by four columns matches the MAX_ITEM_COUNT of four used in getItemCountForPage.
		return 1;
	}

	@Override
	public int getColumns() {
		return 4;
	}
}
