/*
 * HTTP command that fetches the details of one plugin. unpacketParams copies a plugin id and
 * version code from the request into the body, and parseResponse turns a JSON object reply into a
 * PluginContext.
 */
package com.baidu.navi.logic.commandparser.plugin;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navisdk.logic.ReqData;

import org.json.JSONObject;

public class AppCmdPluginDetail extends HttpPluginBase {

	Integer pluginId;
	Integer versionCode;

	PluginContext pluginContext;

	@Override
	protected String getUrl() {
		return "https://app.example/plugin/detail";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		// Both params are cast to Integer; a missing key gives null, which String.valueOf sends as
		// the text "null".
		this.pluginId      = (Integer) reqdata.mParams.get("appparam.plugin.id");
		this.versionCode   = (Integer) reqdata.mParams.get("appparam.plugin.versioncode");
		requestBody.put("plugin_id", String.valueOf(pluginId));
		requestBody.put("plugin_version_code", String.valueOf(versionCode));
	}

	@Override
	protected void parseResponse() {
		// A JSON array or absent data counts as app error 4; success is set only after the context
		// is built.
		if (response == null || !(response instanceof JSONObject)) {
			mRet.setAppError(4);
			return;
		}

		pluginContext = PluginContext.valueOf((JSONObject) response);

		mRet.setSuccess();
	}
}
