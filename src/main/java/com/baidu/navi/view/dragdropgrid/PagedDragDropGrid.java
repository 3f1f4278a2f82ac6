/*
 * Lays out every item of every page as a direct child, with page p shifted right by p view widths,
 * and turns pages by scrolling the view horizontally. reloadItems rebuilds all children from the
 * DragDropPagerSource and records each child's page and slot in two parallel lists, which layout
 * and drop read. onInterceptTouchEvent claims a gesture once a swipe passes the touch slop or an
 * item has been picked up. onTouchEvent then either moves the item or scrolls, and ends with drop
 * or scrollToPage. Every drop asks the source to change its data and then rebuilds all views.
 */
package com.baidu.navi.view.dragdropgrid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Pages of rows x columns items, side by side. A swipe turns the page; a long press picks an item
 * up, and dropping it on another item swaps the two, dropping it at the left or right edge moves
 * it to the previous or next page.
 */
public class PagedDragDropGrid extends ViewGroup {
    private DragDropPagerSource adapter;
    private View.OnClickListener itemClickListener;
    private PageChangedListener pageChangedListener;
    private final ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * Kept in the same order as itemViews; each entry is {page, slot in page}, with slots counted
     * row by row.
     */
    private final ArrayList<int[]> itemPositions = new ArrayList<int[]>();
    private final Scroller scroller;
    private final int touchSlop;
    private int currentPage;
    private float downX;
    private float downY;
    private float lastX;
    private boolean swiping;
    /**
     * The item picked up by a long press, or null. While it is set, finger moves drag the item
     * instead of scrolling.
     */
    private View dragged;

    private final View.OnLongClickListener startDrag = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it. bringToFront draws
            // the item above its neighbours while it moves.
            dragged = v;
            v.bringToFront();
            v.setAlpha(0.7f);
            return true;
        }
    };

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(DragDropPagerSource adapter, View.OnClickListener itemClickListener) {
        this.adapter = adapter;
        this.itemClickListener = itemClickListener;
    }

    public void setOnPageChangedListener(PageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    public void reloadItems() {
        removeAllViews();
        itemViews.clear();
        itemPositions.clear();
        // The old views are gone at this point, so any drag in progress is abandoned.
        dragged = null;
        if (adapter == null) {
            return;
        }
        for (int page = 0; page < adapter.getPageCount(); page++) {
            for (int i = 0; i < adapter.getItemCountForPage(page); i++) {
                View view = adapter.createPageItemView(page, i);
                // A null view is skipped, but the slot indexes of later items still count it, so
                // its cell stays empty.
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(itemClickListener);
                view.setOnLongClickListener(startDrag);
                addView(view);
                itemViews.add(view);
                itemPositions.add(new int[] {page, i});
            }
        }
        // The current page no longer exists, so jump without animation to the last page, or to
        // page 0 when there are no pages.
        if (currentPage >= adapter.getPageCount()) {
            setCurrentPage(Math.max(0, adapter.getPageCount() - 1));
        }
    }

    public void reloadPages() {
        reloadItems();
    }

    public ArrayList<View> getAllChildView() {
        return new ArrayList<View>(itemViews);
    }

    public void setCurrentPage(int page) {
        scroller.forceFinished(true);
        currentPage = page;
        // Jumps without animation. Before the first layout getWidth() is 0, and onLayout repeats
        // the scroll once the width is known.
        scrollTo(page * getWidth(), 0);
    }

    public void scrollToPage(int page) {
        // Clamps the target to the existing pages and treats zero pages as one. For example, with
        // 3 pages a request for page 5 gives page 2.
        int count = adapter == null ? 1 : Math.max(1, adapter.getPageCount());
        page = Math.max(0, Math.min(page, count - 1));
        // Animates over 300 ms from the current offset, which may lie between pages after a finger
        // drag, to the page's left edge; computeScroll applies each step.
        scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
        invalidate();
        // currentPage and the listener are updated when the animation starts, not when it ends.
        if (page != currentPage) {
            currentPage = page;
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(this, page);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs during each redraw and keeps requesting redraws until the Scroller reaches its end.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Rows and columns fall back to 1 when there is no source or it reports zero or less, so the
     * layout never divides by zero.
     */
    private int rows() {
        return adapter == null || adapter.getRows() <= 0 ? 1 : adapter.getRows();
    }

    private int columns() {
        return adapter == null || adapter.getColumns() <= 0 ? 1 : adapter.getColumns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each child may be at most one cell in size: a width of 600 with 3 columns lets a child
        // be up to 200 px wide.
        int cellWidth = MeasureSpec.makeMeasureSpec(width / columns(), MeasureSpec.AT_MOST);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / rows(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(cellWidth, 0, lp.width), getChildMeasureSpec(cellHeight, 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellWidth = width / columns();
        int cellHeight = (b - t) / rows();
        for (int i = 0; i < itemViews.size(); i++) {
            View child = itemViews.get(i);
            int[] position = itemPositions.get(i);
            // Slot s on page p sits in column s % columns and row s / columns, centred in its
            // cell. For example, with width 600, height 400, 3 columns and 2 rows, page 1 slot 4
            // has its cell at x 800, y 200.
            int left = position[0] * width + (position[1] % columns()) * cellWidth
                    + (cellWidth - child.getMeasuredWidth()) / 2;
            int top = (position[1] / columns()) * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // Keeps the current page in view after a resize, unless a page animation is still running.
        if (changed && scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here as well, because when a child takes the down
                // event onTouchEvent never sees it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement beyond the touch slop counts as a swipe; vertical
                // movement is left to the child.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reached when the finger lifts after a long press before any move was
                // intercepted; once a move is intercepted, later events go straight to
                // onTouchEvent.
                if (dragged != null) {
                    drop(ev.getX(), ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the child, which then receives
        // ACTION_CANCEL.
        return dragged != null || swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The item follows the finger by its offset from the down point; its laid-out
                    // slot stays the same until the drop.
                    dragged.setTranslationX(ev.getX() - downX);
                    dragged.setTranslationY(ev.getY() - downY);
                } else {
                    // Scrolls by the finger's step since the last event. The view can go past the
                    // first or last page while dragging, and scrollToPage's clamp brings it back
                    // on release.
                    scrollBy((int) (lastX - ev.getX()), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    drop(ev.getX(), ev.getY());
                } else {
                    float moved = downX - ev.getX();
                    int page = currentPage;
                    // A move of more than a quarter of the width turns the page. For example, with
                    // width 800, a finger moving 250 px to the left gives 250 > 200, so the next
                    // page.
                    if (moved > getWidth() / 4) {
                        page++;
                    } else if (moved < -getWidth() / 4) {
                        page--;
                    }
                    scrollToPage(page);
                }
                swiping = false;
                return true;
            default:
                return true;
        }
    }

    private void drop(float x, float y) {
        // from is -1 when the view is no longer among the tracked items, and then nothing moves.
        int from = itemViews.indexOf(dragged);
        dragged.setAlpha(1f);
        dragged.setTranslationX(0);
        dragged.setTranslationY(0);
        dragged = null;
        if (from < 0) {
            return;
        }
        int[] position = itemPositions.get(from);
        // The edge zones are a tenth of the width on each side: with width 800, x below 80 or
        // above 720. A drop at the outer edge of the first or last page falls through to the swap
        // check.
        int edge = getWidth() / 10;
        if (x < edge && position[0] > 0) {
            adapter.moveItemToPreviousPage(position[0], position[1]);
        } else if (x > getWidth() - edge && position[0] < adapter.getPageCount() - 1) {
            adapter.moveItemToNextPage(position[0], position[1]);
        } else {
            Rect rect = new Rect();
            for (int i = 0; i < itemViews.size(); i++) {
                itemViews.get(i).getHitRect(rect);
                if (i != from && itemPositions.get(i)[0] == position[0]
                        && rect.contains((int) x + getScrollX(), (int) y)) {
                    adapter.swapItems(position[0], position[1], itemPositions.get(i)[1]);
                    break;
                }
            }
        }
        // The source now holds the new order, so views and positions are rebuilt from it rather
        // than moved in place.
        reloadItems();
        requestLayout();
    }
}
