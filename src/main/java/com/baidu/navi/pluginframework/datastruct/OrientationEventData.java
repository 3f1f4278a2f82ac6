/*
 * Carries a screen orientation value to plugins; there is no constructor, so mOrientation is 0
 * until set.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * Event 10010 "navi.orientation": a Configuration.ORIENTATION_* value.
 */
public class OrientationEventData implements IPluginAccessible {
    public int mOrientation;
}
