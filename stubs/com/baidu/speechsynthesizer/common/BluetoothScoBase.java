/*
 * Stand-in for the speech synthesizer SDK's Bluetooth SCO helper (outside code), on AudioManager:
 * start() opens the SCO channel and reports its states from the SCO broadcast; no connection
 * within 10 s reports a timeout.
 */
package com.baidu.speechsynthesizer.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

public abstract class BluetoothScoBase {
    private static final long TIMEOUT_MILLIS = 10 * 1000;

    private final Context context;
    private final AudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            onScoTimeout();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                handler.removeCallbacks(timeout);
                onScoConnected();
            } else if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                onScoConnecting();
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                onScoDisconnected();
            }
        }
    };

    public BluetoothScoBase(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Returns false when SCO is not available off call. */
    public boolean start() {
        if (started) {
            return true;
        }
        if (audioManager == null || !audioManager.isBluetoothScoAvailableOffCall()) {
            return false;
        }
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        started = true;
        audioManager.startBluetoothSco();
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
        return true;
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(timeout);
        onScoDisconnecting();
        audioManager.stopBluetoothSco();
        context.unregisterReceiver(receiver);
    }

    public abstract void onScoConnected();

    public abstract void onScoConnecting();

    public abstract void onScoDisconnected();

    public abstract void onScoDisconnecting();

    public abstract void onScoTimeout();
}
