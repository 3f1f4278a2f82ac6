package com.baidu.navisdk.comapi.geolocate;

import android.hardware.SensorEvent;

/**
 * Receives orientation sensor changes.
 */
public interface ISensorChangeListener {
    void onSensorChange(SensorEvent event);
}
