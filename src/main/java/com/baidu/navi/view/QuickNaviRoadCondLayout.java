/*
 * Stacks a text line over a thin bar and shows only one of them at a time: showTip and
 * showDescription show the text, and showRoadCondition shows the bar. setRoadCondition only stores
 * the section data on the bar and asks it to redraw; it does not change which child is visible.
 * Text colour follows the day or night style each time updateTheme runs.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.theme.ThemeResources;

/**
 * The second line of a quick-navigation row: a tip, the destination's description, or a bar of
 * the road conditions on the route. Sections are given by the shape index where each ends; each
 * is drawn in the colour of its condition (0 unknown, 1 clear, 2 slow, 3 jammed, 4 heavily
 * jammed).
 */
public class QuickNaviRoadCondLayout extends LinearLayout {
    /**
     * Indexed by condition type; RoadCondBar uses index 0 for any type outside 0 to 4.
     */
    private static final int[] COND_COLORS = { Color.GRAY, 0xFF3CB371, 0xFFFFC125, 0xFFE53935, 0xFF8B0000 };

    private TextView textView;
    private RoadCondBar barView;

    public QuickNaviRoadCondLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        barView = new RoadCondBar(context);
        // The bar's height is 6 dp in pixels, for example 12 px at density 2.
        addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (6 * context.getResources().getDisplayMetrics().density)));
        updateTheme();
    }

    public void showTip(int resId) {
        textView.setText(resId);
        show(true);
    }

    public void showDescription(String description) {
        textView.setText(description);
        show(true);
    }

    public void setRoadCondition(int distance, int count, int[] shapeIndex, int[] condType) {
        // Clamps count to the shorter array, so onDraw never reads past either one. A null array
        // gives 0 sections, and nothing is drawn.
        barView.count = shapeIndex == null || condType == null ? 0
                : Math.min(count, Math.min(shapeIndex.length, condType.length));
        barView.shapeIndex = shapeIndex;
        barView.condType = condType;
        barView.invalidate();
    }

    public void showRoadCondition() {
        show(false);
    }

    public void updateTheme() {
        // Reads the style at the time of the call, so it must be called again after a day or night
        // switch; the constructor calls it once.
        textView.setTextColor(ThemeResources.isDayStyle() ? Color.DKGRAY : Color.LTGRAY);
    }

    private void show(boolean text) {
        textView.setVisibility(text ? VISIBLE : GONE);
        barView.setVisibility(text ? GONE : VISIBLE);
    }

    private static class RoadCondBar extends View {
        int count;
        int[] shapeIndex;
        int[] condType;
        private Paint paint = new Paint();

        RoadCondBar(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The last section's end index is the route's total length in shape points, and every
            // section is scaled against it.
            int total = count > 0 ? shapeIndex[count - 1] : 0;
            if (total <= 0) {
                return;
            }
            int start = 0;
            for (int i = 0; i < count; i++) {
                // A type with no colour entry is drawn in the unknown colour instead of failing on
                // the array index.
                int type = condType[i] >= 0 && condType[i] < COND_COLORS.length ? condType[i] : 0;
                paint.setColor(COND_COLORS[type]);
                // Each section runs from the previous end to its own end, scaled to the width. For
                // example, width 300, ends {20, 60} and total 60 give rectangles from 0 to 100 and
                // from 100 to 300.
                canvas.drawRect((float) getWidth() * start / total, 0,
                        (float) getWidth() * shapeIndex[i] / total, getHeight(), paint);
                start = shapeIndex[i];
            }
        }
    }
}
