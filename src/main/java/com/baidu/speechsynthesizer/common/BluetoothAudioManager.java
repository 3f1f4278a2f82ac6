/*
 * Wraps a BluetoothScoBase subclass around the application context so callers can open and close
 * the Bluetooth SCO channel and hear about its state. startSco returns 2010 when the base class's
 * start() reports failure and 0 otherwise. The connection result then arrives through the
 * overridden callbacks, which forward connected, disconnected and timeout to the listener.
 * Connecting and disconnecting transitions are ignored.
 */
package com.baidu.speechsynthesizer.common;

import android.content.Context;

import com.baidu.speechsynthesizer.BluetoothAudioListener;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

/**
 * 连接蓝牙耳机时的管理类
 * 
 */
public class BluetoothAudioManager {
	private Context context;
	private ScoStateCallback scoController;
	private BluetoothAudioListener listener;
	
	/**
	 * 构造对象
	 * 
	 * @param context 上下文
	 * @param listener 蓝牙音频状态回调
	 */
	public BluetoothAudioManager(Context context, BluetoothAudioListener listener) {
		// Only the application context is stored, so an Activity passed in is not held by this
		// object.
		this.context = context.getApplicationContext();
		this.scoController = new ScoStateCallback(this.context);
		this.listener = listener;
	}
	
	/**
	 *  打开蓝牙Sco通道
	 *  
	 * @return 0 成功，这时候需要等待连接状态回调确定蓝牙耳机的连接成功状态，2010 失败。
	 */
	public int startSco() {
		if(!scoController.start()){
			SpeechLogger.logD("bluetooth sco start failed");
			return 2010;
		}else{
			SpeechLogger.logD("bluetooth sco start succeed");
			return 0;
		}
	}
	
	/**
	 * 关闭蓝牙Sco通道
	 */
	public void stopSco() {
		scoController.stop();
	}
	
	/**
	 * This is an inner class so its callbacks read the outer listener field; a null listener turns
	 * them into no-ops.
	 */
	private class ScoStateCallback extends BluetoothScoBase {
		
		public ScoStateCallback(Context context) {
			super(context);
		}

		@Override
		public void onScoDisconnected() {
			if (listener != null) {
				listener.onBluetoothAudioDisconnected();
				SpeechLogger.logD("onBluetoothAudioDisconnected");
			}
		}

		@Override
		public void onScoConnected() {
			if (listener != null) {
				listener.onBluetoothAudioConnected();
				SpeechLogger.logD("onBluetoothAudioConnected");
			}
		}

		@Override
		public void onScoConnecting() {
		}

		@Override
		public void onScoDisconnecting() {
		}

		@Override
		public void onScoTimeout() {
			if (listener != null) {
				listener.onBluetoothAudioTimeout();
				SpeechLogger.logD("onBluetoothAudioTimeout");
			}
		}
	}
}
