/*
 * Stand-in for the embedded TTS engine's player (outside code). It has no voice of its own:
 * init needs the CN voice library file to exist; play takes the text, reports the end of the
 * utterance through the callback (at once in sync mode 1, from a worker thread in async mode 0)
 * and goes back to idle. Status codes: 0 not initialised, 1 idle, 3 playing, 4 paused.
 */
package com.sinovoice.ejttsplayer;

import com.sinovoice.ejtts.LongInt;

import java.io.File;

public class TTSPlayer {
    private static final int STATUS_NOT_INIT = 0;
    private static final int STATUS_IDLE = 1;
    private static final int STATUS_PLAYING = 3;
    private static final int STATUS_PAUSE = 4;

    private volatile int status = STATUS_NOT_INIT;
    private int playMode = 1;
    private long handleSeed = 1;

    /** The synthesizer view of this player (its status). */
    public class Synthesizer {
        public int getStatus() {
            return status;
        }
    }

    private final Synthesizer synthesizer = new Synthesizer();

    /** Opens the engine and returns 0 with a handle; throws when the CN library is missing. */
    public int init(String cnLib, String enLib, String dmLib, LongInt handle) {
        if (cnLib == null || !new File(cnLib).exists()) {
            throw new IllegalStateException("CN voice library missing: " + cnLib);
        }
        handle.nValue = handleSeed++;
        status = STATUS_IDLE;
        return 0;
    }

    public int setParam(int param, long value, long handle) {
        return status == STATUS_NOT_INIT ? -1 : 0;
    }

    /** 0 asynchronous, 1 synchronous. */
    public int setPlayMode(int mode) {
        playMode = mode;
        return 0;
    }

    public int getStatus(LongInt out, long handle) {
        out.nValue = status;
        return 0;
    }

    public Synthesizer getSynthesizer() {
        return synthesizer;
    }

    public int play(String text, final PlayCallBack callback, long handle) {
        if (status == STATUS_NOT_INIT) {
            return -1;
        }
        status = STATUS_PLAYING;
        if (playMode == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    finish(callback);
                }
            }).start();
        } else {
            finish(callback);
        }
        return 0;
    }

    private void finish(PlayCallBack callback) {
        if (status == STATUS_PLAYING) {
            status = STATUS_IDLE;
        }
        if (callback != null) {
            callback.run();
        }
    }

    public int pause(long handle) {
        if (status == STATUS_PLAYING) {
            status = STATUS_PAUSE;
        }
        return 0;
    }

    public int resume(long handle) {
        if (status == STATUS_PAUSE) {
            status = STATUS_PLAYING;
        }
        return 0;
    }

    public int stop(int mode, long handle) {
        if (status != STATUS_NOT_INIT) {
            status = STATUS_IDLE;
        }
        return 0;
    }

    public int end(long handle) {
        status = STATUS_NOT_INIT;
        return 0;
    }

    public void changeTTSPlayerVolume(boolean fullVolume) {
    }
}
