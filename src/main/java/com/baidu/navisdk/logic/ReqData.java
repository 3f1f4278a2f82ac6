package com.baidu.navisdk.logic;

import android.os.Handler;

import java.util.HashMap;

/**
 * A request to the command center: the command name, the subsystem it belongs to, where the
 * reply goes (handler and message what), a timeout in ms and the command's parameters.
 */
public class ReqData {

    public String mCmd;
    public int mSubSystem;
    public Handler mHandler;
    public int mHandlerMsgWhat;
    public int mTimeout;
    public HashMap<String, Object> mParams = new HashMap<String, Object>();
    /** Set once the reply (or the timeout/cancel) has been handled, so it is sent only once. */
    public volatile boolean mHasMsgSent;

    public ReqData(String cmd, int subSystem, Handler handler, int handlerMsgWhat, int timeout) {
        mCmd = cmd;
        mSubSystem = subSystem;
        mHandler = handler;
        mHandlerMsgWhat = handlerMsgWhat;
        mTimeout = timeout;
    }
}
