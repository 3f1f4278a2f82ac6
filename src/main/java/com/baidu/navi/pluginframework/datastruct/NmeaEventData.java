/*
 * Carries one NMEA sentence string to plugins as an IPluginAccessible event payload, set by the
 * constructor.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * Event 10003 "navi.nmea": one NMEA sentence.
 */
public class NmeaEventData implements IPluginAccessible {
    public String mNmea;

    public NmeaEventData(String nmea) {
        mNmea = nmea;
    }
}
