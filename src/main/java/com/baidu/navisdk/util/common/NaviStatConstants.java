/*
 * Collects the string codes used to tag statistics events, grouped by feature: offline resources,
 * map gestures, cruise mode, simulated and real navigation, route planning results and their
 * failure reasons, plus one verification code. Each code is a public static final String, so the
 * compiler copies its value into every class that names it, and a changed value only reaches a
 * caller once that caller is recompiled. The codes carry leading zeros, so they have to stay text;
 * parsing one as a number would turn "00107" into 107. No two constants here share a value.
 */
package com.baidu.navisdk.util.common;

/**
 * Has no instances, state or methods. Codes are declared by feature, not in numeric order, so a
 * number range does not mark a group.
 */
public class NaviStatConstants {

	// 防验校验
	public static final String STAT_EVENT_VERIFY = "31000";

	// 离线资源事件
	public static final String OFFLINERES_ENTER_PAGE = "00107";

	public static final String OFFLINERES_ADDPROVINCETAB_CLICK = "00108";

	public static final String OFFLINERES_SUPPENDALL = "00111";

	public static final String OFFLINERES_DOWNLOADALL = "00112";

	/**
	 * The update-all code is 01301 and sits outside the 001xx run used by the other
	 * offline-resource codes, so a prefix test on "001" would not match it.
	 */
	public static final String OFFLINERES_UPDATEALL = "01301";

	public static final String OFFLINERES_DOWNLOADINGCELL_CLICK = "00113";

	public static final String OFFLINERES_DOWNLOADINGCELL_CONTINUE_DOWNLOAD = "00114";

	public static final String OFFLINERES_DOWNLOADINGCELL_DELETE = "00115";

	public static final String OFFLINERES_DOWNLOADINGCELL_SUPPEND = "00116";

	public static final String OFFLINERES_DOWNLOADEDCELL_CLICK = "00117";

	public static final String OFFLINERES_DOWNLOADEDCELL_DELETE = "00118";

	public static final String OFFLINERES_DOWNLOADEDCELL_UPDATE = "00119";

	public static final String OFFLINERES_SEARCH_COUNT = "00120";

	public static final String OFFLINERES_2G_TIP_CANCEL = "00121";

	public static final String OFFLINERES_2G_TIP_OK = "00122";

	public static final String OFFLINERES_VERSION_UPDATE = "00123";

	public static final String OFFLINERES_VERUPDATE_CHECK = "00124";

	public static final String OFFLINERES_VERUPDATE_IGNORE = "00125";

	// 下载成功
	public static final String BSTATI_DATA_DOWNLOAD_SUCCESS = "00130";
	// 更新成功
	public static final String BSTATI_DATA_UPDATE_SUCCESS = "00131";
	/**
	 * The download failure code follows the download and update success codes, giving the run
	 * 00130 to 00132.
	 */
	public static final String BSTATI_DATA_DOWNLOAD_FAIL = "00132";
	
	// 地图相关事件
	public static final String BSTATI_MAP_GESTURE_ZOOMIN = "10045";

	public static final String BSTATI_MAP_GESTURE_ZOOMOUT = "10046";

	public static final String BSTATI_MAP_DOUBLE_CLICK = "10049";

	// 上传静默更新点击次数
	public static final String BSTATI_CLICK_UPDATE_DATA = "10201";
	// WiFi提示
	public static final String BSTATI_DATA_WIFI_CONFIRM = "10190";
	/**
	 * Confirm and cancel on the WiFi prompt are adjacent codes, 10190 and 10191.
	 */
	public static final String BSTATI_DATA_WIFI_CANCEL  = "10191";

	public static final String BSTATI_ITS_BUTTON_CLICK = "10058";

	public static final String BSTATI_ITS_BUTTON_ON = "10059";

	/**
	 * ITS has one click code and separate on and off codes. The route-condition, overspeed and
	 * straight settings below follow the same three-code pattern.
	 */
	public static final String BSTATI_ITS_BUTTON_OFF = "10060";

	// 巡航界面事件
	public static final String BSTATI_CRUISE_SAVE_ENERGY = "10212";

	public static final String BSTATI_CRUISE_MAP_MODE = "10213";

	public static final String BSTATI_CRUISE_VOICE_MODE = "10214";

    // 摄像头
    public static final String BSTATI_CRUISE_CAMERA_OPEN = "10217";
	/**
	 * The camera has no click code, only an open and close pair, 10217 and 10218.
	 */
	public static final String BSTATI_CRUISE_CAMERA_CLOSE = "10218";
	
	public static final String BSTATI_CRUISE_SAFE_OPEN = "10219";
	public static final String BSTATI_CRUISE_SAFE_CLOSE = "10220";
	//主副路线选择
	public static final String BSTATI_CRUISE_MAIN_AUXILIARY_SHOW = "10221";
	/**
	 * Showing the main and auxiliary road choice and clicking it are counted under separate codes,
	 * 10221 and 10222.
	 */
	public static final String BSTATI_CRUISE_MAIN_AUXILIARY_CLICK = "10222";
	

	// 模拟导航事件
	public static final String BSTATI_DEMONAVI_PAUSE = "10116";

	public static final String BSTATI_DEMONAVI_RESUME = "10117";

	public static final String BSTATI_DEMONAVI_SPEEDCONTROL = "10119";

	public static final String BSTATI_DEMONAVI_ENTERCARBUTTON = "10120";

	public static final String BSTATI_DEMONAVI_2D_NORTH = "10121";

	/**
	 * Simulated navigation keeps its own view codes (10121 and 10123), while real navigation uses
	 * 10127 and 10129. The same view switch therefore lands under a different code in each mode.
	 */
	public static final String BSTATI_DEMONAVI_3D_CAR = "10123";

	// 导航界面事件
	public static final String BSTATI_NAVI_SWITCHTO_TEXTMODE = "10124";

	public static final String BSTATI_NAVI_SWITCHTO_MAPMODE = "10125";

	public static final String BSTATI_NAVI_CAR_BACK = "10126";

	public static final String BSTATI_NAVI_2D_NORTH = "10127";

	public static final String BSTATI_NAVI_3D_CAR = "10129";

	public static final String BSTATI_NAVI_COMPASS = "10130";

	public static final String BSTATI_NAVI_SCALE = "10131";

	public static final String BSTATI_NAVI_BTN_ZOOMIN = "10134";

	public static final String BSTATI_NAVI_BTN_ZOOMOUT = "10135";

	// 更多界面事件
	public static final String BSTATI_NAVI_MORE = "10139";

	public static final String BSTATI_NAVI_MORE_ROUTE = "10140";

	public static final String BSTATI_NAVI_MORE_EXIT = "10146";
	
	// 统计全程路线
	public static final String BSTATI_NAVI_MORE_ROUTE_PLAN = "10165";
	/**
	 * Route detail is 10164, one below the route plan code 10165 declared above it, so declaration
	 * order does not follow the numbers here either.
	 */
	public static final String BSTATI_NAVI_MORE_ROUTEDETAIL = "10164";
	
	// 统计声音引导
	public static final String BSTATI_NAVI_SOUNDGUIDANCE_SAFE = "10161";
	public static final String BSTATI_NAVI_SOUNDGUIDANCE_SIMPLE = "10162";
	/**
	 * The three voice guidance modes take the consecutive codes 10161 to 10163.
	 */
	public static final String BSTATI_NAVI_SOUNDGUIDANCE_MUTE = "10163";
	//统计返回巡航
	public static final String BSTATI_NAVI_MORE_GETBACK = "10166";
    //统计周边搜索
	public static final String BSTATI_NAVI_MORE_SEARCHAROUND = "10167";
    
	public static final String BSTATI_NAVI_CLICK_SHOW_REMAININFO = "10149";

	public static final String BSTATI_NAVI_HUD = "10150";

	// ar
	public static final String BSTATI_NAVI_AR = "10151";

	// 路况广播
	public static final String BSTATI_NAVI_RouteCondition_CLICK = "10152";

	public static final String BSTATI_NAVI_RouteCondition_ON = "10153";

	public static final String BSTATI_NAVI_RouteCondition_OFF = "10154";

	public static final String BSTATI_NAVI_OVERSPEED_CLICK = "10155";

	public static final String BSTATI_NAVI_OVERSPEED_OPEN = "10156";

	public static final String BSTATI_NAVI_OVERSPEED_CLOSE = "10157";

	public static final String BSTATI_NAVI_STRAIGHT_CLICK = "10158";

	public static final String BSTATI_NAVI_STRAIGHT_OPEN = "10159";

	public static final String BSTATI_NAVI_STRAIGHT_CLOSE = "10160";
	
	// 偏航
	public static final String BSTATI_NAVI_YAW = "10168";
	public static final String BSTATI_NAVI_YAW_FAIL = "10169";

	// 导航结束事件
	// 导航中途退出事件
	public static final String BSTATI_NAVI_BACK_QUIT = "20171";

	/**
	 * BNStatisticsManager.onEventDuration sends its millisecond argument as a "duration" parameter
	 * together with whatever code it is given. For example, 90000 sent with this code is recorded
	 * as duration "90000".
	 */
	public static final String BSTATI_NAVI_DURATION = "20169";// 导航时长

	public static final String BSTATI_NAVI_AVERAGE_DURATION = "20182";// 导航平均时长

	public static final String BSTATI_NAVI_QUIT_CANCEL = "20181";

	public static final String BSTATI_NAVI_QUIT_CONFIRM = "20180";

	/**
	 * AR navigation time has its own code, 20170, next to the overall navigation duration 20169.
	 */
	public static final String BSTATI_NAVI_AR_DURATION = "20170";// 在AR中的导航时长

	// 算路事件
	public static final String BSTATI_RP_COUNT = "20172"; // 算路次数

	public static final String BSTATI_RP_SUCCESS = "20173"; // 成功算路次数

	public static final String BSTATI_RP_FAIL = "20174"; // 失败算路次数

	public static final String BSTATI_RP_YAWING_SUCCESS = "20175";// 偏航成功重算次数

	public static final String BSTATI_RP_YAWING_FAIL = "20176";// 偏航失败重算次数

	public static final String BSTATI_RP_VIA_COUNT = "20177"; // 算路途径点个数

	// 算路结果
	public final static String BSTATI_RP_ONLINE = "20178";

	public final static String BSTATI_RP_ONLINE_SUCCESS = "20179";

	public static final String BSTATI_RP_AVERAGE_DURATION = "20183";// 算路平均时长

	// 在线算路详细事件
	public static final String BSTATI_RP_ONLINE_YAWING = "30001";// 偏航重算

	/**
	 * Online and offline yaw recalculation share the same description and differ only in code,
	 * 30001 and 30002.
	 */
	public static final String BSTATI_RP_OFFLINE_YAWING = "30002";// 偏航重算

	public static final String BSTATI_RP_OFFLINE_RESPONSE_DURATION = "30003";// 端到端响应时间

	/**
	 * Response time uses 30003 for offline and 30004 for online, the reverse of the declaration
	 * order.
	 */
	public static final String BSTATI_RP_ONLINE_RESPONSE_DURATION = "30004";// 端到端响应时间

	public static final String BSTATI_RP_ONLINE_RECOMMEND = "30005";// 推荐算路

	public static final String BSTATI_RP_ONLINE_MIN_TOLL = "30006"; // 收费优先

	public static final String BSTATI_RP_ONLINE_MIN_DIST = "30007"; // 距离最短

	/**
	 * Avoid-traffic-jam exists only for online planning; the offline block below has recommend,
	 * minimum toll and minimum distance only.
	 */
	public static final String BSTATI_RP_ONLINE_AVOID_TAFFICJAM = "30008";// 躲避拥堵

	// 离线算路详细事件
	public static final String BSTATI_RP_OFFLINE_RECOMMEND = "30009"; // 推荐算路

	public static final String BSTATI_RP_OFFLINE_MIN_TOLL = "30010";// 收费优先

	public static final String BSTATI_RP_OFFLINE_MIN_DIST = "30011";// 距离最短

	// 算路失败
	// 失败原因
	public static final String BSTATI_RP_ONLINE_FAIL = "30016"; // 在线

	/**
	 * Offline failure codes take 30012 to 30015 and online ones 30016 to 30020. Each online code
	 * is its offline counterpart plus 4; for example, offline minimum-toll failure 30015 pairs
	 * with online 30019. Online avoid-traffic-jam failure, 30020, has no offline pair.
	 */
	public static final String BSTATI_RP_OFFLINE_FAIL = "30012"; // 离线

	public static final String BSTATI_RP_ONLINE_RECOMMEND_FAIL = "30017";// 推荐算路

	public static final String BSTATI_RP_OFFLINE_RECOMMEND_FAIL = "30013";// 推荐算路

	public static final String BSTATI_RP_ONLINE_MIN_DIST_FAIL = "30018"; // 距离最短

	public static final String BSTATI_RP_OFFLINE_MIN_DIST_FAIL = "30014";// 距离最短

	public static final String BSTATI_RP_ONLINE_MIN_TOLL_FAIL = "30019";// 收费优先

	public static final String BSTATI_RP_OFFLINE_MIN_TOLL_FAIL = "30015"; // 收费优先

	public static final String BSTATI_RP_ONLINE_AVOID_TAFFICJAM_FAIL = "30020";

	// 算路失败原因细分
	public static final String BSTATI_RP_RESULT_FAIL_LOW_VERSION = "30021"; // 低版本

	public static final String BSTATI_RP_RESULT_FAIL_WRONG_VERSION = "30022";// 版本错误

	public static final String BSTATI_RP_RESULT_FAIL_NO_START = "30023"; // 未设起点

	public static final String BSTATI_RP_RESULT_FAIL_NO_STOP = "30024"; // 未设终点

	public static final String BSTATI_RP_RESULT_FAIL_WRONG_COORD = "30025"; // 坐标错误

	public static final String BSTATI_RP_RESULT_FAIL_CALC_FAIL = "30026"; // 算路失败

	public static final String BSTATI_RP_RESULT_FAIL_SERVER_UNUSUAL = "30027"; // SERVER返回异常

	public static final String BSTATI_RP_RESULT_FAIL_PARSE_FAIL = "30028"; // 解析失败

	public static final String BSTATI_RP_RESULT_FAIL_WAYPOINT_DUPLICATE = "30029"; // 途径点重复

	public static final String BSTATI_RP_RESULT_FAIL_NET_ERR = "30030"; // 没网络

	/**
	 * Its name marks a success, although its value lies inside the failure-reason run from 30021
	 * to 30040.
	 */
	public static final String BSTATI_RP_RESULT_SUCCESS_ONLY_RC = "30031"; // 只处理RC

	public static final String BSTATI_RP_RESULT_FAIL_CALC_CANCEL = "30032"; // 算路取消

	public static final String BSTATI_RP_RESULT_FAIL_START_DEVIATE = "30033"; // 起点偏离道路

	/**
	 * The five waypoint deviation codes run consecutively from 30034, so waypoint n has code 30033
	 * + n. For example, waypoint 3 gives 30036, and the start-point code 30033 fits the same
	 * pattern with n = 0.
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DEST1_DEVIATE = "30034"; // 途径点一偏离道路

	public static final String BSTATI_RP_RESULT_FAIL_DEST2_DEVIATE = "30035"; // 途径点二偏离道路

	public static final String BSTATI_RP_RESULT_FAIL_DEST3_DEVIATE = "30036"; // 途径点三偏离道路

	public static final String BSTATI_RP_RESULT_FAIL_DEST4_DEVIATE = "30037"; // 途径点四偏离道路

	public static final String BSTATI_RP_RESULT_FAIL_DEST5_DEVIATE = "30038"; // 途径点五偏离道路

	public static final String BSTATI_RP_RESULT_FAIL_TOO_CLOSE = "30039";// 距离太近

	/**
	 * Closes the failure-reason run that starts at 30021.
	 */
	public static final String BSTATI_RP_RESULT_FAIL_DATA_LACK = "30040"; // 地点在离线引擎没有对应的数据库
}
