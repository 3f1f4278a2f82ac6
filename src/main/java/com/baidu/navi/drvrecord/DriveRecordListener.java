package com.baidu.navi.drvrecord;

import com.baidu.navi.playback.model.PlaybackInfo;

/** What the drive recorder reports to its screen. */
public interface DriveRecordListener {
    void onRecordStarted();

    void onSdcardFull();

    void onSdcardChange();

    void onRecordInterrupted();

    void onRecordLengthFinish();

    void onRecycleNeeded();

    void onStorageFull();

    void onRecordInfoUpdate(PlaybackInfo info);

    void onStartFailed();

    /** A clip under 3 seconds was dropped. */
    default void onRecordTooShort() {
    }
}
