/*
 * Holds mutable static fields that any code in the process can read and change, with no instance
 * state. Integer fields start at 0, 18, 7 or -1, booleans at false except sShowAddDist, and
 * sAddDist at 0.
 */
package com.baidu.navisdk.ui.cruise.model;

public class CruiseCacheStatus {
	/**
	 * Both volume fields are plain ints starting at 0.
	 */
	public static int sCurrentVolume = 0;
	public static int sBeforeNaviVolume = 0;
	
	public static boolean sIfMapMode = false;				//进入页面前是2d还是3d
	public static int sMapScaleLevelByUser = 18;			//用户操作后的地图缩放比例
	public static int sLayerMode = 7;						//3D模式下的各图层属性
	public static boolean sDayNightTimerStart = false;
	/**
	 * The two coordinate fields and sAssistRemainDist all start at -1.
	 */
	public static int sInitLongitudeMC = -1;
	public static int sInitLatitudeMC = -1;
	public static int sAssistRemainDist = -1;
	public static boolean sShowAddDist = true;
	public static float sAddDist = 0;
	public static int sOrientation = 0;
}
