package com.baidu.navisdk.comapi.tts;

/**
 * The app's speech player, used by the SDK to speak guidance text.
 */
public interface IBNTTSPlayerListener {
    int getTTSState();

    int playTTSText(String text, int bPreempt);

    void phoneCalling();

    void phoneHangUp();
}
