/*
 * Shows one plugin's icon, name, size and web-rendered description, and lets the user download it
 * or, once installed, open it. onCreate resolves the plugin from the "plugin.id" argument and
 * registers the fragment as a PluginController observer. onCreateContentView builds the views and
 * the progress dialog, and the download button drives PluginController. The controller's callbacks
 * arrive in update(), which moves the progress dialog, finishes the install or loads the
 * description. All of these share mPluginContext, which is replaced by a downloaded-plugin context
 * once a download finishes, and portrait is forced while the page is visible and released in
 * onStop.
 */
package com.baidu.navi.pluginframework.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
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

import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.pluginframework.utils.download.DownloadInfo;
import com.baidu.navi.pluginframework.view.PluginDownloadingDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StorageCheck;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.WebviewUtils;

/**
 * @ClassName PluginDetailsFragment.java
 * @Description 车联详情界面
 */
public class PluginDetailsFragment extends PluginBaseFragment implements
        PluginController.PluginObserver {

    private WebView mDetailWebView;
    private ViewGroup mViewGroup = null;
    private MapTitleBar mTitleBar = null;
    private ImageView mIconView = null;
    private TextView mNameView = null;

    private Button mDownloadButton;
    private PluginDownloadingDialog mProgressDialog;
    /**
     * Formatted size text, computed once from the plugin size and reused for the download button
     * label.
     */
    private String mSize;
    /**
     * Plugin being shown; it stays null only when no lookup in onCreate matched, and then the
     * fragment backs out.
     */
    private PluginContext mPluginContext = null;
    // 当前的屏幕方向
    private int mLastOrientation = 0;
    private PluginController mPluginController;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Body background and text colors injected into the description page for day and night style.
     */
    public static final String NAVI_DAY_COLOR = "#F5F6F6";
    public static final String NAVI_NIGHT_COLOR = "#34383C";
    public static final String LABLE_NAVI_DAY_COLOR = "#000";
    public static final String LABLE_NIGHT_COLOR = "#FFF";

    /**
     * Looks the id up in the running, downloaded, downloading and finally the general plugin list,
     * and keeps the first hit, so a running or installed copy wins over catalogue data.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mPluginController = PluginController.getInstance(mActivity);
        if (mShowBundle != null
                && mShowBundle.containsKey("plugin.id")) {
            int tmpid = mShowBundle
                    .getInt("plugin.id");
            setPluginID(tmpid);
            mPluginContext = mPluginController.getRunningPluginById(tmpid);
            if (mPluginContext == null) {
                mPluginContext = mPluginController.getDownloadedPluginById(tmpid);
            }
            if (mPluginContext == null) {
                mPluginContext = mPluginController.getDownloadingPluginById(tmpid);
            }
            if (mPluginContext == null) {
                mPluginContext = mPluginController.getNormalPluginById(tmpid);
            }
        }

        // Without a plugin there is nothing to show, so the fragment leaves at once; the observer
        // is registered only when a plugin was found.
        if (mPluginContext == null) {
            mNaviFragmentManager.back(null);
        } else {
            mPluginController.addObserver(this);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // 竖屏
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Recorded so isLandScape can pick the icon variant and onUpdateOrientation can ignore
        // repeated notices for the same orientation.
        mLastOrientation = getResources().getConfiguration().orientation;

        mViewGroup = (ViewGroup) inflater.inflate(R.layout.frag_plugin_details_new,
                null);

        mTitleBar = (MapTitleBar) mViewGroup.findViewById(R.id.fun_plugin_title_bar);
        mTitleBar.setLeftOnClickedListener(getOnClickListener());
        mDownloadButton = (Button) mViewGroup.findViewById(R.id.cl_foot_txtview);
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPluginContext != null) {
                    // Refreshes mState from the controller first, so the branch follows the
                    // plugin's current state rather than the one captured at creation.
                    updatePluginState();
                    // State 1 leaves this page for the content page with the same id; every other
                    // state goes through the storage check, which starts the download when space
                    // is available.
                    switch (mPluginContext.mState) {
                        case 1:
                            // 打开插件内容页
                            mNaviFragmentManager.back(null);
                            Bundle bundle = new Bundle();
                            bundle.putInt("plugin.id",
                                    mPluginContext.mID);
                            mNaviFragmentManager.showFragment(
                                    PluginFragmentManager.TYPE_PLUGIN_CONTENT, bundle);
                            break;
                        case 2:
                            if (checkSdcardSize(mPluginContext.mState)) {
                            }
                            break;
                        case 7:
                            if (checkSdcardSize(mPluginContext.mState)) {
                            }
                            break;
                        default:
                            if (checkSdcardSize(mPluginContext.mState)) {
                            }
                            break;
                    }

                }
            }
        });

        // Must run after mDownloadButton is found, since it writes the button label; the dialog is
        // created here, before any click can call show on it.
        initBaseInfoViews();
        createProgressDialog();
        updatePluginState();
        return mViewGroup;
    }
    
    private int dip2px(int dipValue){
        return ScreenUtil.getInstance().dip2px(dipValue);
    }

    private void updatePluginState() {
        mPluginController.updatePluginContextState(mPluginContext);
    }

    /**
     * Returns true only when a download was started. It asks StorageCheck for the plugin size plus
     * 1 MiB of headroom; for example, a 3,000,000-byte plugin needs 4,048,576 bytes free.
     */
    private boolean checkSdcardSize(int pluginState) {
        boolean downloadStart = false;
        int status = StorageCheck.handleSdcardError(mPluginContext.mSize
                + (1024 * 1024), false);
        switch (status) {
            case 0:
                // In state 7 the existing downloaded copy is deleted before the new download
                // begins.
                if (pluginState == 7) {
                    // remove the last plugin before download.
                    PluginController.getInstance(mContext).deleteDownloadedPluginById(
                            mPluginContext.mID);
                }
                downloadStart = true;
                // The dialog is shown and reset to 0 before downloadPlugin runs, so progress
                // callbacks in update() land on a visible dialog that starts from zero.
                mProgressDialog.show();
                mProgressDialog.setProgress(0);
                PluginController.getInstance(mActivity).downloadPlugin(
                        mPluginContext);
                break;
            case 1:
                TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.nsdk_string_od_sdcard_storage_deficiency));
                // 剩余空间不足
                break;
            // Statuses 2 and 3 both report the storage as unavailable; any other unlisted status
            // shows nothing and returns false.
            case 2:
            case 3:
                TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.nsdk_string_od_sdcard_error));
                // sdcard未准备好
                break;
        }
        return downloadStart;
    }

    /**
     * True when the plugin's id is in either the controller's downloaded list or its downloading
     * list.
     */
    private boolean isValid() {
        return mPluginController.checkPluginInDownloadedList(mPluginContext.mID)
                || mPluginController.checkPluginInDownloadingList(mPluginContext.mID);
    }

    /**
     * A null plugin counts the same as a plugin in state 3 or 4.
     */
    private boolean isCommonPlugin(PluginContext p) {
        return p == null
                || p.mState == 3
                || p.mState == 4;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer unconditionally, which includes the case where onCreate backed out
        // without registering it.
        PluginController.getInstance(mActivity).removeObserver(this);
    }

    private void createProgressDialog() {
        mProgressDialog = new PluginDownloadingDialog(mActivity);
        mProgressDialog.setTitleText(R.string.download);
        mProgressDialog.setFirstBtnEnabled(true);
        mProgressDialog.setFirstBtnText(R.string.plugin_cancel_download);
        mProgressDialog.setOnFirstBtnClickListener(new AlertDialog.ClickListener() {

            @Override
            public void onClick() {
                cancelDownloading();
            }
        });
        // Every dismiss runs this listener, including the dismiss calls in update() after a stop
        // or a failure, so each one deletes the downloading entry and refreshes state.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelDownloading();
            }
        });
    }

    /**
     * Removes the plugin from the controller's downloading list by id and re-reads its state, so
     * the next button click branches on the new state.
     */
    private void cancelDownloading() {
        PluginController.getInstance(mActivity).deleteDownloadingPluginById(
                mPluginContext.mID);
        updatePluginState();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initBaseInfoViews() {

        mIconView = (ImageView) mViewGroup.findViewById(R.id.cl_header_imgview);

        mNameView = (TextView) mViewGroup.findViewById(R.id.cl_header_txtview);

        mDetailWebView = (WebView) mViewGroup.findViewById(R.id.item_detail);
        mDetailWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mDetailWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // enable java script
        // A wide viewport with overview mode fits the description page to the WebView's width, and
        // zoom stays off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(false);

        if (mPluginContext != null) {
            mIconView.setImageDrawable(UrlDrawable.getDrawable(ThemeResources
                    .getIconUrl(mPluginContext.mIconUrl, isLandScape())));
            mNameView.setText(mPluginContext.mName);
            String uiFormat = getString(R.string.carlife_download);
            // mSize is filled only once, so later calls keep the first formatted value.
            if (mSize == null) {
                mSize = StringUtils.ByteSizeToString(mPluginContext.mSize);
            }
            mDownloadButton.setText(String.format(uiFormat, mSize));
            // Loads the description URL; update() may later replace it with text from the
            // controller or with the bundled no-detail page.
            mDetailWebView.loadUrl(mPluginContext.mDetails);
        } else {
            LogUtil.e("Plugin", "The PluginContext is null.");
            mNaviFragmentManager.back(null);
        }
    }

    /**
     * Keeps every link inside this WebView and applies the current theme colors to each page once
     * it has loaded.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
            // Colors are set by script each time a page finishes loading, so pages reached through
            // links are themed as well.
            view.loadUrl("javascript:document.body.style.backgroundColor='"+(ThemeResources.isDayStyle()?NAVI_DAY_COLOR : NAVI_NIGHT_COLOR)+"'");
            view.loadUrl("javascript:document.body.style.color='"+(ThemeResources.isDayStyle()?LABLE_NAVI_DAY_COLOR : LABLE_NIGHT_COLOR)+"'");
        }
    }
    
    @Override
    protected void onInitView() {
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Only a real change reloads the icon, and mLastOrientation is updated first so that
        // isLandScape returns the new value.
        if (orientation != mLastOrientation) {
            mLastOrientation = orientation;
            if (mPluginContext != null && mIconView != null) {
                mIconView.setImageDrawable(UrlDrawable.getDrawable(ThemeResources
                        .getIconUrl(mPluginContext.mIconUrl, isLandScape())));
            }
        }
    }
    
    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // The WebView does not exist yet if the style changes before onCreateContentView has run.
        if (mDetailWebView != null) {
            mDetailWebView.loadUrl("javascript:document.body.style.backgroundColor='"+(ThemeResources.isDayStyle()?NAVI_DAY_COLOR : NAVI_NIGHT_COLOR)+"'");
            mDetailWebView.loadUrl("javascript:document.plugin_lable.style.color='"+(ThemeResources.isDayStyle()?LABLE_NAVI_DAY_COLOR : LABLE_NIGHT_COLOR)+"'");
        }
    }

    /**
     * 绑定观察者数据触发更新，来自插件管理器
     * 
     * @param type 标志是下载的更新，还是插件列表的更新
     * @param data 用途1、下载过程中更新进度条；2、下载完毕，显示下载完成；3、插件详情加载完毕，显示详情
     */
    @Override
    public void update(int type, int command, Object data) {
        // Type 0 carries download events for the dialog and the button, and type 2 carries
        // description results; other types are ignored.
        switch (type) {
            case 0:
                switch (command) {
                    case 1:
                        if (data instanceof DownloadInfo) {
                            DownloadInfo info = (DownloadInfo) data;
                            // Commands 1 and 2 both copy the total and downloaded byte counts into
                            // the dialog, narrowed to int.
                            mProgressDialog.setMax((int) info.totalSize);
                            mProgressDialog.setProgress((int) info.downloadedSize);
                        }
                        break;

                    case 2:
                        if (data instanceof DownloadInfo) {
                            DownloadInfo di = (DownloadInfo) data;
                            mProgressDialog.setMax((int) di.totalSize);
                            mProgressDialog.setProgress((int) di.downloadedSize);
                        }
                        break;

                    // Dismissing triggers the dismiss listener set in createProgressDialog, so the
                    // downloading entry is also deleted.
                    case 3:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;

                    case 6:
                        if (data instanceof DownloadInfo) {
                            DownloadInfo dInfo = (DownloadInfo) data;
                            // Completes the install for the id in dInfo.tag, and passes whether
                            // the plugin was in state 7 before the state refresh below.
                            boolean issuccess = PluginController.getInstance(mActivity)
                                    .finishDownload(
                                            (Integer) dInfo.tag,
                                            mPluginContext.mState == 7);
                            if (issuccess) {
                                // State is refreshed before the state-7 test, so that test sees
                                // the controller's state after the install.
                                updatePluginState();
                                mPluginContext.mMD5 = dInfo.md5;
                                if (mPluginContext.mState == 7) {
                                    PluginContext updateContext = PluginController
                                            .getInstance(mActivity)
                                            .getUpdatePluginById(mPluginContext.mID);
                                    if (updateContext != null) {
                                        mPluginContext.mVersion = updateContext.mVersion;
                                        mPluginContext.mVersionCode = updateContext.mVersionCode;
                                        mPluginContext.mSummary = updateContext.mSummary;
                                        mPluginContext.mIconUrl = updateContext.mIconUrl;
                                        mPluginContext.mMainClass = updateContext.mMainClass;
                                    }
                                }
                                // The context is replaced by a downloaded-plugin context holding
                                // the temporary and destination file paths, so later button clicks
                                // and callbacks see the installed plugin.
                                mPluginContext = new PluginDownloadedContext(
                                        mPluginContext, dInfo.tempFilePath, dInfo.dstFilePath);
                                // hide() is used instead of dismiss() because a dismiss would run
                                // the dismiss listener, which calls cancelDownloading on the
                                // download that just finished.
                                mProgressDialog.hide();
                                mDownloadButton.setText(R.string.plugin_start_run);
                            }
                        }
                        break;

                    case 5:
                        // 下载失败无法更新插件图标,内容描述的数据
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_failed_to_download));
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;

                    case 7:
                        // 下载失败无法更新插件图标,内容描述的数据
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                switch (command) {
                    case 6:
                        // The fetched description replaces the stored one and is shown as plain
                        // text, not as parsed HTML.
                        if (data instanceof PluginContext) {
                            PluginContext p = (PluginContext) data;
                            mPluginContext.mDetails = p.mDetails;
                            mDetailWebView.loadData(mPluginContext.mDetails,
                                    "text/plain", "UTF-8");
                        }
                        break;

                    case 5:
                        // 请求插件详情失败，显示无详情页面
                        mDetailWebView.loadUrl("file:///android_asset/nodetail.html");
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

    /**
     * Reads the orientation recorded when the view was created or at the last change, not the live
     * configuration.
     */
    private boolean isLandScape() {
        return mLastOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the channel unchanged, null included, except for one fixed channel value, which maps
     * to a fixed display name.
     */
    private String getVendorNameByChannel(String channel) {
        String vendor = channel;
        if ("baidu".equals(channel)) {
            vendor = "示例软件股份公司";
        }
        return vendor;
    }

    /**
     * Hands orientation control back to the user after onCreateContentView locked the screen to
     * portrait.
     */
    @Override
    public void onStop() {
        // 屏幕方向交还给用户
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onStop();
    }

    /**
     * The WebView is paused and resumed together with the fragment's own lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        WebviewUtils.resumeWebview(mDetailWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebviewUtils.pauseWebview(mDetailWebView);
    }

    /**
     * Only the title bar's left image view navigates back; clicks from other ids are ignored.
     */
    private View.OnClickListener getOnClickListener() {
        View.OnClickListener resultListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_imageview:
                        mNaviFragmentManager.back(null);
                        break;
                    default:
                        break;
                }
            }
        };
        return resultListener;
    }
}
