/*
 * Arranges the adapter's item views in one row and scrolls them sideways by keeping a single
 * offset, mOffsetX, and laying each child at its x minus that offset. A data change sets
 * mDataChanged and requests layout; the next onLayout rebuilds every child from the adapter,
 * measures them to get the content width, clamps the offset and positions them. Drags, flings and
 * setSelection all go through scrollToOffset, which clamps the offset to 0..maxOffset(). Touches
 * reach the children first and then a GestureDetector that turns taps and long presses into item
 * events.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays the items of its adapter out from left to right and scrolls sideways.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private Drawable mDivider;
    private int mDividerWidth;
    /**
     * Pixels the row is scrolled left; kept within 0..maxOffset().
     */
    private int mOffsetX;
    /**
     * Sum of measured child widths plus the dividers between them, set in onLayout; maxOffset
     * depends on it.
     */
    private int mContentWidth;
    /**
     * Starts true so the first layout creates the children.
     */
    private boolean mDataChanged = true;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Change and invalidation both only mark the data stale; the rebuild waits for the next layout
     * pass.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the finger takes over at the current
                // offset.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the last scroll event, positive when the finger moves
                // left, which raises the offset and moves the content left.
                scrollToOffset(mOffsetX + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated because a leftward fling has a negative vx but must raise
                // the offset; the scroller's x bounds are 0 and maxOffset().
                mScroller.fling(mOffsetX, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
                // computeScroll then applies each scroller step.
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e);
                // a control inside the row (a delete icon, say) takes its own tap
                if (position >= 0 && !takesTap(getChildAt(position), e.getX() - getChildAt(position).getLeft(),
                        e.getY() - getChildAt(position).getTop())) {
                    performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                // Only a listener set with setOnItemLongClickListener hears the long press; its
                // return value is not used.
                if (position >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
                            getChildAt(position), position, mAdapter.getItemId(position));
                }
            }
        });
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so its changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Children and offset are reset; onChanged then marks the data stale and requests layout.
        removeAllViewsInLayout();
        mOffsetX = 0;
        mObserver.onChanged();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        // A width set earlier by setDividerWidth wins; otherwise the drawable's intrinsic width is
        // used, and a drawable with none (-1) leaves it 0, so no divider is drawn.
        if (divider != null && mDividerWidth == 0) {
            mDividerWidth = divider.getIntrinsicWidth() > 0 ? divider.getIntrinsicWidth() : 0;
        }
        requestLayout();
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at the given position is the first one shown. */
    @Override
    public void setSelection(int position) {
        // Children match adapter positions since every item becomes a child; before the first
        // layout there are none, so the call does nothing.
        if (position >= 0 && position < getChildCount()) {
            // A child's left is already shifted by -mOffsetX, so adding the offset gives its
            // unscrolled x: offset 50 and left 70 scroll to 120.
            scrollToOffset(getChildAt(position).getLeft() + mOffsetX);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            mDataChanged = false;
            int count = mAdapter.getCount();
            // Old children are offered back to the adapter as convert views by index, so the
            // adapter can reuse them.
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Children with no params wrap their width and fill the row's height.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Index -1 appends, and true stops the add from requesting another layout pass
                // while one is running.
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // MATCH_PARENT children get exactly the row's height; any other height, fixed sizes
            // included, gets at most that height.
            int heightSpec = params.height == ViewGroup.LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            // Only a positive fixed width is honoured; WRAP_CONTENT and MATCH_PARENT are both
            // measured with no width bound.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            // Dividers count only between children: widths 100, 80 and 60 with a 10 px divider
            // give 240 + 20 = 260.
            mContentWidth += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
        }
        // Clamped again because fewer items or a wider view can shrink maxOffset below the old
        // offset.
        mOffsetX = Math.max(0, Math.min(mOffsetX, maxOffset()));
        positionChildren();
    }

    private void positionChildren() {
        int x = -mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child starts at the top edge with its own measured height, so shorter children
            // are top aligned.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
        }
        invalidate();
    }

    private int maxOffset() {
        // 260 px of content in a 200 px view allows offsets 0..60; content narrower than the view
        // cannot scroll.
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollToOffset(int offset) {
        mOffsetX = Math.max(0, Math.min(offset, maxOffset()));
        positionChildren();
    }

    private int positionAt(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            // Hit rects already include the scroll shift, so the first child containing the touch
            // wins; -1 means a gap or divider.
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a shown, clickable view inside this one (not this one itself) lies under the point. */
    private static boolean takesTap(View view, float x, float y) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Moves the point into the child's coordinates, allowing for the group's own scroll.
            float cx = x + group.getScrollX() - child.getLeft();
            float cy = y + group.getScrollY() - child.getTop();
            // Recursion lets a clickable view nested deeper in the row count as well.
            if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                    && (child.isClickable() || takesTap(child, cx, cy))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // True while a fling runs; each step moves to the scroller's x and posts another frame
        // until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event before the gesture detector, and the detector always sees it too;
        // takesTap keeps a child control's tap from also firing an item click.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        // Drawn over the children, in the gap right of each child except the last, at the full
        // view height.
        for (int i = 0; i < getChildCount() - 1; i++) {
            int left = getChildAt(i).getRight();
            mDivider.setBounds(left, 0, left + mDividerWidth, getHeight());
            mDivider.draw(canvas);
        }
    }
}
