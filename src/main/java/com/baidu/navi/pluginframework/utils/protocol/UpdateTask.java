/*
 * Asks the "update" sub-URL whether installed plugins have newer releases. The constructor packs
 * each installed plugin's id and version code into a JSON string and sends it as a name pair with
 * a count and a version. The reply object is turned into UpdateInfo.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.UpdateInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class UpdateTask extends BaseTask {

    /**
     * 构造方法
     * 
     * @param version
     *            版本号
     * @param list
     *            已安装插件列表
     */
    public UpdateTask(final int version, final List<PluginContext> list) {
        // 构造 update_plugin_list
        JSONObject installlist = new JSONObject();
        // 构造 plugin_list (json array)
        JSONArray jlist = new JSONArray();
        // 构造 update_plugin_cnt
        int cnt = 0;
        // The list must be non-null, because size() is called on it; null entries are skipped and
        // not counted. For example, [plugin id 5 version 3, null] gives cnt 1 and
        // {"plugin_list":[{"plugin_id":"5","version_code":"3"}]}.
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject anInfo = new JSONObject();
                PluginContext installed = list.get(i);
                if (installed != null) {
                    cnt++;
                    anInfo.put("plugin_id", "" + installed.mID);
                    anInfo.put("version_code", "" + installed.mVersionCode);
                    jlist.put(anInfo);
                }
            }
            // json array 放入
            installlist.put("plugin_list", jlist);
        } catch (JSONException e) {
            // On a JSON error the count and the list are both reset to empty together, so the
            // update_plugin_cnt pair still agrees with the update_plugin_list pair.
            cnt = 0;
            installlist = new JSONObject();
        }

        // 添加 update_plugin_cnt
        addNamePair("update_plugin_cnt", "" + cnt);
        // 添加 update_version
        addNamePair("update_version", "" + version);
        // 添加 update_plugin_list
        addNamePair("update_plugin_list", installlist.toString());
    }

    @Override
    public String getSubServerUrl() {
        return "update";
    }

    @Override
    protected Object parseData(Object data) {
        UpdateInfo info = null;
        if (data != null && data instanceof JSONObject) {
            JSONObject dataObj = (JSONObject) data;
            info = UpdateInfo.valueOf(dataObj);
        }

        return info;
    }

}
