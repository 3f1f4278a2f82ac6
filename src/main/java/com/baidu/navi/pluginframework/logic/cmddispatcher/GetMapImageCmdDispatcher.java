/*
 * Answers getMapImage by passing the callback to a shared screenshot thread, which replies once it
 * has an image.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;

/**
 * 功能：获取地图截图. The screenshot thread answers the callback once it has an image.
 */
public class GetMapImageCmdDispatcher implements ICommandExecutor {

    private static ScreenShotPassiveThread sScreenShotThread;

    static void setScreenShotThread(ScreenShotPassiveThread thread) {
        sScreenShotThread = thread;
    }

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        // Until setScreenShotThread has supplied a thread, the command is dropped and the callback
        // is never called.
        if (sScreenShotThread != null) {
            sScreenShotThread.onReceiveCommand(cb);
        }
    }
}
