/*
 * Holds a fixed route length and driving time and formats them for display through StringUtils.
 * Each string getter fills a fresh StringBuffer, because the formatters write into the buffer they
 * are given.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.navisdk.util.common.StringUtils;

/** The summary of one planned route: its length in metres and its driving time in seconds. */
public class RoutePlanOutlineItem {

    private int mLength;
    private int mPassTime;

    public RoutePlanOutlineItem(int length, int passTime) {
        mLength = length;
        mPassTime = passTime;
    }

    public int getLength() {
        return mLength;
    }

    public int getPassTime() {
        return mPassTime;
    }

    public String getLengthStr() {
        StringBuffer sb = new StringBuffer();
        // Distance is formatted with Chinese units.
        StringUtils.formatDistance(mLength, StringUtils.UnitLangEnum.ZH, sb);
        return sb.toString();
    }

    public String getPassTimeStr() {
        StringBuffer sb = new StringBuffer();
        StringUtils.formatTime2(mPassTime, 2, sb);
        return sb.toString();
    }
}
