/*
 * Tracks one picked-up row by its adapter position and by the row view, which is dimmed while
 * held. While a drag is active, onTouchEvent takes every event from the list, so the list neither
 * scrolls nor clicks; lifting or cancelling ends the drag.
 */
package com.baidu.navi.view.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be reordered: a long press picks a row up, and releasing it over another
 * row hands both positions to the adapter when the adapter is a DropListener.
 */
public class DragListView extends ListView {
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true stops the ordinary click that would otherwise follow the long
                // press.
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    public void resetDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Gives INVALID_POSITION when the finger is over no row, for example below the last
            // one; then nothing moves.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            int start = dragPosition;
            // Reset before calling drop, so the dimmed row is restored even when the target is
            // invalid or is the same row.
            resetDrag();
            if (target != INVALID_POSITION && target != start && getAdapter() instanceof DropListener) {
                ((DropListener) getAdapter()).drop(start, target);
                // Rebuilds the visible rows so they show the adapter's new order.
                invalidateViews();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            resetDrag();
        }
        return true;
    }
}
