package com.baidu.navisdk.util.common;

import android.webkit.WebView;

/**
 * Pauses and resumes a web view with its page.
 */
public class WebviewUtils {
	public static void resumeWebview(WebView webView) {
		if (webView != null) {
			webView.onResume();
			webView.resumeTimers();
		}
	}

	public static void pauseWebview(WebView webView) {
		if (webView != null) {
			webView.onPause();
			webView.pauseTimers();
		}
	}
}
