/*
 * HTTP command that fetches the plugin list for a city, given the installed-plugin info. It splits
 * the reply into normal, upgrade and recommend lists and loads them into the shared
 * PluginController. Callers fill the request with packParams, unpacketParams reads the same keys
 * back into the request body, and parseResponse runs once the base class has accepted the reply
 * envelope.
 */
package com.baidu.navi.logic.commandparser.plugin;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCmdPluginGetList extends HttpPluginBase {

	/**
	 * The controller is taken from the application singleton when the command object is
	 * constructed.
	 */
	PluginController controller = PluginController.getInstance(BaiduNaviApplication.getInstance());

	Integer page;
	Integer count;
	Integer cityId;
	String installInfo;

	List<PluginContext> normalList;
	List<PluginContext> upgradeList;
	List<PluginContext> recommendList;

	/**
	 * Stores the four arguments under the keys unpacketParams reads; only the city id and the
	 * version list go into the request body.
	 */
	public static void packParams(ReqData reqdata, int page, int count, int cityid, String versionlist){
		reqdata.mParams.put("appparam.plugin.page", page);
		reqdata.mParams.put("appparam.plugin.count", count);
		reqdata.mParams.put("appparam.plugin.cityid", cityid);
		reqdata.mParams.put("appparam.plugin.versionlist", versionlist);
	}

	@Override
	protected String getUrl() {
		return "https://app.example/plugin/newlist";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		this.page      = (Integer) reqdata.mParams.get("appparam.plugin.page");
		this.count     = (Integer) reqdata.mParams.get("appparam.plugin.count");
		this.cityId    = (Integer) reqdata.mParams.get("appparam.plugin.cityid");
		this.installInfo      = (String)  reqdata.mParams.get("appparam.plugin.versionlist");
		requestBody.put("city", String.valueOf(cityId));
		requestBody.put("install_info", installInfo);
	}

	/**
	 * Builds a list from a JSON array and skips entries that PluginContext.valueOf turns into
	 * null; a null array yields an empty list, so the caller gets a non-null list.
	 */
	private ArrayList<PluginContext> parsePlugins(JSONArray list) {
		ArrayList<PluginContext> result = new ArrayList<PluginContext>();
		for (int i = 0; list != null && i < list.length(); i++) {
			PluginContext plugin = PluginContext.valueOf(list.optJSONObject(i));
			if (plugin != null) {
				result.add(plugin);
			}
		}
		return result;
	}

	@Override
	protected void parseResponse() {
		if (response != null && response instanceof JSONObject) {
			JSONArray recommobj = ((JSONObject) response).optJSONArray("recommend_list");
			JSONObject installobj = ((JSONObject) response)
					.optJSONObject("installed_list");
			// installed_list is required, while recommend_list may be absent and then parses to an
			// empty list.
			if (installobj == null) {
				mRet.setAppError(4);
				return;
			}
			JSONArray normalobj = installobj.optJSONArray("normal_list");
			JSONArray upgradeobj = installobj.optJSONArray("upgrade_list");
			normalList = parsePlugins(normalobj);
			upgradeList = parsePlugins(upgradeobj);
			recommendList = parsePlugins(recommobj);

			// The combined list is flushed first, then filled in normal, recommend, upgrade order
			// before its first page is saved.
			controller.flushAllList();

			controller.appendToAll(normalList);
			controller.appendToAll(recommendList);
			controller.appendToAll(upgradeList);

			controller.saveAllFirstPage();

			// The upgrade and recommend lists are also handed over separately, and download state
			// is refreshed before success is set.
			controller.updateUpgradePluginList(upgradeList);
			controller.updateRecommendPluginList(recommendList);
			controller.UpdateStateFromDownload();
			mRet.setSuccess();
		} else {
				mRet.setAppError(4);
		}
	}

}
