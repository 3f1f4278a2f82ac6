/*
 * Measures each attached page with unbounded height, then fixes its own height to the tallest
 * result before the normal ViewPager measure runs.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager as tall as its tallest page. */
public class HeightWrapableViewPager extends ViewPager {

    public HeightWrapableViewPager(Context context) {
        super(context);
    }

    public HeightWrapableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only pages the pager currently holds as children count, so the height can change as
            // pages are created and dropped while paging.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children, or all of zero height, the caller's height spec is passed on
        // unchanged.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The page view whose tag is the given position, or null when it is not created. */
    public View getPageView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compared as Integer objects, so only pages whose tag was set to the position as an
            // Integer can match.
            if (Integer.valueOf(position).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }
}
