/*
 * Single-method callback that receives the UDPMessage of a file receive event.
 */
package com.baidu.map.ishareapi.trans.api;

/**
 * <p/>
 * 文件接受的监听
 */
public interface OnFileReceiveListener {

    void onFileReceive(UDPMessage msg);
}
