/*
 * Wraps the native TTSPlayer engine. init locates the language packages, starts the engine with a
 * handle and sets its parameters. playText checks for an active phone call, optionally stops
 * current speech, requests transient duckable audio focus and hands the text to the engine. The
 * engine reports completion through mPlayCallBack.run, which notifies the registered listener and
 * gives the focus back. Most engine calls take mHandle.nValue, so init must succeed first, and
 * every public instance method checks that mTTSPlayer is non-null.
 */
package com.baidu.navisdk.comapi.tts.ttsplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.EnvironmentUtilities;
import com.baidu.navisdk.util.common.LogUtil;
import com.sinovoice.ejtts.LongInt;
import com.sinovoice.ejttsplayer.PlayCallBack;
import com.sinovoice.ejttsplayer.TTSPlayer;

import java.io.File;

public class EJTTSPlayer {

    private static final String LOG_TAG = EJTTSPlayer.class.getSimpleName();

    /**
     * Text starting with this character goes to playDingWhenYawing instead of the engine.
     */
    private static final String DingVoiceBuffer = "叮";

    private Context mContext;

    private TTSPlayer mTTSPlayer = null;

    /**
     * Filled in by mTTSPlayer.init; its nValue identifies the engine instance in later engine
     * calls.
     */
    private LongInt mHandle = null;

    private OnTTSStateChangedListener mTTtsStateChangedListener;

    /**
     * getState compares these values with the status the engine reports; NOT_INIT is also returned
     * when no engine exists.
     */
    public static final int TTS_PLAYER_NOT_INIT = 0; // EJTTSPlayer初始化失败
    public static final int TTS_PLAYER_IDLE = 1;
    public static final int TTS_PLAYER_SYNTHESIZING = 2;
    public static final int TTS_PLAYER_PLAYING = 3;
    public static final int TTS_PLAYER_PAUSE = 4;
    public static final int TTS_PLAYER_STOPPING = 5;

    /**
     * Passed as engine parameter 1 during init.
     */
    public static final int NAV_VOICE_SPEED = 5191;

    public int init() {

        // 若已经初始化过，则返回
        if (mTTSPlayer != null) {
            // Returns the same 0 as a successful first init.
            return 0;
        }

        try {
            // Class.forName throws when the engine classes are not on the classpath, and the catch
            // turns that into TTS_PLAYER_NOT_INIT before any engine object is built.
            Class claz = Class
                    .forName("com.sinovoice.ejttsplayer.TTSPlayer");
            if (claz == null) {
                return TTS_PLAYER_NOT_INIT;
            }
        } catch (Exception e) {
            return TTS_PLAYER_NOT_INIT;
        }

        mContext = BNaviModuleManager.getContext();
        mTTSPlayer = new TTSPlayer();
        mHandle = new LongInt();

        // Prefers the package in the app's own lib directory and falls back to the system lib
        // directory when that file is missing.
        String CNLIB_PATH = new String(mContext.getApplicationInfo().dataDir
                + "/lib/libCNPackage.so");
        if (!(new File(CNLIB_PATH)).exists()) {
            CNLIB_PATH = "/system/lib/libCNPackage.so";
        }

        // No English package path is given, so null is passed to the engine.
        String ENLIB_PATH = null;

        String DMLIB_PATH = new String(mContext.getApplicationInfo().dataDir
                + "/lib/libDMPackage.so");
        if (!(new File(DMLIB_PATH)).exists()) {
            DMLIB_PATH = "/system/lib/libDMPackage.so";
        }

        // 判断库文件是否存在
        if (TextUtils.isEmpty(CNLIB_PATH) || TextUtils.isEmpty(DMLIB_PATH)) {
            return TTS_PLAYER_NOT_INIT;
        }
        // The fallback path may also be missing; if so, the engine object is dropped and init
        // reports failure.
        File libFile = new File(CNLIB_PATH);
        if (!libFile.exists()) { // 如果文件不存在
            mTTSPlayer = null;
            return TTS_PLAYER_NOT_INIT;
        }
        try {
            // init fills mHandle, and the setParam calls that follow need its nValue, so this
            // order matters; play mode 1 is the same mode setPlayModeSync sets.
            mTTSPlayer.init(CNLIB_PATH, ENLIB_PATH, DMLIB_PATH, mHandle);
            mTTSPlayer.setParam(18, 2L, mHandle.nValue);
            mTTSPlayer.setPlayMode(1);
            mTTSPlayer.setParam(1, NAV_VOICE_SPEED, mHandle.nValue);
        } catch (Exception e) {
            // A failure here clears mTTSPlayer, so the other methods treat the player as
            // uninitialised; callers see this through getState rather than the return value.
            mTTSPlayer = null;
        }
        return 0;
    }

    public int getState() {
        int state = TTS_PLAYER_NOT_INIT;
        if (mTTSPlayer == null) {
            state = TTS_PLAYER_NOT_INIT; // 未初始化成功
        } else {
            // The engine writes its status into a fresh LongInt, and the long is narrowed to int
            // for comparison with the TTS_PLAYER_* constants.
            LongInt longInt = new LongInt();
            mTTSPlayer.getStatus(longInt, mHandle.nValue);
            state = (int) longInt.nValue;
        }
        return state;
    }

    public int playText(String speech, boolean preempt) {
        LogUtil.e(LOG_TAG, "playTTSText, speech = " + speech);
        // 55 is the result when the engine is absent, a call is active, the text is empty or
        // starts with the ding character, focus is denied, or an exception occurs; only a
        // completed engine play call replaces it.
        int iRet = 55;
        if (mTTSPlayer != null) {
            try {
                // 是否有电话
                if (EnvironmentUtilities.isCalling(mContext)) {
                    return iRet;
                }

                // 是否打断
                if (preempt) {
                    // Only PLAYING or SYNTHESIZING triggers a stop; an idle or paused engine is
                    // left as it is.
                    if (getState() == TTS_PLAYER_PLAYING
                            || getState() == TTS_PLAYER_SYNTHESIZING) {
                        stop();
                    }
                }

                if (!TextUtils.isEmpty(speech)) {
                    if (speech.startsWith(DingVoiceBuffer)) {
                        playDingWhenYawing();
                    } else {
                        // Focus is requested for each utterance and released in mPlayCallBack.run;
                        // below SDK 8 requestAudioFocus returns false, so nothing is played.
                        if (requestAudioFocus()) {
                            iRet = mTTSPlayer.play(speech, mPlayCallBack,
                                    mHandle.nValue);
                        }
                    }
                }
            } catch (Exception e) {
                iRet = 55;
            }
        }

        return iRet;
    }

    public void release() {
        if (mTTSPlayer != null) {
            // The status here comes from the synthesizer; a paused engine is resumed before it is
            // stopped and ended.
            int state = mTTSPlayer.getSynthesizer().getStatus();
            if (state == TTS_PLAYER_PAUSE) {
                mTTSPlayer.resume(mHandle.nValue);
            }

            mTTSPlayer.stop(1, mHandle.nValue);
            mTTSPlayer.end(mHandle.nValue);
        }
    }

    public void stop() {
        if (mTTSPlayer != null) {
            // Uses the same stop argument 1 as release.
            mTTSPlayer.stop(1, mHandle.nValue);
        }
    }

    public void changeTTSPlayerVolume(boolean bFullVolume) {
        if (mTTSPlayer != null) {
            mTTSPlayer.changeTTSPlayerVolume(bFullVolume);
        }
    }

    public void setPlayModeAsync() {
        if (mTTSPlayer != null) {
            // Mode 0 here versus mode 1 in setPlayModeSync and init.
            mTTSPlayer.setPlayMode(0);
        }
    }

    public void setPlayModeSync() {
        if (mTTSPlayer != null) {
            mTTSPlayer.setPlayMode(1);
        }
    }

    private static MediaPlayer mDingSoundPlayer;

    public static void playDingWhenYawing() {
    }

    public void setOnTTSStateChangedListener(OnTTSStateChangedListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops notifications.
        mTTtsStateChangedListener = listener;
    }

    public interface OnTTSStateChangedListener {
        public void onPlayEnd();
    }

    /**
     * Engine callback in which only run does work; the other getters and setters just return 0.
     */
    private PlayCallBack mPlayCallBack = new PlayCallBack() {

        @Override
        public int setWParam(int value) {
            return 0;
        }

        @Override
        public int setMessage(int value) {
            return 0;
        }

        @Override
        public int setLParam(int value) {
            return 0;
        }

        @Override
        public int run() {

            // Notifies the listener first, then gives up focus; any Throwable from that is
            // swallowed so it cannot reach the engine's callback thread.
            if (mTTtsStateChangedListener != null) {
                mTTtsStateChangedListener.onPlayEnd();
            }
            try {
                abandonAudioFocus();
            } catch (Throwable e) {

            }
            return 0;
        }

        @Override
        public int getWParam() {
            return 0;
        }

        @Override
        public int getMessage() {
            return 0;
        }

        @Override
        public int getLParam() {
            return 0;
        }
    };

    private boolean requestAudioFocus() {
        boolean success = false;
        // The audio focus API exists only from API level 8, so older devices always get false.
        if (Build.VERSION.SDK_INT >= 8) {
            AudioManager aManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // Transient focus that may duck lets other audio keep playing at lower volume while
            // speech plays.
            int result = aManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            success = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
        }
        return success;
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= 8) {
            AudioManager aManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // Passing the same listener instance used in the request lets the system match and
            // release that request.
            aManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus changes are only logged; speech is not paused or stopped when focus is lost.
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                LogUtil.e(LOG_TAG, "received AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                LogUtil.e(LOG_TAG,
                        "received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                LogUtil.e(LOG_TAG, "received AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                LogUtil.e(LOG_TAG, "received AUDIOFOCUS_GAIN");
                break;
            default:
                LogUtil.e(LOG_TAG, "Unknown audio focus change code");
            }
        }
    };
}
