package com.baidu.nplatform.comjni.map.basemap;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

/**
 * Every method forwards to the native map engine and passes the shared mMapHandle, except
 * MapMsgProc and glInit, which take no handle.
 */
public class AppBaseMap {

	/**
	 * Static and shared by all instances: each constructor overwrites it, and the static glResize
	 * and glDraw read it, so they stay at 0 until an AppBaseMap has been constructed.
	 */
	private static int mMapHandle = 0;

	private JNIBaseMap mJniBaseMap = null;

	// 对应jni中的MapCallback
	private BaseMapCallback mCallback = null;

	/**
	 * The order matters: the handle must be fetched and the callback object built before
	 * SetCallback registers that callback with the native side under that handle.
	 */
	public AppBaseMap() {
		mJniBaseMap = new JNIBaseMap();

		mMapHandle = BNaviEngineManager.getInstance().getMapHandle();

		mCallback = new BaseMapCallback();

		mJniBaseMap.SetCallback(mMapHandle, mCallback);
	}

	/**
	 * Always returns true; the native setup is done in the constructor, not here.
	 */
	public boolean Create() {
		return true;
	}

	/**
	 * A null listener is rejected with false and leaves the registered callback unchanged.
	 */
	public boolean SetCallback(MapLayerDataInterface mapLayerListener) {
		if (mapLayerListener == null) {
			return false;
		}
		return mCallback.SetMapCallback(mMapHandle, mapLayerListener);
	}

	/**
	 * 定位
	 * 
	 * @param x
	 *            经度坐标
	 * @param y
	 *            纬度坐标
	 * @return true:成功 false:失败
	 */
	public boolean locate(int x, int y) {
		return mJniBaseMap.Locate(mMapHandle, x, y);
	}

	/**
	 * 地图平移
	 * 
	 * @param x
	 *            起始横坐标
	 * @param y
	 *            起始竖坐标
	 * @param dx
	 *            目标横坐标
	 * @param dy
	 *            目标竖坐标
	 * @return true移动成功,false 否则失败
	 */
	public boolean move(int x, int y, int dx, int dy) {
		return mJniBaseMap.Move(mMapHandle, x, y, dx, dy);
	}
	/**
	 * 地图平移
	 * 
	 * @param x
	 *            移动坐标的x值
	 * @param y
	 *            移动坐标的y值
	 * @return
	 */
	public boolean moveTo(int x, int y) {
		return mJniBaseMap.MoveTo(mMapHandle, x, y);
	}

	/**
	 * 动画移动到指定位置
	 * 
	 * @param lTime
	 *            动画时间
	 * @param bSetPos
	 *            true set postion, false move to
	 * @param x
	 *            屏幕坐标x
	 * @param y
	 *            屏幕坐标y
	 * @param nLevel
	 *            级别
	 * @param nRotate
	 *            旋转角
	 * @param nOverlook
	 *            俯视角
	 * @return
	 */
	public boolean animationTo(int lTime, boolean bSetPos, int x, int y,
			int nLevel, int nRotate, int nOverlook) {
		return mJniBaseMap.AnimationTo(mMapHandle, lTime, bSetPos, x, y, nLevel,
				nRotate, nOverlook);
	}

	/**
	 * 地图放大一级
	 * 
	 * @return
	 */
	public boolean zoomIn() {
		return mJniBaseMap.ZoomIn(mMapHandle);
	}

	/**
	 * 地图缩小一级
	 * 
	 * @return
	 */
	public boolean zoomOut() {
		return mJniBaseMap.ZoomOut(mMapHandle);
	}

	/**
	 * 地图缩放
	 * 
	 * @param z
	 * @return
	 */
	public boolean zoom(float z) {
		return mJniBaseMap.Zoom(mMapHandle, z);
	}

	/**
	 * 地图缩小更改地图中心点
	 * 
	 * @param scrx
	 * @param scry
	 * @return
	 */
	public boolean zoomOutByPos(int scrx, int scry) {
		return mJniBaseMap.ZoomOutByPos(mMapHandle, scrx, scry);
	}

	/**
	 * 地图放大更改地图中心点
	 * 
	 * @param scrx
	 * @param scry
	 * @return
	 */
	public boolean zoomInByPos(int scrx, int scry) {
		return mJniBaseMap.ZoomInByPos(mMapHandle, scrx, scry);
	}

	/**
	 * 地图缩放到指定范围
	 * 
	 * @param bundle
	 * @return
	 */
	public boolean zoomToBound(Bundle bundle) {
		return mJniBaseMap.ZoomToBound(mMapHandle, bundle);
	}

	/**
	 * 设置地图级别
	 * 
	 * @param level
	 */
	public boolean setLevel(float level) {
		return mJniBaseMap.SetLevel(mMapHandle, level);
	}

	/**
	 * 获取地图级别
	 * 
	 * @return
	 */
	public float getZoomLevel() {
		return mJniBaseMap.GetZoomLevel(mMapHandle);
	}

	/**
	 * 获取旋转角度
	 * 
	 * @return
	 */
	public float getRotateAngle() {
		return mJniBaseMap.GetRotateAngle(mMapHandle);
	}

	/**
	 * 获取俯视角度
	 * 
	 * @return
	 */
	public float getTurnAngle() {
		return mJniBaseMap.GetTurnAngle(mMapHandle);
	}

	/**
	 * 获取指定的中心点坐标
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean getCenterPoint(int[] x, int[] y) {
		return mJniBaseMap.GetCenterPoint(mMapHandle, x, y);
	}

	/**
	 * 选择地图item
	 * 
	 * @param scrx
	 *            屏幕坐标x
	 * @param scry
	 *            屏幕坐标y
	 * @param precision
	 *            选择半径
	 * @return
	 */
	public MapItem selectItem(int scrx, int scry, int precision) {
		return mJniBaseMap.SelectItem(mMapHandle, scrx, scry, precision);
	}

	/**
	 * 关注地图上的item
	 * 
	 * @param layerID
	 * @param itemID
	 * @param isFocus
	 * @return
	 */
	public boolean focusItem(int layerID, int itemID, boolean isFocus) {
		return mJniBaseMap.FocusItem(mMapHandle, layerID, itemID, isFocus);
	}

	/**
	 * 设置地图类型
	 * 
	 * @param mode
	 * @return
	 */
	public boolean setStyleMode(int mode) {
		return mJniBaseMap.SetStyleMode(mMapHandle, mode);
	}

	/**
	 * 显示或隐藏图层
	 * 
	 * @param type
	 * @param bShow
	 * @return
	 */
	public boolean showLayer(int type, boolean bShow) {
		return mJniBaseMap.ShowLayer(mMapHandle, type, bShow);
	}
	
	/**
	 * 显示或隐藏图层
	 * @param layerID		图层ID
	 * @param bShow		图层显示/隐藏的状态
	 * @return
	 */
	public boolean showLayerByID(int layerID, boolean bShow) {
		return mJniBaseMap.ShowLayer(mMapHandle, layerID, bShow);
	}

	/**
	 * 图层更新
	 * 
	 * @param layertype
	 * @return
	 */
	public boolean updateLayer(int layertype) {
		return mJniBaseMap.UpdateLayer(mMapHandle, layertype);
	}
	
	/**
	 * 指定图层更新
	 * @param layerID		图层ID
	 * @return
	 */
	public boolean updateLayerByID(int layerID) {
		return mJniBaseMap.UpdateLayerByID(mMapHandle, layerID);
	}

	/**
	 * 更新底图图层
	 * 
	 * @return
	 */
	public boolean UpdataBaseLayers() {
		return mJniBaseMap.UpdataBaseLayers(mMapHandle);
	}

	/**
	 * 图层是否显示
	 * 
	 * @param layertype
	 * @return
	 */
	public boolean layerIsShow(int layertype) {
		return mJniBaseMap.LayerIsShow(mMapHandle, layertype);
	}

	/**
	 * 添加图层
	 * 
	 * @param eUpdateType
	 *            更新类型
	 * @param ulTimerEscap
	 *            Timer更新时隔
	 * @param strTag
	 *            标示
	 * @return int 返回新添加的图层ID
	 */
	public int AddLayer(int eUpdateType, int ulTimerEscap, String strTag) {
		return mJniBaseMap.AddLayer(mMapHandle, eUpdateType, ulTimerEscap,
				strTag);
	}

	/**
	 * 删除图层
	 * 
	 * @param iLayerID
	 * @return
	 */
	public int RemoveLayer(int iLayerID) {
		return mJniBaseMap.RemoveLayer(mMapHandle, iLayerID);
	}

	/**
	 * 清除图层
	 * 
	 * @param layertype
	 * @return
	 */
	public boolean clearLayer(int layertype) {
		return mJniBaseMap.ClearLayer(mMapHandle, layertype);
	}
	/**
	 * 清除图层
	 * @param layerID		图层ID
	 * @return
	 */
	public boolean clearLayerByID(int layerID) {
		return mJniBaseMap.ClearLayerByID(mMapHandle, layerID);
	}

	/**
	 * 以文件(fileName)保存当前界面到本地
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean saveScreen(String fileName) {
		return mJniBaseMap.SaveScreen(mMapHandle, fileName);
	}

	/**
	 * 根据屏幕坐标获取地理坐标
	 * 
	 * @param scrx
	 * @param scry
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean getGeoPosByScreenPos(int scrx, int scry, int[] x, int[] y) {
		return mJniBaseMap.GetGeoPosByScreenPos(mMapHandle, scrx, scry, x, y);
	}

	/**
	 * 根据地理坐标获取屏幕坐标
	 * 
	 * @param x
	 * @param y
	 * @param scrx
	 * @param scry
	 * @return
	 */
	public boolean getScreenPosByGeoPos(int x, int y, int[] scrx, int[] scry) {
		return mJniBaseMap.GetScreenPosByGeoPos(mMapHandle, x, y, scrx, scry);
	}

	/**
	 * 清空图片资源，更换主题后需调用
	 */
	public void resetImageRes(){
		mJniBaseMap.ResetImageRes(mMapHandle);
	}
	
	/**
	 * 添加callout到屏幕
	 * @param bundle
	 */
	public void addPopupData(Bundle bundle) {
		mJniBaseMap.AddPopupData(mMapHandle, bundle);
	}
	
	/**
	 * 向地图中添加点线面对象
	 * 
	 * @param bundle 点线面对象
	 */
	public void AddItemData(Bundle bundle) {
		mJniBaseMap.AddItemData(mMapHandle, bundle);
	}

	/**
	 * 从地图中删除点线面
	 * 
	 * @param bundle 点线面对象
	 */
	public boolean RemoveItemData(Bundle bundle) {
		return mJniBaseMap.RemoveItemData(mMapHandle, bundle);
	}
	
	/**
	 * 设置指南针的位置
	 * @param uLeft
	 * @param uTop
	 * @param uWidth
	 */
	public void resetCompassPosition(int uLeft, int uTop, int uWidth) {
		mJniBaseMap.ResetCompassPosition(mMapHandle, uLeft, uTop, uWidth);
	}
	
	/**
	 * GL初始化
	 */
	public static void glInit() {
		JNIBaseMap.GLInit();
	}

	/**
	 * GL尺寸变化
	 * @param width
	 * @param height
	 * @param bottom
	 * @param left
	 * @param zOrder
	 */
	public static void glResize(int width, int height, int bottom, int left, int zOrder) {
		JNIBaseMap.GLResize(mMapHandle, width, height, bottom, left, zOrder);
	}
	
	/**
	 * GL绘制
	 */
	public static void glDraw() {
		JNIBaseMap.GLDraw(mMapHandle);
	}
	
	/**
	 * 向引擎加载vmp离线地图数据
	 * @return
	 */
	public boolean ImportVmpMapRecord() {
		return mJniBaseMap.ImportVmpMapRecord(mMapHandle);
	}

	/**
	 * 删除vmp离线数据
	 * @return
	 */
	public boolean RemoveVmpMapRecord(int u1BundleID) {
		return mJniBaseMap.RemoveVmpMapRecord(mMapHandle, u1BundleID);
	}
	
	/**
	 * 地图状态
	 * @param strBundle
	 * @return
	 */
	public boolean SetMapStatus(Bundle strBundle){
		return mJniBaseMap.SetMapStatus(mMapHandle, strBundle);
	}
	
	/**
	 * 获取地图的状态
	 * @return
	 */
	public Bundle GetMapStatus(){
		Bundle bundle = new Bundle();
		if (!mJniBaseMap.GetMapStatus(mMapHandle, bundle)){
			bundle = null;
		}
		return bundle;
	}
	
	/**
	 * The only instance method that does not pass mMapHandle to the native side.
	 */
	public boolean MapMsgProc(int iMsg, int lWParam, int lLParam){
		return mJniBaseMap.MapProc(iMsg, lWParam, lLParam);
	}

	/**
	 * 地图暂停渲染，Activity onPause中调用
	 */
	public void onPause(){
		// Logs at error level under the tag "StreetscapePause" on every pause.
		LogUtil.e("StreetscapePause", "onPause");
		mJniBaseMap.OnPause(mMapHandle);
	}
	
	/**
	 * 地图恢复渲染，Activity onResume中调用
	 */
	public void onResume(){
		mJniBaseMap.OnResume(mMapHandle);
	}
	
	
	/**
	 * 根据是否显示路况状况来进行显示
	 * @param bShow 是否显示路况
	 */
	public void ShowTrafficMap(boolean bShow)
	{
		mJniBaseMap.ShowTrafficMap(mMapHandle, bShow);
	}
	
	/**
	 * 切换路况模式
	 * @param itsMode 是否为路况模式
	 */
	public void switchITSMode(boolean itsMode)
	{
		mJniBaseMap.SwitchITSMode(mMapHandle, itsMode);
	}
	
	
	/**
	 * 保存缓冲区
	 */
	public void SaveCache()
	{
		mJniBaseMap.SaveCache(mMapHandle);
	}
	
	
	/**
	 * 启动网络请求数据
	 */
	public void StartMapDataRequest()
	{
		mJniBaseMap.StartMapDataRequest(mMapHandle);
	}
	
	
	/**
	 * 停止网络请求数据
	 */
	public void StopMapDataRequest()
	{
		mJniBaseMap.StopMapDataRequest(mMapHandle);
	}

	/**
	 * 跳转到全景地图
	 * @param strPid 全景图uid
	 * @param iid 类型
	 * @return
	 */
	public boolean switchToStreetScapeWithUID(String strPid,String iid)
	{
		return mJniBaseMap.SwitchToStreetScapeWithUID(mMapHandle, strPid, iid);
	}
	
	/**
	 * 在全景模式下切换Pid
	 * @param strPid 全景图pid
	 * @return
	 */
	public boolean switchStreetScapeWithStreedId(String strPid)
	{
		return mJniBaseMap.SwitchStreetScapeWithStreedId(mMapHandle, strPid);
	}
	
	/**
	 *获取当前全景信息
	 * @param strPid 输出全景信息的Bundle
	 * @param iid
	 * @return
	 */
	public boolean getCurrentStreetInfo(Bundle strPid,String iid)
	{
		return mJniBaseMap.GetCurrentStreetInfo(mMapHandle, strPid, iid);
	}
	
	/**
	 * 取消地图跳转
	 * @return
	 */
	public boolean cancelMapJump()
	{
		return mJniBaseMap.CancelMapJump(mMapHandle);
	}
	
	/**
	 * 返回当前全景节点的pid
	 * @return
	 */
	 public String getCurrentStreetId()
	 {
		 return mJniBaseMap.GetCurrentStreetId(mMapHandle);
	 }
	 
	 
	 /**
	  * 向地图发送一个全景缩略图的请求
	  * @param iid 缩略图id
	  * @return
	  */
	 public boolean queryThumbImage(String iid)
	 {
		 return mJniBaseMap.QueryThumbImage(mMapHandle, iid);
	 }
	 
	 
	 /**
	  * 进入全景等待模式
	  * @return
	  */
	 public boolean enterStreetScapeWaitingMode()
	 {
		 return mJniBaseMap.EnterStreetScapeWaitingMode(mMapHandle);
	 }
	 
	 /**
	  * 是否处于街景模式
	  * @return
	  */
	 public boolean isInStreepScapeMode()
	 {
		 return mJniBaseMap.IsInStreepScapeMode(mMapHandle);
	 }
	 
	 /**
	  * 进入街景模式
	  * @return
	  */
	 public boolean enterStreetScapeMap()
	 {
		 return mJniBaseMap.EnterStreetScapeMap(mMapHandle);
	 }
	 
	 
	 /**
	  *设置全景POI的uid
	  * @param strPoiUid
	  * @return
	  */
	 public boolean setStreetPOIUID(String strPoiUid)
	 {
		 return mJniBaseMap.SetStreetPOIUID(mMapHandle, strPoiUid);
	 }
	 
	 
	 /**
	  *获取附近全景poi
	  * @return
	  */
	 public boolean getNearlyObjIDStreet(int layerid,long x,long y,StreetscapeInfoModel model,int radius)
	 {
		 return mJniBaseMap.GetNearlyObjIDStreet(mMapHandle, layerid, x, y, model, radius);
	 }
	 
	 
	 /**
	  * 退出街景模式
	  * @return
	  */
	 public boolean exitStreetScapeMap()
	 {
		 return mJniBaseMap.ExitStreetScapeMap(mMapHandle);
	 }
	 
	 
	 /**
	  *发送底图事件
	  * @param x 坐标 y坐标 type事件类型
	  * @return
	  */
	 public boolean mouseEvent(int x,int y,int type)
	 {
		 return mJniBaseMap.MouseEvent(mMapHandle,x,y,type);
	 }
	 
	 /**
	  *拖动到某点
	  * @param ox 开始坐标 oy 开始坐标 dx 拖动到某点坐标 dy 拖动到某点坐标 speed 速度 time 时间
	  */
	 public void dragMap(int ox,int oy,int dx,int dy,long speed,long time)
	 {
		 mJniBaseMap.DragMap(mMapHandle,ox,oy,dx,dy,speed,time);
	 }
	 
	 
	 /**
	  * 缓存当前屏幕图片
	  * @return
	  */
	public boolean saveScreenToBuffer(){

		return mJniBaseMap.SaveScreenToBuffer(mMapHandle);
	}
	
	
	/**
	 * The caller supplies the Bitmap that the native call draws into, with the size given by w and
	 * h.
	 */
	public boolean getScreenShot(int w, int h, int sitaRadian, Bitmap bitmap){
		
		return mJniBaseMap.GetScreenShot(mMapHandle, w, h, sitaRadian, bitmap);
	}

	/**
	 * The caller supplies the target Bitmap; alpha and color are passed through unchanged.
	 */
	public boolean getScreenMask(int w, int h, int alpha, int color, boolean buseFocusCircle, Bitmap bitmap){
		
		return mJniBaseMap.GetScreenMask(mMapHandle, w, h, alpha, color, buseFocusCircle, bitmap);
	}
	
	
	public boolean setDrawHouse(boolean bDrawHouse){
		
		return mJniBaseMap.SetDrawHouse(mMapHandle, bDrawHouse);
	}
	
	
	public boolean SetCharsetEncodeType(boolean bUtf8){
		
		return mJniBaseMap.SetCharsetEncodeType(mMapHandle, bUtf8);
	}
	
	
	/**
	 * 释放共享内存
	 * @return
	 */
	public boolean releaseSharedMapData(int resourceHandle, int resourceType){
		
		return mJniBaseMap.ReleaseSharedMapData(mMapHandle, resourceHandle, resourceType);
	}
	
	
	/**
	 * 更新共享内存
	 * @return
	 */
	public boolean updateShareMapData(int xmin, int xmax){
		
		return mJniBaseMap.UpdateShareMapData(mMapHandle, xmin, xmax);
	}

	/**
	 * 缩放到全景轨迹
	 * @return
	 */
	public boolean zoomToTrajectory(){
		return mJniBaseMap.ZoomToTrajectory(mMapHandle);
	}
	
	/**
	 * 设置是否绘制导航logo
	 * @param bShowLogo
	 */
	public void setDrawNaviLogo(boolean bShowLogo){
		mJniBaseMap.SetDrawNaviLogo(mMapHandle, bShowLogo);
	}
	
	
}
