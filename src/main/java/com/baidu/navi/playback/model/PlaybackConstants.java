/*
 * Holds two public static integer tables shared as constants.
 */
package com.baidu.navi.playback.model;

public class PlaybackConstants {
    public static final int bufferSizes[] = {200, 500, 1024, 2048};
    public static final int speedSteps[] = {1, 3};
}
