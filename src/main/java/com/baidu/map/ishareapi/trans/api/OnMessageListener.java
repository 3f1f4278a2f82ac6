/*
 * Single-method callback that receives each UDPMessage sent by another user.
 */
package com.baidu.map.ishareapi.trans.api;

/**
 * <p/>
 * 接收到其他人发来的消息的监听
 */
public interface OnMessageListener {

    void onReceiveMessage(UDPMessage msg);
}
