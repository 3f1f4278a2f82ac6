/* Stand-in for the navigation SDK's BNRouteGuider (outside code: the native engine's Java face). There is
 * no road network here: the car follows the selected route's line (BNRoutePlaner.getRouteData, one point per
 * route node), moved once a second at the guidance speed (km/h; 0 for the route's average) in simulated mode
 * (locate mode 2), else to the nearest point of the line at each location fix. Each move fills
 * RGSimpleGuideModel (next point, distance to it, remaining distance and time) and tells the info
 * listeners; the end of the line tells the sub-status listeners onArriveDest and stops guidance. What the
 * engine would say goes to BNavigatorTTSPlayer. The other guidance getters report no data. */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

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
    private int mVoiceMode;
    /** The route being followed: its points, their names, the distance (m) from the start to each. */
    private GeoPoint[] mPoints;
    private String[] mNames;
    private double[] mAlong;
    private double mMetresPerSecond;
    /** Metres driven along the route; the car is there. */
    private double mDriven;
    private int mNextPoint;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPaused) {
                moveTo(mDriven + (mSpeed > 0 ? mSpeed / 3.6 : mMetresPerSecond));
            }
            if (mStarted) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    private final ILocationChangeListener mFixListener = new ILocationChangeListener() {
        @Override
        public void onLocationChange(LocData fix) {
            if (mStarted && !mPaused && fix != null) {
                moveTo(along(new GeoPoint((int) Math.round(fix.longitude * 1e5), (int) Math.round(fix.latitude * 1e5))));
            }
        }
    };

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
    public boolean getCarPoint(int[] p0, int[] p1) {
        if (!mStarted) {
            return false;
        }
        GeoPoint car = pointAt(mDriven);
        p0[0] = car.getLongitudeE6();
        p1[0] = car.getLatitudeE6();
        return true;
    }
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
    public void setVoiceMode(int p0) { mVoiceMode = p0; }

    /** Starts following the selected route from its start; false when there is no route. */
    public boolean startRouteGuide() {
        stopRouteGuide();
        Bundle route = new Bundle();
        BNRoutePlaner.getInstance().getRouteData(route);
        int[] xs = route.getIntArray("ptX"), ys = route.getIntArray("ptY");
        ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getRouteInput();
        if (xs == null || xs.length < 2 || xs.length != nodes.size()) {
            return false;
        }
        mPoints = new GeoPoint[xs.length];
        mNames = new String[xs.length];
        mAlong = new double[xs.length];
        for (int i = 0; i < xs.length; i++) {
            mPoints[i] = new GeoPoint(xs[i], ys[i]);
            mNames[i] = nodes.get(i).mName;
            mAlong[i] = i == 0 ? 0 : mAlong[i - 1] + EngineData.distance(mPoints[i - 1], mPoints[i]);
        }
        mMetresPerSecond = route.getInt("distance") / (double) Math.max(1, route.getInt("time"));
        mStarted = true;
        mPaused = false;
        mDriven = 0;
        mNextPoint = 1;
        if (mLocateMode == 2) {
            mHandler.postDelayed(mTick, 1000);
        } else {
            BNGeoLocateManager.getInstance().addLocationChangeLister(mFixListener);
        }
        StringBuffer length = new StringBuffer("开始导航，全程");
        StringUtils.formatDistance((int) total(), StringUtils.UnitLangEnum.ZH, length);
        speak(length.toString(), 1);
        moveTo(0);
        return true;
    }

    public boolean stopRouteGuide() {
        boolean was = mStarted;
        mStarted = false;
        mPaused = false;
        mHandler.removeCallbacks(mTick);
        BNGeoLocateManager.getInstance().removeLocationChangeLister(mFixListener);
        return was;
    }

    /** Hands what the engine says to the player, unless the voice mode is quiet. */
    private void speak(String text, int preempt) {
        if (mVoiceMode != 2) {
            BNavigatorTTSPlayer.playTTSText(text, preempt);
        }
    }

    private double total() {
        return mAlong[mAlong.length - 1];
    }

    /** The point of the route at this distance from its start. */
    private GeoPoint pointAt(double driven) {
        int i = 1;
        while (i < mPoints.length - 1 && mAlong[i] < driven) {
            i++;
        }
        double leg = mAlong[i] - mAlong[i - 1];
        double f = leg <= 0 ? 1 : Math.max(0, Math.min(1, (driven - mAlong[i - 1]) / leg));
        return new GeoPoint((int) Math.round(mPoints[i - 1].getLongitudeE6() + f * (mPoints[i].getLongitudeE6() - mPoints[i - 1].getLongitudeE6())),
                (int) Math.round(mPoints[i - 1].getLatitudeE6() + f * (mPoints[i].getLatitudeE6() - mPoints[i - 1].getLatitudeE6())));
    }

    /** The distance along the route of the route's point nearest to this one (legs taken as flat). */
    private double along(GeoPoint p) {
        double best = 0, bestOff = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(p.getLatitudeE6() / 1e5));
        for (int i = 1; i < mPoints.length; i++) {
            double ax = (mPoints[i - 1].getLongitudeE6() - p.getLongitudeE6()) * cos, ay = mPoints[i - 1].getLatitudeE6() - p.getLatitudeE6();
            double bx = (mPoints[i].getLongitudeE6() - p.getLongitudeE6()) * cos, by = mPoints[i].getLatitudeE6() - p.getLatitudeE6();
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double f = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            double off = Math.hypot(ax + f * dx, ay + f * dy);
            if (off < bestOff) {
                bestOff = off;
                best = mAlong[i - 1] + f * (mAlong[i] - mAlong[i - 1]);
            }
        }
        return best;
    }

    /** Puts the car at this distance from the start, tells the listeners, and ends guidance at the end. */
    private void moveTo(double driven) {
        mDriven = Math.min(driven, total());
        while (mNextPoint < mPoints.length - 1 && mAlong[mNextPoint] <= mDriven) {
            speak("已经过" + mNames[mNextPoint], 0);
            mNextPoint++;
        }
        double remain = total() - mDriven;
        Bundle guide = new Bundle();
        guide.putString("road_name", mNames[mNextPoint]);
        guide.putInt("remain_dist", (int) Math.round(mAlong[mNextPoint] - mDriven));
        guide.putInt("start_dist", (int) Math.round(mDriven));
        guide.putInt("total_dist", (int) Math.round(remain));
        guide.putInt("total_time", (int) Math.round(remain / mMetresPerSecond));
        RGSimpleGuideModel.sSimpleGuideBundle = guide;
        for (IRGInfoListener l : new ArrayList<IRGInfoListener>(mInfoListeners)) {
            l.onSimpleGuideInfoUpdate(Message.obtain(null, 0, guide));
            // remaining distance (m) and time (s) as arg1 and arg2, where the HUD collector reads them
            l.onRemainDistTimeUpdate(Message.obtain(null, 0, guide.getInt("total_dist"), guide.getInt("total_time"), guide));
        }
        // a fix counts as arrived within 20 m of the end
        if (remain <= (mLocateMode == 2 ? 0 : 20)) {
            stopRouteGuide();
            speak("已到达目的地" + mNames[mNames.length - 1] + "，本次导航结束", 1);
            for (IRGSubStatusListener l : new ArrayList<IRGSubStatusListener>(mSubStatusListeners)) {
                l.onArriveDest(Message.obtain());
            }
        }
    }
    public boolean triggerGPSDataChange(int p0, int p1, float p2, float p3, float p4, float p5) { return false;}
}
