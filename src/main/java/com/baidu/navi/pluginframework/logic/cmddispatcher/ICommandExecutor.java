package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;

/**
 * Runs one JSON protocol command and answers through the callback.
 */
public interface ICommandExecutor {
    void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment);
}
