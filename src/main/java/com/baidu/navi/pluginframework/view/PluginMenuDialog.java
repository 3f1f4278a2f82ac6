/*
 * A three-entry menu dialog for a plugin, with a toggle-running entry, a go-to-home entry and a
 * cancel entry. Callers fill in texts, visibility and click listeners through setters that return
 * the dialog so the calls can chain, e.g. new
 * PluginMenuDialog(a).setRunningText(id).setToggleRunningListener(l). Only the cancel entry closes
 * the dialog by itself.
 */
package com.baidu.navi.pluginframework.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.NaviDialog;

/**
 * 插件管理菜单类
 */
public class PluginMenuDialog extends NaviDialog {
    
    /**
     * 切换插件运行状态TextView
     */
    private TextView mToggleRunningTv;
    
    /**
     * 切换到home页TextView
     */
    private TextView mToggleToHomeTv;
    
    /**
     * 取消TextView
     */
    private TextView mCancelTv;
    
    /**
     * 构造函数
     * @param activity activity
     */
    public PluginMenuDialog(Activity activity) {
        super(activity);
        View view = getLayoutInflater().inflate(R.layout.plugin_menu_dialog, null);
        setContent(view);
        
        // Views are found through the dialog's findViewById rather than on the inflated view,
        // after setContent has been given that view.
        mToggleRunningTv = (TextView) findViewById(R.id.plugin_toggle_running_tv);
        mToggleToHomeTv = (TextView) findViewById(R.id.plugin_toggle_home_tv);
        mCancelTv = (TextView) findViewById(R.id.plugin_cancel_tv);
        
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // Outside touches do not close the menu; whether the back key closes it is left to
        // NaviDialog's setting.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置切换插件运行状态文本
     * @param resId 资源ID
     */
    public PluginMenuDialog setRunningText(int resId) {
        // The int overload treats its argument as a string resource id, not as text to display.
        mToggleRunningTv.setText(resId);
        return this;
    }
    
    /**
     * 设置切换插件运行状态文本
     * @param text 文本
     */
    public PluginMenuDialog setRunningText(CharSequence text) {
        mToggleRunningTv.setText(text);
        return this;
    }
    
    /**
     * 设置切换到主页文本
     * @param resid 文本资源ID
     */
    public PluginMenuDialog setToHomeText(int resid) {
        mToggleToHomeTv.setText(resid);
        return this;
    }
    
    /**
     * 设置切换到主页文本
     * @param text 文本
     */
    public PluginMenuDialog setToHomeText(CharSequence text) {
        mToggleToHomeTv.setText(text);
        return this;
    }
    
    /**
     * 隐藏切换到主页的按钮
     */
    public PluginMenuDialog setToHomeHide() {
        // GONE removes the entry from the layout, not just from sight; setToHomeShow restores it.
        mToggleToHomeTv.setVisibility(View.GONE);
        return this;
    }
    
    /**
     * 显示切换到主页的按钮
     */
    public PluginMenuDialog setToHomeShow() {
        mToggleToHomeTv.setVisibility(View.VISIBLE);
        return this;
    }
    /**
     * 设置切换插件运行状态点击事件
     * @param listener View.OnClickListener
     */
    public PluginMenuDialog setToggleRunningListener(View.OnClickListener listener) {
        // The listener is not wrapped, so the dialog stays open after a click unless the listener
        // dismisses it.
        mToggleRunningTv.setOnClickListener(listener);
        return this;
    }
    
    /**
     * 设置切换到主页点击事件
     * @param listener View.OnClickListener
     */
    public PluginMenuDialog setToggleToHomeListener(View.OnClickListener listener) {
        mToggleToHomeTv.setOnClickListener(listener);
        return this;
    }

}
