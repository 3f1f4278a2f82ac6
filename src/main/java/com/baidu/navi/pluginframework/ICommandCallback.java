/*
 * Callback interface a plugin receives, taking a command code and a parameter map.
 */
package com.baidu.navi.pluginframework;

import java.util.Map;

public interface ICommandCallback extends IPluginAccessible {
    public void callback(int command, Map<String, IPluginAccessible> map);
}
