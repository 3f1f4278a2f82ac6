package com.baidu.navisdk.logic;

/** The reply of a command: its request and its result data. */
public class RspData {

    public ReqData mReq;
    public Object mData;

    public RspData(ReqData req, Object data) {
        mReq = req;
        mData = data;
    }
}
