/*
 * Wraps one LocData location fix so it can be handed to plugins as an IPluginAccessible event
 * payload.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.LocData;

/**
 * Event 10001 "navi.gps.location": one location fix.
 */
public class GPSLocationEventData implements IPluginAccessible {
    public LocData mLocData;

    public GPSLocationEventData(LocData locData) {
        mLocData = locData;
    }
}
