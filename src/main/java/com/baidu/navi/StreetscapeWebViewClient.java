package com.baidu.navi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.misc.StreetscapeParams;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.util.common.NetworkUtils;

public class StreetscapeWebViewClient extends WebViewClient {
	private Context appContext;
	private Activity activity;
	private AlertDialogBuilder streetscapeDialog;
	private WebView webView;
	private NaviFragmentManager fragmentManager;
	// 非wifi提示框确认后打开的街景参数
	private String pendingUrl;

	public StreetscapeWebViewClient(Activity activity,
			NaviFragmentManager fragmentManager, WebView webView) {
		this.activity = activity;
		appContext = activity.getApplicationContext();
		this.fragmentManager = fragmentManager;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean overrided = false;
		if (url.startsWith("bdapi://streetscape?")) {
			// 内部街景链接
			int end = url.indexOf("?");
			String substring = url.substring(end + 1);
			openStreetscape(substring);
			overrided = true;
		}
		return overrided;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Reveals the web view each time a page finishes loading.
		webView.setVisibility(View.VISIBLE);
	}

  @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
      }
	
	/**
	 * Both checks share one toast, so a query that fails to parse is reported as a connection
	 * failure even when the network is up.
	 */
	private void openStreetscape(String url) {
		Bundle bundle = StreetscapeParams.parseStreetscapeUrl(url);

		if (!NetworkUtils.isNetworkAvailable(appContext) || bundle == null) {
			Toast.makeText(appContext,
					R.string.streetscape_network_connect_failture,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Only a net mode equal to the string "1" opens the fragment at once; every other mode
		// goes through the dialog.
		if (NetworkUtils.getCurrentNetMode(appContext).equals(
				Integer.toString(1))) {
			// 街景统计
			StatHelper.logEvent(appContext, "10103",
					"10103");
			StatHelper.logEvent(appContext, "10105",
					"10105");

			// The dialog's confirm button tags its bundle with the same source value and shows the
			// same fragment 20, so both paths open the screen alike.
			bundle.putString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE",
					"com.baidu.navi.fragment.Streetscape.USERCENTER");
			fragmentManager.showFragment(20,
					bundle);
		} else {
			showNoWifiDialog(url);
		}
	}

	private void showNoWifiDialog(final String url) {
		// Stored on each call rather than captured by the listener, because the dialog is built
		// only once; the confirm button reads the latest query, so a second link replaces an
		// earlier unconfirmed one.
		pendingUrl = url;
		if (streetscapeDialog == null) {
			streetscapeDialog = new AlertDialogBuilder(activity)
					.setTitleText(R.string.streetscape_title)
					.setContentMessage(R.string.streetscape_no_wifi_dialog_msg)
					.highlightFirstBtn()
					.setFirstBtnText(R.string.streetscape_no_wifi_dialog_enter)
					.setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

						@Override
						public void onClick() {
							// 街景统计
							StatHelper.logEvent(appContext,
									"10103",
									"10103");
							StatHelper.logEvent(appContext,
									"10105",
									"10105");

							// Parses the stored query again; the same string already produced a
							// non-null bundle in openStreetscape before it was stored.
							Bundle bundle = StreetscapeParams
									.parseStreetscapeUrl(pendingUrl);
							bundle.putString(
									"com.baidu.navi.fragment.Streetscape.FROM_SOURCE",
									"com.baidu.navi.fragment.Streetscape.USERCENTER");
							fragmentManager
									.showFragment(20,
											bundle);
						}
					})
					.setSecondBtnText(R.string.streetscape_no_wifi_dialog_cancel)
					.setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

						// Cancel only dismisses; pendingUrl stays set until the next request
						// overwrites it.
						@Override
						public void onClick() {

						}
					});
		}

		streetscapeDialog.show();
	}

}
