/*
 * Handles the stop-navigation command: ends guidance through the BNavigator singleton, moves the
 * fragment stack back to fragment 258, then answers any callback with a stopNavi success result.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navisdk.ui.routeguide.BNavigator;

/**
 * 功能：停止导航
 */
public class StopNaviCmdDispatcher implements ICommandExecutor {
    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb,
            CommandExecutor enviroment) {
        BNavigator.getInstance().quitNav();
        enviroment.getActivity().getNaviFragmentManager().backTo(
                258, null);
        if (cb != null) {
            cb.callback(0, CmdDispatcherUtil.getParams("stopNavi",
                    true, null));
        }
    }

}
