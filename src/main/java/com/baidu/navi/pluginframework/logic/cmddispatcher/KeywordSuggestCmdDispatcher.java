/*
 * Answers a keywordSuggest command by asking the POI searcher for input suggestions and passing
 * the asynchronous result to the command's callback as a JSON keyword list. exeCommand picks the
 * district, registers the shared SugObserver and starts the request. The observer reports success
 * or failure and then unregisters itself. Because one observer instance is reused, a new request
 * replaces the callback of any request still pending.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.KeywordSuggestDataStruct;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;

import java.util.List;

public class KeywordSuggestCmdDispatcher implements ICommandExecutor {

	private CommandExecutor mEnvironment;

	SugObserver sugObserver = new SugObserver();

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		if (ds != null) {
			mEnvironment = enviroment;
			// The shared observer is detached while the searcher is reconfigured and reattached
			// just before the request starts.
			BNPoiSearcher.getInstance().deleteObserver(sugObserver);
			KeywordSuggestDataStruct keywordDS = (KeywordSuggestDataStruct) ds;
			String keyword = keywordDS.keyword;
			int districtId = keywordDS.districtId;
			// A district id of zero or below counts as not given. For example, districtId 0 is
			// replaced by DistrictManager's current district id.
			if (districtId <= 0) {
				districtId = DistrictManager.getInstance().getCurrentDistrictId();
			}
			BNPoiSearcher.getInstance().initInputSug(districtId, 1);

			BNPoiSearcher.getInstance().addObserver(sugObserver);
			// The callback is set before asynGetInputSug starts, so the reply goes to this
			// command's callback.
			sugObserver.setCallback(cb);
			BNPoiSearcher.getInstance().asynGetInputSug(keyword, 1);
		}
	}

	class SugObserver implements BNObserver {

		ICommandCallback mCallback;

		public void setCallback(ICommandCallback cb) {
			this.mCallback = cb;
		}

		@Override
		public void update(BNSubject baseSubject, int module, int type,
				Object arg) {
			// 4: 输入提示模块; 258: 成功; 259: 失败
			if (4 == module) {
				// The cast runs for every event of module 4. Types other than 258 and 259 are
				// ignored, and the observer stays registered.
				BNPoiSearcherObserver.SugArg sugArg = (BNPoiSearcherObserver.SugArg) arg;
				switch (type) {
				case 258: {
					List<String> sugResult = sugArg.mSugList;
					Bundle params = new Bundle();
					// A null suggestion list is still reported as success, only without a
					// keywordList entry.
					if (sugResult != null) {
						String sResult = CmdDispatcherUtil
								.keywordListToJSON(sugResult);
						params.putString("keywordList",
								sResult);
					}
					if (mCallback != null) {
						// Result code 0 is sent for both outcomes; success or failure is carried
						// by the boolean passed to getParams.
						mCallback.callback(
								0,
								CmdDispatcherUtil.getParams(
										"keywordSuggest",
										true, params));
					}
					// Unregistering after the reply means each request is answered once.
					BNPoiSearcher.getInstance().deleteObserver(this);
				}
					break;
				case 259:
					if (mCallback != null) {
						mCallback.callback(
								0,
								CmdDispatcherUtil.getParams(
										"keywordSuggest",
										false, null));
					}
					BNPoiSearcher.getInstance().deleteObserver(this);
					break;
				}
			}
		}
	}
}
