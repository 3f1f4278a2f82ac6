/*
 * Pages through route guidance entries, one TurningInfoView per map in the data list, and caches
 * each built view by position. instantiateItem either reuses a cached view after calling
 * refreshContent, or builds a new one with setData and caches it. destroyItem only detaches the
 * view, so the view stays cached for reuse. notifyDataSetChanged empties the cache so that later
 * instantiations rebuild views from the current data.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.baidu.navi.view.TurningInfoView;

import java.util.List;
import java.util.Map;

/**
 * 路线详情 -- 导航信息 Adapter
 */
public class RouteDetailViewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so changes to the caller's list show up in getCount; notifyDataSetChanged
     * must be called to drop views built from old entries.
     */
    private List<Map<String, Object>> dataList;

    // 用于缓存 itemview 以提高效率
    private SparseArray<TurningInfoView> itemViews;

    private Context context;
    private ItemClickListener itemClickListener = null;

    public RouteDetailViewPagerAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        dataList = data;
        itemViews = new SparseArray<TurningInfoView>();
    }

    public void setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The first page never gets releaseImage; other pages release it on removal, and
        // refreshContent runs when they are taken back from the cache.
        if (position > 0) {
            TurningInfoView ll = (TurningInfoView)object;
            ll.releaseImage();
        }

        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Out-of-range positions return null without touching the cache or the container.
        if (position < 0 || position > getCount() - 1) {
            return null;
        }

        // 优先在缓存中获取 itemview
        TurningInfoView layout = itemViews.get(position);
        if (layout != null) {
            layout.refreshContent();

        } else {
            // 缓存中没有, 重新构造
            layout = new TurningInfoView(context);
            Map<String, Object> itemData = dataList.get(position);
            layout.setData(itemData);
            // 不需要更新, 直接缓存
            itemViews.append(position, layout);
        }

        // A new listener replaces the earlier one each time and captures this position.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        ((ViewPager) container).addView(layout);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View v, Object arg1) {
        return v == arg1;
    }

    public interface ItemClickListener {
        public void onItemClick(View v, int position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the pager refreshes, so no view built from the old data is reused.
        itemViews.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so pages already created are kept and not
        // rebuilt after notifyDataSetChanged.
        return super.getItemPosition(object);
    }

}
