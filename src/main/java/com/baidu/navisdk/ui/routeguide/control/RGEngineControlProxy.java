/*
 * Wraps the navigation engine's guidance object (BNRouteGuider) and route planner (BNRoutePlaner)
 * behind one lazily created shared proxy. Most methods pass their arguments straight to one of the
 * two engine objects and return its result. The rest add logic of their own. Route summary getters
 * read the "RoutePlanModel" registered in NaviDataEngine on every call. Reroute helpers resolve
 * the car position, falling back to the last valid system location, and hand a node list to the
 * planner. Manual voice playback is gated by two flags: enableManualSound/disableManuSound set
 * one, and setVoiceMode sets the other.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.IGpsStatusListener;
import com.baidu.navisdk.comapi.routeguide.IRGInfoListener;
import com.baidu.navisdk.comapi.routeguide.IRGSubStatusListener;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 与导航引擎交互的代理。主要封装了导航引擎提供的接口。
 */
public class RGEngineControlProxy {

	/**
	 * Log tag shared by every LogUtil call in this class.
	 */
	private static final String TAG = "RouteGuide";
	
	/**
	 * Both engine handles are fetched once in init() from their own singletons, so every
	 * forwarding method relies on the constructor having run first.
	 */
	private BNRouteGuider	mBNRouteGuider = null;
	private BNRoutePlaner   mBNRoutePlaner = null;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed proxy to
	 * other threads.
	 */
	private static volatile RGEngineControlProxy mInstance = null;
	
    /**
     * Starts false, so manualPlaySound does nothing until enableManualSound is called.
     */
    private boolean mManualSound;
    /**
     * Derived only from setVoiceMode; when true it overrides mManualSound and blocks manual
     * playback.
     */
    private boolean mbForbidManualSoundWhenSilence = false;
	
	/**
	 * 获取共享代理类对象
	 * @return 共享代理类对象
	 */
	public static RGEngineControlProxy getInstance(){
		// The unsynchronized check avoids taking the lock once the instance exists; the second
		// check inside the lock stops two threads from both constructing one.
		if (mInstance == null) {
			synchronized (RGEngineControlProxy.class) {
				if (mInstance == null) {
					mInstance = new RGEngineControlProxy();
				}
			}
		}
		return mInstance;		
	}
	
	private RGEngineControlProxy(){	
		init();
	}
	
	private void init(){
		mBNRouteGuider = BNRouteGuider.getInstance();
		mBNRoutePlaner = BNRoutePlaner.getInstance();
	}
	
	/**
	 * Disposes and clears the shared proxy, so the next getInstance builds a new one that
	 * re-fetches the engine singletons.
	 */
	public static void destory(){
		if (mInstance != null) {
			synchronized (RGEngineControlProxy.class) {
				if (mInstance != null) {
					mInstance.dispose();
				}
			}
		}
		mInstance = null;
	}

	private void dispose() {

	}
	
	public void setRouteGuideInfoListener(IRGInfoListener RGInfoListener){
		mBNRouteGuider.setRouteGuideInfoListener(RGInfoListener);		
	}
	
	public void setRGSubStatusListener(IRGSubStatusListener RGSubStatusListener){
		mBNRouteGuider.setRGSubStatusListener(RGSubStatusListener);
	}
	
	public void setGpsStatusListener(IGpsStatusListener GpsStatusListener){
		mBNRouteGuider.setGpsStatusListener(GpsStatusListener);
	}
	public boolean setLocateMode(int locMod){
		return mBNRouteGuider.setLocateMode(locMod);
	}
	
	public int getLocateMode(){
		return mBNRouteGuider.getLocateMode();
	}
	
	public boolean refreshRoute(){
		return mBNRouteGuider.refreshRoute();
	}
	
	public boolean startRouteGuide(){
		return mBNRouteGuider.startRouteGuide();
	}
	
	public boolean stopRouteGuide(){
		return mBNRouteGuider.stopRouteGuide();
	}
	public boolean pauseRouteGuide(){
		return mBNRouteGuider.pauseRouteGuide();
	}
	
	public boolean resumeRouteGuide(){
		return mBNRouteGuider.resumeRouteGuide();
	}
	
    /**
     * 进入浏览状态。支持您自己的地图随意浏览，同时底层只发来播报信息。
     */
	public boolean setBrowseStatus(boolean bIsBrowseStatus){
		return mBNRouteGuider.setBrowseStatus(bIsBrowseStatus);
	}
	
	public boolean isBrowseStatus(){
		return mBNRouteGuider.isBrowseStatus();
	}
	
	public boolean setGuidanceSpeed(int nSpeed){
		return mBNRouteGuider.setGuidanceSpeed(nSpeed);
	}
	
	public boolean getSimpleMapInfo(Bundle data){
		return mBNRouteGuider.getSimpleMapInfo(data);
	}
	
	public boolean getCurRoadName(Bundle data){
		return mBNRouteGuider.getCurRoadName(data);
	}
	
	/**
	 * Feeds a position sample into the guidance engine, with coordinates passed as ints and motion
	 * values as floats exactly as the engine call takes them.
	 */
	public boolean triggerGPSDataChange(int longtitude, int latitude, float speed, float bearing, float accuracy, float altitude){
		return mBNRouteGuider.triggerGPSDataChange(longtitude, latitude, speed, bearing, accuracy, altitude);
	}

	public boolean setRotateMode(int mode){
		return mBNRouteGuider.setRotateMode(mode);		
	}
	
	public boolean removeRoute(){
		return mBNRouteGuider.removeRoute();
	}

	public void setRasterExpandMapPath(String path){
		mBNRouteGuider.setRasterExpandMapPath(path);
	}
	
	public boolean isImageInResPack(String imgPath){
		return mBNRouteGuider.isImageInResPack(imgPath);
	}

	/**
	 * Returns the image bytes the engine produces for the given path and flag, with no processing
	 * here.
	 */
	public byte[] getRasterExpandMapImage(String imgPath, int flag){
		return mBNRouteGuider.getRasterExpandMapImage(imgPath, flag);
	}
	
	public boolean getRasterExpandMapInfo(Bundle data){
		return mBNRouteGuider.getRasterExpandMapInfo(data);
	}
	
	public boolean getDirectBoardInfo(Bundle data){
		return mBNRouteGuider.getDirectBoardInfo(data);
	}
	
	public boolean getVectorExpandMapInfo(Bundle data){
		return mBNRouteGuider.getVectorExpandMapInfo(data);
	}

	/**
	 * 取得HUD数据
	 * @param data 获取到的HUD数据
	 * @return 如果取得数据，则为true，否则为false
	 */
	public boolean getHUDData(Bundle data){
		return mBNRouteGuider.getHUDData(data);
	}
	/**
	 * 获取当前车标坐标（非车点，保证地图上显示位置）
	 */
	public boolean getCarPoint(int[] outX, int[] outY){
		return mBNRouteGuider.getCarPoint(outX, outY);
	}
	
	/**
	 * 设置地图级别
	 * @param nLevel 地图级别
	 * @return false-失败 true-成功
	 */
	public boolean setUserMapScale(int nLevel){
		return mBNRouteGuider.setUserMapScale(nLevel);
	}
	
	/**
	 * 设置gps数据来源
	 * @param file gps数据文件的绝对路径
	 * @return 设置成功返回true；失败返回false
	 */
	public boolean setGpsTrackFile(String file){
		return mBNRouteGuider.setGpsTrackFile(file);
	}
	
	/**
	 * 设置定位文件来源
	 * @param file 定位文件的绝对路径
	 * @return 设置成功返回true；失败返回false
	 */
	public boolean setStartPosFromFile(String file){
		return mBNRouteGuider.setStartPosFromFile(file);
	}
	
	/**
	 * 设置操作文件来源
	 * @param file 操作文件的绝对路径
	 * @return 设置成功返回true；失败返回false
	 */
	public boolean setDestsPosFromFile(String file){
		return mBNRouteGuider.setDestsPosFromFile(file);
	}
	
	/**
	 * 返回当前车标的旋转角度
	 * @return double 
	 * 0.0			 北向上
	 * 正值（0-360）   逆时针，360度，0度以上的部分。此时会显示指南针
	 * 负值（0-(-360)）顺时针，360度，0度以下的部分。此时会显示指南针
	 */
	public double GetCarRotateAngle(){
		return mBNRouteGuider.GetCarRotateAngle();
	}
	
	/**
	 * 更新设备传感器的角度，通知给算法，由算法处理出对应的角度
	 * @param x acceleration force in m/s2 
	 * @param y acceleration force in m/s2 
	 * @param z acceleration force in m/s2 
	 * @param azimuth  is the rotation around the Z axis (0<azimuth<360). 0 = North, 90 = East, 180 = South, 270 = West
	 * @param pitch  is the rotation around X axis (-180<=pitch<=180), with positive values when the z-axis moves toward the y-axis.
	 * @param roll  is the rotation around Y axis (-90<=roll<=90), with positive values when the z-axis moves toward the x-axis.
	 */
	public void UpdateSensor(double x, double y, double z, double azimuth, double pitch, double roll){
		mBNRouteGuider.UpdateSensor(x, y, z, azimuth, pitch, roll);
	}
	
	/**
	 * 设置是否为Head Up Display模式。
	 * @param enable true表示开启HUD模式，false表示关闭HUD模式
	 */
	public void setHUDEnabled(boolean enable) {
		mBNRouteGuider.setHUDEnabled(enable);
	}
	
	/**
	 * 切换到全览图状态
	 * @param zoomState <p>: 0--全览图 (当前的路线全览) </p>
	 *  <p>: 1--实时路况图 </p>
	 *  <p>: 3--高速全览图 (该状态仅在前方有高速的时候进入全览图显示高速剩余距离，在高速上时需要切换到普通路线全览，前方无高速时不允许进入该状态) </p>
	 */
	public void ZoomToFullView(int zoomState){
		mBNRouteGuider.ZoomToFullView(zoomState);
	}
	
	/**
	 * 是否进入全览图状态
	 * @param fullviewState true--是, false--否
	 */
	public void SetFullViewState(boolean fullviewState){
		mBNRouteGuider.SetFullViewState(fullviewState);
	}

	/**
	 * 返回超速播报 通知到RouteGuide
	 */
	public void SetOverspeedSpeak(boolean b){
		mBNRouteGuider.SetOverspeedSpeak(b);
	}
	
	/**
	 * 返回非电子眼摄像区间播报 通知到RouteGuide
	 */
	public void SetOtherCameraSpeak(boolean b){
		mBNRouteGuider.SetOtherCameraSpeak(b);
	}

	/**
	 * 直行播报点
	 */
	public void SetStraightSpeak(boolean b){
		mBNRouteGuider.SetStraightSpeak(b);
	}

	/**
	 * 拥挤路段播报
	 */
	public void EnableRoadCondition(boolean b){
		mBNRouteGuider.EnableRoadCondition(b);
	}

	/**
	 * 设置gps轨迹数据
	 */
	public void SetTrackData(Bundle caseBundle){
		mBNRouteGuider.SetTrackData(caseBundle);
	}
	
	/**
	 * 设置语音模式，模式2下禁止手动播报
	 * @param voiceMode 语音模式
	 */
	public void setVoiceMode(int voiceMode) {
		// The flag is updated before the mode is forwarded. For example, setVoiceMode(2) makes
		// manualPlaySound return false even after enableManualSound, and any other value lifts
		// that block.
		if (voiceMode == 2) {
			mbForbidManualSoundWhenSilence = true;
		}else{
			mbForbidManualSoundWhenSilence = false;
		}
		mBNRouteGuider.setVoiceMode(voiceMode);
	}
	
	/**
	 * These route summary getters look up the model on every call, so they reflect whatever route
	 * plan is currently stored rather than a cached copy.
	 */
	public int getNodeNum(){
		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		int nudeNum = rpModel.getNodeNum();
		return nudeNum;
	}
	
	public int getTotalDistance(){
		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		return rpModel.getTotalDistanceInt();
	}
	
	public int getTotalTime(){
		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		return rpModel.getTotalTimeInt();
	}
	
	public int getFirstTurnType(){
		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		return rpModel.getFirstTurnType();
	}

	public int getFirstRemainDist(){
		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		return rpModel.getFirstRemainDist();
	}
	
	public String getFirstRoadName(){
		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		String roadName = rpModel.getFirstRoadName();
		// Null or empty names fall back to the localized "no-name road" string from the SDK's
		// resources, so callers always get display text.
		if(roadName == null || StringUtils.isEmpty(roadName)){
			LogUtil.e(TAG, "ERROR: current RoadName = null");
			roadName = JarUtils.getResources().getString(R.string.nsdk_string_rg_no_name_road);
		}
		return roadName;
	}
	
	/**
	 * 从导航引擎取车标点，如果车标点有效，则返回；如果车标点无效，则返回最后一个有效GPS点
	 */
	public GeoPoint getCarGeoPoint() {
		// The engine writes the car position into single-element arrays used as out-parameters;
		// both start at 0.
		GeoPoint carGeoPt = new GeoPoint();
		int[] outX = {0};
        int[] outY = {0};
		boolean bGetCarPointSuccess = RGEngineControlProxy.getInstance().getCarPoint(outX, outY);
		
		// A coordinate of 0 counts as no position even when the engine reports success. For
		// example, a result of true with outX[0] == 0 still takes the fallback branch.
		if(bGetCarPointSuccess && outX[0] != 0 && outY[0] != 0){
			LogUtil.e(TAG, "getCarGeoPoint. Engine(guidance_control) value is valid");
			carGeoPt.setLongitudeE6(outX[0]);
			carGeoPt.setLatitudeE6(outY[0]);
			
		} else {
			LogUtil.e(TAG, "getCarGeoPoint. Engine(guidance_control) value is valid, set LastValidLocation as car point.");
			// The returned object replaces the fresh GeoPoint entirely. The reroute helpers below
			// check isValid() on it before building nodes.
			carGeoPt = BNSysLocationManager.getInstance().getLastValidLocation();
		}
		
		return carGeoPt;
	}

	/**
	 * Plans a return route starting from the resolved car position (engine car point or last valid
	 * location).
	 */
	public void calcReturnRoute() {
		GeoPoint carPt = RGEngineControlProxy.getInstance().getCarGeoPoint();
		mBNRoutePlaner.calcReturnRoute(carPt);
		
	}

	public boolean manualPlaySound(Context context) {
		// Both conditions must hold: manual sound enabled, and voice mode not 2. The statistics
		// event is sent only when playback is actually requested from the planner.
		if(mManualSound && false == mbForbidManualSoundWhenSilence) {
			LogUtil.e(TAG, "manualPlaySound");
			BNStatisticsManager.onEvent(context, "10149", "10149");
			return mBNRoutePlaner.ManualPlaySound();
		}
		return false;
	}

	/**
	 * Only toggles the local flag; the engine is not told, and the flag is checked in
	 * manualPlaySound.
	 */
	public void enableManualSound() {
		mManualSound = true;
	}
	
	public void disableManuSound(){
		mManualSound = false;
	}
	
	/**
	 * 在我的位置与终点之间加中间点，重算路线
	 * @param poi 途径点POI
	 * @return true，可以算路，false不能算路
	 */
	public boolean addViaPtToCalcRoute(SearchPoi poi){
		GeoPoint carPt = RGEngineControlProxy.getInstance().getCarGeoPoint();
		// Without a valid car position, the method returns false and no route request is made.
		if(!carPt.isValid()) {
			return false;
		}
		// The car position becomes the start node with node type 1; the remaining constructor
		// arguments are null.
		RoutePlanNode myPostionNode = new RoutePlanNode(carPt, 1, null, null);
		// The planner receives the start node plus the POI, and its own result decides the return
		// value.
		return mBNRoutePlaner.setViaCalcRoute(myPostionNode, poi);
	}
	
	/**
	 * 在我的位置与终点之间加中间点，重算路线
	 * @param geoPoint 途径点地理坐标点
	 * @return true，可以算路，false不能算路
	 */
	public boolean addViaPtToCalcRoute(GeoPoint geoPoint){
		GeoPoint carPt = RGEngineControlProxy.getInstance().getCarGeoPoint();
		if(!carPt.isValid()) {
			return false;
		}
		RoutePlanNode myPostionNode = new RoutePlanNode(carPt, 1, null, null);
		// The via point is given node type 4, and the destination is reused from the current route
		// plan model.
		RoutePlanNode viaNode = new RoutePlanNode(geoPoint, 4, null, null);
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		RoutePlanNode endNode = routePlanModel.getEndNode();

		// Order matters to the planner: car position first, then the via point, then the existing
		// end node.
		ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
		nodeList.add(myPostionNode);
		nodeList.add(viaNode);
		nodeList.add(endNode);
		
		mBNRoutePlaner.setPointsToCalcRoute(nodeList);
		// True only means a valid car position existed and the request was handed over;
		// setPointsToCalcRoute's outcome is not checked.
		return true;
	}
	
	/**
	 * 重新设置终点，重算路线
	 */
	
	public boolean setEndPtToCalcRoute(GeoPoint geoPoint) {
		GeoPoint carPt = RGEngineControlProxy.getInstance().getCarGeoPoint();
		if(!carPt.isValid()) {
			return false;
		}
		// The new list has just two nodes, car position and new end, so any via points in the
		// current plan are not carried over.
		RoutePlanNode myPostionNode = new RoutePlanNode(carPt, 1, null, null);
		RoutePlanNode endNode = new RoutePlanNode(geoPoint, 4, null, null);
		ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
		nodeList.add(myPostionNode);
		nodeList.add(endNode);
		mBNRoutePlaner.setPointsToCalcRoute(nodeList);
		return true;
	}
	
	/**
	 * 设置算路结果监听器
	 */
	public void setRoutePlanObserver(IRouteResultObserver observer){
		// Registers the observer for route planning results; deleteRoutePlanObserver takes no
		// argument and unregisters through the planner.
		mBNRoutePlaner.setRouteResultObserver(observer);
	}
	
	/**
	 * 反注册算路监听器
	 */
	public void deleteRoutePlanObserver(){
		mBNRoutePlaner.deleteRouteResultObserver();
	}
	
	/**
	 * 显示全程路线
	 */
	public void zoomToRouteRound(){
		mBNRoutePlaner.zoomToRouteBound();
	}
	
	/**
	 * 设置算路网络方式
	 */
	public void SetCalcRouteNetMode(int netmode){
		// Passes the network mode for route calculation directly to the planner.
		mBNRoutePlaner.SetCalcRouteNetMode(netmode);
	}
}
