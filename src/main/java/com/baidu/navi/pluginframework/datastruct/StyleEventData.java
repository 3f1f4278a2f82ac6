package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * Event 10011 "navi.style": day or night style.
 */
public class StyleEventData implements IPluginAccessible {
    public boolean mDayStyle;
}
