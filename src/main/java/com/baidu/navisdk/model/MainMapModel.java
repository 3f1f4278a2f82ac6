package com.baidu.navisdk.model;

/**
 * Map home state: first-time flags, the last shown location (degrees x 1e5), the screen rotation
 * in degrees and the location mode (0 normal, 1 following, 2 compass).
 */
public class MainMapModel {

    private static MainMapModel sInstance;

    public boolean mbFirstMapviewContent = true;
    public boolean bFirstLoc = true;
    public boolean bFirstShowLoc = true;
    public int mCurLongitude;
    public int mCurLatitude;
    public int mScreenRotation;
    private int mCurLocMode;

    public static synchronized MainMapModel getInstance() {
        if (sInstance == null) {
            sInstance = new MainMapModel();
        }
        return sInstance;
    }

    public int getCurLocMode() {
        return mCurLocMode;
    }

    public void setCurLocMode(int mode) {
        mCurLocMode = mode;
    }
}
