/*
 * Carries one playback sample: speed, a timestamp, a duration and a file path. The second
 * constructor copies all four fields from another instance.
 */
package com.baidu.navi.playback.model;

import java.io.Serializable;

/**
 * Describes the information of playback.
 */
public class PlaybackInfo implements Serializable {
    /**
     * speed, shown in km/h
     */
    public int speed;
    public long time;
    public long duration;
    public String filePath;

    public PlaybackInfo() {
    }

    /**
     * Copies field by field, so the path string is shared. A null argument throws
     * NullPointerException.
     */
    public PlaybackInfo(PlaybackInfo i) {
        speed = i.speed;
        time = i.time;
        duration = i.duration;
        filePath = i.filePath;
    }
}
