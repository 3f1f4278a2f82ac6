package com.baidu.navisdk.logic;

import android.os.Message;

/**
 * A command run by the command center: it takes its parameters from the request, does its work
 * in exec() on the center's worker thread and answers the request's handler. The default answers
 * send arg1 = error code (0 on success) and obj = RspData(request, null).
 */
public abstract class CommandBase {

    protected ReqData mReqData;
    protected CommandResult mRet = new CommandResult();

    public final CommandResult execute(ReqData reqData) {
        mReqData = reqData;
        unpacketParams(reqData);
        exec();
        if (mRet.isSuccess()) {
            handleSuccess();
        } else {
            handleError();
        }
        return mRet;
    }

    protected abstract void unpacketParams(ReqData reqdata);

    protected abstract CommandResult exec();

    protected void handleSuccess() {
        reply();
    }

    protected void handleError() {
        reply();
    }

    private void reply() {
        if (!mReqData.mHasMsgSent && mReqData.mHandler != null) {
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
            msg.arg1 = mRet.mErrCode;
            msg.obj = new RspData(mReqData, null);
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
        }
    }
}
