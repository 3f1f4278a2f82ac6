/*
 * Unpacks a JSON command string carried in a plugin parameter map and hands it, by its command
 * name, to the matching method on the CommandExecutor singleton. onCommand takes the JSON event
 * and the callback out of the map and passes them to onReceiveCommand, which parses and
 * dispatches. The callback is passed on unchanged to whichever executor method is chosen.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.pluginframework.logic.CmdDispatcher;
import com.baidu.navi.protocol.BNaviProtocol;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.RerouteDataStruct;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;

import java.util.Map;

public class JsonCmdDispatcher extends CmdDispatcher {

	@Override
	public void onCommand(Context api, int taskId,
			Map<String, IPluginAccessible> params) {
		// Both keys are looked up by exact name. A missing callback stays null and is still passed
		// on, while a missing JSON event makes the whole call a no-op.
		JsonEventData jsonEvent = (JsonEventData) params
				.get("navi.json");
		ICommandCallback cb = (ICommandCallback) params
				.get("navi.callback");
		if (jsonEvent != null) {
			onReceiveCommand(jsonEvent.mJson, cb);
		}
	}

	/**
	 * 解析协议格式的命令, 并交给CommandExecutor执行. 本处不抛出异常.
	 */
	public void onReceiveCommand(String sJsonCommand, ICommandCallback cb) {
		// Null or empty input returns before parsing, and the callback is never called.
		if (TextUtils.isEmpty(sJsonCommand)) {
			return;
		}
		BNaviProtocol protocol = BNaviProtocol.getInstance();
		DataStruct ds = protocol.unpack(sJsonCommand);
		// If unpack yields null, nothing is dispatched and the caller gets no reply.
		if (ds != null) {
			String sCmd = ds.mCmd;
			// Names match case-sensitively. An unknown name falls through every branch and is
			// ignored without a callback. stopNavi, getFavorite, getHomeAndCompany and startNavi
			// receive null instead of the parsed struct.
			if ("route".equals(sCmd)) {
				CommandExecutor.getInstance().route(
						(RoutePlanDataStruct) ds, cb);
			} else if ("reRoute".equals(sCmd)) {
				CommandExecutor.getInstance().reRoute(
						(RerouteDataStruct) ds, cb);
			} else if ("stopNavi".equals(sCmd)) {
				CommandExecutor.getInstance().stopNavi(
						null, cb);
			} else if ("getFavorite".equals(sCmd)) {
				CommandExecutor.getInstance().getFavorite(
						null, cb);
			} else if ("getHomeAndCompany".equals(sCmd)) {
				CommandExecutor.getInstance().getHomeAndCompany(
						null, cb);
			} else if ("setImageSize".equals(sCmd)) {
				CommandExecutor.getInstance().setImageSize(
						(DataStruct) ds, cb);
			} else if ("startNavi".equals(sCmd)) {
				CommandExecutor.getInstance().startNavi(
						null, cb);
			} else if ("getMapImage".equals(sCmd)) {
				CommandExecutor.getInstance().getMapImage(
						(DataStruct) ds, cb);
			} else if ("keywordSuggest".equals(sCmd)) {
				CommandExecutor.getInstance().keywordSuggest(
						(DataStruct) ds, cb);
			} else if ("searchByKeyword".equals(sCmd)) {
				CommandExecutor.getInstance().searchByKeyword(
						(DataStruct) ds, cb);
			} else if ("searchByType".equals(sCmd)) {
				CommandExecutor.getInstance().searchByType(
						(DataStruct) ds, cb);
			} else if ("voiceRecognise".equals(sCmd)) {
				CommandExecutor.getInstance().voiceRecognise(
						(DataStruct) ds, cb);
			}
		}
	}
}
