package com.baidu.navisdk.logic;

/** The outcome of a command: 0 on success, else an error code. */
public class CommandResult {

    public int mErrCode = NaviErrCode.getAppError(0);

    public void set(int errCode) {
        mErrCode = errCode;
    }

    public void setAppError(int error) {
        mErrCode = NaviErrCode.getAppError(error);
    }

    public void setSuccess() {
        mErrCode = 0;
    }

    public boolean isSuccess() {
        return mErrCode == 0;
    }
}
