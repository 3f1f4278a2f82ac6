/*
 * Base for the subsystem wrappers. init stores a subsystem number and fetches its handle from
 * BNaviEngineManager, enSureHandle re-fetches that handle before each use and logs an error when
 * it is 0, and exit releases the subsystem.
 */
package com.baidu.navisdk.jni.control;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 各个SubSytem的功能类的基类
 * 
 *
 */
public class JNIControlBase {

	protected int mHandle;
	protected int mSubSystemNo;

	public void init(int subSystemId) {
		mSubSystemNo = subSystemId;
		mHandle = BNaviEngineManager.getInstance().getSubSysHandle(subSystemId);
	}

	public void exit() {
		BNaviEngineManager.getInstance().uninitSubSysHandle(mSubSystemNo);
	}

	protected boolean enSureHandle() {
		mHandle = BNaviEngineManager.getInstance().getSubSysHandle(mSubSystemNo);
		
		if (mHandle == 0) {
			LogUtil.e(this.getClass().getSimpleName(),
					"CRITICAL ERROR:Handle is 0!!!!!");
			return false;
		}

		return true;
	}
}
