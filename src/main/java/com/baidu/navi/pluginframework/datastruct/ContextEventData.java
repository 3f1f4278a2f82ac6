package com.baidu.navi.pluginframework.datastruct;

import android.app.Activity;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * Event 10009 "navi.context": the activity the guidance page runs in.
 */
public class ContextEventData implements IPluginAccessible {
    public Activity mContext;
}
