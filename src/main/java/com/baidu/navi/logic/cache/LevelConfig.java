/*
 * Holds two fixed integer level tables, one for zoom and one for distance.
 */
package com.baidu.navi.logic.cache;

public class LevelConfig {

	public static final int[] ZOOM_LEVELS = {1, 3};

	public static final int[] DISTANCE_LEVELS = {200, 500, 1024, 2048};


}
