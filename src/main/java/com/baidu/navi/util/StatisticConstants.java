package com.baidu.navi.util;

/**
 * 统计常量
 * 
 */
public class StatisticConstants {

    /** 首页-车生活， 410012 */
    public static final String HOME_CARLIFE = "410012";
    /** 车生活-车生活-刷新， 410176 */
    public static final String CARLIFE_REFRESH = "410176";
    /** 车生活-车生活-返回， 410175 */
    public static final String CARLIFE_RETURN = "410175";
    /** 车生活-组件 -日常启动 -01， 410181 */
    public static final String CARLIFE_ASSEMBLY_DAILYUSE_01 = "410181";
    /** 车生活-组件 -日常启动 -02， 410186 */
    public static final String CARLIFE_ASSEMBLY_DAILYUSE_02 = "410186";
    /** 车生活-组件 -日常启动 -03， 410191 */
    public static final String CARLIFE_ASSEMBLY_DAILYUSE_03 = "410191";
    /** 车生活-组件 -新增日常安装 -03， 410187 */
    public static final String CARLIFE_ASSEＭBLY_NEWDAILYINSTALL_03 = "410187";
    /** 车生活-组件 -累积安装 -03， 410188 */
    public static final String CARLIFE_ASSEＭBLY_ACCUMULATIVEINSTALL_03 = "410188";
    /** 车生活-组件 -日常卸载 -03， 410189 */
    public static final String CARLIFE_ASSEMBLY_DAILYUNINSTALL_03 = "410189";
    /** 车生活-组件 -累积卸载 -03， 410190 */
    public static final String CARLIFE_ASSEＭBLY_ACCUMULATIVEUNINSTALL_03 = "410190";

    /** 导航情况-导航页面-横屏切换竖屏， 410275 */
    public static final String NAVIGATION_HORIZONTALTOPORTRAIT = "410275";
    /** 导航情况-导航页面-竖屏切换横屏， 410274 */
    public static final String NAVIGATION_PORTRAITTOHORIZONTAL = "410274";

    /** 选择模式-点击地图模式，410000 */
    public static final String MODESELECT_MAPMODE = "410000";

    /** 选择模式-点击车机，410001 */
    public static final String MODESELECT_CARMODE = "410001";

    /** 首页-搜索，410002 */
    public static final String HOME_SEARCH = "410002";

    /** 首页-我要去，410010 */
    public static final String HOME_WILLINGGO = "410010";

    /** 首页-图层切换，410007 */
    public static final String HOME_TRAFFICSWITCH = "410007";

    /** 首页-跟随罗盘，410006 */
    public static final String HOME_FOLLOW = "410006";

    /** 首页-正北罗盘，410005 */
    public static final String HOME_NORTH = "410005";

    /** 首页-定位图标，410004 */
    public static final String HOME_ORIENTATE = "410004";

    /** 首页-地图放大，410008 */
    public static final String HOME_ZOOMIN = "410008";

    /** 首页-地图缩小，410009 */
    public static final String HOME_ZOOMOUT = "410009";

    /** 首页-路线，410011 */
    public static final String HOME_ROUTE = "410011";

    /** 首页-个人中心，410013 */
    public static final String HOME_MINE = "410013";

    /** 我要去-直接点击搜索框，410029 */
    public static final String WILLINGGO_SEARCH = "410029";

    /** 我要去-点击”家“，410031 */
    public static final String WILLINGGO_HOME = "410031";

    /** 我要去-点击”家“-设置地址，410032 */
    public static final String WILLINGGO_SETHOME = "410032";

    /** 我要去-点击“ 家”-地址引用，410033 */
    public static final String WILLINGGO_HOMEREGERENCE = "410033";

    /** 我要去-点击”公司“，410034 */
    public static final String WILLINGGO_COMPANY = "410034";

    /** 我要去-点击“ 公司”-设置地址，410035 */
    public static final String WILLINGGO_SETCOMPANY = "410035";

    /** 我要去-点击“ 公司”-地址引用，410036 */
    public static final String WILLINGGO_COMPANYREFERENCE = "410036";

    /** 我要去-点击其他自定义快捷短点，410037 */
    public static final String WILLINGGO_OTHERSHOTCUT = "410037";

    /** 我要去-点击其他自定义快捷短点-地址回引，410038 */
    public static final String WILLINGGO_OTHERSHOTCUTREFERENCE = "410038";

    /** 我要去-历史数据，大于5条-点“收藏夹”，410039 */
    public static final String WILLINGGO_FAVORITE = "410039";

    /** 我要去-历史数据，大于5条-点“历史”，410040 */
    public static final String WILLINGGO_HISTORY = "410040";

    /** 我要去-历史记录-条目地址回引，410041 */
    public static final String WILLINGGO_HISTORYREFERENCE = "410041";

    /** 我要去-历史记录-清除历史，410042 */
    public static final String WILLINGGO_CLEARHISTORY = "410042";

    /** 我要去-城市text 修改，410030 */
    public static final String WILLINGGO_CITY = "410030";

    /** 搜索-返回，410043 */
    public static final String SEARCH_RETURN = "410043";

    /** 搜索-城市text修改，410044 */
    public static final String SEARCH_CITY = "410044";

    /** 搜索-加油站，410045 */
    public static final String SEARCH_GASSTATION = "410045";

    /** 搜索-景点，410046 */
    public static final String SEARCH_VIEWSPOT = "410046";

    /** 搜索-银行，410047 */
    public static final String SEARCH_BANK = "410047";

    /** 搜索-酒店，410048 */
    public static final String SEARCH_HOTEL = "410048";

    /** 搜索-餐饮，410049 */
    public static final String SEARCH_CATERING = "410049";

    /** 搜索-更多，410050 */
    public static final String SEARCH_MORE = "410050";

    /** 搜索-历史记录，410051 */
    public static final String SEARCH_HISTORY = "410051";

    /** 搜索-历史记录-点击右箭头，410052 */
    public static final String SEARCH_HISTORYRIGHTARROW = "410052";

    /** 搜索-清除历史，410053 */
    public static final String SEARCH_CLEARHISTORY = "410053";

    /** 搜索-关键字-周边搜索，410054 */
    public static final String SEARCH_KEYWORDS_NEARBY = "410054";

    /** 搜索-关键字-历史搜索记录，410055 */
    public static final String SEARCH_KEYWORDS_HISTORY = "410055";

    /** 搜索-关键字-sug词，410056 */
    public static final String SEARCH_KEYWORDS_SUG = "410056";

    /** 搜索-更多-返回，410057 */
    public static final String SEARCH_MORE_RETURN = "410057";

    /** 搜索-更多-搜索关键字，410058 */
    public static final String SEARCH_MORE_KEYWORDS = "410058";

    /** 搜索-更多-类别-汽车维修，410059 */
    public static final String SEARCH_MORE_CATEGORY_AUTO_REPAIR = "410059";

    /** 搜索-更多-历史记录，410131 */
    public static final String SEARCH_MORE_HISTORY = "410131";

    /** POI数据列表-返回 ， 410132 */
    public static final String POISEARCHLIST_RETURN = "410132";

    /** POI数据列表-关键字排序 ， 410133 */
    public static final String POISEARCHLIST_SORT_BYKEYWORDS = "410133";

    /** POI数据列表-距离排序 ，410134 */
    public static final String POISEARCHLIST_SORT_BYDISTANCE = "410134";

    /** POI数据列表-poiname ，410135 */
    public static final String POISEARCHLIST_POINAME = "410135";

    /** POI数据列表-地图上坐标点 ，410136 */
    public static final String POISEARCHLIST_MAPPIN = "410136";

    /** POI数据列表-开车去 ，410137 */
    public static final String POISEARCHLIST_STARTBUTTON = "410137";

    /** POI详情-返回 ，410138 */
    public static final String POIDETAIL_RETURN = "410138";

    /** POI详情-左滑 ，410139 */
    public static final String POIDETAIL_SLIPLEFT = "410139";

    /** POI详情-右滑 ，410140 */
    public static final String POIDETAIL_SLIPRIGHT = "410140";

    /** POI详情-左边按钮 ，410141 */
    public static final String POIDETAIL_CLICKLEFT = "410141";

    /** POI详情-右边按钮 ，410142 */
    public static final String POIDETAIL_CLICKRIGHT = "410142";

    /** POI详情-开车去 ，410143 */
    public static final String POIDETAIL_START = "410143";

    /** POI详情-街景返回 ，410144 */
    public static final String POIDETAIL_STREETVIEW_RETURN = "410144";

    /** POI详情-街景开车去 ，410145 */
    public static final String POIDETAIL_STREETVIEW_START = "410145";

    /** POI详情-打电话 ，410146 */
    public static final String POIDETAIL_CALL = "410146";

    /** POI详情-参考路线 ，410147 */
    public static final String POIDETAIL_REFERENCE = "410147";

    /** POI详情-周边搜索 ，410148 */
    public static final String POIDETAIL_SEARCHNEARBY = "410148";

    /** POI详情-分享微信好友 ，410149 */
    public static final String POIDETAIL_SHARE_WECHAT = "410149";

    /** POI详情-分享微信朋友圈 ，410150 */
    public static final String POIDETAIL_SHARE_WECHATCIRCLE = "410150";

    /** POI详情-分享微博 ，410151 */
    public static final String POIDETAIL_SHARE_WEIBO = "410151";

    /** POI详情-分享信息 ，410152 */
    public static final String POIDETAIL_SHARE_MESSAGE = "410152";

    /** POI详情-分享邮件 ，410153 */
    public static final String POIDETAIL_SHARE_MAIL = "410153";

    /** POI详情-收藏开关 ，410154 */
    public static final String POIDETAIL_COLLECTIONSWITCH = "410154";

    /** POI详情-设为起点 ，410155 */
    public static final String POIDETAIL_STARTPOINT = "410155";

    /** POI详情-设为经由点 ，410156 */
    public static final String POIDETAIL_WAYPOINT = "410156";

    /** POI详情-设为终点 ，410157 */
    public static final String POIDETAIL_DESTINATION = "410157";

    /** 参考路线-0~20千米加载平均耗时 ，410158 */
    public static final String REFERENCE_AVERAGETIME_0TO20MILESLOADING = "410158";

    /** 参考路线-20~50千米加载平均耗时 ，410159 */
    public static final String REFERENCE_AVERAGETIME_20TO50MILESLOADING = "410159";

    /** 参考路线-50~100千米加载平均耗时 ，410160 */
    public static final String REFERENCE_AVERAGETIME_50TO100MILESLOADING = "410160";

    /** 参考路线-101~150千米加载平均耗时 ，410161 */
    public static final String REFERENCE_AVERAGETIME_100TO150MILESLOADING = "410161";

    /** 参考路线-151-千米以上加载平均耗时 ，410162 */
    public static final String REFERENCE_AVERAGETIME_150MOREMILESLOADING = "410162";

    /** 参考路线-左滑 ，410163 */
    public static final String REFERENCE_SLIPLEFT = "410163";

    /** 参考路线-右滑 ，410164 */
    public static final String REFERENCE_SLIPRIGHT = "410164";

    /** 参考路线-开车 ，410165 */
    public static final String REFERENCE_STARTNAVIGATION = "410165";

    /** 路线规划-返回 ，410166 */
    public static final String ROUTE_RETURN = "410166";

    /** 路线规划-设为起点 ，410167 */
    public static final String ROUTE_SETSTART = "410167";

    /** 路线规划-设为经过点 ，410168 */
    public static final String ROUTE_SETWAYPOINT = "410168";

    /** 路线规划-设为终点 ，410169 */
    public static final String ROUTE_SETDESTINATION = "410169";

    /** 路线规划-拖拽排序 ，410170 */
    public static final String ROUTE_DRAGSORT = "410170";

    /** 路线规划-重置 ，410171 */
    public static final String ROUTE_RESET = "410171";

    /** 路线规划-开车去 ，410172 */
    public static final String ROUTE_START = "410172";

    /** 路线规划-历史记录 ，410173 */
    public static final String ROUTE_HISTORY = "410173";

    /** 路线规划-清空历史记录 ，410174 */
    public static final String ROUTE_CLEARHISTORY = "410174";

    /** 个人中心-登录失败次数-图片验证码输入-注册登录成功次数，410218 */
    public static final String PERSONALCENTER_LOGIN_SUCCESS = "410218";

    /** 个人中心-登录失败次数-图片验证码输入-注册登录失败次数，410219 */
    public static final String PERSONALCENTER_LOGIN_FAILURE = "410219";

    /** 个人中心-返回，410217 */
    public static final String PERSONALCENTER_RETURN = "410217";

    /** 个人中心-设置，410220 */
    public static final String PERSONALCENTER_SETTING = "410220";

    /** 个人中心-资料管理，410221 */
    public static final String PERSONALCENTER_DATAMANAGEMENT = "410221";

    /** 个人中心-收藏夹管理，410222 */
    public static final String PERSONALCENTER_FAVORITESMANAGEMENT = "410222";

    /** 个人中心-轨迹管理，410223 */
    public static final String PERSONALCENTER_TRAILMANAGEMENT = "410223";

    /** 个人中心-消息，410224 */
    public static final String PERSONALCENTER_MESSAGE = "410224";

    /** 个人中心-里程，410225 */
    public static final String PERSONALCENTER_MILEAGE = "410225";

    /** 个人中心-意见反馈，410226 */
    public static final String PERSONALCENTER_FEEDBACK = "410226";

    /** 收藏夹-右上角编辑，410230 */
    public static final String FAVORITES_EDIT = "410230";

    /** 收藏夹-编辑-全选，410227 */
    public static final String FAVORITES_EDIT_SELECTALL = "410227";

    /** 收藏夹-编辑-完成，410228 */
    public static final String FAVORITES_EDIT_FINISH = "410228";

    /** 收藏夹-编辑-取消收藏，410229 */
    public static final String FAVORITES_EDIT_CANCELFAVORTIES = "410229";

    /** 收藏夹-其他收藏夹-设定出行数据，410231 */
    public static final String FAVORITES_OTHERFAVORTIES_SETWILLINGGO = "410231";

    /** 收藏夹-其他收藏夹-设定出行数据-删除，410232 */
    public static final String FAVORITES_OTHERFAVORTIES_DELETEWILLINGGO = "410232";

    /** 收藏夹-其他收藏夹-设定出行数据-重命名，410233 */
    public static final String FAVORITES_OTHERFAVORTIES_RENAME = "410233";

    /** 收藏夹-其他收藏夹-设定出行数据-取消收藏，410234 */
    public static final String FAVORITES_OTHERFAVORTIES_CANCELFAVORITES = "410234";

    /** 收藏夹-家-设定出行数据-删除，410235 */
    public static final String FAVORITES_HOME_DELETEWILLINGGO = "410235";

    /** 收藏夹-家-设定出行数据-修改地址，410237 */
    public static final String FAVORITES_HOME_MODIFYADDRESS = "410237";

    /** 收藏夹-公司-设定出行数据-删除，410236 */
    public static final String FAVORITES_COMPANY_DELETEWILLINGGO = "410236";

    /** 收藏夹-公司-设定出行数据-修改地址，410238 */
    public static final String FAVORITES_COMPANY_MODIFYADDRESS = "410238";

    /** 收藏夹-条目进POI，410239 */
    public static final String FAVORITES_GOINTOPOI = "410239";

    /** 收藏夹-同步，410240 */
    public static final String FAVORITES_SYNC = "410240";

    /** 轨迹列表页-右上角编辑，410241 */
    public static final String TRAIL_EDIT = "410241";

    /** 轨迹列表页-全选，410242 */
    public static final String TRAIL_EDIT_SELECTALL = "410242";

    /** 轨迹列表页-完成，410243 */
    public static final String TRAIL_EDIT_FINISH = "410243";

    /** 轨迹列表页-删除，410244 */
    public static final String TRAIL_EDIT_DELETE = "410244";

    /** 轨迹列表页-确认删除，410245 */
    public static final String TRAIL_EDIT_CONFIRMDELETE = "410245";

    /** 轨迹列表页-重命名，410246 */
    public static final String TRAIL_RENAME = "410246";

    /** 轨迹列表页-点进轨迹详情，410247 */
    public static final String TRAIL_TAPINTOTRAILDETAIL = "410247";

    /** 轨迹列表页-取消收藏，410248 */
    public static final String TRAIL_CANCELFAVORITES = "410248";

    /** 轨迹详情页-下拉展开，410249 */
    public static final String TRAILDETAIL_SPREADUP = "410249";

    /** 轨迹详情页-分享，410250 */
    public static final String TRAILDETAIL_SAHRE = "410250";

    /** 轨迹详情页-评价提交，410251 */
    public static final String TRAILDETAIL_EVALUATE_SUBMIT = "410251";

    /** 意见反馈-添加图片，410252 */
    public static final String FEEDBACK_ADDPIC = "410252";

    /** 意见反馈-删除图片，410253 */
    public static final String FEEDBACK_DELETEPIC = "410253";

    /** 意见反馈-问题分类-定位问题，410254 */
    public static final String FEEDBACK_CATEGORY_ORIENTATE = "410254";

    /** 意见反馈-问题分类-地图问题，410255 */
    public static final String FEEDBACK_CATEGORY_MAP = "410255";

    /** 意见反馈-问题分类-道路问题，410256 */
    public static final String FEEDBACK_CATEGORY_ROADERROR = "410256";

    /** 意见反馈-问题分类-定位问题，410257 */
    public static final String FEEDBACK_CATEGORY_LOCATIONERROR = "410257";

    /** 意见反馈-问题分类-路线问题，410258 */
    public static final String FEEDBACK_CATEGORY_ROUTE = "410258";

    /** 意见反馈-问题分类-其他，410259 */
    public static final String FEEDBACK_CATEGORY_OHTERS = "410259";

    /** 意见反馈-问题分类-留下联系方式，410260 */
    public static final String FEEDBACK_CATEGORY_ADDCONTACT = "410260";

    /** 意见反馈-问题分类-提交，410261 */
    public static final String FEEDBACK_CATEGORY_SUBMIT = "410261";

    /** 关于-检查更新，410262 */
    public static final String ABOUT_CHECKUPDATE = "410262";

    /** 关于-用户协议与免责声明，410263 */
    public static final String ABOUT_DISCLAIMER = "410263";

    /** 关于-官方网站，410264 */
    public static final String ABOUT_OFFICIALWEBSITE = "410264";

    /** 关于-官方微博，410265 */
    public static final String ABOUT_WEIBO = "410265";

    /** 关于-官方论坛，410266 */
    public static final String ABOUT_OFFICIALFORUM = "410266";

    /** 关于-客服热线，410267 */
    public static final String ABOUT_SERVICES = "410267";

    /** 好评弹窗-好评，410016 */
    public static final String RECOMMENDATION_GOOD = "410016";

    /** 好评弹窗-一般，410017 */
    public static final String RECOMMENDATION_SOSO = "410017";

    /** 好评弹窗-稍后提醒，410018 */
    public static final String RECOMMENDATION_LATER = "410018";

    /**
         * 更多工具数据展示 BSTATI_MORE_TOOLS_01
         */
    public static final String BSTATI_MORE_TOOLS = "10400";

    /**
     * 更多工具-城市搜索 BSTATI_MORE_TOOLS_02
     */
    public static final String BSTATI_MORE_TOOLS_SEARCH = "10401";

    /**
     * 更多工具-安装 BSTATI_MORE_TOOLS_03
     */
    public static final String BSTATI_MORE_TOOLS_INSTALL = "10402";

    /**
     * 更多工具-卸载 BSTATI_MORE_TOOLS_04
     */
    public static final String BSTATI_MORE_TOOLS_UNINSTALL = "10403";

    /**
     * 更多工具-加载 BSTATI_MORE_TOOLS_05
     */
    public static final String BSTATI_MORE_TOOLS_LOAD = "10404";

    /**
     * 首页-语音助手 HOME_VOICEASSISTANT
     */
    public static final String HOME_VOICEASSISTANT = "410003";

    /**
         * 设置-切换为路网版， 410014
         */
    public static final String HOME_BASEMAPMODE_ONLINE = "410014";

    /**
         * 设置-切换为离线版，410015
         */
    public static final String HOME_BASEMAPMODE_OFFLINE = "410015";

}
