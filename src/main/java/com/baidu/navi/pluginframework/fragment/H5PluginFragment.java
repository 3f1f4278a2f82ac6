/*
 * Shows a plugin's web page in a WebView under a title bar, and closes itself when no plugin is
 * found for the id in the show bundle. onCreate resolves the plugin context by id, and initWebView
 * then sets up the WebView and loads the context's mDetails URL under its mName title. Links go
 * through MyWebViewClient: bdnavi links become an activity intent, and merchant login links are
 * rebuilt with the account uid and city. Back presses walk the WebView history before closing the
 * fragment, and location prompts are granted per origin.
 */
package com.baidu.navi.pluginframework.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.WebviewUtils;

public class H5PluginFragment extends PluginBaseFragment {

    public static final String COM_BAIDU_NAVI_ACTION_START = "com.baidu.navi.action.START";

    public static final String NAVI_DAY_COLOR = "#F5F6F6";
    public static final String NAVI_NIGHT_COLOR = "#34383C";

    /**
     * Prefix for rebuilt merchant URLs; it ends in uid= so the uid is appended directly, and its
     * scheme, host and port also form the second origin allowed to use location.
     */
    private final String KUANTU_URL_PRE = "https://m.carservice.example/?from=baiduNav&uid=";
    /** 商户页面url后缀 */
    private final String KUANTU_URL_SUF = "&to=shop/init?cityName=";

    private WebView mWebView;
    private CommonTitleBar mTitleBar;
    private ViewGroup mViewGroup;

    private ImageView mTitlebarLoadingImgView;
    private TextView mTitlebarRightTxtView;
    private PluginContext mPluginContext;
    private PluginController mPluginController;

    private static final String TAG = H5PluginFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the show bundle key plugin.id, and the lookup must happen before
        // onCreateContentView, which reads mPluginContext to set the title and load the page.
        mPluginController = PluginController.getInstance(mActivity);
        if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
            int id = mShowBundle.getInt("plugin.id");
            setPluginID(id);
            if (mPluginContext == null) {
                mPluginContext = mPluginController.getNormalPluginById(id);
            }
        }
        if (mPluginContext == null) {
            // Without a plugin context there is no page to show, so the fragment pops itself.
            mNaviFragmentManager.back(null);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.frag_plugin_h5, null);
        mTitleBar = (CommonTitleBar) mViewGroup.findViewById(R.id.title_bar);
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });
        mTitleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Reload only when a context exists, because the page URL comes from it.
                if (mPluginContext != null) {
                    mWebView.reload();
                    LogUtil.e(TAG, "webview reload...");
                }
            }
        });
        // Both init calls need mTitleBar, so it is found first; initWebView also sets the title
        // text and starts the load.
        initWebView();
        initTitlebarRightButton();
        return mViewGroup;
    }

    /**
     * 初始化标题栏右侧的刷新按钮
     */
    private void initTitlebarRightButton() {
        //添加刷新按钮
        mTitlebarRightTxtView = new TextView(mActivity);
        // Builds the title bar's right-hand refresh label; taps on it reach the reload listener
        // set in onCreateContentView.
        mTitlebarRightTxtView.setGravity(Gravity.CENTER);
        mTitlebarRightTxtView.setTextSize(18);
        mTitlebarRightTxtView.setTextColor(Color.WHITE);
        mTitlebarRightTxtView.setPadding(dip2px(8), 0, dip2px(8), 0);
        mTitlebarRightTxtView.setText(R.string.plugin_refresh);

        //添加图标
        mTitlebarLoadingImgView = new ImageView(mActivity);
        mTitlebarLoadingImgView.setImageResource(R.drawable.plugin_installing);

        mTitleBar.setRightContent(mTitlebarRightTxtView);
        mTitleBar.setRightEnabled(true);

    }

    private int dip2px(int _dip) {
        // Converts dp to pixels through the shared ScreenUtil instance, so the 8 dp padding scales
        // with screen density.
        return ScreenUtil.getInstance().dip2px(_dip);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (WebView) mViewGroup.findViewById(R.id.web_view);
        mWebView.setWebViewClient(new MyWebViewClient());

        WebSettings settings = mWebView.getSettings();

        //setCacheMode 用来设置缓存的模式类型：
        // LOAD_CACHE_ELSE_NETWORK：只要本地有，无论是否过期或者no-cache，都使用缓存中的数据。
        // LOAD_NO_CACHE：不使用缓存，只从网络获取数据。
        // LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据。
        // ------------------
        // LOAD_DEFAULT：(默认)根据cache-control决定是否从网络上取数据。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 支持JavaScript
        settings.setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);

        settings.setUseWideViewPort(true);
        // With multiple windows supported and JS allowed to open windows, a page can ask to open
        // new windows.
        settings.setSupportMultipleWindows(true);

        //地理位置
        String dir = getActivity().getApplicationContext().getDir("h5_database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dir);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

        //开启 Geolocation
        settings.setGeolocationEnabled(true);
        //设置 Geolocation 缓存所使用的数据库路径
        settings.setGeolocationDatabasePath(dir);

        //处理geolocation
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);

                // The second argument grants location only when isPluginOrigin matches, and false
                // for the third means the WebView does not remember the answer, so the prompt is
                // decided again next time.
                callback.invoke(origin, isPluginOrigin(origin), false); //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            }
        });

        //webviews 设置缓存
        //开启应用程序缓存
        settings.setAppCacheEnabled(true);
        //设置应用程序缓存文件路径
        String appCacheDir = getActivity().getApplicationContext().getDir("h5_cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDir);
        // App cache limit: 1024 * 1024 * 8 = 8,388,608 bytes, or 8 MiB.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(true);
        // setAllowContentAccess is called only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setAllowContentAccess(true);
        }

        if (mPluginContext != null) {
            mTitleBar.setMiddleText(mPluginContext.mName);
            LogUtil.e(TAG, "webview load url: " + mPluginContext.mDetails);
            // The load starts only after every setting and client above is in place, so the first
            // page already uses them.
            mWebView.loadUrl(mPluginContext.mDetails);
        } else {
            LogUtil.e(TAG, "null PluginContext");
            mNaviFragmentManager.back(null);
        }
    }

    private boolean isPluginOrigin(String origin) {
        // With no origin, context or plugin URL there is nothing to compare against, so location
        // is refused.
        if (origin == null || mPluginContext == null || mPluginContext.mDetails == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        // An origin is allowed if it matches the plugin's own page URL or the merchant prefix URL.
        return isSameOrigin(originUri, Uri.parse(mPluginContext.mDetails))
                || isSameOrigin(originUri, Uri.parse(KUANTU_URL_PRE));
    }

    private static boolean isSameOrigin(Uri a, Uri b) {
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    @Override
    protected void onInitView() {
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        if (mWebView != null) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            // Index 0 is the first page in the history; the WebView only goes back from index 2 or
            // higher, so at index 0 or 1 the press closes the fragment instead. Example: at index
            // 2 a press goes back to 1, and the next press calls super.
            int index = mWebBackForwardList.getCurrentIndex();
            LogUtil.e(TAG, "onBackPressed, BackForwardList index=" + index);

            if (index > 1) {
                mWebView.goBack();
                return true;
            }
        }
        ret = super.onBackPressed();
        return ret;
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // The title bar shows only in portrait, so landscape gives the page the full height.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        mWebView.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_common_bg_card_normal));
        if (mWebView != null) {
            updateWebViewBgColor();
        }

        mTitleBar.updateStyle();

        // At night the refresh label takes the theme's night title colour; by day it is white.
        if (!dayStyle) {
            mTitlebarRightTxtView.setTextColor(ThemeResources.getColor(R.color.bnav_cl_title_night_bg));
        } else {
            mTitlebarRightTxtView.setTextColor(Color.WHITE);
        }
    }

    private void updateWebViewBgColor() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the fragment through WebviewUtils.
        WebviewUtils.resumeWebview(mWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebviewUtils.pauseWebview(mWebView);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a certificate error is never shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.length() > 8 && url.substring(0, 6).equals("bdnavi")) {
                Intent intent = new Intent(COM_BAIDU_NAVI_ACTION_START);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
                return true;
            }
            // 商户登录页面，补全uid和城市名
            if (url.indexOf("from=baiduNav&uid=") != -1) {
                String uid = AccountHelper.getInstance().getUid();
                String cityname = null;
                DistrictInfo districtInfo = GeoLocateModel.getInstance().getCurrentDistrict();
                if (districtInfo != null) {
                    cityname = districtInfo.mName;
                }
                if (uid != null) {
                    url = KUANTU_URL_PRE + uid + KUANTU_URL_SUF + cityname;
                } else {
                    url = url + cityname;
                }
            }
            // Every other URL, rebuilt or not, is loaded in this same WebView, and returning true
            // stops the default handling.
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
            updateWebViewBgColor();
            // 隐藏页面中的遮罩（mask）和下载（download）图层
            mWebView.loadUrl(("javascript:document.getElementById('app-mask').style.display='none'"));
            mWebView.loadUrl(("javascript:document.getElementById('app-download').style.display='none'"));
        }
    }
}
