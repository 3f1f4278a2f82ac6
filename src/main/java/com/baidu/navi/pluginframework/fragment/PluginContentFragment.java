/*
 * Hosts a downloaded plugin's own view inside a title bar frame and passes the fragment's
 * lifecycle, back, style and orientation events to the PluginController. onCreateContentView finds
 * the downloaded plugin for the bundle's plugin.id. If the plugin needs a login the user is not
 * logged in, the view is filled only after login succeeds. initView reuses a running plugin or
 * loads it, makes it the controller's current plugin, and inserts its view. onDestroyView either
 * unloads the plugin or moves it to the background, and the public title bar methods let the
 * plugin drive the title bar.
 */
package com.baidu.navi.pluginframework.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.datastruct.OrientationEventData;
import com.baidu.navi.pluginframework.datastruct.StyleEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.ui.util.TipTool;

/**
 * 各个plugin的View通过PluginController.getView()获取，展示在此fragment上。
 */
public class PluginContentFragment extends PluginBaseFragment {

    public PluginController mPluginController;
    private PluginDownloadedContext mPluginDownloadedContext;
    private CommonTitleBar mTitleBar;
    private View mView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mPluginController = PluginController.getInstance(mActivity);
        mView = inflater.inflate(R.layout.frag_plugin_content, null);
        mTitleBar = (CommonTitleBar) mView.findViewById(R.id.title_bar);
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });

        // The id is also stored through setPluginID; if the bundle lacks it or the lookup fails,
        // the frame is returned with no plugin view in it.
        if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
            int id = mShowBundle.getInt("plugin.id");
            setPluginID(id);
            mPluginDownloadedContext = mPluginController.getDownloadedPluginById(id);
        }

        if (mPluginDownloadedContext == null) {
            return mView;
        }

        // A plugin that needs login is shown only after the login succeeds.
        if (mPluginDownloadedContext.getIsNeedLogin() && !AccountHelper.getInstance().isLoggedIn()) {
            AccountHelper.getInstance().login(mActivity, new AccountHelper.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    initView(mView);
                }

                // A relogin fills the view only when it reports success; if login never succeeds,
                // the frame stays empty.
                @Override public void onReloginSuccess(boolean success) {
                    if (success) {
                        initView(mView);
                    }
                }
            });
        } else {
            initView(mView);
        }
        return mView;
    }

    private void initView(final View view) {
        PluginRunningContext pRunningContext =
                (PluginRunningContext) mPluginController.getRunningPluginById(mPluginDownloadedContext.mID);
        if (pRunningContext == null) {
            pRunningContext = mPluginController.loadPlugin(mPluginDownloadedContext);
        }

        if (pRunningContext == null) {
            TipTool.onCreateToastDialog(mActivity, ThemeResources.getString(R.string.plugin_failed_to_load_plugin));
        } else {
            // The plugin is made current before onCreate and getPluginView, because the
            // controller's lifecycle calls and getView act on its current plugin.
            mPluginController.bringBackgroundPluginToCurrent(pRunningContext);
            mPluginController.onCreate(mActivity, this);
            // get view from plugin
            View contentView = getPluginView();
            if (contentView != null) {
                // The plugin's view is added to the plugin_content container of the inflated
                // layout; a null view leaves the container empty.
                FrameLayout container = (FrameLayout) view.findViewById(R.id.plugin_content);
                container.addView(contentView);
            }
        }
    }

    @Override
    protected void onInitView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller's onDestroy result chooses between unloading the plugin and keeping it in
        // the background for a later initView to reuse.
        boolean ret = mPluginController.onDestroy();
        if (ret) {
            mPluginController.unloadCurrent();
        } else{
            mPluginController.bringCurrentPluginToBackground();
        }
    }

    private View getPluginView() {
        PluginController pController = PluginController.getInstance(mActivity);
        return pController.getView();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        OrientationEventData orientationData = new OrientationEventData();
        orientationData.mOrientation = orientation;
        // The orientation is wrapped in an event object and sent to the plugin framework under the
        // navi.orientation key.
        mPluginController.notifyPluginFramework(10010, "navi.orientation",
                orientationData);
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        StyleEventData data = new StyleEventData();
        data.mDayStyle = isDay;
        // The day/night flag goes to plugins as a navi.style event, and then the frame background
        // is updated from the theme.
        mPluginController.notifyPluginFramework(10011, "navi.style", data);
        mView.setBackgroundColor(ThemeResources.getColor(R.color.bnav_common_bg));
    }

    @Override
    public void onResume() {
        super.onResume();
        mPluginController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPluginController.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // The plugin handles the press first; only if it declines does the fragment's own back
        // run, and the plugin's answer is returned either way.
        boolean ret = mPluginController.onBackPressed();
        if (!ret){
            super.onBackPressed();
        }
        return ret;
    }

    /**********************供plugin控制title部分的接口*************************/

    /** 设置titlebar文字 */
    public void setMiddleText(String text) {
        mTitleBar.setMiddleText(text);
    }

    /** 设置titlebar是否可见 */
    public void setTitleBarVisible(boolean show) {
        mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 设置titlebar标题栏中部view */
    public void setMiddleContent(View contentView) {
        mTitleBar.setMiddleContent(contentView);
    }

    /** 设置titlebar标题栏右侧显示文本 */
    public void setRightOnlyText(String text) {
        mTitleBar.setRightText(text);
    }

    /** 设置titlebar标题栏右侧显示icon  drawable */
    public void setRightOnlyImageDrawable(Drawable drawable) {
        mTitleBar.setRightOnlyImageDrawable(drawable);
    }

    /** 设置titlebar标题栏右侧显示icon的背景 */
    public void setRightImageBackGround() {
    }

    /** 设置titlebar标题栏右侧显示文本的背景 */
    public void setRightTextBackGround() {
    }

    /** 设置titlebar标题栏右侧按钮监听器 */
    public void setRightOnClickedListener(View.OnClickListener listener) {
        mTitleBar.setRightOnClickedListener(listener);
    }

    /** 设置titlebar标题栏左侧按钮监听器 */
    public void setLeftOnClickedListener(View.OnClickListener listener) {
        mTitleBar.setLeftOnClickedListener(listener);
    }

    /** 隐藏titlebar标题栏 */
    public void hideTitle(){
        mTitleBar.setVisibility(View.GONE);
    }

    /** 关闭当前fragment */
    public void finish() {
        // Backs out only while this fragment is on top, so a late call from a plugin does not pop
        // some other fragment.
        if(mNaviFragmentManager.getCurrentFragment() == this){
            mNaviFragmentManager.back(null);
        }
    }
}
