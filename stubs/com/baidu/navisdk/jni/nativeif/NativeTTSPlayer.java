/* Stand-in for the native speech player behind JNITTSPlayer (called from stubs/native). */
package com.baidu.navisdk.jni.nativeif;

/**
 * Speaks nothing: it only keeps the player state. playTTSText returns 0 (accepted) unless the
 * player is paused or a phone call is in; PlayOver returns 1 when nothing is playing.
 */
public class NativeTTSPlayer {
    private static boolean sPaused;
    private static boolean sPhoneIn;

    public static void stop(int handle) {
    }

    public static void pause(int handle) {
        sPaused = true;
    }

    public static void resume(int handle) {
        sPaused = false;
    }

    public static int playTTSText(int handle, String text, boolean preempt) {
        return sPaused || sPhoneIn || text == null ? -1 : 0;
    }

    public static void setPhoneIn(int handle, boolean phoneIn) {
        sPhoneIn = phoneIn;
    }

    public static void uninit(int handle) {
        sPaused = false;
        sPhoneIn = false;
    }

    public static int PlayOver(int handle) {
        return 1;
    }
}
