package com.baidu.navi.pluginframework.base;

import java.io.Serializable;

/**
 * the description of the plugin;
 */
public class PluginDesc implements Serializable {

    public PluginIcon mIcon = new PluginIcon();
    public String mMainClass;
}
