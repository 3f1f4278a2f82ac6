/*
 * Bridges the navigation host and a test-task tool: the host pushes numbered events through
 * onEvent, and the tool pushes commands through onCommand. Location, GPS status, NMEA, sensor and
 * navigator events reach the data collector only while it has been initialised with a task, which
 * event 20001 sets up from route-plan data and event 20002 commits. A start command gives the
 * collector its task, converts the task's points and asks the route planner for a route, whose
 * success callback opens the guidance screen. A create command keeps the target bundle so that
 * event 10006 can attach the newly built task to it, and the isAppCMD flag, set by each command,
 * decides whether these events return to the main dialog.
 */
package com.baidu.test.tools;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.ContextEventData;
import com.baidu.navi.pluginframework.datastruct.GPSLocationEventData;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.NavigatorEventData;
import com.baidu.navi.pluginframework.datastruct.NmeaEventData;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.datastruct.SensorEventData;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.GPSPoint;
import com.baidu.test.tools.data.TaskBundle;
import com.baidu.test.tools.ui.AudioViewDialog;
import com.baidu.test.tools.ui.CameraViewDialog;
import com.baidu.test.tools.ui.CaptureViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AppFramework implements IPluginAccessible {
	/**
	 * Command codes accepted by onCommand; the create and start values select which BaseTaskInfo
	 * subtype is expected.
	 */
	public static final int K_PLUGIN_COMMAND_CREATE_NAVI = 2;
	public static final int K_PLUGIN_COMMAND_START_NAVI = 1;
	/**
	 * While this is false, isAppAvilable returns false, so isAppCMD() also returns false and
	 * runTestApp only records the activity.
	 */
	public static final boolean TESTAPP_ENABLE = false;
	private static AppFramework mInstance = null;
	private Activity mActivity = null;
	/**
	 * Set by every onCommand call and cleared by event 20002 or 10006; while set, those events
	 * jump back to AppMainDialog instead of tearing the task down.
	 */
	private boolean isAppCMD = false;
	/**
	 * The three dialogs are built on first use from mActivity and then reused by later capture,
	 * camera and audio events.
	 */
	private AudioViewDialog mAudio = null;
	private CameraViewDialog mCamera = null;
	private CaptureViewDialog mCapture = null;
	/**
	 * Bundle chosen by the last create command; event 10006 copies its deadline and ID into the
	 * new task and appends the task to it.
	 */
	private TaskBundle mParentBundle = null;
	
	/**
	 * Runs whenever the running task notifies its observers; only a non-null, valid task is added
	 * to the personal list, which is then rewritten to the cache.
	 */
	private Observer mRunningTaskObserver = new Observer(){
		@Override
		public void update(Observable observable,Object data){
			FixedTask task = AppDataCollector.getInstance().getRunningTask();
			if(task != null && task.isValid()){
				AppDataCenter.addTaskToMyTaskList(task);
				AppCacheManager.writeCache("mytasklist", AppDataCenter.getMyTaskList());
			}
		}
	};
	
	/**
	 * Only success matters here: it launches real guidance, and startRealNavigate removes this
	 * observer so one plan starts guidance once.
	 */
	private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver(){
		@Override
		public void onRoutePlanStart() {
		}

		@Override
		public void onRoutePlanSuccess() {
			startRealNavigate();
		}

		@Override
		public void onRoutePlanFail() {
		}

		@Override
		public void onRoutePlanYawingSuccess() {
		}

		@Override
		public void onRoutePlanYawingFail() {
		}

		@Override
		public void onRoutePlanCanceled() {
		}
	};
	
	public boolean isAppAvilable(){
		if(AppFramework.TESTAPP_ENABLE){
			return true;
		}
		
		return false;
	}
	
	public boolean isAppCMD(){
		if(isAppAvilable())
		    return isAppCMD;
		else
			return false;
	}
	
	/**
	 * Lazy singleton; initDataCenter runs only when the instance is first built, under the class
	 * lock.
	 */
	public static synchronized AppFramework getInstance(){
		if(mInstance == null){
			mInstance = new AppFramework();
			initDataCenter();
		}
		return mInstance;
	}
	
	/**
	 * Each entry is loaded from the cache only if absent, so values already in the data center
	 * win; the session is stored only when the cache returns one.
	 */
	private static synchronized void initDataCenter(){
		if(!AppDataCenter.has("app_user_session")){
			AppUserSession session = AppCacheManager.readCachedUserSession();
			if(session != null){
				AppDataCenter.put("app_user_session", session);
			}
		}
		
		if(!AppDataCenter.has("app_tasklist")){
			AppDataCenter.put("app_tasklist", AppCacheManager.readCachedTaskList());
		}
		
		if(!AppDataCenter.has("app_my_tasklist")){
			AppDataCenter.put("app_my_tasklist", AppCacheManager.readCachedMyTaskList());
		}
		
		AppHTTPManager.getInstance().setServer("http://navi-task.example/navi_task/");
	}
	
	public void runTestApp(Activity activity){
		mActivity = activity;
		if(isAppAvilable()){
			AppUIManager.getInstance().init(activity);
			AppUIManager.getInstance().start();
		}
	}
	
	/**
	 * Wraps a single named object into a map; if either the name or the object is null the map
	 * stays null and onEvent receives null.
	 */
	public void notifyAppEventCenter(int eventType, String paramName, IPluginAccessible paramObj){
		HashMap<String, IPluginAccessible> params = null;
		if(paramName != null && paramObj != null){
			params = new HashMap<String, IPluginAccessible>();
			params.put(paramName, paramObj);
		}

		onEvent(eventType,params);
	}
	
	public void onEvent(int eventType, Map<String, IPluginAccessible> params){
		switch (eventType) {
			// Sensor-type events are dropped until the collector has been initialised with a task.
			case 10001:
				if(AppDataCollector.getInstance().isInit()){
					GPSLocationEventData gpsLocData = (GPSLocationEventData)params.get("navi.gps.location");
					AppDataCollector.getInstance().collectGPSRecord(gpsLocData);
				}
				break;
			case 10002:
				if(AppDataCollector.getInstance().isInit()){
					GPSStatusEventData gpsStatusData = (GPSStatusEventData)params.get("navi.gps.status");
					AppDataCollector.getInstance().collectGPSStatusRecord(gpsStatusData);
				}	
				break;
			case 10003:
				if(AppDataCollector.getInstance().isInit()){
					NmeaEventData nmeaData = (NmeaEventData)params.get("navi.nmea");
					AppDataCollector.getInstance().collectNmeaRecord(nmeaData);
				}	
				break;
			case 10004:
				if(AppDataCollector.getInstance().isInit()){
					SensorEventData sensorData = (SensorEventData)params.get("navi.sensor");
					AppDataCollector.getInstance().collectSensorRecord(sensorData);
				}	
				break;
			case 10007:
				if(AppDataCollector.getInstance().isInit()){
					NavigatorEventData naviData = (NavigatorEventData)params.get("navi.navigator");
					AppDataCollector.getInstance().collectRouteRecord(naviData);
				}	
				break;
			case 10009:
				// The host context fills mActivity only when runTestApp has not already set it.
				ContextEventData ctxData = (ContextEventData)params.get("navi.context");
				if(mActivity == null)
					mActivity = ctxData.mContext;
				break;
			case 20001:
				// A task is created from the route-plan data only if none is being collected, so
				// repeated 20001 events keep the first task.
				if(!AppDataCollector.getInstance().isInit()){
					RoutePlanEventData rpData = (RoutePlanEventData)params.get("navi.routeplan.taskinfo");
					FixedTask task = AppDataCollector.getInstance().createTask(rpData);
					task.addObserver(mRunningTaskObserver);
					AppDataCollector.getInstance().init(task);
				}

				AppUIManager.getInstance().dismiss();
				break;
			case 20002:
				if(AppDataCollector.getInstance().isInit()){
					AppDataCollector.getInstance().commite();
				}
				
				// For a command-started run the task stays in place and the UI returns to the main
				// dialog; otherwise the observer is detached and the collector is reset with null.
				if(isAppCMD){
					isAppCMD = false;
					AppUIManager.getInstance().jump("AppMainDialog");
				}
				else{
					FixedTask task = AppDataCollector.getInstance().getRunningTask();
					if(task != null)
						task.deleteObserver(mRunningTaskObserver);
					AppDataCollector.getInstance().init(null);
				}
				
				break;
			case 10006:
				// Ignored unless a command is pending; the flag is cleared first so a second
				// route-plan event adds no duplicate task.
				if(isAppCMD){
					isAppCMD = false;
					
					RoutePlanEventData srpData = (RoutePlanEventData)params.get("navi.routeplan.taskinfo");
					FixedTask mCreatedTask = AppDataCollector.getInstance().createTask(srpData);
					// With no pending bundle the task still goes to the personal list but carries
					// no deadline or bundle reference.
					if(mParentBundle != null){
						mCreatedTask.mDeadline = mParentBundle.mDeadline;
						mCreatedTask.mRefBundleID = mParentBundle.mID;
						mParentBundle.mTasks.add(mCreatedTask);
					}
					
					AppDataCenter.addTaskToMyTaskList(mCreatedTask);
					
					AppUIManager.getInstance().jump("AppMainDialog");
				}
				break;
			case 10005:
				if(AppDataCollector.getInstance().isInit()){
					if(mCapture == null){
						mCapture = new CaptureViewDialog(mActivity);
					}
					mCapture.showCaptureView();
				}
				break;
			case 20005:
				if(AppDataCollector.getInstance().isInit()){
					if(mCamera == null){
						mCamera = new CameraViewDialog(mActivity);
					}
					mCamera.showCameraView();
				}
				break;
			case 20003:
				if(AppDataCollector.getInstance().isInit()){
					if(mAudio == null){
						mAudio = new AudioViewDialog(mActivity);
					}
					mAudio.showAudioView();
				}
				break;
			default:
				break;
		}
	}
	
	public void onCommand(int cmdType, BaseTaskInfo info){
		// The flag is set before the type check, so even an unmatched command or info type leaves
		// it set.
		isAppCMD = true;
		switch(cmdType){
			case K_PLUGIN_COMMAND_START_NAVI:
				if(info instanceof FixedTask){
					FixedTask task = (FixedTask)info;
					startNavigate(task);
				}
				break;
			case K_PLUGIN_COMMAND_CREATE_NAVI:
				if(info instanceof TaskBundle){
					TaskBundle bundle = (TaskBundle)info;
					createNavigateTask(bundle);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The collector is initialised even with a null task; route planning runs only for a non-null
	 * one.
	 */
	private void startNavigate(FixedTask task){
		AppDataCollector.getInstance().init(task);
		
		if(task != null){
			StartRoutePlan(task);
		}
	}
	
	private void StartRoutePlan(FixedTask task){
		// Example: a task with mPolicy 2 yields calc mode 8; any policy outside 1 to 3 keeps the
		// default 1.
		int calcMode = 1;
		
		// map the task's route policy to the route planner's calculation mode
		switch(task.mPolicy){
			case 1:
				calcMode = 4;
				break;
			case 2:
				calcMode = 8;
				break;
			case 3:
				calcMode = 32;
				break;
			default:
				break;
		}
		BNRoutePlaner.getInstance().setCalcMode(calcMode);    

		// Node order is start, each via point in list order, then end, matching the planner's
		// expected sequence; every point is converted before use.
		ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();
		
		GeoPoint startPoint = transformCoordinate(task.mStartPoint.mLon, task.mStartPoint.mLat);
		navNodeList.add(new RoutePlanNode(startPoint.getLatitudeE6(),startPoint.getLongitudeE6(),0,task.mStartPoint.mName,null));
		
		if(task.mViaPoints != null){
			for(int i = 0; i < task.mViaPoints.size(); i++){
				GPSPoint viaPoint = task.mViaPoints.get(i);
				GeoPoint point = transformCoordinate(viaPoint.mLon, viaPoint.mLat);
				navNodeList.add(new RoutePlanNode(point.getLatitudeE6(),point.getLongitudeE6(),0,viaPoint.mName,null));
			}
		}
		
		GeoPoint endPoint =  transformCoordinate(task.mEndPoint.mLon, task.mEndPoint.mLat);
		navNodeList.add(new RoutePlanNode(endPoint.getLatitudeE6(),endPoint.getLongitudeE6(),0,task.mEndPoint.mName,null));
		
		// The observer must be registered before points are submitted so the success callback
		// reaches startRealNavigate.
		BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
		BNRoutePlaner.getInstance().setPointsToCalcRoute(
				navNodeList);
	}
	
	/**
	 * Converts a longitude/latitude pair with conversion type 8 and returns the point whose E6
	 * values feed the route nodes.
	 */
	private GeoPoint transformCoordinate(float lon, float lat){
		int type = 8;
		
		return CoordinateTransformUtil.coordSysChangeByType(type,lon,lat);
	}
	
	private void startRealNavigate(){
		// Endpoints are read back from the planned route model, not from the task, and guidance is
		// skipped if either is missing.
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		
		RoutePlanNode startNode = routePlanModel.getStartNode();
		RoutePlanNode endNode = routePlanModel.getEndNode();
		
		if (startNode == null || endNode == null) 
			return;

		int calcMode = BNRoutePlaner.getInstance().getCalcMode();

		Bundle bundle = new Bundle();
		bundle.putInt("routeguide_view_mode", 1);
		bundle.putInt("calroute_done", 0);
		// x carries longitude and y latitude, both in E6 units taken from the planned nodes.
		bundle.putInt("start_x", startNode.getLongitudeE6());
		bundle.putInt("start_y", startNode.getLatitudeE6());
		bundle.putInt("end_x", endNode.getLongitudeE6());
		bundle.putInt("end_y", endNode.getLatitudeE6());
		bundle.putString("start_name", routePlanModel.getStartName(mActivity, false));
		bundle.putString("end_name", routePlanModel.getEndName(mActivity, false));
		bundle.putInt("calcroute_mode", calcMode);
		bundle.putInt("locate_mode", 1);
		
		// Removing the observer here stops later route results, such as re-plans, from launching
		// guidance again.
		BNRoutePlaner.getInstance().deleteRouteResultObserver();
		
		((NaviActivity) mActivity).getNaviFragmentManager().showFragment(113, bundle);//start real navigate
	}
	
	/**
	 * Requires mActivity to be a NaviActivity; the bundle is kept for event 10006 before the
	 * task-creation screen opens and the tool UI is dismissed.
	 */
	private void createNavigateTask(TaskBundle bundle){
		mParentBundle = bundle;
		((NaviActivity) mActivity).getNaviFragmentManager().showFragment(50, null);//create task
		AppUIManager.getInstance().dismiss();
	}
}
