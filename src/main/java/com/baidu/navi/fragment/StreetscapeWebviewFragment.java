/*
 * Shows a streetscape web page in a WebView with JavaScript and zoom turned on. The page is loaded
 * once, when the content view is created, and its request carries the system type and device id.
 * StreetscapeWebViewClient receives the activity, fragment manager and WebView, so it can act on
 * page navigation. The title bar's left button returns to the previous fragment.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.navi.StreetscapeWebViewClient;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.util.SysOSAPI;

public class StreetscapeWebviewFragment extends ContentFragment implements
		OnClickListener {

	private ViewGroup contentView;
	private CommonTitleBar titleBar;
	private WebView webView;
	private StreetscapeWebViewClient webViewClient;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// 获取并初始化挂件
		contentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
				R.layout.frag_streetscape_webview, null);
		titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
		titleBar.setLeftOnClickedListener(this);
		webView = (WebView) contentView.findViewById(R.id.wv_streetscape);

		// The client is created before it is attached, so it already holds the WebView it serves.
		webViewClient = new StreetscapeWebViewClient(mActivity,
				mNaviFragmentManager, webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusable(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(webViewClient);

		String queryUrl = "https://client.map.example/streetscape/index.html";
		// The URL then ends in a query such as "?systemtype=android&deviceid=" followed by the id
		// that SysOSAPI returns.
		queryUrl += buildQueryString();

		webView.loadUrl(queryUrl);

		return contentView;
	}


	private String buildQueryString() {
		String query = "?systemtype=android&deviceid="
				+ SysOSAPI.getDeviceId(mContext);

		return query;
	}

	/**
	 * 执行子类特有的初始化
	 */
	@Override
	protected void onInitView() {
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {

	}

	@Override
	public void onClick(View v) {
		// This fragment is registered only with the title bar's left button, so other ids are
		// ignored.
		if (v.getId() == R.id.left_imageview) {
			mNaviFragmentManager.back((Bundle)null);
		}
	}

}
