/* Stand-in for the navigation SDK's BNRouteGuider (outside code: the native engine's Java face). There is
 * no guidance engine here: it keeps the guidance state (started, paused, locate mode, browse status,
 * speed, listeners) that callers set and read; the guidance information getters report no data. */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;

import java.util.ArrayList;

public class BNRouteGuider {
    public interface OnRGSubStatusListener extends IRGSubStatusListener {
    }

    private final ArrayList<IRGSubStatusListener> mSubStatusListeners = new ArrayList<IRGSubStatusListener>();
    private final ArrayList<IRGInfoListener> mInfoListeners = new ArrayList<IRGInfoListener>();
    private IGpsStatusListener mGpsStatusListener;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mBrowse;
    private int mLocateMode = 1;
    private int mSpeed;

    private static BNRouteGuider sInstance;

    public static synchronized BNRouteGuider getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteGuider();
        }
        return sInstance;
    }

    public void EnableRoadCondition(boolean p0) {}
    public double GetCarRotateAngle() { return 0;}
    public void SetFullViewState(boolean p0) {}
    public void SetOtherCameraSpeak(boolean p0) {}
    public void SetOverspeedSpeak(boolean p0) {}
    public void SetStraightSpeak(boolean p0) {}
    public void SetTrackData(Bundle p0) {}
    public void UpdateSensor(double p0, double p1, double p2, double p3, double p4, double p5) {}
    public void ZoomToFullView(int p0) {}
    public void addRGInfoListeners(IRGInfoListener p0) { if (!mInfoListeners.contains(p0)) mInfoListeners.add(p0); }
    public void addRGSubStatusListener(IRGSubStatusListener p0) { if (!mSubStatusListeners.contains(p0)) mSubStatusListeners.add(p0); }
    public boolean getCarPoint(int[] p0, int[] p1) { return false;}
    public boolean getCurRoadName(Bundle p0) { return false;}
    public boolean getDirectBoardInfo(Bundle p0) { return false;}
    public boolean getHUDData(Bundle p0) { return false;}
    public int getLocateMode() { return mLocateMode;}
    public byte[] getRasterExpandMapImage(String p0, int p1) { return null;}
    public boolean getRasterExpandMapInfo(Bundle p0) { return false;}
    public boolean getSimpleMapInfo(Bundle p0) { return false;}
    public boolean getVectorExpandMapInfo(Bundle p0) { return false;}
    public boolean isBrowseStatus() { return mBrowse;}
    public boolean isImageInResPack(String p0) { return false;}
    public boolean pauseRouteGuide() { mPaused = mStarted; return mStarted;}
    public boolean refreshRoute() { return false;}
    public void removeRGInfoListeners(IRGInfoListener p0) { mInfoListeners.remove(p0); }
    public void removeRGSubStatusListener(IRGSubStatusListener p0) { mSubStatusListeners.remove(p0); }
    public boolean removeRoute() { return false;}
    public boolean resumeRouteGuide() { mPaused = false; return mStarted;}
    public boolean setBrowseStatus(boolean p0) { mBrowse = p0; return true;}
    public boolean setDestsPosFromFile(String p0) { return false;}
    public void setGpsStatusListener(IGpsStatusListener p0) { mGpsStatusListener = p0; }
    public boolean setGpsTrackFile(String p0) { return false;}
    public boolean setGuidanceSpeed(int p0) { mSpeed = p0; return true;}
    public void setHUDEnabled(boolean p0) {}
    public boolean setLocateMode(int p0) { mLocateMode = p0; return true;}
    public void setRGSubStatusListener(IRGSubStatusListener p0) { mSubStatusListeners.clear(); addRGSubStatusListener(p0); }
    public void setRasterExpandMapPath(String p0) {}
    public boolean setRotateMode(int p0) { return false;}
    public void setRouteGuideInfoListener(IRGInfoListener p0) { mInfoListeners.clear(); addRGInfoListeners(p0); }
    public boolean setStartPosFromFile(String p0) { return false;}
    public boolean setUserMapScale(int p0) { return false;}
    public void setVoiceMode(int p0) {}
    public boolean startRouteGuide() { mStarted = true; mPaused = false; return true;}
    public boolean stopRouteGuide() { boolean was = mStarted; mStarted = false; mPaused = false; return was;}
    public boolean triggerGPSDataChange(int p0, int p1, float p2, float p3, float p4, float p5) { return false;}
}
