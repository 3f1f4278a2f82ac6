/*
 * Holds one process-wide EJTTSPlayer in a static field and forwards state queries, playback,
 * stopping and listener registration to it. While no player exists, the methods return
 * TTS_PLAYER_NOT_INIT or do nothing. initPlayer must run before the other calls have any effect.
 * releaseTTSPlayer ends the player and clears the field, so a later initPlayer builds a new one.
 */
package com.baidu.navisdk.comapi.tts;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.tts.ttsplayer.EJTTSPlayer;

/**
 * 语音播报 <br>
 */
public class BNTTSPlayer extends BNLogicController {

    /**
     * Shared by all static methods; null means there is no player to forward to.
     */
    private static EJTTSPlayer mTTSPlayer = null;

    public static void initPlayer(int dingResID) {
        if (mTTSPlayer == null) {
            try {
                // Only the first call creates a player; an exception from construction or init
                // resets the field to null so a later call retries.
                mTTSPlayer = new EJTTSPlayer();
                mTTSPlayer.init();
            } catch (Exception e) {
                mTTSPlayer = null;
            }
        }
    }

    public static void initPlayer() {
        if (mTTSPlayer == null) {
            try {
                mTTSPlayer = new EJTTSPlayer();
                mTTSPlayer.init();
            } catch (Exception e) {
                mTTSPlayer = null;
            }
        }
    }

    public static int getTTSState() {
        return mTTSPlayer == null ? EJTTSPlayer.TTS_PLAYER_NOT_INIT
                : mTTSPlayer.getState();
    }

    public static int playTTSText(String speech, int bPreempt) {
        return mTTSPlayer == null ? EJTTSPlayer.TTS_PLAYER_NOT_INIT
                : mTTSPlayer.playText(speech, bPreempt == 0 ? false : true);
    }

    public static void stopTTS() {
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
    }

    public static void releaseTTSPlayer() {
        if (mTTSPlayer != null) {
            mTTSPlayer.release();
            // Clearing the field after release lets initPlayer create a fresh player.
            mTTSPlayer = null;
        }
    }

    public static void setPhoneIn(boolean checkPhoneState) {
    }

    public static void setOnTTSStateChangedListener(
            EJTTSPlayer.OnTTSStateChangedListener listener) {
        // A listener passed while no player exists is not stored, so it must be registered after
        // initPlayer.
        if (mTTSPlayer != null) {
            mTTSPlayer.setOnTTSStateChangedListener(listener);
        }
    }
}
