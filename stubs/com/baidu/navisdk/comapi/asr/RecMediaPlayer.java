/* Stand-in for the navigation SDK's RecMediaPlayer (outside code): plays the prompt sounds given in
 * RecSoundRes with the platform MediaPlayer. */
package com.baidu.navisdk.comapi.asr;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

public class RecMediaPlayer {
    public enum Type {
        RECORDING, RECOGNIZING, SUCCESS, FAIL
    }

    private final Context mContext;
    private RecSoundRes mRes;
    private MediaPlayer mPlayer;
    private OnCompletionListener mListener;

    public RecMediaPlayer(Context context) {
        mContext = context;
    }

    public void initRecSoundPlayer(RecSoundRes res) {
        mRes = res;
    }

    public void playRecSound(Type type) {
        if (mRes == null) {
            return;
        }
        int resId = type == Type.RECORDING ? mRes.recording : type == Type.RECOGNIZING ? mRes.recognizing
                : type == Type.SUCCESS ? mRes.rec_succ : mRes.rec_fail;
        releaseRecSoundPlayer();
        mPlayer = MediaPlayer.create(mContext, resId);
        if (mPlayer == null) {
            if (mListener != null) {
                mListener.onCompletion(null);
            }
            return;
        }
        mPlayer.setOnCompletionListener(mListener);
        mPlayer.start();
    }

    public void releaseRecSoundPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(listener);
        }
    }
}
