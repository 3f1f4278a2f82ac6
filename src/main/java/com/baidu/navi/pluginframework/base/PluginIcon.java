/*
 * Serializable set of icon file paths for a plugin: one main icon plus four state slots addressed
 * by the K_ICON_INDEX constants, any of which may be null.
 */
package com.baidu.navi.pluginframework.base;

import java.io.Serializable;

public class PluginIcon implements Serializable {

	private static final long serialVersionUID = 1L;
    
	// 主Icon，下面数组中对应状态的Icon未定义时使用
	public String mMainIcon;
	
	/*
	 * 0-日，1-日间横屏，2-夜，3-夜间横屏
	 */
	public static final int K_ICON_NUM = 4;
	public static final int K_ICON_INDEX_DAY_PORT = 0;
	public static final int K_ICON_INDEX_DAY_LAND = 1;
	public static final int K_ICON_INDEX_NIGHT_PORT = 2;
	public static final int K_ICON_INDEX_NIGHT_LAND = 3;
	
	public String[] mIcons = new String[K_ICON_NUM];
}
