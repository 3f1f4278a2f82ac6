/*
 * Holds the shared constants for navigation statistics, with no behaviour of its own. They come in
 * three kinds: integer action ids in the 50000 range, string parameter keys, and string values for
 * those keys. A fourth kind is the string event ids for durations, cruise, HUD, marks,
 * in-navigation taps and multi-route screens. Each action id is followed by the keys and values
 * that belong to it. The same short value strings ("1" to "4") recur under several keys, so a
 * value means something only together with the key it is paired with.
 */
package com.baidu.navisdk.comapi.statistics;

/**
 * 导航统计模块共用常量
 */
public class NaviStatConstants {

	/**
	 * 时长统计
	 */
	// 导航平均时长
	public static final String BSTATI_NAVI_AVERAGE_DURATION = "20182";
	// 算路平均时长
	public static final String BSTATI_RP_AVERAGE_DURATION = "20183";
	// 离线算路响应时长
	public static final String BSTATI_RP_OFFLINE_RESPONSE_DURATION = "30003";
	// 在线算路响应时长
	public static final String BSTATI_RP_ONLINE_RESPONSE_DURATION = "30004";

	/**
	 * 设置目的地方式
	 */
	// 设置目的地
	public static final int K_NSC_ACTION_SETDEST = 50000;
	// 地图找点方式：地图搜索
	public static final int K_NSC_VALUE_SETDEST_MAP_SEARCH = 1;
	// 地图找点方式：输入框搜索
	public static final int K_NSC_VALUE_SETDEST_WANTGO_SEARCH = 2;
	// 地图找点方式：想去直达
	public static final int K_NSC_VALUE_SETDEST_WANTGO_LINK = 3;
	// 地图找点方式：收藏夹
	public static final int K_NSC_VALUE_SETDEST_WANTGO_FAVORITE = 4;
	// 地图找点方式：想去历史
	public static final int K_NSC_VALUE_SETDEST_WANTGO_HISTORY = 5;
	// 地图找点方式：设为目的地
	public static final int K_NSC_VALUE_SETDEST_PLAN_SET = 6;
	// 地图找点方式：线路详情
	public static final int K_NSC_VALUE_SETDEST_PLAN_HISTORY = 7;
	// 地图找点方式：地理描述找点
	public static final int K_NSC_VALUE_SETDEST_MAP_ANTGEO = 8;

	/**
	 * POI搜索动作
	 */
	public static final int K_NSC_ACTION_POISEARCH = 50001;
	/**
	 * Key for how a POI search was carried out. The four following constants are its values:
	 * online, offline, and the two online/offline combinations named by the constants.
	 */
	public static final String K_NSC_KEY_POISEARCH_TYPE = "sea_type";
	public static final String K_NSC_VALUE_POISEARCH_TYPE_ONLINE = "1";
	public static final String K_NSC_VALUE_POISEARCH_TYPE_OFFLINE = "2";
	/**
	 * These digits repeat the values of K_NSC_KEY_ROUTEPLAN_CALTYPE. A "3" is therefore read
	 * against whichever key it is stored under.
	 */
	public static final String K_NSC_VALUE_POISEARCH_TYPE_ONLINE2OFFLINE = "3";
	public static final String K_NSC_VALUE_POISEARCH_TYPE_OFFLINE2ONLINE = "4";
	/**
	 * Key for the search result. The sort-by-name and sort-by-distance values are declared after
	 * the cruise keys that sit in between.
	 */
	public static final String K_NSC_KEY_POISEARCH_RESULT = "sea_result";
	/**
	 * The cruise keys are placed inside the POI search group, although the cruise action id 50004
	 * is declared further down. Their value is one of the two CRUISE_FROM constants that follow.
	 */
	public static final String K_NSC_KEY_CRUISE_FROM = "st_route";
	/**
	 * These literals equal the finish-navigation keys. "real_time" and "real_dis" match
	 * K_NSC_KEY_FINISHNAVI_REALTIME and K_NSC_KEY_FINISHNAVI_REALDISTANCE. One map therefore
	 * cannot hold a cruise value and a finish-navigation value for the same key at once.
	 */
	public static final String K_NSC_KEY_CRUISE_REAL_TIME = "real_time";
	public static final String K_NSC_KEY_CRUISE_REAL_DIST = "real_dis";
	public static final String K_NSC_VALUE_CRUISE_FROM_MAP_TRIGGER = "1";
	public static final String K_NSC_VALUE_CRUISE_FROM_CAR_LIFE = "2";
	/**
	 * Likewise, "lost_times" and "loc_time" are the same strings as K_NSC_KEY_FINISHNAVI_LOSTTIMES
	 * and K_NSC_KEY_FINISHNAVI_LOCTIME.
	 */
	public static final String K_NSC_KEY_CRUISE_LOST_GPS_TIMES = "lost_times";
	public static final String K_NSC_KEY_CRUISE_LOCATE_TIME = "loc_time";
	// 排序方式：按名称排序
	public static final String K_NSC_VALUE_POISEARCH_RESULT_SORT_BY_NAME = "1";
	// 排序方式：按距离排序
	public static final String K_NSC_VALUE_POISEARCH_RESULT_SORT_BY_DIST = "2";

	/**
	 * 算路动作
	 */
	public static final int K_NSC_ACTION_ROUTEPLAN = 50002;
	/**
	 * Key for the route calculation mode under action 50002. The four values below use the same
	 * "1" to "4" scheme as the POI search type.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_CALTYPE = "cal_type";
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_ONLINE = "1";
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFLINE = "2";
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_ONTOOFFLINE = "3";
	public static final String K_NSC_VALUE_ROUTEPLAN_CALTYPE_OFFTOONLINE = "4";
	public static final String K_NSC_KEY_ROUTEPLAN_RESPONSETIME = "re_time"; // 算路响应时间:秒
	/**
	 * "rou_dis" is the same string as K_NSC_KEY_FINISHNAVI_PLANDISTANCE. Both carry a route
	 * distance in metres.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_ROUTEDISTANCE = "rou_dis"; // 算路出的，线路总距离,米
	/**
	 * The value is a count of routes, not one of the value constants. The selection count on the
	 * next line is also a plain number.
	 */
	public static final String K_NSC_KEY_ROUTEPLAN_ROUTETAG = "rou_tag"; // 当前算路算出几条路线
	public static final String K_NSC_KEY_ROUTEPLAN_SELECTTIMES = "sel_times";// 选择备用线路的次数

	/**
	 * 结束导航动作
	 */
	public static final int K_NSC_ACTION_FINISHNAVI = 50003;
	// 导航来源：路线规划
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_ROUTES = 1;
	// 导航来源：参考线路
	public static final int K_NSC_VALUE_FINISHNAVI_FROM_REFS = 2;
	/**
	 * Its values, K_NSC_VALUE_FINISHNAVI_FROM_ROUTES (1) and K_NSC_VALUE_FINISHNAVI_FROM_REFS (2),
	 * are declared as int. The value constants of the other groups are Strings.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_FROM = "start_route";
	/**
	 * Planned versus real time and distance come in pairs, so a trip can be compared with its
	 * estimate. For example, rou_time 600 against real_time 720 seconds.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_PLANTIME = "rou_time"; // 预估行程所用时间,秒s
	public static final String K_NSC_KEY_FINISHNAVI_REALTIME = "real_time"; // 实际行程所用时间,秒s
	public static final String K_NSC_KEY_FINISHNAVI_PLANDISTANCE = "rou_dis"; // 线路总距离,米m
	public static final String K_NSC_KEY_FINISHNAVI_REALDISTANCE = "real_dis"; // 实际行驶距离,米m
	public static final String K_NSC_KEY_FINISHNAVI_LOCTIME = "loc_time"; // GPS定位跳数,不得带小数点
	public static final String K_NSC_KEY_FINISHNAVI_LOSTTIMES = "lost_times"; // GPS丢失定位次数（无信号）
	/**
	 * This key appears only in the finish-navigation group. The other GPS keys are shared with the
	 * cruise group.
	 */
	public static final String K_NSC_KEY_FINISHNAVI_YAWINGTIMES = "out_times";// 偏航(当前没线路、触发重新算路)的次数

	/**
	 * 结束巡航动作
	 */
	public static final int K_NSC_ACTION_CRUISE = 50004;

	/**
	 * 设置动作
	 */
	public static final int K_NSC_ACTION_SETTING = 50006;
	/**
	 * Setting keys for action 50006. Each setting is its own key, and the on/off values noted
	 * beside some of them are written as digits.
	 */
	public static final String K_NSC_KEY_SETTING_LAUNCHMODE = "mode";// 启动方式
	public static final String K_NSC_KEY_SETTING_SPEAKMODE = "speakmode";// 语音模式
	public static final String K_NSC_KEY_SETTING_SPEAKCONTENT = "speakcontent";// 语音播报简洁模式
	public static final String K_NSC_KEY_SETTING_SCREENON = "screenon";// 屏幕常亮
	public static final String K_NSC_KEY_SETTING_DAYNIGHT = "day";// 日夜模式
	/**
	 * "track" and "asr" carry no note on their values, unlike the neighbouring settings.
	 */
	public static final String K_NSC_KEY_SETTING_TRACK = "track";
	public static final String K_NSC_KEY_SETTING_ASR = "asr";
	public static final String K_NSC_KEY_SETTING_ROADCONDITION = "roadcondition";// 路况上报开关
																					// 0-off,1-on，同行上报、设备采集都开启
	public static final String K_NSC_KEY_SETTING_ROADCONDITIONPROGRESS = "progress";// 0/横屏
																					// 1/竖屏
	public static final String K_NSC_KEY_SETTING_AUTOUPDATE = "autoup";// 离线地图检查更新
																		// 0-off
																		// 1-on
	public static final String K_NSC_KEY_SETTING_ONLINESEARCH = "searchonline";// 在线搜索
	// 0-off
	// 1-on
	public static final String K_NSC_KEY_SETTING_ONLINERP = "routeonline";// 在线算路
	// 0-off
	// 1-on
	public static final String K_NSC_KEY_SETTING_CRUISERMODE = "edogset";// 电子眼

	/**
	 * 巡航中动作
	 */
	//1.头像方向为北向
	public static final String CRUISEMODE_NORTH = "410020";
	//2.头像方向为车头朝上
	public static final String CRUISEMODE_ORIENTATE = "410019";
	//3.头像方向为跟随
	public static final String CRUISEMODE_FOLLOW = "410021";
	//4.头像方向为关闭
	public static final String CRUISEMODE_OFF = "410022";
	//5.巡航界面-更多-限速
	public static final String CRUISEMODE_MORE_SPEEDLIMIT = "410023";
	//6.巡航界面-更多-红绿灯
	public static final String CRUISEMODE_MORE_REDLIGHT = "410024";
	//7.巡航界面-更多-违章
	public static final String CRUISEMODE_MORE_PECCANCY = "410025";
	//8.巡航界面-更多-安全驾驶
	public static final String CRUISEMODE_MORE_SAFEDRIVING = "410026";
	//9.巡航界面-更多-离线地图
	public static final String CRUISEMODE_MORE_OFFLINEMAP = "410027";
	//10.巡航界面-更多-帮助
	public static final String CRUISEMODE_MORE_HELP = "410028";

	/**
	 * 数据管理
	 */
	public static final int K_NSC_ACTION_DATAMANAGER = 50007;
    /**
     * Data manager keys for action 50007. They record package size, the city of the package and
     * free SD card space.
     */
    public static final String K_NSC_KEY_DATAMANAGER_SIZE = "down_m";                        //数据包大小
    public static final String K_NSC_KEY_DATAMANAGER_AREA = "down_city";                    //数据包所在城市id
    public static final String K_NSC_KEY_DATAMANAGER_SDLEFT = "left_m";                        //sd卡剩余容量

	/**
	 * 地图手势
	 */
	public static final int K_NSC_ACTION_MAPGESTURE = 50005;
    /**
     * Gesture keys for action 50005 are two- or three-letter codes. All eleven are distinct, so a
     * new gesture key must not reuse one of dd, bl, gb, gs, td, sst, sxt, dc, sx, ds or sd.
     */
    public static final String K_NSC_KEY_MAPGESTURE_CLICK = "dd";                            //触摸地图
    /**
     * This key counts occurrences of the zoom level staying unchanged for five seconds, rather
     * than a single gesture.
     */
    public static final String K_NSC_KEY_MAPGESTURE_LEVEL5S = "bl";                            //地图缩放级别在5秒内不变化的次数
    public static final String K_NSC_KEY_MAPGESTURE_ZOOMIN = "gb";                            //双指放大地图
    public static final String K_NSC_KEY_MAPGESTURE_ZOOMOUT = "gs";                            //双指缩小地图
	public static final String K_NSC_KEY_MAPGESTURE_FLIP = "td";                            //单指滑动地图
	public static final String K_NSC_KEY_MAPGESTURE_TWOFLIPUP = "sst";                        //双指上滑地图
    public static final String K_NSC_KEY_MAPGESTURE_TWOFLIPDOWN = "sxt";                    //双指下滑地图
    public static final String K_NSC_KEY_MAPGESTURE_LONGCLICK = "dc";                        //长按地图
    public static final String K_NSC_KEY_MAPGESTURE_TWOROTATE = "sx";                        //双指旋转地图
    public static final String K_NSC_KEY_MAPGESTURE_DOUBLECLICK = "ds";                        //双击地图
    public static final String K_NSC_KEY_MAPGESTURE_TWOCLICK = "sd";                        //双指触摸地图

	/**
	 * 语音指令
	 */
	public static final int K_NSC_ACTION_VOICECOMMAND = 50008;

	/**
	 * VC面板数据
	 */
    public static final String K_NSC_KEY_VC_Target = "target";
    /**
     * Voice-command panel keys, next to "target". Top and sub VC and page type describe where a
     * command was issued.
     */
    public static final String K_NSC_KEY_VC_Top_VC = "top_vc";
    public static final String K_NSC_KEY_VC_Sub_VC = "sub_vc";
    public static final String K_NSC_KEY_VC_Page_Type = "pg_type";
	/**
	 * Outcome values for a voice command, numbered "1" to "4": finished, failed, unsupported and
	 * not understood.
	 */
	public static final String K_NSC_VALUE_VC_FinishSuccess = "1";
	public static final String K_NSC_VALUE_VC_FinishFail = "2";
	public static final String K_NSC_VALUE_VC_NoSupport = "3";
	public static final String K_NSC_VALUE_VC_NotUnderstand = "4";

	/**
	 * HUD
	 */
	//驾驶过程点击'HUD'次数
	public static final String NAVIGATION_HUD = "410283";
	//驾驶过程点击'AR'时长
	public static final String HUD_DURATION_AR = "410290";
	//驾驶过程点击'HUD'时长
	public static final String HUD_DURATION_HUD = "410291";
	//使用HUD过程中点击回到地图导航以外的页面
	public static final String HUD_DURATION_QUIT = "410292";
	//在HUD页，点击“回到地图”入口
	public static final String HUD_BACKTOMAPNAVIGATION = "410289";
	//HUD停留时长
	public static final String HUD_DURATION = "410288";
	//点按
	public static final String HUD_TAP_SHOW = "410287";

	/**
	 * 标记
	 */
	public static final String MARK_GOOD = "410293";
	/**
	 * The three mark ids are consecutive, 410293 to 410295. They continue the HUD ids, which end
	 * at 410292.
	 */
	public static final String MARK_SOSO = "410294";
	public static final String MARK_BAD = "410295";

	/**
	 * 导航过程  pa_m_pg_internavi  页
	 */
	//驾驶过程点击'结束'
	public static final String NAVIGATION_END = "410273";
	//驾驶过程竖屏切横屏
	public static final String NAVIGATION_PORTRAITTOHORIZONTAL = "410274";
	//驾驶过程点击'横竖屏切换'
	public static final String NAVIGATION_HORIZONTALTOPORTRAIT = "410275";
	//驾驶过程点击'正北朝上'
	public static final String NAVIGATION_NORTH = "410276";
	//驾驶过程点击车跟随动类型
	public static final String NAVIGATION_FOLLOW = "410277";
	//驾驶过程点击定位方向
	public static final String NAVIGATION_ORIENTATE = "410278";
	//驾驶过程点击'全览'
	public static final String NAVIGATION_VIEWFULL = "410279";
	//点击'更多'界面-'查看路段'
	public static final String NAVIGATION_MORE_VIEWSEGMENT = "410280";
	//点击'更多'界面-'其他出行方案'
	public static final String NAVIGATION_MORE_OHTERROUTE = "410281";
	//点击'更多'界面-'重新算路'
	public static final String NAVIGATION_MORE_RESETROUTE = "410282";
	//关闭路口放大图
	public static final String NAVIGATION_INTERSECTIONZOOMOFF = "410285";
	//主辅路切换
	public static final String NAVIGATION_MAIN_SECONDARYSWITCH = "410286";
	/**
	 * 在导航过程中点击AR诱导，弹出的透明的面板pa_m_pg_internavi_ar
	 */
	//驾驶过程点击辅助信息面板
	public static final String NAVIGATION_AIDINFOPANNEL = "410284";

	/**
	 * 多路线出发界面
	 */
	//多路线出发界面-返回
	public static final String MULTIPLEROUTES_RETURN = "410268";
	//多路线出发界面-收藏夹
	public static final String MULTIPLEROUTES_FAVORITES = "410269";
	//详情
	public static final String MULTIPLEROUTES_DETAIL_SIMULATENAVIGATION = "410270";
	/**
	 * The multi-route detail ids 410270 to 410272 follow 410268 and 410269, and the navigation ids
	 * begin at 410273. Together the 4102xx ids here cover 410268 to 410295 with no gaps or
	 * repeats, so a new event id must lie outside that range.
	 */
	public static final String MULTIPLEROUTES_DETAIL_VIEWSEGMENT = "410271";
	public static final String MULTIPLEROUTES_DETAIL_STARTNAVIGATION = "410272";

}
