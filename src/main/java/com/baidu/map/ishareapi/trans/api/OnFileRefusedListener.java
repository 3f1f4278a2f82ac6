/*
 * Single-method callback that receives the UDPMessage when a sent file is refused.
 */
package com.baidu.map.ishareapi.trans.api;

/**
 *
 * 文件被拒绝监听器
 *
 */
public interface OnFileRefusedListener {
    void onFileRefused(UDPMessage msg);
}
