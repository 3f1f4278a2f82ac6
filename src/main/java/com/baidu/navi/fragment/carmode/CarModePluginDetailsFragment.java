/*
 * Shows car-mode details for one plugin and drives its download. onCreate looks up the plugin by
 * the id in mShowBundle, trying running, downloaded, downloading and then normal plugins, and goes
 * back if none matches; otherwise it registers as a PluginController observer, removed again in
 * onDestroy. The footer button either opens fragment 771 for state 1 or checks storage and starts
 * a download with a progress dialog. PluginController reports download and detail-loading events
 * through update, which moves the dialog's progress, shows errors, and on a finished download
 * replaces pluginContext with a downloaded context so later clicks act on that.
 */
package com.baidu.navi.fragment.carmode;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.pluginframework.utils.download.DownloadInfo;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.fragment.PluginBaseFragment;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.pluginframework.view.PluginDownloadingDialog;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StorageCheck;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.WebviewUtils;

public class CarModePluginDetailsFragment extends PluginBaseFragment implements
		PluginController.PluginObserver {

	private ViewGroup rootView = null;
	private MapTitleBar titleBar = null;
	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView versionView = null;
	private TextView sizeView = null;
	private TextView developView = null;
	private Button downloadButton;
	private PluginContext pluginContext = null;
	private WebView detailWebView;
	/**
	 * Cached so onUpdateOrientation can skip calls that do not change it, and so isLandscape can
	 * choose the icon variant.
	 */
	private int orientation = 0;
	private String sizeText = null;
	private PluginController pluginController;
	private PluginDownloadingDialog downloadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pluginController = PluginController.getInstance(mActivity);
		// Without a plugin.id entry pluginContext stays null and the fragment goes back below.
		if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
			int tmpid = mShowBundle.getInt("plugin.id");
			setPluginID(tmpid);
			pluginContext = pluginController.getRunningPluginById(tmpid);
			if (pluginContext == null) {
				pluginContext = pluginController
						.getDownloadedPluginById(tmpid);
			}
			if (pluginContext == null) {
				pluginContext = pluginController
						.getDownloadingPluginById(tmpid);
			}
			if (pluginContext == null) {
				pluginContext = pluginController.getNormalPluginById(tmpid);
			}
		}
		if (pluginContext == null) {
			// No observer is added in this case, so no update calls arrive for a missing plugin.
			mNaviFragmentManager.back(null);
		} else {
			pluginController.addObserver(this);
		}

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Recorded before initViews so isLandscape picks the right icon URL on first display.
		orientation = getResources().getConfiguration().orientation;
		rootView = (ViewGroup) inflater.inflate(
				R.layout.carmode_frag_carlife_detail, null);
		downloadButton = (Button) rootView
				.findViewById(R.id.carmode_cl_foot_txtview);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pluginContext != null) {
					// State is refreshed first, so the switch acts on the plugin's current state
					// rather than the one it had when the page opened.
					refreshPluginState();
					switch (pluginContext.mState) {
					// States 2 and 7 and every other state except 1 all lead to
					// handleDownloadState; only state 1 navigates away.
					case 2:
						if (!handleDownloadState(pluginContext.mState)) {
						}
						break;
					// open the plugin settings page
					case 1:{
						// This page is popped before fragment 771 is shown with the same plugin
						// id.
						mNaviFragmentManager.back(null);
						Bundle bundle = new Bundle();
						bundle.putInt("plugin.id", pluginContext.mID);
						mNaviFragmentManager.showFragment(771, bundle);
					}
						break;
					// update available
					case 7:
						if (!handleDownloadState(pluginContext.mState)) {
						}
						break;
					default:
						if (!handleDownloadState(pluginContext.mState)) {
						}
						break;
					}
				}
			}
		});
		initViews();
		initDownloadDialog();
		refreshPluginState();
		return rootView;
	}

	private void refreshPluginState() {
		pluginController.updatePluginContextState(pluginContext);
	}

	/*
	 * Handle download button click event.
	 */
	private boolean handleDownloadState(int pluginstate) {
		boolean result = false;
		// Checks for the plugin size plus 1 MiB (1024 * 1024 = 1,048,576 bytes) of headroom; for
		// example, a 3,000,000-byte plugin needs 4,048,576 bytes free.
		int err = StorageCheck.handleSdcardError(pluginContext.mSize + 1024
				* 1024, false);
		switch (err) {
		// storage insufficient
		case 1:
			TipTool.onCreateToastDialog(
					mActivity,
					ThemeResources
							.getString(R.string.nsdk_string_od_sdcard_storage_deficiency));
			break;
		// sdcard not usable
		case 2:
		case 3:
			TipTool.onCreateToastDialog(mActivity, ThemeResources
					.getString(R.string.nsdk_string_od_sdcard_error));
			break;
		// storage ok
		case 0:
			result = true;
			// For state 7 the old downloaded copy is deleted before the new download starts.
			if (pluginstate == 7) {
				PluginController.getInstance(mContext).deleteDownloadedPluginById(
						pluginContext.mID);
			}
			// Progress is reset to 0, so the reused dialog does not show the previous download's
			// progress.
			downloadingDialog.show();
			downloadingDialog.setProgress(0);
			PluginController.getInstance(mActivity).downloadPlugin(
					pluginContext);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PluginController.getInstance(mActivity).removeObserver(this);
	}

	private void initDownloadDialog() {
		downloadingDialog = new PluginDownloadingDialog(mActivity);
		downloadingDialog.setTitleText(R.string.download);
		downloadingDialog.setFirstBtnEnabled(true);
		downloadingDialog.setFirstBtnText(R.string.plugin_cancel_download);
		downloadingDialog.setOnFirstBtnClickListener(new AlertDialog.ClickListener() {

			@Override
			public void onClick() {
				cancelDownload();
			}
		});
		// Every dismiss, including those update makes on failure or error, removes the downloading
		// entry; after a finished download update calls hide instead of dismiss.
		downloadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelDownload();
				
			}
		});
	}
	
	/**
	 * Removes the plugin's downloading entry by id, then refreshes state so the next button press
	 * sees the result.
	 */
	private void cancelDownload() {
		PluginController.getInstance(mActivity).deleteDownloadingPluginById(
				pluginContext.mID);
		refreshPluginState();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		iconView = (ImageView) rootView.findViewById(R.id.carmode_cl_header_imgview);
		nameView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtname);
		detailWebView = (WebView) rootView.findViewById(R.id.carmode_item_detail);
		// Links followed inside the details page stay in this WebView instead of opening
		// elsewhere.
		detailWebView.setWebViewClient(new DetailWebViewClient());
		versionView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtver);
		sizeView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtsize);
		developView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtdevelop);
		WebSettings webSettings = detailWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport with overview mode scales the details page to fit the view's width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		if (pluginContext != null) {
			iconView.setImageDrawable(UrlDrawable.getDrawable(ThemeResources
					.getIconUrl(pluginContext.mIconUrl, isLandscape())));
			nameView.setText(pluginContext.mName);
			// 在pluginContext为null的情况下无法执行downloadButton.setText语句
			String buttonStr = getString(R.string.carlife_download);
			// The formatted size fills the download button label and the size text.
			sizeText = StringUtils.ByteSizeToString(pluginContext.mSize);
			downloadButton.setText(String.format(buttonStr, sizeText));
			if (sizeText == null) {
				sizeText = StringUtils.ByteSizeToString(pluginContext.mSize);
			}
			versionView.setText(String.format(
					ThemeResources.getString(R.string.carlife_size), sizeText));
			sizeView.setText(String.format(
					ThemeResources.getString(R.string.carlife_version),
					pluginContext.mVersion));
			developView.setText(String.format(
					ThemeResources.getString(R.string.carlife_develop),
					resolveVendorName(pluginContext.mVendor)));
			// mDetails is loaded here as a URL; a later detail-loading event from update may
			// replace it with loaded content.
			detailWebView.loadUrl(pluginContext.mDetails);
		} else {
			LogUtil.e("Plugin", "The PluginContext is null.");
			mNaviFragmentManager.back(null);
		}
	}

	@Override
	protected void onInitView() {
		return;
	}

	@Override
	protected void onUpdateOrientation(int o) {
		// The icon is reloaded only on a real orientation change, using the landscape or portrait
		// URL from ThemeResources.
		if (o != orientation) {
			this.orientation = o;
			if (pluginContext != null && iconView != null) {
				iconView.setImageDrawable(UrlDrawable
						.getDrawable(ThemeResources.getIconUrl(
								pluginContext.mIconUrl, isLandscape())));
			}
		}
	}

	@Override
	protected void onUpdateStyle(boolean isDay) {
		if (detailWebView != null) {
				
		}
	}

	@Override
	public void update(int source, int message, Object obj) {
		switch (source) {
		// local download events
		case 0:
			switch (message) {
			case 3:
				if (downloadingDialog != null && downloadingDialog.isShowing())
					downloadingDialog.dismiss();
				break;
			// download progress
			case 2:
				if (obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) obj;
					downloadingDialog.setMax((int) info.totalSize);
					downloadingDialog.setProgress((int) info.downloadedSize);
				}
				break;
			// download failed
			case 5:
				TipTool.onCreateToastDialog(mActivity, ThemeResources
						.getString(R.string.plugin_failed_to_download));
				if (downloadingDialog != null && downloadingDialog.isShowing())
					downloadingDialog.dismiss();
				break;
			// network error
			case 7:
				TipTool.onCreateToastDialog(mActivity, ThemeResources
						.getString(R.string.plugin_network_error));
				if (downloadingDialog != null && downloadingDialog.isShowing())
					downloadingDialog.dismiss();
				break;
			// download started
			case 1:
				if (obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) obj;
					downloadingDialog.setMax((int) info.totalSize);
					downloadingDialog.setProgress((int) info.downloadedSize);
				}
				break;
			// download finished
			case 6:
				if (obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) obj;
					// The download tag is passed as an Integer, together with whether this
					// download was an update (state 7).
					boolean flag = PluginController.getInstance(mActivity)
							.finishDownload((Integer) info.tag,
									pluginContext.mState == 7);
					if (flag) {
						refreshPluginState();
						this.pluginContext.mMD5 = info.md5;
						// For an update, the version, summary, icon and main class come from the
						// update record, so the context describes the new version.
						if (pluginContext.mState == 7) {
							PluginContext updatePlugin = PluginController.getInstance(
									mActivity).getUpdatePluginById(
									pluginContext.mID);
							if (updatePlugin != null) {
								pluginContext.mVersion = updatePlugin.mVersion;
								pluginContext.mVersionCode = updatePlugin.mVersionCode;
								pluginContext.mSummary = updatePlugin.mSummary;
								pluginContext.mIconUrl = updatePlugin.mIconUrl;
								pluginContext.mMainClass = updatePlugin.mMainClass;
							}
						}
						// Later button clicks act on this downloaded context, which carries the
						// temporary and destination file paths.
						this.pluginContext = new PluginDownloadedContext(pluginContext,
								info.tempFilePath, info.dstFilePath);
						// hide rather than dismiss, so the dismiss listener does not delete the
						// finished download.
						downloadingDialog.hide();
						// From now on the button label invites the user to run the plugin.
						downloadButton.setText(R.string.plugin_start_run);
					}
				}
				break;
			default:
				break;
			}
			break;
		// plugin detail loading events
		case 2:
			switch (message) {
			case 6:
				if (obj instanceof PluginContext) {
					PluginContext p = (PluginContext) obj;
					this.pluginContext.mDetails = p.mDetails;
					// The loaded details are shown as plain UTF-8 text, not rendered as HTML.
					detailWebView.loadData(pluginContext.mDetails,
							"text/plain", "UTF-8");
				}
				break;
			case 5:
				// If loading fails, a bundled asset page is shown in place of the details.
				detailWebView.loadUrl("file:///android_asset/nodetail.html");
				LogUtil.e("Plugin", "Load Plugin Detail fail!");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same view, and returning true tells the WebView the load is
			// already handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private boolean isLandscape() {
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * Replaces one vendor id with a fixed display name; any other value, null included, is
	 * returned unchanged.
	 */
	private String resolveVendorName(String v) {
		String name = v;
		if ("baidu".equals(v)) {
			name = "Example Vendor Co.";
		}
		return name;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The details WebView is resumed and paused together with the fragment.
		WebviewUtils.resumeWebview(detailWebView);
	}

	@Override
	public void onPause() {
		super.onPause();
		WebviewUtils.pauseWebview(detailWebView);
	}

}
