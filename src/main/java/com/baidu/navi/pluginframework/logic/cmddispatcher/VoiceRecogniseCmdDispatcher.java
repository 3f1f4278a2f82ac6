/*
 * Handles the voice-recognition command by handing the data and callback to the ASRExecutor
 * singleton, which alone decides when the caller is answered.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;

/**
 * 功能：语音识别
 */
public class VoiceRecogniseCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        ASRExecutor.getInstance().voiceRecognise(ds, cb);
    }

}
