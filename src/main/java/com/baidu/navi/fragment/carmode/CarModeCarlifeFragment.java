/*
 * Builds a car-mode page with a weather web page above a grid of plugin tiles, both driven through
 * PluginController. onCreateContentView sizes and loads the web view, takes the controller's
 * plugin lists, starts an asynchronous list query and opens a wait dialog. Answers come back
 * through messageHandler or the observer method update, which rebuild the installed and downloaded
 * lists, redraw the adapter and close the dialog. The grid adapter exists only after a
 * non-portrait orientation has been seen, so adapter calls sit behind null checks. Positions 0 and
 * 1 open fixed pages; higher positions act on the plugin at that adapter position according to its
 * mState.
 */
package com.baidu.navi.fragment.carmode;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.adapter.CarModePluginFuncCenterListAdapter;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.fragment.PluginBaseFragment;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.util.statistic.CruiseStatItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarModeCarlifeFragment extends PluginBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PluginController.PluginObserver {

    /**
     * Inflated in onCreateContentView; onResume posts onto it, so resume relies on the content
     * view having been built first.
     */
    private ViewGroup rootView = null;
    /**
     * Last orientation the adapter was built for; onUpdateOrientation compares against it so the
     * adapter is rebuilt only when the orientation really changes.
     */
    private int orientation = 0;
    private CarModePluginFuncCenterListAdapter<PluginContext> pluginAdapter = null;
    /**
     * Taken from PluginController in loadPluginData. filterInstalledPlugins and
     * updateDownloadedList read these lists without null checks, so they must be loaded before
     * onStart or any list answer runs.
     */
    private List<PluginContext> allPluginList = null;
    private List<PluginContext> downloadedPluginList = null;
    private List<PluginContext> runningPluginList = null;
    private List<PluginContext> downloadingPluginList = null;
    /**
     * One object reused across calls: filterInstalledPlugins clears and refills it, so an adapter
     * that was handed it keeps seeing the current contents.
     */
    private List<PluginContext> installedPluginList = null;

    private GridView pluginGridView = null;
    private PluginController pluginController;

    private WebView webView = null;
    private RelativeLayout webParentLayout = null;
    private ImageView refreshButton = null;
    private LinearLayout webMarkLayout = null;
    /**
     * True until the first dismissProgressDialog. While it is true, the web client neither opens
     * nor closes the wait dialog and shows no error toast, leaving the dialog to the plugin list
     * query started in loadPluginData.
     */
    private boolean initialLoad = true;
    private WaitProgressDialog progressDialog;

    @Override
    public void showProgressDialog() {
        // Dialog work is posted to the UI thread because web client callbacks and observer updates
        // also reach here. Any dialog still showing is closed first, so at most one of these waits
        // is on screen.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = mActivity.getWaitProgressDialog();
                progressDialog.setTipText(ThemeResources.getString(R.string.plugin_loading));
                progressDialog.show();
            }});
    }

    private void dismissProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Clearing initialLoad hands the dialog over to the web client: from here on, each
                // page start shows it and each page finish closes it.
                progressDialog = null;
                initialLoad = false;
            }});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer registered here is removed again in onDestroy; in between, update receives
        // the controller's plugin events.
        pluginController = PluginController.getInstance(mActivity);
        pluginController.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs 500 ms after resume on the root view's message queue.
        rootView.postDelayed(new Runnable() {
            public void run() {
                notifyAdapterChanged();
                rootView.requestLayout();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds both adapter lists on every start from the lists loaded by loadPluginData; with
        // no adapter yet, the lists are built but handed to nothing.
        filterInstalledPlugins();

        updateDownloadedList();
        notifyAdapterChanged();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        orientation = getResources().getConfiguration().orientation;
        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_carlife, null);
        webParentLayout = (RelativeLayout) rootView.findViewById(R.id.carmode_cr_layout_web_parent);

        pluginGridView = (GridView) rootView.findViewById(R.id.carmode_cr_plungin_gridview);
        pluginGridView.setSelector(ThemeResources.getDrawable(R.drawable.carmode_list_bg_selector));
        refreshButton = (ImageView) rootView.findViewById(R.id.carmode_cr_refresh);
        refreshButton.setOnClickListener(createRefreshListener());
        webMarkLayout = (LinearLayout) rootView.findViewById(R.id.carmode_cl_webViewMark);
        ScreenUtil mScreenUtil = ScreenUtil.getInstance();
        mScreenUtil.init(mActivity);
        int width = mScreenUtil.getWidthPixels();
        int barheight = mScreenUtil.getStatusBarHeight();
        RelativeLayout.LayoutParams mWebViewParentParams = (android.widget.RelativeLayout.LayoutParams) webParentLayout
                .getLayoutParams();
        // The web area gets half of the screen width minus the status bar, with integer division:
        // 1280 px wide and a 50 px bar give (1280 - 50) / 2 = 615 px.
        mWebViewParentParams.height = (width - barheight) / 2;
        webParentLayout.setLayoutParams(mWebViewParentParams);

        GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
        // The district id is stored in cityId before getWeatherUrl runs, because getWeatherUrl
        // signs the field's value. loadPluginData later sends the same id with its list query.
        cityId = mGeoLocationModel.getCurrentDistrict().mId;
        weatherUrl = getWeatherUrl(cityId);
        webView = (WebView) rootView.findViewById(R.id.carmode_cl_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebSettings.TextSize size = WebSettings.TextSize.LARGER;
        webView.getSettings().setTextSize(size);

        webView.setWebViewClient(new WebViewClient() {

            // Error countdown shared by the callbacks below. An error sets it to 2, each page
            // start lowers it by one down to 0, and a finish shows the page only at 0. Traced: an
            // error followed by its finish leaves 2 and keeps the mark layout shown; the next
            // start gives 1, so that finish still counts as failed; the start after that reaches
            // 0.
            int loadState = 0;

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Every link is loaded inside this same view instead of being handed elsewhere.
                view.loadUrl(url);
                // 表示我已经处理过了
                return true;
            }

            // 网页错误的回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                loadState = 2;
                // The mark layout stands in for the web view until a later finish sees loadState
                // back at 0.
                webMarkLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            // 网页开始加载的回调
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // When canProcessUI is false the whole callback is skipped, including the
                // countdown step and the dialog.
                if (canProcessUI()) {
                    if (loadState > 0) {
                        loadState--;
                    }

                    if (!initialLoad) {
                        showProgressDialog();
                    }

                    super.onPageStarted(view, url, favicon);
                }
            }

            // 网页加载完毕的回调
            @Override
            public void onPageFinished(WebView view, String url) {
                if (canProcessUI()) {
                    if (loadState == 0) {
                        webMarkLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        // A failed finish during the initial load stays silent; later failed loads
                        // raise a network error toast.
                        if (!initialLoad) {
                            TipTool.onCreateToastDialog(mActivity,
                                    ThemeResources.getString(R.string.plugin_network_error));
                        }
                    }

                    if (!initialLoad) {
                        dismissProgressDialog();
                    }

                    super.onPageFinished(view, url);
                }
            }

        });
        // 网页的进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // 加载url
        if (weatherUrl != null) {
            webView.loadUrl(weatherUrl);
        }

        // Lists are loaded before the adapter is created, so the refreshPluginViews call inside
        // initPluginAdapter finds allPluginList and downloadedPluginList already set.
        loadPluginData();
        initPluginAdapter(orientation);
        return rootView;
    }

    private void initPluginAdapter(int orientation) {
        if (mActivity == null) {
            return;
        }
        // 竖屏时不创建适配器
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // Each call in a non-portrait orientation replaces the adapter with a new one,
            // reattaches the grid listeners and refills it. In portrait the previous adapter, or
            // null on the first build, is left in place.
            pluginAdapter = new CarModePluginFuncCenterListAdapter<PluginContext>(mActivity, 1);
            pluginAdapter.setOnPluginEventListener(new CarModePluginFuncCenterListAdapter.OnPluginEventListener() {

                @Override
                public void onPluginDeleted(BaseAdapter adapter) {
                    // Events from an adapter this fragment has since replaced are ignored.
                    if (pluginAdapter != null && !pluginAdapter.equals(adapter)) {
                        return;
                    }
                    refreshPluginViews();
                }

                @Override
                public void onPluginDownloading() {
                    reloadPluginLists();
                }

            });
            pluginGridView.setAdapter(pluginAdapter);
            pluginGridView.setOnItemClickListener(this);
            pluginGridView.setOnItemLongClickListener(this);
            refreshPluginViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pluginController.removeObserver(this);
        // The wait dialog goes with the page, so a late list answer finds none to close.
        dismissProgressDialog();
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Only a real change of orientation rebuilds; repeated notices of the same orientation
        // keep the current adapter.
        if (orientation != this.orientation) {
            this.orientation = orientation;
            initPluginAdapter(this.orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // A day/night switch only redraws the tiles; the lists are left as they are.
        if (pluginAdapter != null) {
            pluginAdapter.notifyDataSetChanged();
        }
    }

    private int cityId;
    private String weatherUrl;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * loadPluginData hands this handler to queryPluginList for its answer.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while the fragment cannot touch its UI only close the dialog.
            if (canProcessUI()) {
                switch (msg.what) {
                case 1001001:
                    // arg1 0 is the success answer, which rebuilds and redraws the lists. The two
                    // failure branches behave the same, for arg1 1 and for any other value.
                    if (msg.arg1 == 0) {
                        updateDownloadedList();
                        filterInstalledPlugins();
                        notifyAdapterChanged();
                    } else {
                        if (msg.arg1 == 1) {
                            pendingRequests--;
                            TipTool.onCreateToastDialog(mActivity,
                                    ThemeResources.getString(R.string.plugin_network_error));
                        } else {
                            pendingRequests--;
                            TipTool.onCreateToastDialog(mActivity,
                                    ThemeResources.getString(R.string.plugin_network_error));
                        }
                    }
                    // close progress dialog.
                    dismissProgressDialog();
                    break;
                default:
                    break;

                }
            } else if (msg.what == 1001001) {
                // The page is no longer shown, but its list has answered: the dialog closes.
                dismissProgressDialog();
            }
        }
    };

    /**
     * Raised before each list query and sent along as its request number; failure answers in the
     * handler and in update lower it again.
     */
    private int pendingRequests = 0;

    // 天气页面地址，带 cuid 和签名
    public String getWeatherUrl(int cityID) {
        // The URL carries the cityID argument, then the cuid, then a sign that
        // HttpUtils.calcUrlSign computes over the cityID and cuid pairs in that order. The signed
        // cityID pair reads the cityId field, which onCreateContentView sets to the same value
        // just before the call.
        String tmp = "http://weather.example/weather/view?cityID=";
        tmp += cityID;
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();
        NameValuePair nameP = new BasicNameValuePair("cityID",
                String.valueOf(cityId));
        // A null cuid becomes an empty string both in the signed pair and in the URL, so the two
        // stay consistent.
        String cuid = SysOSAPI.getInstance().getCuid();
        NameValuePair nameCuID = new BasicNameValuePair("cuid",
                null == cuid ? "" : cuid);
        listParam.add(nameP);
        listParam.add(nameCuID);
        String sign = HttpUtils.calcUrlSign(listParam);
        tmp += "&cuid=" + (null == cuid ? "" : cuid);
        tmp += "&sign=" + sign;
        return tmp;
    }

    private void loadPluginData() {
        allPluginList = pluginController.getAllPluginList();
        downloadedPluginList = pluginController.getDownloadedPluginList();
        runningPluginList = pluginController.getRunningPluginList();
        downloadingPluginList = pluginController.getDownloadingList();
        // The counter goes up before the query, so the request carries the new count; the first
        // query is sent with 1.
        pendingRequests++;
        pluginController.queryPluginList(cityId, pendingRequests, messageHandler);
        // This dialog stays up through the first page load, because initialLoad keeps the web
        // client away from it; the list answer closes it.
        showProgressDialog();
    }

    private void refreshPluginViews() {
        // The installed and downloaded lists are rebuilt first, then the downloading and running
        // lists taken in loadPluginData are handed over, and a single notify redraws everything.
        filterInstalledPlugins();

        updateDownloadedList();
        if (pluginAdapter != null) {
            pluginAdapter.setDownloadingList(downloadingPluginList);
            pluginAdapter.setRunningList(runningPluginList);
            pluginAdapter.notifyDataSetChanged();
        }
    }

    private void filterInstalledPlugins() {
        //实例化集合
        if (installedPluginList == null) {
            installedPluginList = new ArrayList<PluginContext>(0);
        }
        //清空集合
        installedPluginList.clear();
        // Each plugin's state is refreshed from the controller before the test, so membership
        // follows the controller's current state; only entries whose mState is 6 are kept.
        for (int i = 0; i < allPluginList.size(); i++) {
            PluginContext pc = allPluginList.get(i);
            this.pluginController.updatePluginContextState(pc);
            if (pc.mState == 6) {
                installedPluginList.add(pc);
            }
        }
        
        if (pluginAdapter != null) {
            pluginAdapter.setPluginList(installedPluginList);
        }
    }

    private void updateDownloadedList() {
        // Unlike the installed list, a fresh list is built on each call, holding the downloaded
        // plugins the controller does not report as running. An empty downloaded list gives the
        // adapter an empty list.
        ArrayList<PluginContext> plugins = new ArrayList<PluginContext>(0);
        for (int i = 0; i < downloadedPluginList.size(); i++) {
            PluginContext pc = downloadedPluginList.get(i);
            if (!this.pluginController.checkPluginInRunningList(pc.mID)) {
                plugins.add(pc);
            }
        }
        if (pluginAdapter != null) {
            pluginAdapter.setDownloadedList(plugins);
        }
    }

    @Override
    public void update(int type, int event, Object arg) {
        // Type 0 events reload all lists, some with a toast first. Type 1 events answer the list
        // query and close the wait dialog after the inner switch, whatever the event.
        switch (type) {
        case 0: {
            switch (event) {
            case 3:
                reloadPluginLists();
                break;

            case 5:
                TipTool.onCreateToastDialog(mActivity,
                        ThemeResources.getString(R.string.plugin_failed_to_download));
                reloadPluginLists();
                break;
            case 7:
                TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                reloadPluginLists();
                break;
            case 6:
                TipTool.onCreateToastDialog(mActivity,
                        ThemeResources.getString(R.string.plugin_success_to_download));
                reloadPluginLists();
                break;
            default:
                break;
            }
            break;
        }
        case 1: {
            switch (event) {
            case 5:
                if (null != arg) {
                    if (arg instanceof Throwable) {
                        Throwable error = (Throwable) arg;
                        LogUtil.e("Plugin", error.getMessage());
                    }
                }

                // Event 5 logs the message of a Throwable argument and lowers pendingRequests
                // without any toast.
                pendingRequests--;
                break;
            case 6:
                // An ArrayList answer with entries refreshes the grid, and an empty one counts as
                // failed and lowers pendingRequests. Any other argument type leaves everything
                // except the dialog unchanged.
                if (arg instanceof ArrayList<?>) {
                    if (((ArrayList<?>) arg) != null && ((ArrayList<PluginContext>) arg).size() > 0) {
                        filterInstalledPlugins();
                        notifyAdapterChanged();
                    } else {
                        pendingRequests--;
                    }
                }

                break;
            case 7:
                pendingRequests--;
                TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_network_error));
                break;
            default:
                break;
            }
            dismissProgressDialog();
            break;
        }
        default:
            break;

        }

    }

    private void reloadPluginLists() {
        filterInstalledPlugins();
        updateDownloadedList();
        notifyAdapterChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticManager.onEvent(mContext, "410191", position + "");
        // Positions 0 and 1 are fixed tiles that open fixed pages. For any higher position, the
        // adapter item at the same position supplies the plugin.
        if (position == 0) {
            StatisticManager.onEvent(mContext, "410181", "");
            mNaviFragmentManager.showFragment(114, null);
            CruiseStatItem.getInstance().setCruiseFrom("2");

        } else if (position == 1) {// 离线地图
            // While offline data is merging, the offline map page stays closed and a toast shows
            // instead.
            if (BNOfflineDataManager.getInstance().isMerging()) {
                TipTool.onCreateToastDialog(mActivity, R.string.offline_data_merging);
            } else {
                mNaviFragmentManager.showFragment(98, null);
            }
        } else {
            PluginContext plugin = getPluginAt(position);
            if (plugin != null) {
                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);

                // States 0 and 1 open page 771 with the plugin id; every other state, 7 included,
                // goes through openPlugin.
                switch (plugin.mState) {
                case 0:
                case 1:
                    mNaviFragmentManager.showFragment(771, bd);
                    break;
                case 7:
                    openPlugin(plugin, bd);
                    break;

                default:
                    openPlugin(plugin, bd);
                    break;
                }
            }
        }
    }

    private void openPlugin(PluginContext plugin, Bundle bd) {
        if (plugin != null) {
            // H5 plugins need a connection: with NetworkUtils.mConnectState at 0 only a toast
            // appears. Other plugins open page 770 whatever the network state.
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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The two fixed tiles ignore long clicks. Returning true still consumes the event so no
        // click follows.
        if (position == 0 || position == 1) {
            return true;
        }
        PluginContext plugin = getPluginAt(position);
        if (plugin != null) {
            Bundle bd = new Bundle();
            bd.putInt("plugin.id", plugin.mID);

            // A long click acts by state: 0 stops the running plugin and redraws, 1 asks before
            // deleting, and any other state opens the plugin as a click would.
            switch (plugin.mState) {
            case 0:
                stopRunningPlugin(plugin.mID);
                refreshPluginViews();
                break;
            case 1:
                confirmDeletePlugin(position, plugin);
                break;
            default:
                openPlugin(plugin, bd);
                break;
            }
        }
        return true;
    }

    private PluginContext getPluginAt(int position) {
        // Returns null when there is no adapter, as in portrait before any landscape build, so
        // clicks on plugin tiles then do nothing.
        return pluginAdapter != null ? (PluginContext) pluginAdapter.getItem(position) : null;
    }

    private void stopRunningPlugin(int pluginId) {
        // The result is cast to PluginRunningContext; when the controller finds nothing for this
        // id, the plugin stays as it is and a run failure toast appears.
        PluginRunningContext runningContext = (PluginRunningContext) pluginController.getRunningPluginById(pluginId);
        if (runningContext != null) {
            pluginController.forceUnloadPlugin(runningContext);
        } else {
            TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_run_fail));
        }
    }

    private void notifyAdapterChanged() {
        if (pluginAdapter != null) {
            pluginAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener createRefreshListener() {
        // A single listener branches on the view id, so one instance can serve both a back image
        // and the refresh button. A refresh reloads the current page, which then goes through the
        // web client's countdown and dialog handling.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_imageview) {
                    StatisticManager.onEvent(mContext, "410175", "410175");
                    mNaviFragmentManager.back((Bundle) null);
                } else if (id == R.id.carmode_cr_refresh) {
                    StatisticManager.onEvent(mContext, "410176", "410176");
                    webView.reload();
                }
            }
        };
        return listener;
    }

    private void confirmDeletePlugin(int pos, final PluginContext pc) {
        // The plugin name is formatted into the confirm message; the first button only cancels,
        // and the second one deletes.
        String tmp = String.format(ThemeResources.getString(R.string.plugin_delete_confirm_message), pc.mName);
        AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity).setContent(tmp)
                .setFirstButtonText(R.string.alert_cancel)
                .setOnSecondButtonClickListener(new AlertDialog.ClickListener() {

                    @Override
                    public void onClick() {
                        if (pc != null) {
                            PluginController.getInstance(mContext).deleteDownloadedPluginById(pc.mID);
                            // After the delete, the entry is set to state 6, the state
                            // filterInstalledPlugins keeps, although that method first refreshes
                            // each state from the controller.
                            pc.mState = 6;
                            if (pluginAdapter != null) {
                                refreshPluginViews();
                            }
                            TipTool.onCreateToastDialog(mActivity,
                                    ThemeResources.getString(R.string.plugin_upload_success));
                        }
                    }

                }).setSecondButtonText(R.string.alert_confirm);
        dialog.show();
    }
}
