/* Stand-in for the SDK's route guidance screen (outside code): its listener. */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {
    void onPageJump(int jumpType, Object arg);

    void onYawingRequestSuccess();

    void onYawingRequestStart();

    void notifyGPSStatusData(int status);

    void notifyLoacteData(LocData locData);

    void notifyNmeaData(String nmeaStr);

    void notifySensorData(SensorData sensorData);

    void notifyStartNav();

    void notifyViewModeChanged(int viewMode);

    void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
}
