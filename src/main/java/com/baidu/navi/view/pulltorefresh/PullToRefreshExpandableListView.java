/*
 * Pull-to-refresh wrapper whose content is an ExpandableListView, built with the wrapper's own
 * layout attributes.
 */
package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView view = new ExpandableListView(context, attrs);
        // Each wrapper subclass shown here gives its child this same id.
        view.setId(android.R.id.list);
        return view;
    }
}
