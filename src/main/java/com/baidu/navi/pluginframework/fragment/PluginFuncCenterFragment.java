/*
 * Shows a plugin function center screen: a web page, sized from the screen width, above a grid of
 * plugins built from PluginController lists. onCreateContentView locks portrait, sets up the title
 * bar, starts the web page load and then calls initData, which builds the adapter and asks the
 * controller for page mPage of the plugin list; the reply arrives through mHandler. The fragment
 * is also a controller observer, and download events and adapter callbacks re-run the merge steps
 * that refill the adapter's plugin, downloaded and running lists. Clicks and long clicks open
 * other fragments, or unload or delete a plugin, depending on grid position and plugin state. One
 * wait dialog is shared between the first list query and later web page loads, and
 * mIsFirstShowloadDialog decides which of them shows it.
 */
package com.baidu.navi.pluginframework.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.helper.ResumeHelper;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.adapter.PluginFuncCenterListAdapter;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.util.statistic.CruiseStatItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PluginFuncCenterFragment extends PluginBaseFragment implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener, PluginController.PluginObserver {

    private ViewGroup mViewGroup = null;
    private MapTitleBar mTitleBar = null;
    private int mLastOrientation = 0;
    /**
     * Grid adapter; it receives the merged, downloaded, downloading and running lists, and it maps
     * grid positions back to PluginContext items.
     */
    private PluginFuncCenterListAdapter<PluginContext> mAdapters = null;
    private PluginController mPluginController;
    private List<PluginContext> mAllPlugins = null;
    private List<PluginContext> mDownloadedPlugins = null;
    private List<PluginContext> mRunningPlugins = null;
    private List<PluginContext> mDownloadingPlugins = null;
    /**
     * Reused buffer for the state-filtered list. It is created once, then cleared and refilled on
     * every mergePluginList call.
     */
    private List<PluginContext> mMergePlugins = null;
    private GridView mGridView = null;
    private LinearLayout mWebViewMask = null;
    private WebView mWebView = null;
    private RelativeLayout mWebViewParent = null;
    private int mCityId;
    private String mUrl;

    /**
     * Stays true until the first cancelProgressDialog runs. Until then the web page callbacks
     * neither show nor cancel the dialog and show no error toast, so the dialog opened by initData
     * is left to the list query.
     */
    private boolean mIsFirstShowloadDialog = true;
    private RelativeLayout mGridViewParent = null;
    private WaitProgressDialog mWaitDialog;

    @Override
    public void showProgressDialog() {
        // Posted to the UI thread because page callbacks and controller replies may call this. Any
        // visible dialog is dismissed before a new one is fetched, so two dialogs are never
        // stacked.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                mWaitDialog = mActivity.getWaitProgressDialog();
                mWaitDialog.setTipText(ThemeResources.getString(R.string.plugin_loading));
                mWaitDialog.show();
            }
        });
    }

    private void cancelProgressDialog() {
        // Also clears mWaitDialog and ends the first-load phase, so later web page starts show
        // their own dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                mWaitDialog = null;

                mIsFirstShowloadDialog = false;
            }
        });
    }

    /**
     * Receives replies to queryPluginList, which is passed this handler. Messages are dropped when
     * canProcessUI reports the UI can't be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!canProcessUI()) {
                return;
            }

            switch (msg.what) {
                case 1001001: {
                    // Zero in arg1 is the only success branch. It re-reads the downloaded list
                    // before merging so the grid reflects the fresh query.
                    if (msg.arg1 == 0) {
                        mDownloadedPlugins = mPluginController.getDownloadedPluginList();
                        mergeDownloadedList();
                        mergePluginList();
                        notifyDataSetChanged();
                    } else if (msg.arg1 == 1) {
                        // Any failure undoes the ++mPage from initData, so a later query asks for
                        // the same page again. Example: page 1 fails, so mPage returns to 0.
                        mPage--;
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                    } else {
                        mPage--;
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                    }
                    // Runs after every outcome, so the dialog opened in initData always closes and
                    // the first-load phase ends.
                    cancelProgressDialog();
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Page counter for queryPluginList; it starts at 0, so the first query requests page 1.
     */
    private int mPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginController = PluginController.getInstance(mActivity);
        // Paired with removeObserver in onDestroy, so the controller calls update only while the
        // fragment exists.
        mPluginController.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeHelper.onResume(mActivity, mContext);
        // Re-merges on every resume so state changes made in other screens show up. It relies on
        // initData having filled mAllPlugins and mDownloadedPlugins, because the merge steps loop
        // over them without a null check.
        rebuildAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        // Undone in onStop, which restores SCREEN_ORIENTATION_USER.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.frag_plugin_func_center_new, null);

        mWebViewParent = (RelativeLayout) mViewGroup.findViewById(R.id.cl_webView_parent);
        mGridView = (GridView) mViewGroup.findViewById(R.id.cr_plungin_gridview);
        mWebViewMask = (LinearLayout) mViewGroup.findViewById(R.id.cl_webViewMark);

        mTitleBar = (MapTitleBar) mViewGroup.findViewById(R.id.fun_plugin_title_bar);
        mTitleBar.setRightButtonBackground(ThemeResources.getDrawable(R.drawable.carlife_refresh_selector));
        mTitleBar.setRightContenVisible(true);
        mTitleBar.setLeftOnClickedListener(getOnClickListener());
        // Both buttons share one listener, which tells them apart by view id.
        mTitleBar.setRightOnClickedListener(getOnClickListener());
        // Must run before initData: it sets mCityId, which initData passes to queryPluginList.
        initWebView();
        initData();
        return mViewGroup;
    }

    private void initWebView() {
        ScreenUtil mScreenUtil = ScreenUtil.getInstance();
        mScreenUtil.init(mActivity);
        int width = mScreenUtil.getWindowWidthPixels();
        RelativeLayout.LayoutParams mWebViewParentParams = (RelativeLayout.LayoutParams) mWebViewParent.getLayoutParams();
        // Keeps a 1.6:1 aspect ratio for the web area. Example: a 1080-pixel-wide window gives a
        // height of 675.
        mWebViewParentParams.height = (int) (width / 1.6);
        mWebViewParent.setLayoutParams(mWebViewParentParams);
        GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
        mCityId = mGeoLocationModel.getCurrentDistrict().mId;
        mUrl = getWebViewURL(mCityId);
        mGridViewParent = (RelativeLayout) mViewGroup.findViewById(R.id.cl_plugin_parent);
        if (!mDayStyle) {
            mGridViewParent.setBackgroundColor(ThemeResources.getColor(R.color.bnav_cl_bg_night));
        } else {
            mGridViewParent.setBackgroundColor(Color.WHITE);
        }
        mWebView = (WebView) mViewGroup.findViewById(R.id.cl_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient() {

            // counts down page starts after an error; the page is shown again only when it reaches 0
            int loadFlag = 0;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView; returning true stops the system from
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                // A failed load hides the page behind the mask. Example: an error sets 2, the next
                // start leaves 1 so that finish still toasts, and a second start reaches 0, whose
                // finish reveals the page.
                loadFlag = 2;
                mWebViewMask.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (loadFlag > 0) {
                    loadFlag--;
                }

                if (!mIsFirstShowloadDialog) {
                    showProgressDialog();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The page is revealed only when no error is pending. Otherwise the mask stays
                // and, after the first load phase, a network-error toast is shown.
                if (loadFlag == 0) {
                    mWebViewMask.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    if (!mIsFirstShowloadDialog) {
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                    }
                }

                if (!mIsFirstShowloadDialog) {
                    cancelProgressDialog();
                }

                super.onPageFinished(view, url);
            }

        });
        // A null URL skips the load, leaving whatever the layout shows in the web area.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPluginController.removeObserver(this);
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        // Uses the same background choice as initWebView, then passes the new style to the adapter
        // and redraws the grid.
        if (!dayStyle) {
            mGridViewParent.setBackgroundColor(ThemeResources.getColor(R.color.bnav_cl_bg_night));
        } else {
            mGridViewParent.setBackgroundColor(Color.WHITE);
        }

        if (mAdapters != null) {
            mAdapters.setIsDayStyle(dayStyle);
            mAdapters.notifyDataSetChanged();
        }
    }

    private void initData() {
        // Takes the controller's current lists. mAllPlugins is not re-read later, while
        // mDownloadedPlugins is replaced after a successful query.
        mAllPlugins = mPluginController.getAllPluginList();
        mDownloadedPlugins = mPluginController.getDownloadedPluginList();
        mRunningPlugins = mPluginController.getRunningPluginList();
        mDownloadingPlugins = mPluginController.getDownloadingList();
        mAdapters = new PluginFuncCenterListAdapter<PluginContext>(mActivity, mDayStyle);
        mAdapters.setOnPluginEventListener(new PluginFuncCenterListAdapter.OnPluginEventListener() {

            @Override
            public void onPluginDeleted(BaseAdapter adapter) {
                // Rebuilds only for this fragment's adapter, or when none exists, so events from
                // another adapter instance are ignored.
                if (mAdapters == null || mAdapters.equals(adapter)) {
                    rebuildAdapter();
                }
            }

            @Override
            public void onPluginDownloading() {
                remergeAndRefresh();
            }
        });
        mGridView.setAdapter(mAdapters);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        // The pre-increment means the first request is for page 1. The reply is handled in
        // mHandler, which also closes the dialog opened on the next line.
        mPluginController.queryPluginList(mCityId, ++mPage, mHandler);
        showProgressDialog();
    }

    /**
     * Unlike remergeAndRefresh, this also pushes the downloading and running lists.
     * mergePluginList runs first because it refreshes each plugin's state through the controller.
     */
    private void rebuildAdapter() {
        mergePluginList();
        mergeDownloadedList();
        if (mAdapters != null) {
            mAdapters.setDownloadingList(mDownloadingPlugins);
            mAdapters.setRunningList(mRunningPlugins);
            mAdapters.notifyDataSetChanged();
        }
    }

    private void mergePluginList() {
        if (mMergePlugins == null) {
            mMergePlugins = new ArrayList<PluginContext>(0);
        }
        mMergePlugins.clear();
        // Each plugin's state is refreshed by the controller before filtering, and only those left
        // at state 6 go to the adapter. An empty mAllPlugins gives an empty grid list.
        for (int i = 0; i < mAllPlugins.size(); i++) {
            PluginContext pc = mAllPlugins.get(i);
            mPluginController.updatePluginContextState(pc);
            if (pc.mState == 6) {
                mMergePlugins.add(pc);
            }
        }

        if (mAdapters != null) {
            mAdapters.setPluginList(mMergePlugins);
        }
    }

    private void mergeDownloadedList() {
        // A new list is built each time and left out of the fields. Plugins the controller reports
        // as running are excluded, since the adapter gets those through setRunningList.
        ArrayList<PluginContext> plugins = new ArrayList<PluginContext>(0);
        for (int i = 0; i < mDownloadedPlugins.size(); i++) {
            PluginContext pc = mDownloadedPlugins.get(i);
            if (!mPluginController.checkPluginInRunningList(pc.mID)) {
                plugins.add(pc);
            }
        }

        if (mAdapters != null) {
            mAdapters.setDownloadedList(plugins);
        }
    }

    @Override
    public void update(int type, int event, Object arg) {
        // Only type 0 is handled. Events 3, 5, 6 and 7 each re-merge the lists, and 5, 6 and 7
        // first show a failure, success or network-error toast.
        switch (type) {
            case 0: {
                switch (event) {
                    case 3: {
                        remergeAndRefresh();
                    }
                    break;
                    case 5: {
                        TipTool.onCreateToastDialog(mActivity, ThemeResources
                                .getString(R.string.plugin_failed_to_download));
                        remergeAndRefresh();
                    }
                    break;
                    case 6: {
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_success_to_download));
                        remergeAndRefresh();
                    }
                    break;
                    case 7: {
                        TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                        remergeAndRefresh();
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }

    private void remergeAndRefresh() {
        mergePluginList();
        mergeDownloadedList();
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // Every click is logged with its position before it is dispatched.
        StatisticManager.onEvent(mContext, "410191", "" + position);

        // Positions 0 and 1 are fixed entries that open fragments 114 and 129. Any other position
        // is looked up as a plugin through the adapter.
        if (position == 0) {
            StatisticManager.onEvent(mContext, "410181", "");
            mNaviFragmentManager.showFragment(114, null);
            CruiseStatItem.getInstance().setCruiseFrom("2");
        } else if (position == 1) {
            StatisticManager.onEvent(mContext, "410186", "410186");
            mNaviFragmentManager.showFragment(129, null);
        } else {
            PluginContext plugin = getPluginByPos(position);
            if (plugin != null) {
                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);
                // States 0 and 1 open fragment 771. State 7 and every other state go through
                // showNormalPluginFragment.
                switch (plugin.mState) {
                    case 0:
                    case 1: {
                        mNaviFragmentManager.showFragment(771, bd);
                    }
                    break;
                    case 7: {
                        showNormalPluginFragment(plugin, bd);
                    }
                    break;
                    default: {
                        showNormalPluginFragment(plugin, bd);
                    }
                    break;
                }
            }
        }
    }

    private void showNormalPluginFragment(PluginContext plugin, Bundle bd) {
        if (plugin != null) {
            // H5 plugins open fragment 774 only when NetworkUtils.mConnectState is not 0;
            // otherwise a network-error toast is shown. Other plugins open fragment 770 with no
            // network check.
            if (plugin.isH5Plugin()) {
                if (NetworkUtils.mConnectState == 0) {
                    TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                } else {
                    mNaviFragmentManager.showFragment(774, bd);
                }
            } else {
                mNaviFragmentManager.showFragment(770, bd);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        // Long clicks on the two fixed entries do nothing. The method still returns true, so the
        // event is always consumed and no normal click follows.
        if (position != 0 && position != 1) {
            PluginContext plugin = getPluginByPos(position);
            if (plugin != null) {
                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);
                switch (plugin.mState) {
                    case 0: {
                        // State 0 force-unloads the running plugin and re-merges. State 1 asks for
                        // confirmation before deleting.
                        unloadPlugin(plugin.mID);
                        rebuildAdapter();
                    }
                    break;
                    case 1: {
                        showDeleteConfirmDialog(position, plugin);
                    }
                    break;

                    default: {
                        //show normal plugin menu(fragment)
                        showNormalPluginFragment(plugin, bd);
                    }
                    break;
                }
            }
        }
        return true;
    }

    private PluginContext getPluginByPos(int position) {
        // Returns null when no adapter exists; what getItem returns for a fixed or out-of-range
        // position depends on the adapter.
        return (mAdapters != null ? (PluginContext) mAdapters.getItem(position) : null);
    }

    private void unloadPlugin(int pluginId) {
        // The cast assumes the controller returns a PluginRunningContext. When no running plugin
        // has this id, a run-failure toast is shown instead of unloading.
        PluginRunningContext rc = (PluginRunningContext) mPluginController.getRunningPluginById(pluginId);
        if (rc != null) {
            mPluginController.forceUnloadPlugin(rc);
        } else {
            TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_run_fail));
        }
    }

    private void notifyDataSetChanged() {
        if (mAdapters != null) {
            mAdapters.notifyDataSetChanged();
        }
    }

    private View.OnClickListener getOnClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_imageview) {
                    StatisticManager.onEvent(mContext
                            , "410175"
                            , "410175");
                    mNaviFragmentManager.back(null);
                } else if (id == R.id.right_content) {
                    StatisticManager.onEvent(mContext
                            , "410176"
                            , "410176");
                    // The refresh button reloads only the web page; the plugin grid is not
                    // re-queried.
                    mWebView.reload();
                }
            }
        };
        return listener;
    }

    private void showDeleteConfirmDialog(final int pos, final PluginContext pc) {
        // The plugin name is put into the localized confirmation text through its format
        // placeholder.
        String tmp = String.format(ThemeResources.
                getString(R.string.plugin_delete_confirm_message), pc.mName);
        AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity)
                .setMessage(tmp).setCancelText(R.string.alert_cancel)
                .setOnConfirmListener(new AlertDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        if (pc != null) {
                            // Deletes through the controller singleton and then sets mState to 6,
                            // the value mergePluginList keeps, so rebuildAdapter can list the
                            // plugin again as not downloaded.
                            PluginController.getInstance(mContext).deleteDownloadedPluginById(pc.mID);
                            pc.mState = 6;
                            //更新adapter列表
                            if (mAdapters != null) {
                                rebuildAdapter();
                            }
                            //Toast
                            TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_upload_success));
                        }
                    }
                }).setConfirmText(R.string.alert_confirm);
        dialog.show();
    }

    @Override
    public void onStop() {
        // Restores user-chosen orientation after the portrait lock from onCreateContentView.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onStop();
    }

    /**
     * Builds the page URL with cityID, cuid and sign parameters, a null cuid becoming an empty
     * string. Example: city 131 gives the query "?cityID=131&cuid=<cuid>&sign=<sign>".
     */
    public String getWebViewURL(int cityID) {
        String url = "http://app.navi.example/weather/view" + "?cityID=";

        url += cityID;

        List<NameValuePair> listParam = new ArrayList<>();
        NameValuePair nameP = new BasicNameValuePair("cityID", String.valueOf(mCityId));
        String cuid = SysOSAPI.getInstance().getCuid();
        NameValuePair nameCuID = new BasicNameValuePair("cuid", cuid == null ? "" : cuid);
        listParam.add(nameP);
        listParam.add(nameCuID);
        // The sign is computed by HttpUtils.calcUrlSign from the cityID and cuid pairs, in that
        // order.
        String sign = HttpUtils.calcUrlSign(listParam);

        url += "&cuid=" + (cuid == null ? "" : cuid);
        url += "&sign=" + sign;

        return url;
    }
}
