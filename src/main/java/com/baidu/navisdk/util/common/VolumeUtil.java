/*
 * Reads and sets the media-stream volume through the system AudioManager, looked up from the given
 * Context on every call. It also derives a default level from the stream's maximum.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtil {

    private static AudioManager getAudioManager(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }

    public static int getCurrentVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return volume;
    }

    public static void setVolume(Context context, int volume) {
        AudioManager audioManager = getAudioManager(context);
        // Flags of 0 omit FLAG_SHOW_UI, so no system volume panel appears.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 根据当前设备音量最大值，获取默认设置音量
     */
    public static int getDefaultVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Adding 0.5 before the cast rounds to nearest: a maximum of 15 gives 6.0 + 0.5 = 6.5,
        // cast to 6.
        return (int) (max * 0.4 + 0.5);
    }

}
