/*
 * Handles a route-planning command. It builds a start/end node list from the command's points and,
 * when both nodes exist, asks the route planner to calculate a route, reporting the outcome
 * through the command's callback. Each request registers its own MyRouteObserver, which removes
 * itself from the planner on success, failure or cancel. On success it may switch the navigation
 * page before calling back. exeCommand stores the CommandExecutor that the observer later uses to
 * reach the activity.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.fragment.PluginFragmentManager;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RoutePlanCmdDispatcher implements ICommandExecutor {
	/**
	 * This field is overwritten on every exeCommand and shared by all observers, so a success
	 * handler uses the executor of the most recent command.
	 */
	CommandExecutor mEnviroment;

	/**
	 * Bound to one command name and callback. Yawing and start events are ignored.
	 */
	class MyRouteObserver implements IRouteResultObserver {
		private ICommandCallback mCallback;
		private String mCmd;

		public MyRouteObserver(String cmd, ICommandCallback callback) {
			mCmd = cmd;
			mCallback = callback;
		}

		@Override
		public void onRoutePlanYawingSuccess() {
		}

		@Override
		public void onRoutePlanYawingFail() {
		}

		@Override
		public void onRoutePlanSuccess() {
			// 当前为首页或插件详情页时, 跳转到页面52
			final NaviFragmentManager fragmentManager = mEnviroment.getActivity()
					.getNaviFragmentManager();
			// Without a fragment manager no page switch happens, but the success callback is still
			// sent.
			if (fragmentManager != null) {
			    // Switches page only from the home (258) or plugin-details (770) page, in either
			    // mode. Any other page is left as it is.
			    int type = fragmentManager.getCurrentFragmentType();
			    if (type == 258 || type == PluginFragmentManager.TYPE_PLUGIN_DETAILS) {
			        fragmentManager.showFragment(52, null);
			    }
			}
			// The observer is removed before calling back, so no later planner event reaches this
			// request.
			BNRoutePlaner.getInstance().removeRouteResultObserver(this);
			// 发出回调
			if (mCallback != null) {
				mCallback.callback(0, CmdDispatcherUtil.getParams(mCmd,
						true, null));
			}
		}

		@Override
		public void onRoutePlanStart() {

		}

		@Override
		public void onRoutePlanFail() {
			BNRoutePlaner.getInstance().removeRouteResultObserver(this);
			// 发出回调
			if (mCallback != null) {
				mCallback.callback(0, CmdDispatcherUtil.getParams(mCmd,
						false, null));
			}
		}

		@Override
		public void onRoutePlanCanceled() {
			// On cancel the observer is only removed, and the caller never receives a callback.
			BNRoutePlaner.getInstance().removeRouteResultObserver(this);
		}

	}

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		mEnviroment = enviroment;
		RoutePlanDataStruct routeDS = (RoutePlanDataStruct) ds;
		ArrayList<RoutePlanNode> nodeList = getNavNodeList(routeDS);
		// Fewer than two nodes means the start or the end could not be resolved. For example, an
		// invalid end point gives a one-node list, which is reported as failure at once without
		// touching the planner.
		if (nodeList == null || nodeList.size() <= 1) {
			if (cb != null) {
				cb.callback(0, CmdDispatcherUtil.getParams(ds.mCmd, false,
						null));
			}
		} else {
			// The observer is registered before setPointsToCalcRoute, so it is already listening
			// when planning begins.
			BNRoutePlaner.getInstance().addRouteResultObserver(
					new MyRouteObserver(ds.mCmd, cb));
			BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeList,
					routeDS.calMode);
		}
	}

	/**
	 * Returns zero to two nodes, start first. A null or invalid start falls back to the current
	 * location node, which is skipped if null. The end has no fallback, so a valid start with a
	 * null end yields one node.
	 */
	public ArrayList<RoutePlanNode> getNavNodeList(RoutePlanDataStruct ds) {
		ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();
		RoutePlanDataStruct sds = (RoutePlanDataStruct) ds;
		GeoPointInfo startPoint = sds.startPoint;
		GeoPointInfo endPoint = sds.endPoint;
		RoutePlanNode startNode = null;
		RoutePlanNode endNode = null;
		if (startPoint == null || !startPoint.isValid()) {
			startNode = BNGeoLocateManager.getInstance().getCurLocationNode();
		} else {
			startNode = new RoutePlanNode();
			startNode.mName = startPoint.name;
			// The point's x and y go straight into GeoPoint with no conversion.
			startNode.mGeoPoint = new GeoPoint(startPoint.x, startPoint.y);
		}
		if (endPoint != null && endPoint.isValid()) {
			endNode = new RoutePlanNode();
			endNode.mName = endPoint.name;
			endNode.mGeoPoint = new GeoPoint(endPoint.x, endPoint.y);
		}
		if (startNode != null) {
			navNodeList.add(startNode);
		}
		if (endNode != null) {
			navNodeList.add(endNode);
		}
		return navNodeList;
	}
}
