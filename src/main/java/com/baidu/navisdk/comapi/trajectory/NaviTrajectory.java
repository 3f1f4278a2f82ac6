package com.baidu.navisdk.comapi.trajectory;

import java.io.Serializable;

/**
 * One recorded drive track. Distance, duration, average speed and date are kept as the engine
 * gives them (text); mFromType tells which entry recorded it; mHasSync whether it was synchronised.
 */
public class NaviTrajectory implements Serializable {
    public String mUUID;
    public String mName;
    public String mDistance;
    public String mDuration;
    public String mAverageSpeed;
    public String mDate;
    public int mFromType;
    public boolean mHasSync;
}
