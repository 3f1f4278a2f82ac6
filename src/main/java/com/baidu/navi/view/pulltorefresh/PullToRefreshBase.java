/*
 * Turns a downward drag on a scrollable child, built by the subclass, into one call to the refresh
 * listener. onInterceptTouchEvent records where the finger went down and takes over the gesture
 * once it counts as a pull. onTouchEvent then decides, when the finger lifts, whether to start a
 * refresh. createRefreshableView runs inside this constructor, before any subclass fields are
 * initialised.
 */
package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds one scrollable view and calls its OnRefreshListener when the user pulls the content down
 * from its top.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    /**
     * Set when the current gesture has been taken over as a pull, and cleared on each down event
     * and on release.
     */
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a downward drag is a pull. */
    protected boolean isReadyForPull() {
        // canScrollVertically(-1) asks about scrolling up, so false means the content is already
        // at its top.
        return !mRefreshableView.canScrollVertically(-1);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends a refresh; its callers use this name. */
    public void j() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, no new pull starts until j() clears mRefreshing.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isReadyForPull()
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Example: with a slop of 24 px, moving 30 px below the down point while at the top
            // sets this, and the following events go to onTouchEvent.
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mPulling = false;
            // Height is split with integer division. Example: with a height of 600, the finger
            // must end more than 100 px below where it went down; a shorter pull just ends.
            if (ev.getY() - mDownY > getHeight() / 6 && mOnRefreshListener != null) {
                // Set before the callback, so a listener that calls j() inside onRefresh leaves
                // the flag cleared.
                mRefreshing = true;
                mOnRefreshListener.onRefresh(this);
            }
        }
        return true;
    }
}
