/*
 * Shows one collection either as a horizontal list or as a vertical list, both inflated from a
 * single layout into this container. Each adapter, click listener and selection call is forwarded
 * to both lists, so they stay in sync. applyOrientation then shows exactly one of them. Divider
 * settings are read once, from XML attributes, in init.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.navi.hd.R;
import com.baidu.navi.resources.AppResources;

/**
 * 类名称：HorizontalAndVerticalListView
 * 类描述：属性可配置的横向和纵向列表
 */
public class HorizontalAndVerticalListView extends LinearLayout {
    private LayoutInflater inflater;
    private HorizontalListView horizontalList; // 具体就是一个横向列表
    private ListView verticalList; // 具体就是一个纵向列表

    /**
     * With null attrs, the styled attributes fall back to their defaults: no divider drawable and
     * zero divider sizes.
     */
    public HorizontalAndVerticalListView(Context context) {
        this(context, null);
    }

    /**
     * Root of the inflated layout that holds both lists; it is added as this view's only child.
     */
    private LinearLayout container;

    public HorizontalAndVerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public HorizontalAndVerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) inflater.inflate(R.layout.horizontal_vertical_listview, null);
        // Index 3 is the horizontal divider drawable, index 4 the vertical divider height, and
        // index 5 the horizontal divider width, in pixels.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, AppResources.Styleable.HorizontalAndVerticalListView);
        typedArray.getDrawable(3);
        Drawable horizontalDivider = typedArray.getDrawable(3); // 获取分割线的dirwable
        typedArray.getColor(3, 0); // 获取分割线的颜色
        float deviderHeight = typedArray.getDimension(4, 0); // 获取分割线的高度
        float deviderWidth = typedArray.getDimension(5, 0); // 获取分割线的宽度
        horizontalList = (HorizontalListView) container.findViewById(R.id.horiontal_listview);
        verticalList = (ListView) container.findViewById(R.id.vertical_listview);
        horizontalList.setDivider(horizontalDivider);
        verticalList.setDividerHeight((int) deviderHeight);
        horizontalList.setDividerWidth((int) deviderWidth);
        // A zero (transparent) cache color hint keeps the vertical list from drawing a solid
        // background while it scrolls.
        verticalList.setCacheColorHint(0);
        // Recycle only after every attribute has been read, since the array must not be used
        // afterwards.
        typedArray.recycle();
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        // A null adapter is ignored, so both lists keep whatever adapter they already had.
        if (adapter != null) {
            this.horizontalList.setAdapter(adapter); // 水平listview
            this.verticalList.setAdapter(adapter); // 垂直listview
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.horizontalList.setOnItemClickListener(onItemClickListener); // 水平listview
        this.verticalList.setOnItemClickListener(onItemClickListener); // 垂直listview
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.horizontalList.setOnItemLongClickListener(onItemLongClickListener); // 水平listview
        this.verticalList.setOnItemLongClickListener(onItemLongClickListener); // 垂直listview
    }

    /**
     * The same position goes to both lists, so whichever list becomes visible later already shows
     * that item.
     */
    public void setSelection(int position) {
        this.verticalList.setSelection(position);
        this.horizontalList.setSelection(position);
    }

    // 根据屏幕方向变化而改变相应的list
    public void applyOrientation(int orientation) {
        // Any other value, such as portrait or undefined, falls through to the vertical list.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.horizontalList.setVisibility(VISIBLE);
            this.verticalList.setVisibility(GONE);
        } else {
            this.horizontalList.setVisibility(GONE);
            this.verticalList.setVisibility(VISIBLE);
        }
    }
}
