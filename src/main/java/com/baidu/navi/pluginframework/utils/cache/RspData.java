package com.baidu.navi.pluginframework.utils.cache;

/**
 * Data put into or read from the plugin cache.
 */
public class RspData {
    public Object data;
}
