/*
 * Fixed values for the plugin framework: string keys, preference names, server endpoints, the page
 * size and known plugin ids.
 */
package com.baidu.navi.pluginframework;

public class PluginConst {

    public static final int CACHE_VERSION = 1;
    // plugin模式debug开关
    public static final int K_DEBUG_MODE_PLUGIN = 9999;
    public static final String PLUGIN_ID = "plugin.id";
    public static final String PLUGIN_BUNDLE = "plugin.bundle";
    public static final String PLUGIN_STATUS = "plugin.status";

    public static final String SERVER_BASE_URL = "https://app.navi.example";
    /**
     * Built by appending a path to SERVER_BASE_URL, so changing the base also moves this endpoint.
     */
    public static final String SERVER_PROCOTOL_URL = SERVER_BASE_URL + "/plugin/";

    /**
     * plugin模式的天气server
     */
    public static final String WEATER_SERVER_PROCOTOL_URL = "http://weather-dev.example:8140/weather/get";
    /**
     * for preference
     */
    public static final String PREF_CARNET_CONNECTED = "carnet.connected";

    public static final String K_PLUGIN_DEBUG = "plugin_debug";
    /**
     * 每页最多显示多少个数据项
     */
    public static final int PLUGIN_PAGE_NUM = 15;
    public static final String MODEL_NAME = "plugin";

    public static final int K_PLUGINID_TEST_PLATFORM = 10;
    public static final int K_PLUGINID_TEST_VIOLATION = 11;

    /**
     * Violation_Queries has the value 11, the same as K_PLUGINID_TEST_VIOLATION, while the other
     * two ids sit above 10000.
     */
    public interface PluginID {
        int TirePressureTest = 10001;
        int Taxi = 10002;
        int Violation_Queries = 11;
    }
}
