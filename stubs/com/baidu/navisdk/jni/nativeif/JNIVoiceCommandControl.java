/* Stand-in for the navigation SDK's JNIVoiceCommandControl (outside code: the native engine's Java face). Not yet
 * filled in: every call does nothing and returns false, 0 / -1 or null. */
package com.baidu.navisdk.jni.nativeif;

import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandParams;

import android.os.Bundle;
import android.content.Context;

/**
 * Every method ignores its arguments and returns a constant: AsrTriggerRegActionFinish returns -1,
 * and all the others return 0.
 */
public class JNIVoiceCommandControl {
    public int AsrStart(int p0) { return 0;}
    public int AsrStop(int p0) { return 0;}
    public int AsrPause(int p0) { return 0;}
    public int AsrResume(int p0) { return 0;}
    public int AsrTriggerNetStatus(int p0, int p1) { return 0;}
    public int AsrTriggerAppStatus(int p0, int p1) { return 0;}
    public int AsrTriggerRecorderStatus(int p0, int p1) { return 0;}
    public int AsrTriggerProvinceChange(int p0, int p1, boolean p2) { return 0;}
    public int AsrTriggerCityChange(int p0, int p1, boolean p2) { return 0;}
    public int AsrTriggerRegActionFinish(int handle, BNVoiceCommandParams.VoiceRegActionFinishResult result) { return -1;}
    public int AsrGetVoiceASRRegResult(int p0, Bundle p1) { return 0;}
    public int AsrCancelVoiceReg(int p0) { return 0;}
    public int AsrTriggerDeviceLevel(int p0, int p1) { return 0;}
    public int StartVoiceRegDecode(int p0) { return 0;}
    public int StopVoiceRegDecode(int p0) { return 0;}
    public int VoiceASRVerifyLicense(int p0, Context p1, String p2, byte[] p3, int p4, byte[] p5) { return 0;}
}
