/*
 * Native controls for a text-to-speech player, each keyed by an int handle: play text, pause,
 * resume, stop, set the phone-in flag and uninit.
 */
package com.baidu.navisdk.jni.nativeif;

public class JNITTSPlayer {
    public native void stop(int handle);

    public native void pause(int handle);

    public native void resume(int handle);

    public native int playTTSText(int handle, String text, boolean preempt);

    public native void setPhoneIn(int handle, boolean phoneIn);

    public native void uninit(int handle);

    public native int PlayOver(int handle);

    public JNITTSPlayer() {
        super();
    }
}
