package com.baidu.navisdk.comapi.voicecommand;

/**
 * Receives voice command status changes (0 idle).
 */
public interface OnVoiceStatusListener {
    void onVoiceStatusChanged(int curStatus);
}
