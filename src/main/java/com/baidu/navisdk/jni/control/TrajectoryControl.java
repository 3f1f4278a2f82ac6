/*
 * Passes trip trajectory recording, editing, querying and account sync to the native trajectory
 * engine. Each method fetches the trajectory handle from the engine manager and, when it is 0,
 * logs and returns TRAJECTORY_FAILED (-1) without calling native code. A recording runs as
 * startRecord, which creates a fresh id kept in mUUID, then repeated recording calls with GPS
 * points, then endRecord. getCurrentUUID exposes the id of the most recently started trip. Query
 * methods return their data through caller-supplied out parameters: NaviTrajectory, a list, a Rect
 * or a Bundle.
 */
package com.baidu.navisdk.jni.control;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.Utils;

import java.util.ArrayList;

public class TrajectoryControl extends JNIControlBase {
	private static class LazyHolder {
		private static final TrajectoryControl sInstance = new TrajectoryControl();
	}

	/**
	 * Status codes used by this class; the native methods' own int results are returned unchanged
	 * alongside them.
	 */
	public static final int TRAJECTORY_FAILED = -1;
	public static final int TRAJECTORY_SUCCESS =  0;
	
	private final static String TAG = "Trajectory";
	private JNITrajectoryControl mJNITrajectoryControl = new JNITrajectoryControl();
	private BNaviEngineManager mNaviManager = BNaviEngineManager.getInstance();
	
	public static TrajectoryControl getInstance() {
		return LazyHolder.sInstance;
	}
	
	/**
	 * 创建trajectory control.
	 */
	private TrajectoryControl() {
		init(5);
	}
	
	/**
	 * 开始行程的轨迹回放数据
	 * @param forcename	开始时的路名
	 * @param fromtype	从哪个入口进入轨迹回放，详见{@link}NaviTrajectory.java
	 * @return 			初始化是否正常
	 */
	public int startRecord(String bduss, String forcename, int fromtype) {
		// LogUtil.e is used for ordinary tracing throughout this class, not only for errors.
		LogUtil.e(TAG, "[startRecord] startpointname:"+forcename);
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[startRecord] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		if( TextUtils.isEmpty(bduss) ) {
			
		}
		
		// 为行程生成随机ID
		mUUID = Utils.getChangeableUUID();
		
		// mUUID is already replaced before this call, so getCurrentUUID returns the new id even if
		// the native start reports failure.
		return mJNITrajectoryControl.startRecord(Handle, bduss, mUUID, forcename, fromtype); 
	}
	
	/**
	 * 结束行程的行程轨迹回放
	 * @param endpointname	结束时的路名
	 * @return	0 成功, -1 失败
	 */
	public int endRecord(String endpointname) {
		LogUtil.e(TAG, "[endRecord] endPointName:"+endpointname);
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[endRecord] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.endRecord(Handle, endpointname);
	}
	
	/**
	 * 喂给引擎行程轨迹点数据
	 * @param longitude	经度
	 * @param latitude	纬度
	 * @param speed		车速
	 * @param bearing	角度
	 * @param accuracy		精度
	 * @param time		时间戳
	 * @return	0成功，-1失败
	 */
	public int recording(double longitude, double latitude, float speed, float bearing, float accuracy, long time) {
		// Every GPS point is logged, so this line runs once per location update.
		LogUtil.e(TAG, "[recording] longitude:"+longitude+",latitude:"+latitude+", speed:"+speed+", bearing:"+bearing+", accuracy:"+accuracy);
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[recording] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		// Milliseconds become seconds with integer division, dropping the remainder: 12999 ms
		// becomes 12.
		time = time / 1000;
		
		return mJNITrajectoryControl.recording(Handle, longitude, latitude, speed, bearing, accuracy, time);
	}
	
	/**
	 * 给指定行程载入新名字
	 * @param id		轨迹回放id，唯一标示
	 * @param newName	新名字
	 * @return	0 成功，-1 失败
	 */
	public int rename(String id, String newName) {
		LogUtil.e(TAG, "[rename] uuid:"+id+", newname:"+newName);
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[rename] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.rename(Handle, id, newName);
	}
	
	/**
	 * 删除指定id的轨迹回放
	 * @param id	制定行程的id
	 * @return	0 成功，-1 失败
	 */
	public int delete(String id) {
		LogUtil.e(TAG, "[delete] uuid:"+id);
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[delete] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.delete(Handle, id);
	}
	
	/**
	 * 批量删除行程轨迹路线
	 * @param IDlist	待删除轨迹回放的列表
	 * @return 删除状态
	 */
	public int patchDelete(ArrayList<String> IDlist) {
		// The null check comes before the handle lookup, so a null list fails without querying the
		// engine manager; an empty list still reaches native code.
		if(null == IDlist) {
			LogUtil.e(TAG, "[patchDelete] uuidList is null");
			return TRAJECTORY_FAILED;
		}
		
		for(int i=0;i<IDlist.size();i++) {
			LogUtil.e(TAG, "[patchDelete] uuid:"+IDlist.get(i));
		}
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[patchDelete] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.patchDelete(Handle, IDlist);
	}
	
	/**
	 * 通过指定id来获取相应的轨迹回放详情
	 * @param id			制定id
	 * @param outTrajectory	轨迹回放详情
	 * @return				0成功，-1失败
	 */
	public int getTrajectoryById(String id, NaviTrajectory outTrajectory) {
		LogUtil.e(TAG, "[getTrajectoryById] uuid:"+id);
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[getTrajectoryById] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.getTrajectoryById(Handle, id, outTrajectory);
	}
	
	/**
	 * 获取指定用户的未同步轨迹回放个数
	 * @param bduss	Bduss	百度账号登陆标示
	 * @param uid	百度账号uid
	 * @return 0~ n	未同步轨迹个数
	 */
	public int getUnSyncTrajectoryCnt(String bduss, String uid) {
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			// This path returns -1 without logging; since a valid count is 0 or more, -1 can only
			// mean failure.
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.getUnSyncTrajectoryCnt(Handle, bduss, uid);
	}
	
	/**
	 * 通过指定用户的行程轨迹列表
	 * @return 0成功，-1失败
	 */
	public int getAllDisplayTrajectory(String bduss, String uid, ArrayList<NaviTrajectory> outlist) {
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[getAllDisplayTrajectory] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		// outlist is filled by the native side; on a missing handle it is left as passed.
		int nRet = mJNITrajectoryControl.getTrajectoryList(Handle, bduss, uid, outlist);
		
		return nRet;
	}
	
	/**
	 * 开始同步
	 * @return 0成功，-1失败
	 */
	public int startSync(String bduss, String uid) {
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[startSync] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.startSync(Handle, bduss, uid);
	}
	
	/**
	 * 取消同步
	 * 
	 * @return 0成功，-1失败
	 */
	public int cancelSync() {
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[cancelSync] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.cancelSync(Handle);
	}
	
	/**
	 * 注销百度账户时需要做的清理工作
	 * @return	0成功， -1失败
	 */
	public int logoutCleanUp() {
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[logoutCleanUp] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.logoutCleanUp(Handle);
	}
	
	/**
	 * 获取上次完成同步的时间
	 */
	public String getLastSyncTime(String uid) {
		// Starts as "", so a missing handle or a non-zero native result both give the empty
		// string.
		String synTime = "";
		
		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[getLastSyncTime] trajectory handle is null");
			return synTime;
		}
		
		Bundle outBundle = new Bundle();
		int nRet = mJNITrajectoryControl.getLastSyncTime(Handle, uid, outBundle);
		if( nRet != 0 ) {
			//未找到同步时间
		} else {
			// The time string is stored under the key "count". Bundle.getString gives null for an
			// absent key, so a zero native result without that key returns null rather than "".
			synTime = outBundle.getString("count");
		}

		return synTime;
	}
	
	/**
	 * 查询制定id轨迹回放的gps数据
	 * @param uuid	指定id标识
	 * @return		0 成功，-1 失败
	 */
	public int loadGpsList(String uuid) {

		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[loadGpsList] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		return mJNITrajectoryControl.loadGpsList(Handle, uuid);
	}
	
	/**
	 * 更新行程起点的路名信息
	 * @param uuid		行程id标示
	 * @param startName	路名
	 * @return			0成功，-1失败
	 */
	public int updateStartName(String uuid, String startName) {

		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[updateStartName] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		// Unlike most methods here, the arguments are logged only after the handle check passes.
		LogUtil.e(TAG, "uuid:"+uuid+", startName:"+startName);
		return mJNITrajectoryControl.updateStartName(Handle, uuid, startName);
	}
	
	/**
	 * 更新制定行程终点路名信息
	 * @param uuid	行程id
	 * @param endName	路名
	 * @return		0 成功，-1失败
	 */
	public int updateEndName(String uuid, String endName) {

		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[updateEndName] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		LogUtil.e(TAG, "uuid:"+uuid+", endName:"+endName);
		return mJNITrajectoryControl.updateEndName(Handle, uuid, endName);
	}
	
	/**
	 * 获取指定行程gps点list的边界点
	 */
	public int getGpsListBound(String uuid, Rect outRect) {

		int Handle = mNaviManager.getTrajectoryHandle();
		if( Handle == 0 ) {
			LogUtil.e(TAG, "[updateEndName] trajectory handle is null");
			return TRAJECTORY_FAILED;
		}
		
		// outRect receives the bounds from native code; on failure it keeps its prior contents.
		return mJNITrajectoryControl.getGpsListBound(Handle, uuid, outRect);
	}
	
	public String getCurrentUUID() {
		return mUUID;
	}
	/**
	 * Null until the first startRecord that passes the handle check; later starts overwrite it.
	 */
	private String mUUID;

}
