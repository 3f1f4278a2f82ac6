/* Stand-in for the navigation SDK's BNVoiceCommandController (outside code: the voice command engine's
 * Java face). There is no recogniser here, so no command ever arrives (top/sub type stay 0); it keeps
 * the started / paused state and the home / office setting flags, and tells the status listeners when
 * the status changes (0 idle, 1 listening). */
package com.baidu.navisdk.comapi.voicecommand;

import java.util.ArrayList;

public class BNVoiceCommandController {
    private static BNVoiceCommandController sInstance;
    private final ArrayList<OnVoiceStatusListener> mListeners = new ArrayList<OnVoiceStatusListener>();
    private APPVoiceFuncCallback mCallback;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mSettingHome;
    private boolean mSettingOffice;
    private int mStatus;

    public static synchronized BNVoiceCommandController getInstance() {
        if (sInstance == null) {
            sInstance = new BNVoiceCommandController();
        }
        return sInstance;
    }

    private void setStatus(int status) {
        if (status != mStatus) {
            mStatus = status;
            for (OnVoiceStatusListener l : new ArrayList<OnVoiceStatusListener>(mListeners)) {
                l.onVoiceStatusChanged(status);
            }
        }
    }

    public void addOnVoiceStatusListener(OnVoiceStatusListener p0) { if (!mListeners.contains(p0)) mListeners.add(p0); }
    public void removeOnVoiceStatusListener(OnVoiceStatusListener p0) { mListeners.remove(p0); }
    public void setAPPVoiceFuncCallback(APPVoiceFuncCallback p0) { mCallback = p0; }
    /** The answer to a command; none is pending here. */
    public void commonVoiceCommandResponse(int p0, int p1) {}
    public void commonVoiceCommandResponse(int p0, int p1, String p2) {}
    public int getLastestVCSubType() { return 0;}
    public int getLastestVCTopType() { return 0;}
    public int getLastestVoiceStatus() { return mStatus;}
    public boolean isSettingHome() { return mSettingHome;}
    public boolean isSettingOffice() { return mSettingOffice;}
    public void setIsSettingHome(boolean p0) { mSettingHome = p0; }
    public void setIsSettingOffice(boolean p0) { mSettingOffice = p0; }
    public boolean isStarted() { return mStarted;}

    public void startVoiceRegDecode() {
        mStarted = true;
        setStatus(mPaused ? 0 : 1);
    }

    public int stopVoiceRegDecode() {
        mStarted = false;
        setStatus(0);
        return 0;
    }

    public void pauseASR() {
        mPaused = true;
        setStatus(0);
    }

    public void resumeASR() {
        mPaused = false;
        setStatus(mStarted ? 1 : 0);
    }

    public void stopASR() {
        stopVoiceRegDecode();
    }
}
