/*
 * Sends a keyword search under the "search" sub-URL as the "searchkey" pair, and reads the reply
 * as a bare JSONArray of plugin entries rather than an object wrapping one.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import com.baidu.navi.pluginframework.base.PluginContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchTask extends BaseTask {

    /**
     * 构造函数
     * 
     * @param search
     *            搜索关键字
     */
    public SearchTask(final String search) {
        addNamePair("searchkey", search);
    }

    @Override
    public String getSubServerUrl() {
        return "search";
    }

    @Override
    protected Object parseData(Object data) {
        // A reply that is not an array gives null, while an empty array gives an empty list;
        // entries whose valueOf result is null are dropped.
        List<PluginContext> list = null;
        if (data != null && data instanceof JSONArray) {
            JSONArray arr = (JSONArray) data;
            list = new ArrayList<PluginContext>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.optJSONObject(i);
                PluginContext info = PluginContext.valueOf(json);
                if (info != null) {
                    list.add(info);
                }
            }
        }

        return list;
    }

}
