/*
 * Wraps one integer GPS event code, fixed at construction and read back through getGpsEvent.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

public class GPSStatusEventData implements IPluginAccessible {
    private int mEvent;

    public GPSStatusEventData(int event) {
        mEvent = event;
    }

    public int getGpsEvent() {
        return mEvent;
    }
}
