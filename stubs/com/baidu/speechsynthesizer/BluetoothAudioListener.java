/* Stand-in for the speech synthesizer SDK's Bluetooth audio listener (outside code). */
package com.baidu.speechsynthesizer;

public interface BluetoothAudioListener {
    void onBluetoothAudioConnected();

    void onBluetoothAudioDisconnected();

    void onBluetoothAudioTimeout();
}
