/*
 * Single entry point that carries out plugin commands inside the navigation activity. init must be
 * called with the activity first: it stores the activity for the dispatchers and sets the protocol
 * module name. Each command method builds a new dispatcher of the matching kind and calls
 * exeCommand with the struct, the callback and this executor as the environment. A passive
 * screen-shot thread, once started, is shared with map-image dispatching and receives capture
 * requests through notifyToScreenShot.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.RouteGuideFragment;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.BNaviProtocol;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.RerouteDataStruct;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;
import com.baidu.navi.protocol.model.SetImageSizeDataStruct;

/**
 * Desc: 执行命令的类，该类是一个单例的实现
 */
public class CommandExecutor {

    private static CommandExecutor instance;

    /**
     * Lazily creates the single shared instance through the implicit constructor.
     */
    public static CommandExecutor getInstance() {
        if (instance == null) {
            synchronized (CommandExecutor.class) {
                if (instance == null) {
                    instance = new CommandExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * NaviActivity Object.
     */
    private NaviActivity mActivity;

    ScreenShotPassiveThread screenshotThread;

    /**
     * 初始化 方法
     */
    public void init(NaviActivity activity) {
        mActivity = activity;
        BNaviProtocol.getInstance().setModuleName(MODULE_NAME);
    }

    /**
     * startShot is called before the thread starts, and the thread is then registered with
     * GetMapImageCmdDispatcher for map-image commands.
     */
    public void initScreenShotThread() {
        screenshotThread = new ScreenShotPassiveThread();
        screenshotThread.startShot();
        screenshotThread.start();
        GetMapImageCmdDispatcher.setScreenShotThread(screenshotThread);
    }

    public NaviActivity getActivity() {
        return mActivity;
    }

    /**
     * False before init, or when the current fragment is not the route guide.
     */
    public boolean isInRouteGuideFragment() {
        return mActivity != null && mActivity.getNaviFragmentManager()
                .getCurrentFragment() instanceof RouteGuideFragment;
    }

    /**
     * 模块名称
     */
    public static final String MODULE_NAME = "BaiduNavi";

    /**
     * Route planning and rerouting both go through RoutePlanCmdDispatcher, each with a new
     * instance.
     */
    public void route(RoutePlanDataStruct routePlanDataStruct, ICommandCallback callback) {
        RoutePlanCmdDispatcher mCmdDispatcher = new RoutePlanCmdDispatcher();
        mCmdDispatcher.exeCommand(routePlanDataStruct, callback, this);
    }

    public void reRoute(RerouteDataStruct rerouteDataStruct, ICommandCallback callback) {
        RoutePlanCmdDispatcher mCmdDispatcher = new RoutePlanCmdDispatcher();
        mCmdDispatcher.exeCommand(rerouteDataStruct, callback, this);
    }

    /**
     * stopNavi, startNavi, getHomeAndCompany and getFavorite pass ds on without a null check.
     */
    public void stopNavi(DataStruct ds, ICommandCallback callback) {
        StopNaviCmdDispatcher mCmdDispatcher = new StopNaviCmdDispatcher();
        mCmdDispatcher.exeCommand(ds, callback, this);
    }

    public void startNavi(DataStruct ds, ICommandCallback callback) {
        StartNaviCmdDispatcher mCmdDispatcher = new StartNaviCmdDispatcher();
        mCmdDispatcher.exeCommand(ds, callback, this);
    }

    public void getHomeAndCompany(DataStruct ds, ICommandCallback callback) {
        GetAddressCmdDispatcher mCmdDispatcher = new GetAddressCmdDispatcher();
        mCmdDispatcher.exeCommand(ds, callback, this);
    }

    public void getFavorite(DataStruct ds, ICommandCallback callback) {
        GetFavoriteListCmdDispatcher cmdDispatcher = new GetFavoriteListCmdDispatcher();
        cmdDispatcher.exeCommand(ds, callback, this);
    }

    public void setImageSize(DataStruct ds, ICommandCallback callback) {
        if (ds != null) {
            SetImageSizeDataStruct dataStruct = (SetImageSizeDataStruct) ds;
        }
    }

    public int imageHeight;

    public int imageWidth;

    /**
     * getMapImage, keywordSuggest, searchByKeyword, searchByType and voiceRecognise do nothing for
     * a null ds, so the callback is not called.
     */
    public void getMapImage(DataStruct ds, ICommandCallback callback) {
        if (ds != null) {
            GetMapImageCmdDispatcher mCmdDispatcher = new GetMapImageCmdDispatcher();
            mCmdDispatcher.exeCommand(ds, callback, this);
        }
    }

    public void keywordSuggest(DataStruct ds, ICommandCallback callback) {
        if (ds != null) {
            KeywordSuggestCmdDispatcher mCmdDispatcher = new KeywordSuggestCmdDispatcher();
            mCmdDispatcher.exeCommand(ds, callback, this);
        }
    }

    public void searchByKeyword(DataStruct ds, ICommandCallback callback) {
        if (ds != null) {
            SearchByKeywordCmdDispatcher mCmdDispatcher = new SearchByKeywordCmdDispatcher();
            mCmdDispatcher.exeCommand(ds, callback, this);
        }
    }

    public void searchByType(DataStruct ds, ICommandCallback callback) {
        if (ds != null) {
            SearchByTypeCmdDispatcher mCmdDispatcher = new SearchByTypeCmdDispatcher();
            mCmdDispatcher.exeCommand(ds, callback, this);
        }
    }

    public void voiceRecognise(DataStruct ds, ICommandCallback callback) {
        if (ds != null) {
            VoiceRecogniseCmdDispatcher mCmdDispatcher = new VoiceRecogniseCmdDispatcher();
            mCmdDispatcher.exeCommand(ds, callback, this);
        }
    }

    /**
     * Does nothing until initScreenShotThread has run.
     */
    public void notifyToScreenShot(ICommandCallback cb) {
        if (screenshotThread != null) {
            screenshotThread.onReceiveCommand(cb);
        }
    }

}
