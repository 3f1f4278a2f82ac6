/*
 * Shows a web page inside the navigation app, with a title bar, a progress bar and
 * pull-to-refresh. The home URL and title come from mShowBundle. Before any load, the target URL
 * is probed with an async GET, and success or failure both post to urlHandler, which loads
 * currentUrl into the WebView. Link clicks go through NavWebViewClient, which records the URL and
 * repeats the probe-then-load path for http and https links. A connectivity receiver reloads
 * currentUrl when the network returns, and it is unregistered in onDestroyView.
 */
package com.baidu.navi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.pulltorefresh.PullToRefreshBase;
import com.baidu.navi.view.pulltorefresh.PullToRefreshWebView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.sapi2.http.AsyncHttpClient;
import com.baidu.sapi2.http.AsyncHttpResponseHandler;

/**
 * 内置浏览器
 */
public class InnerBrowserFragment extends ContentFragment {
    private WebView webView = null;
    private ProgressBar progressBar = null;
    private PullToRefreshWebView refreshWebView;
    private CommonTitleBar titleBar = null;

    private String homePage = null; // 首页URL
    private String title = null;
    /**
     * URL that urlHandler and reloadPage load. It is set from the home page, link clicks and
     * failed loads.
     */
    private String currentUrl = null;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.frag_inner_browser, null,
                false);
        return mContentView;
    }

    @Override
    protected void onInitView() {
        // readArguments must run first, because the request thread started in initWebView reads
        // homePage and initTitleBar reads title.
        readArguments();
        initWebView();
        initTitleBar();
    }

    private void readArguments() {
        // With no bundle, homePage, title and currentUrl stay null.
        if (null != mShowBundle) {
            homePage = mShowBundle.getString("WEBVIEW_HOME_PAGE");
            currentUrl = homePage;
            title = mShowBundle.getString("WEBVIEW_TITLE");
            // The check only chooses a log message; a null or non-http home page is still copied
            // to currentUrl and requested.
            if (homePage != null
                    && (homePage.startsWith("http://") || homePage
                            .startsWith("https://"))) {
                LogUtil.e("Common", "mHomePage:" + homePage + ", mTitle:"
                        + title);
            } else {
                // 非法http
                LogUtil.e("Common", "Illegal Url Format");
            }
        }
    }

    private View.OnClickListener leftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.left_imageview) {
                mNaviFragmentManager.back((Bundle) null);
            }
        }
    };

    private void initTitleBar() {
        progressBar = (ProgressBar) mContentView
                .findViewById(R.id.inner_progress);
        titleBar = ((CommonTitleBar) mContentView.findViewById(R.id.title_bar));
        titleBar.setLeftOnClickedListener(leftClickListener);
        titleBar.setDefaultTitleMiddleTextView(title);
        // Paired with the unregister call in onDestroyView; until then, regained connectivity
        // triggers reloadPage.
        mActivity.registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initWebView() {
        refreshWebView = (PullToRefreshWebView) mContentView
                .findViewById(R.id.inner_webview);
        refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                refreshWebView.j();
            }

        });
        webView = (WebView) refreshWebView.getRefreshableView();
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setLayerType exists from API 11 (Honeycomb). API 14 exactly gets software rendering,
            // and newer versions get no layer.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        // 设置透明背景
        webView.setBackgroundColor(0);
        // Zeroing the background drawable's alpha keeps the layout behind the WebView visible.
        webView.getBackground().setAlpha(0);
        // 设置支持Javascrip
        settings.setJavaScriptEnabled(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Bypasses the HTTP cache, so each load, including a reload, goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Starts pages at 50 percent scale.
        webView.setInitialScale(50);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new NavWebViewClient());
        // The thread only starts the async request; the result returns through urlHandler, which
        // does the loading.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                requestUrl(homePage, new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Message msg = Message.obtain();
                        // The status code is carried in msg.what, but urlHandler does not read it.
                        msg.what = statusCode;
                        urlHandler.sendMessage(msg);
                    };

                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);

                        Message msg = Message.obtain();
                        // Failure posts 404, which has the same effect as success: currentUrl is
                        // loaded.
                        msg.what = 404;
                        urlHandler.sendMessage(msg);
                    };
                });
            }
        });
        thread.start();
    }

    private void requestUrl(String url, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // If creating or starting the request throws, the exception is only logged and no
            // message is posted, so that URL is not loaded by this path.
            client.get(url, handler);
        } catch (Exception e) {
            LogUtil.e("Common", "getRespStatus:" + e.getMessage());
        }
    }

    // 无论请求结果如何，都加载当前URL
    private Handler urlHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Loads currentUrl rather than the probed URL; if another link was clicked before this
            // message arrived, the newer URL is loaded.
            webView.loadUrl(currentUrl);
        }
    };

    private class NavWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Set before the scheme check, so a non-http link is recorded but only loaded later by
            // reloadPage.
            currentUrl = url; // 更新当前页面URL
            if (url.startsWith("http://") || url.startsWith("https://")) {
                requestUrl(url, new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Message msg = Message.obtain();
                        msg.what = statusCode;
                        urlHandler.sendMessage(msg);
                    };

                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);

                        Message msg = Message.obtain();
                        msg.what = 404;
                        urlHandler.sendMessage(msg);
                    };
                });
            }
            // Returning true stops the WebView from navigating on its own; the new page appears
            // only after urlHandler runs.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Storing failingUrl lets a later connectivity reload retry the page that failed.
            currentUrl = failingUrl;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Cancelling stops loading of any page whose certificate reports an error.
            handler.cancel();
        }

    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                // Reloads only for the connectivity action and only when NetworkUtils reports a
                // usable network; losing the network does nothing.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                        && NetworkUtils.isNetworkAvailable(context)) {
                    reloadPage();
                }
            }
        }

    };

    /**
     * Loads currentUrl directly, without the probe request used by the other load paths.
     */
    private void reloadPage() {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(currentUrl);
    }

    /**
     * 当Fragment从栈中移除，并准备销毁View时触发
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is null if initWebView never ran.
        if (null != webView) {
            webView.clearCache(true);
            webView.clearHistory();
        }
        try {
            if (null != connectivityReceiver) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The catch logs that case, and nulling the field makes a second call
                // skip it.
                mActivity.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.e("Common", "unregisterReceiver:" + e.getMessage());
        }
    }

    /**
     * 主动进行屏幕朝向切换
     */
    @Override
    protected void onUpdateOrientation(int newConfig) {
    }

    /**
     * 主动进行日/夜间模式切换
     */
    @Override
    protected void onUpdateStyle(boolean bDay) {
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 设置webview加载进度条
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

    }
}
