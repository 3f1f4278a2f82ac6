/*
 * A serializable record of one video file's name, path, status and creation time.
 */
package com.baidu.navi.playback.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes a video file.
 */
public class VideoFile implements Serializable {
    public String name;
    public String path;
    /**
     * Defaults to the moment this object is constructed.
     */
    public Date createTime = new Date();
    public int status;
}
