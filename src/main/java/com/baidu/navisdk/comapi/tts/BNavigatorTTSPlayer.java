/*
 * Routes TTS requests through a single static IBNTTSPlayerListener set by setTTSPlayerListener,
 * returning TTS_PLAYER_NOT_INIT or ignoring calls until one is set.
 */
package com.baidu.navisdk.comapi.tts;

import com.baidu.navisdk.comapi.tts.ttsplayer.EJTTSPlayer;

/**
 * 语音播报 <br>
 */
public class BNavigatorTTSPlayer {

    private static IBNTTSPlayerListener mTtsPlayerListener = null;

    public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
        // Replaces any earlier listener; passing null turns forwarding off again.
        mTtsPlayerListener = listener;
    }

    public static int getTTSState() {
        return mTtsPlayerListener == null ? EJTTSPlayer.TTS_PLAYER_NOT_INIT
                : mTtsPlayerListener.getTTSState();
    }

    public static int playTTSText(String speech, int bPreempt) {
        // bPreempt is passed through unchanged for the listener to interpret.
        return mTtsPlayerListener == null ? EJTTSPlayer.TTS_PLAYER_NOT_INIT
                : mTtsPlayerListener.playTTSText(speech, bPreempt);
    }

    public static void setPhoneIn(boolean bCalling) {
        if (mTtsPlayerListener != null) {
            // true maps to phoneCalling and false to phoneHangUp.
            if (bCalling) {
                mTtsPlayerListener.phoneCalling();
            } else {
                mTtsPlayerListener.phoneHangUp();
            }
            
        }
    }
}
