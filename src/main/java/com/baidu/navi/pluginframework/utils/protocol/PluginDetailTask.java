/*
 * Requests one plugin's details: it sends the plugin's id and version code as name pairs under the
 * "detail" sub-URL, and turns a JSONObject reply into a PluginContext.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import com.baidu.navi.pluginframework.base.PluginContext;

import org.json.JSONObject;

/**
 * 获得插件详情
 */
public class PluginDetailTask extends BaseTask {

    public PluginDetailTask(final int pluginId, final int pluginVersionCode) {
        // 添加 plugin_id
        addNamePair("plugin_id", "" + pluginId);
        // 添加 plugin_version_code
        addNamePair("plugin_version_code", "" + pluginVersionCode);
    }

    @Override
    public String getSubServerUrl() {
        return "detail";
    }

    @Override
    protected Object parseData(Object data) {
        // Stays null when the reply is missing or is not a JSONObject; otherwise the result is
        // whatever PluginContext.valueOf gives.
        PluginContext info = null;
        // 提取 PluginContext
        if (data != null && data instanceof JSONObject) {
            JSONObject dataObj = (JSONObject) data;
            info = PluginContext.valueOf(dataObj);
        }

        return info;
    }

}
