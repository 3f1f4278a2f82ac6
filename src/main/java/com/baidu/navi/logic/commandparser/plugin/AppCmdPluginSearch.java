/*
 * HTTP command that searches plugins by name, sending the name as searchkey and turning a JSON
 * array reply into a list of PluginContext.
 */
package com.baidu.navi.logic.commandparser.plugin;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCmdPluginSearch extends HttpPluginBase {

	String searchName;

	List<PluginContext> results;

	@Override
	protected String getUrl() {
		return "https://app.example/plugin/search";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		this.searchName     = (String) reqdata.mParams.get("appparam.plugin.searchname");
		requestBody.put("searchkey", searchName);
	}

	@Override
	protected void parseResponse() {
		// Unlike the other plugin commands, this reply's data must be an array; an object or no
		// data gives app error 4.
		if (response == null || !(response instanceof JSONArray)) {
			mRet.setAppError(4);
			return;
		}

		JSONArray jsonArray = (JSONArray) response;

		results = new ArrayList<PluginContext>(jsonArray.length());

		// Entries that valueOf turns into null are skipped, so results can be shorter than the
		// array.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			PluginContext plugin = PluginContext.valueOf(jsonObj);
			if (plugin != null) {
				results.add(plugin);
			}
		}

		mRet.setSuccess();
	}
}
