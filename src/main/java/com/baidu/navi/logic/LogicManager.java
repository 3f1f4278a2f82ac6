/*
 * A lazily created singleton whose constructor registers the five user-center message command
 * classes with the shared CommandCenter. Callers then reach that center through getCommandCenter.
 */
package com.baidu.navi.logic;

import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterDeleteMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterHomeMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterMarkMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterNewMsg;
import com.baidu.navisdk.logic.CommandCenter;

/**
 * Gives the app's logic classes the command center that runs their server requests, with the
 * user-center message commands registered under the names the news requests use.
 */
public class LogicManager {
    private static LogicManager sInstance;

    /**
     * Synchronized, so concurrent first calls build one instance and register the commands once.
     */
    public static synchronized LogicManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogicManager();
        }
        return sInstance;
    }

    /**
     * The commands exist in the center only after getInstance has been called at least once.
     */
    private LogicManager() {
        CommandCenter center = CommandCenter.getInstance();
        center.registerCommand("appcmd.usercenter.newmsg", AppCmdUserCenterNewMsg.class);
        center.registerCommand("appcmd.usercenter.getmsg", AppCmdUserCenterGetMsg.class);
        center.registerCommand("appcmd.usercenter.markmsg", AppCmdUserCenterMarkMsg.class);
        center.registerCommand("appcmd.usercenter.homemsg", AppCmdUserCenterHomeMsg.class);
        center.registerCommand("appcmd.usercenter.deletemsg", AppCmdUserCenterDeleteMsg.class);
    }

    /**
     * This returns CommandCenter's own singleton rather than a field, so the result is the same
     * object obtained without this class.
     */
    public CommandCenter getCommandCenter() {
        return CommandCenter.getInstance();
    }
}
