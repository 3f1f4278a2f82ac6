/*
 * A ListView with two tappable text rows: taps on the header call onRefresh and taps on the footer
 * call onLoadMore on the registered listener. Each start passes a guard that needs its enable
 * flag, no request of that kind already running, and a listener. The running flag stays set until
 * the caller calls stopRefresh or stopLoadMore. The list is its own scroll listener, so auto load
 * starts when scrolling settles with the footer in view.
 */
package com.baidu.navi.view.xpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row that asks for the previous page (refresh) and a footer row that asks
 * for the next page (load more). A tap on either row starts it; with auto load on, reaching the
 * end of the list starts a load as well.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface ListScrollListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeader;
    private final TextView mFooter;
    private ListScrollListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = makeRow(context, "\u2191");
        mFooter = makeRow(context, "\u2193");
        // The rows are added here, so the header takes the first position and the footer the last
        // position the list reports.
        addHeaderView(mHeader);
        addFooterView(mFooter);
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Setting a different OnScrollListener replaces this one, and auto load then no longer
        // runs.
        setOnScrollListener(this);
    }

    private static TextView makeRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the padding is 20 px above and below whatever the screen
        // density.
        row.setPadding(0, 20, 0, 20);
        row.setText(text);
        return row;
    }

    public void setXListViewListener(ListScrollListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // GONE only hides the row; it stays in the list, so positions and getCount still count it.
        mHeader.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    /**
     * Until this is called, taps on the header are ignored.
     */
    public void stopRefresh() {
        mRefreshing = false;
    }

    /**
     * Until this is called, both footer taps and auto load are ignored.
     */
    public void stopLoadMore() {
        mLoading = false;
    }

    public void setTextColor(int color) {
        mHeader.setTextColor(color);
        mFooter.setTextColor(color);
    }

    public void setXHeaderBgColor(int color) {
        mHeader.setBackgroundColor(color);
    }

    public void setXFooterBgColor(int color) {
        mFooter.setBackgroundColor(color);
    }

    private void startRefresh() {
        // Example: with refresh enabled and a listener set, the first tap sets mRefreshing and
        // calls onRefresh; a second tap before stopRefresh does nothing.
        if (mPullRefreshEnable && !mRefreshing && mListener != null) {
            // Set before the callback, so a listener that calls stopRefresh inside onRefresh
            // leaves the flag cleared.
            mRefreshing = true;
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: 20 data rows plus the header and footer give getCount 22. When scrolling stops
        // with position 21 visible, the footer is on screen and a load starts.
        if (mAutoLoadEnable && scrollState == SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
