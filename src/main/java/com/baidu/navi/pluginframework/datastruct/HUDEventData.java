/*
 * Holds head-up display guidance values as public mutable fields with no behaviour; each field
 * keeps its Java default (null, 0 or false) until a caller sets it.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;

public class HUDEventData implements IPluginAccessible {
	public String mGPSLost;

	
	// 引导参数
	public String mDirection;

	public int mSpeed;

	public int mSpeedLimit;
	
	public int mResId;
	public String mIconName;
	public int mStartDistance;
	public int mRemainDistance;
	
	
	public String mNextRoadName;
	public int mRemainTime;
	public boolean mSpeedCam;
	
	public int mTotalDistance;
	public int mTotalTime;
}
