/*
 * A title bar that adds nothing to CommonTitleBar; both constructors pass the context, and the XML
 * attributes when given, straight to it.
 */
package com.baidu.navi.pluginframework.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.navi.view.CommonTitleBar;

/**
 * 顶部标题条类
 */
public class PluginFuncCenterTitleBar extends CommonTitleBar {

    public PluginFuncCenterTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginFuncCenterTitleBar(Context context) {
        super(context);
    }
}
