package com.baidu.navi.pluginframework.logic;

import android.content.Context;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.logic.cmddispatcher.JsonCmdDispatcher;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.Map;

/**
 * Routes a plugin's command to the dispatcher for its type. Only the JSON protocol (30000) has
 * one; other types are dropped.
 */
public abstract class CmdDispatcher {

    public abstract void onCommand(Context api, int taskId, Map<String, IPluginAccessible> params);

    public static void dispatch(Context context, int type, Map<String, IPluginAccessible> args) {
        if (type == IPluginAccessible.K_CMD_TYPE_JSON && args != null) {
            new JsonCmdDispatcher().onCommand(context, type, args);
        } else {
            LogUtil.e("plugin", "command not supported: " + type);
        }
    }
}
