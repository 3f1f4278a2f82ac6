/*
 * Exposes the native route-guidance engine as a lazily created singleton. It covers route setup
 * and planning, guidance start and stop, map views, voice switches, simulation input and assorted
 * queries. Most methods first call enSureHandle to refresh mHandle for subsystem 1, then forward
 * to the matching JNIGuidanceControl call with that handle and return its result. Bundles and
 * arrays passed in act as out parameters filled by native code; methods that create their own
 * Bundle return null when the native call reports false. The boolean from enSureHandle is not
 * checked, so calls go ahead with whatever handle it stored, zero included.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanTime;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the native wrapper itself; the handle and subsystem number live in JNIControlBase.
 */
public class GuidanceControl extends JNIControlBase {

	private JNIGuidanceControl mJNIGuidance = null;

	public static GuidanceControl getInstance() {
		return LazyHolder.sInstance;
	}

	private static class LazyHolder {
		/**
		 * Built on the first getInstance call; the JVM runs this holder initialisation once.
		 */
		private static GuidanceControl sInstance = new GuidanceControl();
	}

	private GuidanceControl() {
		mJNIGuidance = new JNIGuidanceControl();
		// Registers subsystem 1 and caches its handle; each method fetches it again through
		// enSureHandle before use.
		init(1);
	}

	/** 设置起点 **/
	public boolean setStartPos(int startx, int starty) {
		// Of the two overloads, raw coordinates go to SetStartPos and a RoutePlanNode goes to
		// SetStartPosNav.
		enSureHandle();
		return mJNIGuidance.SetStartPos(mHandle, startx, starty);
	}

	/** 设置起点 **/
	public boolean setStartPos(RoutePlanNode start) {
		enSureHandle();
		return mJNIGuidance.SetStartPosNav(mHandle, start);
	}

	/** 设置终点 **/
	public boolean setDestsPos(ArrayList<GeoPoint> arry) {
		enSureHandle();
		return mJNIGuidance.SetDestsPos(mHandle, arry);
	}

	/** 设置终点 **/
	public boolean setDestsPosNav(ArrayList<RoutePlanNode> arry) {
		enSureHandle();
		return mJNIGuidance.SetDestsPosNav(mHandle, arry);
	}

	/** 获取距离下个途经点的距离 **/
	public boolean getDestsRemained(int[] distRemained) {
		enSureHandle();
		// Native code writes the distance into distRemained; the boolean reports whether the call
		// succeeded.
		return mJNIGuidance.GetDestsRemained(mHandle, distRemained);
	}

	public int calcRoute(int unPreference, int usReqRouteCnt,
			RoutePlanTime naviCalcTime) {
		enSureHandle();
		// The native int result is returned unchanged, and naviCalcTime is handed through as is.
		return mJNIGuidance.CalcRoute(mHandle, unPreference, usReqRouteCnt,
				naviCalcTime);
	}

	public boolean selectRoute(int usRouteIdx) {
		enSureHandle();
		// The index is forwarded with no range check here.
		return mJNIGuidance.SelectRoute(mHandle, usRouteIdx);
	}


	public boolean setLocateMode(int eLocateMode) {
		enSureHandle();
		return mJNIGuidance.SetLocateMode(mHandle, eLocateMode);
	}

	public int getLocateMode() {
		enSureHandle();
		return mJNIGuidance.GetLocateMode(mHandle);
	}

	/** 重算路 **/
	public boolean refreshRoute() {
		enSureHandle();
		return mJNIGuidance.RefreshRoute(mHandle);
	}

	public boolean startRouteGuide() {
		enSureHandle();
		// Logs at error level under the GuideDebug tag on every start, before the native call.
		LogUtil.e("GuideDebug", "startRouteGuide");
		return mJNIGuidance.StartRouteGuide(mHandle);
	}

	public boolean stopRouteGuide() {
		enSureHandle();
		return mJNIGuidance.StopRouteGuide(mHandle);
	}

	public boolean pauseRouteGuide() {
		enSureHandle();
		return mJNIGuidance.PauseRouteGuide(mHandle);
	}

	public boolean resumeRouteGuide() {
		enSureHandle();
		return mJNIGuidance.ResumeRouteGuide(mHandle);
	}

	/** 设置浏览地图模式 **/
	public boolean setBrowseStatus(boolean bIsBrowse) {
		enSureHandle();
		return mJNIGuidance.SetBrowseStatus(mHandle, bIsBrowse);
	}

	/** 获取浏览模式状态 **/
	public boolean isBrowseStatus() {
		enSureHandle();
		return mJNIGuidance.IsBrowseStatus(mHandle);
	}

	/** 设置仿真模拟速度 **/
	public boolean setGuidanceSpeed(int nSpeed) {
		enSureHandle();
		return mJNIGuidance.SetGuidanceSpeed(mHandle, nSpeed);
	}

	public boolean getSimpleMapInfo(Bundle bStatus) {
		enSureHandle();
		return mJNIGuidance.GetSimpleMapInfo(mHandle, bStatus);
	}

	public boolean getCurRoadName(Bundle bRoadName) {
		enSureHandle();
		return mJNIGuidance.GetCurRoadName(mHandle, bRoadName);
	}

	public boolean triggerNetStatusChange(int loc) {
		enSureHandle();
		return mJNIGuidance.TriggerNetStatusChange(mHandle, loc);
	}

	public boolean triggerGPSDataChange(int gps_long, int gps_lat, float speed,
			float angle, float accuracy, float hight) {
		// Position arrives as ints while speed, angle, accuracy and height are floats; all are
		// passed to native code unchanged.
		enSureHandle();
		return mJNIGuidance.TriggerGPSDataChange(mHandle, gps_long, gps_lat,
				speed, angle, accuracy, hight);
	}
	

	public Bundle getRouteInfo(int usRouteIdx) {
		Bundle bundle = new Bundle();
		enSureHandle();
		// A fresh Bundle is filled natively; if the call returns false, null is returned instead
		// of a partly filled Bundle, so callers must null-check.
		if (!mJNIGuidance.GetRouteInfo(mHandle, usRouteIdx, bundle)) {
			bundle = null;
		}
		return bundle;
	}

	public int getRouteCnt() {
		enSureHandle();
		return mJNIGuidance.GetRouteCnt(mHandle);
	}

	/** 设置旋转模式 **/
	public boolean setRotateMode(int nRotate) {
		enSureHandle();
		return mJNIGuidance.SetRotateMode(mHandle, nRotate);
	}

	/** 删除路线：删除引擎中对应的数据 **/
	public boolean removeRoute() {
		enSureHandle();
		return mJNIGuidance.RemoveRoute(mHandle);
	}

	/** 是否需要联网更新离线引擎下数据 **/
	public boolean getLackOfData(boolean[] bOffline) {
		enSureHandle();
		// Native code writes the offline-data flag into bOffline.
		return mJNIGuidance.GetLackOfData(mHandle, bOffline);
	}

	/** 设置当前栅格图路径 **/
	public void setRasterExpandMapPath(String bundlePath) {
		enSureHandle();
		mJNIGuidance.SetRasterExpandMapPath(mHandle, bundlePath);
	}

	public boolean isImageInResPack(String path) {
		enSureHandle();
		return mJNIGuidance.IsImageInResPack(mHandle, path);
	}

	/** 获取栅格放大图 **/
	public byte[] getRasterExpandMapImage(String iconName, int nTotalTime) {
		enSureHandle();
		// The byte array is returned exactly as native code produced it, with no null handling
		// here.
		return mJNIGuidance.GetRasterExpandMapImage(mHandle, iconName,
				nTotalTime);
	}

	/** 获取栅格放大图信息 **/
	public boolean getRasterExpandMapInfo(Bundle getRasterExpandMapInfo) {
		enSureHandle();
		return mJNIGuidance.GetRasterExpandMapInfo(mHandle,
				getRasterExpandMapInfo);
	}

	/** 获取路口大图信息 **/
	public boolean getDirectBoardInfo(Bundle directBoardInfo) {
		enSureHandle();
		return mJNIGuidance.GetDirectBoardInfo(mHandle, directBoardInfo);
	}

	/** 获取矢量放大图信息 **/
	public boolean getVectorExpandMapInfo(Bundle getVectorExpandMapInfo) {
		enSureHandle();
		// Unlike the other methods, this call passes the map handle from BNaviEngineManager
		// instead of mHandle, so the preceding enSureHandle has no effect on it.
		return mJNIGuidance.GetVectorExpandMapInfo(BNaviEngineManager
				.getInstance().getMapHandle(), getVectorExpandMapInfo);
	}

	/** 获取Hud数据 **/
	public boolean getHUDData(Bundle HUDData) {
		enSureHandle();
		return mJNIGuidance.GetHUDData(mHandle, HUDData);
	}

	/** 获取HighWay引导信息 **/
	public boolean getHighWayInfo(Bundle highwayInfo) {
		enSureHandle();
		return mJNIGuidance.GetHighWayInfo(mHandle, highwayInfo);
	}

	/** 获取车标位置 **/
	public boolean getCarPoint(int[] carPointX, int[] carPointY) {
		enSureHandle();
		// Native code writes the car position into the two arrays, which act as out parameters.
		return mJNIGuidance.GetCarPoint(mHandle, carPointX, carPointY);
	}

	/** 获取车辆信息 **/
	public boolean getVehicleInfo(Bundle bundle) {
		enSureHandle();
		return mJNIGuidance.GetVehicleInfo(mHandle, bundle);
	}

	public int getAssistRemainDist() {
		enSureHandle();
		return mJNIGuidance.GetAssistRemainDist(mHandle);
	}

	/** Zoom 到路线全景图 **/
	public boolean zoomToRouteBound() {
		enSureHandle();
		return mJNIGuidance.ZoomToRouteBound(mHandle);
	}

	/** 获取导航路线矩形(全景图) **/
	public boolean getNaviRouteBound(Bundle getNaviRouteBound) {
		enSureHandle();
		return mJNIGuidance.GetNaviRouteBound(mHandle, getNaviRouteBound);
	}

	/** Zoom 到路线某个某个Node区域 **/
	public boolean zoomToRouteNodeBound(int unNodeIdx) {
		enSureHandle();
		return mJNIGuidance.ZoomToRouteNodeBound(mHandle, unNodeIdx);
	}

	/** 设置地图比例尺级别 **/
	public boolean setUserMapScale(int scale) {
		enSureHandle();
		return mJNIGuidance.SetUserMapScale(mHandle, scale);
	}

	/*** 仿真相关接口 ****/

	/** ：设置离线GPS轨迹文件路径 **/
	public boolean setGpsTrackFile(String file) {
		enSureHandle();
		// The path is passed to native code without any existence check here; the same holds for
		// the start and destination file setters below.
		return mJNIGuidance.SetGpsTrackFile(mHandle, file);
	}

	/** 设置离线起点定位点文件路径 **/
	public boolean setStartPosFromFile(String file) {
		enSureHandle();
		return mJNIGuidance.SetStartPosFromFile(mHandle, file);
	}

	/** 设置离线终点定位点文件路径 **/
	public boolean setDestsPosFromFile(String file) {
		enSureHandle();
		return mJNIGuidance.SetDestsPosFromFile(mHandle, file);
	}

	/**
	 * 获取车标转角
	 * 
	 * @return
	 */
	public double GetCarRotateAngle() {
		enSureHandle();
		return mJNIGuidance.GetCarRotateAngle(mHandle);
	}

	/**
	 * 更新传感器
	 * 
	 * @param accx
	 * @param accy
	 * @param accz
	 * @param heading
	 * @param pitch
	 * @param roll
	 */
	public void UpdateSensor(double accx, double accy, double accz,
			double heading, double pitch, double roll) {
		enSureHandle();
		mJNIGuidance.UpdateSensor(mHandle, accx, accy, accz, heading, pitch,
				roll);
	}

	/**
	 * 设置是否需要HUD数据
	 * 
	 * @param isReady
	 */
	public void setHUDEnabled(boolean isReady) {
		enSureHandle();
		mJNIGuidance.setHUDEnabled(mHandle, isReady);
	}

	/**
	 * 缩放到全览
	 */
	public void ZoomToFullView(int datatype) {
		enSureHandle();
		mJNIGuidance.ZoomToFullView(mHandle, datatype);
	}

	public void SetFullViewState(boolean isFullview) {
		enSureHandle();
		mJNIGuidance.SetFullViewState(mHandle, isFullview);
	}

	/**
	 * 设置联网模式
	 * 
	 * @param netmode
	 */
	public void SetCalcRouteNetMode(int netmode) {
		enSureHandle();
		mJNIGuidance.SetCalcRouteNetMode(mHandle, netmode);
	}

	/** 设置导航语音播报模式 **/
	public void setVoiceMode(int voiceMode) {
		enSureHandle();
		mJNIGuidance.SetVoiceMode(mHandle, voiceMode);
	}
	
	/** 设置电子眼语音播报开关 **/
	public void setElecCameraSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetElecCameraSpeak(mHandle, open);
	}

	/** 设置测速语音播报开关 **/
	public void setSpeedCameraSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetSpeedCameraSpeak(mHandle, open);
	}

	/** 设置安全行驶语音播报开关 **/
	public void setSaftyDriveSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetSaftyDriveSpeak(mHandle, open);
	}

	/** 设置路况语音播报开关 **/
	public void setRoadConditionSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetRoadConditionSpeak(mHandle, open);
	}

	/** 设置直行语音播报开关 **/
	public void setStraightDirectSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetStraightDirectSpeak(mHandle, open);
	}

	/** 设置超速播报开关 **/
	public void SetOverspeedSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetOverspeedSpeak(mHandle, open);
	}

	/** 设置其他电子眼播报开关 **/
	public void SetOtherCameraSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetOtherCameraSpeak(mHandle, open);
	}
	
	/** 设置直行距离语音播报开关 **/
	public void SetStraightSpeak(boolean open) {
		enSureHandle();
		mJNIGuidance.SetStraightSpeak(mHandle, open);
	}

	/** 设置路况开关 **/
	public void EnableRoadCondition(boolean open) {
		enSureHandle();
		mJNIGuidance.EnableRoadCondition(mHandle, open);
	}

	/** 设置路线规划偏好选项 **/
	public void SetRouteSpec(boolean known) {
		enSureHandle();
		mJNIGuidance.SetRouteSpec(mHandle, known);
	}

	/** 取消计算路线 **/
	public void CancelCalcRoute(int protectedRPKey) {
		enSureHandle();
		// The same protectedRPKey parameter is also taken by GetAvoidInfo, GetAvoidTips and
		// GetRouteTollMode.
		mJNIGuidance.CancelCalcRoute(mHandle, protectedRPKey);
	}

	public void SetTrackData(Bundle caseBundle) {
		enSureHandle();
		mJNIGuidance.SetTrackData(mHandle, caseBundle);
	}

	public boolean GetAvoidInfo(int protectedRPKey) {
		enSureHandle();
		return mJNIGuidance.GetAvoidInfo(mHandle, protectedRPKey);
	}
	
	public String GetAvoidTips(int protectedRPKey) {
		enSureHandle();
		return mJNIGuidance.GetAvoidTips(mHandle, protectedRPKey);
	}

	public boolean GetRouteTollMode(int protectedRPKey, int mode) {
		enSureHandle();
		return mJNIGuidance.GetRouteTollMode(mHandle, protectedRPKey, mode);
	}

	public boolean ManualPlaySound() {
		enSureHandle();
		return mJNIGuidance.ManualPlaySound(mHandle);
	}
	
	/**
	 * 切换引导层
	 */
	public void reload() {
		enSureHandle();
		// enSureHandle first sets mHandle to the subsystem 1 handle, then this line replaces it
		// with the guidance handle. Every other method calls enSureHandle again, which restores
		// the subsystem handle, so the switched value lasts only until the next call.
		mHandle = BNaviEngineManager.getInstance().getGuidanceHandle();
	}

	/**
	 * 获取当前导航路线数据
	 * @param routeBundle
	 * @return
	 */
	public boolean getRouteData(Bundle routeBundle) {
		enSureHandle();
		return mJNIGuidance.GetRouteData(mHandle, routeBundle);
	}
	
	/**
	 * 路线巡航
	 * 
	 * @return
	 */
	public boolean startRouteCruise() {
		enSureHandle();
		return mJNIGuidance.StartRouteCruise(mHandle);
	}
	
	/**
	 * 停止路线巡航
	 * 
	 * @return
	 */
	public boolean stopRouteCruise() {
		enSureHandle();
		return mJNIGuidance.StopRouteCruise(mHandle);
	}
	
	/**
	 * 设置巡航参数
	 * @param csBundle
	 * @return
	 */
	public boolean setCruiseSetting(Bundle csBundle){
		enSureHandle();
		return mJNIGuidance.SetCruiseSetting(mHandle, csBundle);
	}
	
	/**
	 * 触发GPS状态
	 * 
	 * @param staus
	 */
	public void triggerGPSStatus(int staus) {
		enSureHandle();
		mJNIGuidance.TriggerGPSStatus(mHandle, staus);
	}
	
	/**
	 * 判断是否存在本地规划路线数据
	 * 
	 * @param startNode
	 * @param endNodes
	 * @return
	 */
	public boolean isExistLocalRPData(GeoPoint startNode,
			ArrayList<GeoPoint> endNodes) {
		enSureHandle();

		return mJNIGuidance.isExistLocalRPData(mHandle, startNode, endNodes);
	}
	
	/**
	 * 算路
	 * @param inputList
	 * @param outputList
	 * @return
	 */
	public int getHomeAndCompanyRouteConInfo(ArrayList<Bundle> inputList, ArrayList<Bundle> outputList) {
		// Logs the input list on entry and again on leave; building the message calls
		// inputList.toString(), so a null list throws before the handle is refreshed.
		LogUtil.e("RouteDebug", "GuidanceControl.java..........getHomeAndCompanyRouteConInfo()..............enter"
				+ ", inputList = " + inputList.toString()  );
		
		enSureHandle();
		// Native code fills outputList and returns a count, which is passed back unchanged.
		int retCount = mJNIGuidance.GetHomeAndCompanyRouteInfo(mHandle, inputList, outputList);
		
		LogUtil.e("RouteDebug", "GuidanceControl.java..........getHomeAndCompanyRouteConInfo()..............leave"  );
		return retCount;
	}
	
	/**
	 * 获取可用的路径计算偏好
	 * @param trafficVaild
	 * @return
	 */
	public Bundle getPreferenceOptions(boolean trafficVaild,int type,int x,int y) {
		Bundle bundle = new Bundle();
		enSureHandle();
		// Same null-on-failure rule as getRouteInfo; the traffic flag, type and coordinates go in,
		// and the options come back in the Bundle.
		if (!mJNIGuidance.GetPreferenceOptions(mHandle, trafficVaild, type,x, y, bundle)) {
			bundle = null;
		}
		return bundle;
	}

	/**
	 * 返回路况数据
	 * 
	 * @return
	 */
	public List<Bundle> getRoadCondition() {
		enSureHandle();
		// The list is returned exactly as native code built it, without copying.
		return mJNIGuidance.GetRoadCondition(mHandle);
	}
	
	/**
	 * 获取车辆在路线上的行驶进度
	 * 
	 * @return
	 */
	public float getCarProgress() {
		enSureHandle();
		return mJNIGuidance.GetCarProgress(mHandle);
	}
	
	/**
	 * 获取驾车时间参考
	 * 
	 * @return
	 */
	public Bundle getDrivingTimeReference(int nRoutePlanMode,int nReferenceInterval,int nMaxRequestCount,ArrayList<RoutePlanNode> outPassNodes) {
		Bundle bundle = new Bundle();
		enSureHandle();
		// outPassNodes goes to native code together with the Bundle; null is returned if the call
		// reports false.
		if (!mJNIGuidance.GetDrivingTimeReference(mHandle, nRoutePlanMode,  nReferenceInterval, nMaxRequestCount, outPassNodes, bundle)) {
			bundle = null;
		}
		return bundle;
	}
	
	/**
	 * 获取导航路线广播信息
	 * @param nRouteIndex
	 * @return
	 */
	public Bundle getDriveInfo(int nRouteIndex) {
		Bundle bundle = new Bundle();
		enSureHandle();
		// Returns null on native failure, like getRouteInfo.
		if (!mJNIGuidance.GetDriveInfo(mHandle, nRouteIndex, bundle)) {
			bundle = null;
		}
		return bundle;
	}
	
	// 触发传感器角度
	public boolean triggerSensorAngle(double dStartBearing, double dAcc){
	    enSureHandle();

	    // Bearing and accuracy are forwarded unchanged as doubles.
	    return mJNIGuidance.triggerSensorAngle(mHandle, dStartBearing, dAcc);
	 }
	
	/**
	 * 获取驾车选项状态.
	 * 
	 * @return
	 */
	public int getShowPreferenceTap() {
		enSureHandle();

		return mJNIGuidance.GetShowPreferenceTap(mHandle);
	}
	
	/**
	 * 获取算路错误信息
	 * @return
	 */
	public int getRoutePlanSubResult() {
		enSureHandle(); 
		return mJNIGuidance.GetRoutePlanSubResult(mHandle);
	}
	
	public long getCurrentRouteDrvieDistance() {
	    enSureHandle();
	    // Unlike the int-valued queries, this distance is returned as a long straight from native
	    // code.
	    return mJNIGuidance.GetCurrentRouteDrvieDistance(mHandle);
	}
}
