/*
 * Passes speech recognition (ASR) commands, state-change triggers, decoding control and license
 * checking to the native voice command engine. Unlike the other controls, it does not fetch a
 * handle from the engine manager. Each method calls the inherited enSureHandle() and then passes
 * the inherited mHandle to the JNI object. No method checks the handle for 0 here, and every
 * native int result is returned unchanged.
 */
package com.baidu.navisdk.jni.control;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandParams;
import com.baidu.navisdk.jni.nativeif.JNIVoiceCommandControl;

public class VoiceCommandControl extends JNIControlBase {
    private static class LazyHolder {
        private static final VoiceCommandControl sInstance = new VoiceCommandControl();
    }

    // JNI, 用于获取引擎功能接口
    private JNIVoiceCommandControl mJNIVoiceCommandControl = null;

	/**
	 * The constructor is public, so instances beyond the LazyHolder singleton can be created; each
	 * one builds its own JNI wrapper and calls init(7).
	 */
	public VoiceCommandControl() {
		mJNIVoiceCommandControl = new JNIVoiceCommandControl();
		init(7);
	}

    public static VoiceCommandControl getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * ASR开始识别
     */
    public int asrStart() {
		// enSureHandle() runs first in every method, so mHandle is read only after it has been
		// called.
		enSureHandle();
		return mJNIVoiceCommandControl.AsrStart(mHandle);
	}

    /**
     * ASR停止识别
     */
    public int asrStop() {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrStop(mHandle);
	}

    /**
     * ASR暂停
     */
	public int asrPause() {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrPause(mHandle);
    }

    /**
     * ASR继续
     */
    public int asrResume() {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrResume(mHandle);
    }

    /**
     * 触发ASR网络状态变更
     */
    public int asrTriggerNetStatus(int netStatus) {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrTriggerNetStatus(mHandle, netStatus);
    }

    /**
     * 触发ASR应用状态（前后台）变更
     */
    public int asrTriggerAppStatus(int appStatus) {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrTriggerAppStatus(mHandle, appStatus);
    }

    /**
     * 触发ASR录音机状态变更
     */
	public int asrTriggerRecorderStatus(int recorderStatus) {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrTriggerRecorderStatus(mHandle, recorderStatus);
    }

    /**
     * 触发ASR省份变更
     */
    public int asrTriggerProvinceChange(int provinceID, boolean dataIsReady) {
		enSureHandle();
		// dataIsReady is passed with the province id, so the engine learns of the change even when
		// that province's data is not yet available.
		return mJNIVoiceCommandControl.AsrTriggerProvinceChange(mHandle, provinceID, dataIsReady);
    }

    /**
     * 触发ASR城市变更
     */
    public int asrTriggerCityChange(int cityID, boolean dataIsReady) {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrTriggerCityChange(mHandle, cityID, dataIsReady);
    }

    /**
     * 触发ASR完成执行动作
     */
    public int asrTriggerRegActionFinish(BNVoiceCommandParams.VoiceRegActionFinishResult actionFinishStatus) {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrTriggerRegActionFinish(mHandle, actionFinishStatus);
    }

    /**
     * 获取ASR识别结果
     */
    public int asrGetVoiceASRRegResult(Bundle data) {
		// The caller supplies the Bundle and the native call receives it directly; the int status
		// is returned as is.
		enSureHandle();
		return mJNIVoiceCommandControl.AsrGetVoiceASRRegResult(mHandle, data);
    }

    /**
     * ASR取消识别
     */
    public int asrCancelVoiceReg() {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrCancelVoiceReg(mHandle);
    }

    /**
     * 触发ASR设备等级变更
     */
    public int asrTriggerDeviceLevel(int deviceLevel) {
		enSureHandle();
		return mJNIVoiceCommandControl.AsrTriggerDeviceLevel(mHandle, deviceLevel);
    }

    /**
     * 开始decode
     */
    public int startVoiceRegDecode() {
		enSureHandle();
		return mJNIVoiceCommandControl.StartVoiceRegDecode(mHandle);
    }

    /**
     * 停止decode
     */
    public int stopVoiceRegDecode() {
		enSureHandle();
		return mJNIVoiceCommandControl.StopVoiceRegDecode(mHandle);
    }

    /**
     * 语音识别license校验
     */
    public int voiceASRVerifyLicense(Context context, String strCUID, byte[] pLicenseData, int size, byte[] pSign) {
		// The license bytes, the explicit size and the signature bytes are passed through exactly
		// as given, along with the Context and the CUID string.
		enSureHandle();
		return mJNIVoiceCommandControl.VoiceASRVerifyLicense(mHandle, context, strCUID, pLicenseData, size, pSign);
    }
}
