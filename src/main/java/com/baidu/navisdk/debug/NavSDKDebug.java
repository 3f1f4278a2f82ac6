/*
 * Build-wide mode switches for the navigation SDK. All are compile-time final constants except
 * sShowLocationToast, which other code can change at run time.
 */
package com.baidu.navisdk.debug;

public class NavSDKDebug {

	 // SDK模式
	public final static boolean sSDKMode = false;

	// 开发者模式
	public final static boolean sDeveloperMode = false;

	// LibraryProjectDebug模式
	public final static boolean sLibraryProjectDebug = true;

	// 位置信息显示
	public static boolean sShowLocationToast = false;

	// 轨迹引导模式
	public final static boolean sTrackGuideMode = false;

	// 百度地图SDK模式
	public final static boolean sSDKForBaiduMap = false;
	
}
