/*
 * Stand-in for the embedded TTS engine's player (outside code). Its voice is the platform's:
 * init needs the CN voice library file to exist and opens Android's TextToSpeech; play hands the
 * text to it (queued after what is still being said) and, when TextToSpeech tells that the
 * utterance is done, reports the end through that play's callback. Status codes: 0 not
 * initialised, 1 idle, 3 playing.
 */
package com.sinovoice.ejttsplayer;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.navisdk.BNaviModuleManager;
import com.sinovoice.ejtts.LongInt;

import java.io.File;
import java.util.HashMap;

public class TTSPlayer {
    private static final int STATUS_NOT_INIT = 0;
    private static final int STATUS_IDLE = 1;
    private static final int STATUS_PLAYING = 3;

    private volatile int status = STATUS_NOT_INIT;
    private long handleSeed = 1;
    private int utterances;
    private TextToSpeech speech;
    /** The callbacks of the utterances not yet done, by utterance id. */
    private final HashMap<String, PlayCallBack> playing = new HashMap<String, PlayCallBack>();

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
        speech = new TextToSpeech(BNaviModuleManager.getContext(), null);
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
            }

            @Override
            public void onDone(String id) {
                finish(id);
            }

            @Override
            public void onError(String id) {
                finish(id);
            }
        });
        handle.nValue = handleSeed++;
        status = STATUS_IDLE;
        return 0;
    }

    public int setParam(int param, long value, long handle) {
        return status == STATUS_NOT_INIT ? -1 : 0;
    }

    /** 0 asynchronous, 1 synchronous; either way play returns at once and the callback tells the end. */
    public int setPlayMode(int mode) {
        return 0;
    }

    public int getStatus(LongInt out, long handle) {
        out.nValue = status;
        return 0;
    }

    public Synthesizer getSynthesizer() {
        return synthesizer;
    }

    public int play(String text, PlayCallBack callback, long handle) {
        if (status == STATUS_NOT_INIT) {
            return -1;
        }
        String id;
        synchronized (playing) {
            id = String.valueOf(++utterances);
            playing.put(id, callback);
            status = STATUS_PLAYING;
        }
        return speech.speak(text, TextToSpeech.QUEUE_ADD, null, id) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    private void finish(String id) {
        PlayCallBack callback;
        synchronized (playing) {
            callback = playing.remove(id);
            if (playing.isEmpty() && status == STATUS_PLAYING) {
                status = STATUS_IDLE;
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** Nothing is ever paused here. */
    public int resume(long handle) {
        return 0;
    }

    /** Drops what is queued or being said; those plays report no end. */
    public int stop(int mode, long handle) {
        if (status != STATUS_NOT_INIT) {
            speech.stop();
            synchronized (playing) {
                playing.clear();
                status = STATUS_IDLE;
            }
        }
        return 0;
    }

    public int end(long handle) {
        stop(1, handle);
        if (speech != null) {
            speech.shutdown();
        }
        status = STATUS_NOT_INIT;
        return 0;
    }

    public void changeTTSPlayerVolume(boolean fullVolume) {
    }
}
