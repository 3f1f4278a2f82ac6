/*
 * Draws one dot per adapter page, spaced evenly and centred horizontally, and redraws when the
 * pager reports a newly selected page. setViewPager must be called first: it registers this view
 * as the pager's page-change listener and reads the starting page, and until then onDraw draws
 * nothing.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewPager; the dot of the current page is filled. */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // ViewPager keeps one listener set this way, so this replaces any listener already on the
        // pager.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Radius is a third of the height and centres are four radii apart: a 30 px tall, 200 px
        // wide view with 3 pages gives radius 10, step 40 and first centre (200 - 80) / 2 = 60, so
        // dots at 60, 100 and 140.
        float radius = getHeight() / 3f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot; scroll offsets are ignored, so it jumps rather
        // than sliding during a drag.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
