/*
 * Orders VideoFile objects by createTime, oldest first.
 */
package com.baidu.navi.playback.util;

import com.baidu.navi.playback.model.VideoFile;

import java.util.Comparator;

/**
 * 录像文件时间比较
 */
public class RecordTimeComparator implements Comparator<VideoFile> {

    @Override
    public int compare(VideoFile lhs, VideoFile rhs) {
        return compareTime(lhs, rhs);
    }
    
    /**
     * Returns -1, 0 or 1 by explicit comparison instead of subtracting the two longs, which could
     * overflow when cast to int; for example, times 1000 and 2000 give -1. A null createTime
     * throws NullPointerException.
     */
    public int compareTime(VideoFile lhs, VideoFile rhs) {
        long first = lhs.createTime.getTime();
        long second = rhs.createTime.getTime();
        
        int result = 0;
        if (first < second) {
            result = -1;
        } else if (first > second) {
            result = 1;
        }
        
        return result;
    }
}
