package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

/**
 * A JSON protocol text: a command under "navi.json" or its result under "navi.json.result".
 */
public class JsonEventData implements IPluginAccessible {
    public String mJson;
}
