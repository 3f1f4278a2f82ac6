/*
 * Pull-to-refresh wrapper around a ScrollView; a pull is taken only while the scroll view is at
 * its top.
 */
package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Built with the wrapper's attributes and given the id android.R.id.list.
        ScrollView view = new ScrollView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
