/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. A page can use them to
 * open an in-app web page, open weather details, or start navigation home or to the company
 * address. Each call is forwarded with handler.post, so fragment switches and toasts run on the
 * handler's thread rather than on the JavaScript bridge thread. The two page-opening methods share
 * a double-click guard and a network check, and both show fragment 265 with the URL and title in a
 * Bundle.
 */
package com.baidu.navi.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.fragment.HomeFragment;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

public class WebViewJS {

    private Context context;
    private NaviFragmentManager fragmentManager;
    private Handler handler;

    public WebViewJS(Context context, Handler handler, NaviFragmentManager fragmentManager) {
        this.context = context;
        this.handler = handler;
        this.fragmentManager = fragmentManager;
    }

    @JavascriptInterface
    public void weatherDetail(final String url) {
        // Rapid repeat calls are dropped before anything is posted, so a double tap in the page
        // opens only one fragment.
        if (ForbidDaulClickUtils.isFastDoubleClick()) {
            return;
        }
        handler.post(new Runnable() {

            public void run() {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Bundle data = new Bundle();
                    data.putString("WEBVIEW_HOME_PAGE", url);
                    // The title comes from app resources here, whereas launchBrowser takes it from
                    // the page.
                    data.putString("WEBVIEW_TITLE", BaiduNaviApplication.getInstance().getString(R.string.weather_details));
                    fragmentManager.showFragment(265, data);
                } else {
                    Toast.makeText(context, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 启动webview
     *
     * @param type 统计类型
     */
    @JavascriptInterface
    public void launchBrowser(final String url, final String title, final int type) {
        // Logs the raw arguments before the double-click guard, so dropped repeat calls are still
        // logged.
        LogUtil.e("Common", "launchBrowser: url:" + url + ", title:" + title + ", type:" + type);

        if (ForbidDaulClickUtils.isFastDoubleClick()) {
            return;
        }
        handler.post(new Runnable() {

            public void run() {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Bundle data = new Bundle();
                    data.putString("WEBVIEW_HOME_PAGE", url);
                    data.putString("WEBVIEW_TITLE", title);
                    fragmentManager.showFragment(265, data);
                } else {
                    Toast.makeText(context, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                }

                // 统计
                switch (type) {
                // Only type 1 logs a statistics event, and it does so even when the network check
                // failed and no page was opened.
                case 1: {
                    StatHelper.logEvent(
                            "10494");
                }
                    break;
                default:
                    break;
                }
            }
        });
    }

    @JavascriptInterface
    public void goDestination(final String type) {
        // A null or empty type is rejected before posting, which also keeps the equals calls in
        // the runnable from ever seeing null.
        if (TextUtils.isEmpty(type)) {
            LogUtil.e("Common", "goDestination type == null");
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                boolean result = false;
                // Only "home" and "comp" are recognised. Any other value leaves result false, so
                // nothing further happens.
                if (type.equals("home")) {
                    result = DistrictManager.getInstance().goHome(context, fragmentManager);
                } else if (type.equals("comp")) {
                    result = DistrictManager.getInstance().goCompany(context, fragmentManager);
                }
                // The route observer is registered on HomeFragment only when DistrictManager
                // reported success and the current fragment is a HomeFragment.
                if (result && fragmentManager.getCurrentFragment() instanceof HomeFragment) {
                    HomeFragment fragment = (HomeFragment)fragmentManager.getCurrentFragment();
                    fragment.registerRouteResultObserver();
                }
            }
        });
    }
}
