/*
 * Shows a web page with a title bar and a horizontal load progress bar. The title and URL come
 * from the show bundle in onInitView, after onCreateContentView has inflated the views. Links open
 * inside the same view, and back first walks the page history before leaving the fragment.
 */
package com.baidu.navi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;

public class WebViewFragment extends ContentFragment {

    private ViewGroup container; // 主容器
    private com.baidu.navi.view.CommonTitleBar titleBar;
    private WebView webView; // 浏览器
    private ProgressBar progressBar; // 有时候页面加载时间较长，显示一个横向的进度条，增强友好性

    private String pageTitle;
    private String pageUrl;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        container = (ViewGroup) inflater.inflate(R.layout.about_web_view, null);
        webView = (WebView) container.findViewById(R.id.about_webview);
        titleBar = (com.baidu.navi.view.CommonTitleBar) container
                .findViewById(R.id.title_bar);
        progressBar = (ProgressBar) container.findViewById(R.id.progress_bar);
        return container;
    }

    @Override
    protected void onInitView() {
        // Each key is read only if present, so a missing title leaves the bar text unchanged and a
        // missing URL loads nothing.
        if (mShowBundle.containsKey("about_title_key")) {
            pageTitle = mShowBundle.getString("about_title_key");
        }
        if (mShowBundle.containsKey("about_url_key")) {
            pageUrl = mShowBundle.getString("about_url_key");
        }

        setupTitle();
        setupWebView();
    }

    private void setupTitle() {
        if (pageTitle != null) {
            titleBar.setMiddleText(pageTitle);
        }
        // The left button calls showFragment with a null Bundle, the same call the user center
        // makes for its left button.
        titleBar.setLeftOnClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.showFragment((Bundle) null);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Setting支持JavaScript
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // Setting支持缩放
        webSettings.setLoadWithOverviewMode(true); // 自适应屏幕

        // Loading the URL in the same view and returning true keeps navigation inside this WebView
        // instead of handing links to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a new page load
                // after a finished one displays progress again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // 用Webview显示网页
        if (null != pageUrl) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        titleBar.updateStyle();
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page history first; the fragment's default back handling runs
        // only when there is no history left.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

}
