/* Stand-in for the SDK's cruise screen (outside code): its listener. */
package com.baidu.navisdk.ui.cruise;

import com.baidu.navisdk.model.datastruct.LocData;

public interface IBCruiserListener {
    void notifyStartCruiser();

    void notifyQuitCruiser();

    void notifyLoacteData(LocData locData);

    /** 1: back; 2: arg is a Boolean, true after a data update from the net. */
    void onPageJump(int jumpToWhere, Object arg);
}
