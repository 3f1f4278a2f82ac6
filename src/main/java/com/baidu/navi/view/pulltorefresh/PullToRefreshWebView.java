/*
 * Pull-to-refresh wrapper around a WebView; a pull starts only while the page is scrolled to its
 * top.
 */
package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView view = new WebView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
