/*
 * Requests one page of plugin summaries: it sends page and count as name pairs under the "list"
 * sub-URL, and turns the reply's "plugin_list" array into a list of PluginContext objects.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import com.baidu.navi.pluginframework.base.PluginContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得插件简略信息列表
 */
public class PluginListTask extends BaseTask {

    /**
     * 构造方法
     * 
     * @param page
     *            页
     * @param count
     *            个数
     */
    public PluginListTask(final int page, final int count) {
        // 添加 page
        addNamePair("page", "" + page);
        // 添加 count
        addNamePair("count", "" + count);
    }

    @Override
    public String getSubServerUrl() {
        return "list";
    }

    @Override
    protected Object parseData(Object data) {
        // Null, not an empty list, is returned when the reply is not a JSONObject or when its
        // "plugin_list" array is absent or empty.
        List<PluginContext> list = null;
        // 提取 PluginContext 列表
        if (data != null && data instanceof JSONObject) {
            JSONObject dataObj = (JSONObject) data;
            JSONArray listArray = dataObj.optJSONArray("plugin_list");

            if (listArray != null && listArray.length() != 0) {
                list = new ArrayList<PluginContext>(listArray.length());
                for (int i = 0; i < listArray.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and any entry
                    // for which valueOf returns null is skipped, so a non-empty array can still
                    // yield an empty list.
                    JSONObject obj = listArray.optJSONObject(i);
                    PluginContext info = PluginContext.valueOf(obj);
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        }

        return list;
    }

}
