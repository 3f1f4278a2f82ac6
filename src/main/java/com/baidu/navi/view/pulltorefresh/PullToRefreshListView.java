/*
 * Pull-to-refresh wrapper around a ListView. setAdapter and setOnItemClickListener pass straight
 * through to that list, so callers can treat the wrapper much like the list itself.
 */
package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is built with the same AttributeSet as the wrapper, so attributes from the
        // layout reach it.
        ListView view = new ListView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
