/*
 * Shared integer codes and String map keys for the plugin framework: command codes split into
 * asynchronous (10001 upward) and synchronous (20001 upward) families, event codes split into
 * pass-through data events (10001 upward) and simple events (20001 upward), and the keys under
 * which values travel in a Map<String, IPluginAccessible>. Because callbacks and data objects
 * implement this interface, every implementer inherits these constants. Each code is its family
 * base plus a small offset, so a new code takes the next unused offset in its family.
 */
package com.baidu.navi.pluginframework;

public interface IPluginAccessible {

    //region 基本命令类型
    int K_CMD_TYPE_ASYNC_BASE = 10000;
    /**
     * Sits at 30000, outside the 10000 and 20000 ranges the other command codes use.
     */
    int K_CMD_TYPE_JSON = 30000;
    //endregion

    //region 同步命令类型

    int K_CMD_TYPE_SYNC_BASE = 20000;

    /**
     * Synchronous commands run 20001 to 20004, the same numbers as K_PLUGIN_EVENT_ROADTEST_START
     * through K_PLUGIN_EVENT_RECORD_END, so a bare int does not say whether it is a command or an
     * event.
     */
    int K_CMD_TYPE_GETFAVORITE = K_CMD_TYPE_SYNC_BASE + 1;
    int K_CMD_TYPE_GETHISTORY = K_CMD_TYPE_SYNC_BASE + 2;
    int K_CMD_TYPE_GETHOMEPOI = K_CMD_TYPE_SYNC_BASE + 3;
    int K_CMD_TYPE_GETCOMMPANYPOI = K_CMD_TYPE_SYNC_BASE + 4;

    //endregion

    //region 异步命令类型
    int K_CMD_TYPE_POISEARCH_KEY = K_CMD_TYPE_ASYNC_BASE + 1;
    /**
     * With K_CMD_TYPE_POISEARCH_KEY at 10001, the asynchronous commands take 10001 to 10006,
     * overlapping the data event codes 10001 to 10006.
     */
    int K_CMD_TYPE_POISEARCH_NEAR = K_CMD_TYPE_ASYNC_BASE + 2;
    int K_CMD_TYPE_POISEARCH_VOICE = K_CMD_TYPE_ASYNC_BASE + 3;
    int K_CMD_TYPE_ROUTEPLAN = K_CMD_TYPE_ASYNC_BASE + 4;
    int K_CMD_TYPE_STARTNAVI = K_CMD_TYPE_ASYNC_BASE + 5;
    int K_CMD_TYPE_STOPNAVI = K_CMD_TYPE_ASYNC_BASE + 6;
    //endregion

    //region 插件请求事件类型
    int K_PLUGIN_EVENT_DATA_RELATED_BASE = 10000;

    /**
     * 事件透传数据类型
     */
    int K_PLUGIN_EVENT_GPS_LOCATION = K_PLUGIN_EVENT_DATA_RELATED_BASE + 1;
    /**
     * Data events number 10001 to 10011, ending with K_PLUGIN_EVENT_STYLE_DATA.
     */
    int K_PLUGIN_EVENT_GPS_STATUS = K_PLUGIN_EVENT_DATA_RELATED_BASE + 2;
    int K_PLUGIN_EVENT_NMEA_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 3;
    int K_PLUGIN_EVENT_SENSOR_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 4;
    int K_PLUGIN_EVENT_SCREENSAVE_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 5;
    int K_PLUGIN_EVENT_ROUTEPLAN_TASKINFO = K_PLUGIN_EVENT_DATA_RELATED_BASE + 6;
    int K_PLUGIN_EVENT_NAVIGATOR_INFO = K_PLUGIN_EVENT_DATA_RELATED_BASE + 7;
    int K_PLUGIN_EVENT_HUD_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 8;
    int K_PLUGIN_EVENT_CONTEXT_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 9;
    int K_PLUGIN_EVENT_ORIENTATION_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 10;
    int K_PLUGIN_EVENT_STYLE_DATA = K_PLUGIN_EVENT_DATA_RELATED_BASE + 11;

    /**
     *  简单事件透传数据类型
     */
    int K_PLUGIN_EVENT_SIMPLE_EVENT_BASE = 20000;
    /* 测试事件 */
    int K_PLUGIN_EVENT_TEST = 1000;

    /**
     * Simple events count up from 20000, while the test event 1000 above sits below every base.
     */
    int K_PLUGIN_EVENT_ROADTEST_START = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 1;
    int K_PLUGIN_EVENT_ROADTEST_END = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 2;
    int K_PLUGIN_EVENT_RECORD_START = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 3;
    int K_PLUGIN_EVENT_RECORD_END = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 4;
    int K_PLUGIN_EVENT_TAKEPHOTO_START = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 5;
    int K_PLUGIN_EVENT_TAKEPHOTO_END = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 6;
    int K_PLUGIN_EVENT_NAVI_END = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 7;
    int K_PLUGIN_EVENT_NAVI_ARRIVE_DEST = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 8;
    int K_PLUGIN_EVENT_ROUTE_GUIDE_FINISH = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 9;
    //APP进入后台事件
    int K_PLUGIN_EVENT_ROUTE_GUIDE_BACKGROUND = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 10;
    //APP进入前台事件
    int K_PLUGIN_EVENT_ROUTE_GUIDE_FOREGROUND = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 11;
    //开始导航事件
    int K_PLUGIN_EVENT_ROUTE_GUIDE_START = K_PLUGIN_EVENT_SIMPLE_EVENT_BASE + 12;

    //endregion

    //region common
    String K_PLUGIN_PARAM_KEY_RESULT = "navi.json.result";
    String K_PLUGIN_PARAM_KEY_RESULT_DATA = "navi.json.result.data";
    //endregion

    //region request data
    String K_PLUGIN_PARAM_KEY_CALLBACK = "navi.callback";
    /**
     * Values stored under these keys must implement IPluginAccessible; ICommandCallback extends
     * it, so a callback can travel in the map under K_PLUGIN_PARAM_KEY_CALLBACK.
     */
    String K_PLUGIN_PARAM_KEY_JSON = "navi.json";
    String K_PLUGIN_PARAM_KEY_CONTEXT = "navi.context";
    String K_PLUGIN_PARAM_KEY_TEST = "navi.test";

    /**
     * 同步数据类事件Key
     */
    String K_PLUGIN_PARAM_KEY_FAVORITE = "navi.favor";
    String K_PLUGIN_PARAM_KEY_HOMEPOI = "navi.home";
    String K_PLUGIN_PARAM_KEY_COMPANYPOI = "navi.company";

    /**
     * 事件透传数据类Key
     */
    String K_PLUGIN_PARAM_KEY_GPS_LOCATION = "navi.gps.location";
    String K_PLUGIN_PARAM_KEY_GPS_STATUS = "navi.gps.status";
    String K_PLUGIN_PARAM_KEY_NMEA = "navi.nmea";
    String K_PLUGIN_PARAM_KEY_SENSOR = "navi.sensor";
    String K_PLUGIN_PARAM_KEY_NAVIGATOR = "navi.navigator";
    String K_PLUGIN_PARAM_KEY_ROUTEPLAN = "navi.routeplan.taskinfo";
    String K_PLUGIN_PARAM_KEY_HUD = "navi.hud";
    String K_PLUGIN_PARAM_KEY_SCREENSAVE = "navi.screensave";
    String K_PLUGIN_PARAM_KEY_ORIENTATION = "navi.orientation";
    String K_PLUGIN_PARAM_KEY_STYLE = "navi.style";

    /**
     * routeguide状态标识
     */
    String K_PLUGIN_PARAM_KEY_ROUTE_GUIDE_START = "navi.start";
    /**
     * These four keys share their names with the route guide events 20009 to 20012.
     */
    String K_PLUGIN_PARAM_KEY_ROUTE_GUIDE_FINISH = "navi.finish";
    String K_PLUGIN_PARAM_KEY_ROUTE_GUIDE_BACKGROUND = "navi.background";
    String K_PLUGIN_PARAM_KEY_ROUTE_GUIDE_FOREGROUND = "navi.foreground";
    //endregion
}
