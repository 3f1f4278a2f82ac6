/*
 * Carries one SensorData reading to plugins as an IPluginAccessible event payload; the constructor
 * stores the reference it is given.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Event 10004 "navi.sensor": one sensor reading.
 */
public class SensorEventData implements IPluginAccessible {
    public SensorData mSensorData;

    public SensorEventData(SensorData sensorData) {
        mSensorData = sensorData;
    }
}
