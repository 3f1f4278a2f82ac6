package com.baidu.test.tools.data;

import java.util.ArrayList;

/**
 * A road-test task: a route from start to end over via points, driven with a route policy.
 */
public class FixedTask extends BaseTaskInfo {
    private static final long serialVersionUID = 1L;

    public String mID;
    public GPSPoint mStartPoint;
    public GPSPoint mEndPoint;
    public ArrayList<GPSPoint> mViaPoints = new ArrayList<GPSPoint>();
    public int mPolicy;
    public String mDesc;
    public String mDeadline;
    public String mRefBundleID;

    public boolean isValid() {
        return mID != null && mStartPoint != null && mEndPoint != null;
    }
}
