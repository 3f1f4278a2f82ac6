/*
 * Callbacks a player uses to report start, pause, resume and stop.
 */
package com.baidu.speechsynthesizer.player;

/**
 * 音频播放器回调接口
 * 
 */
public interface PlayerListener {
	void onStarted(PlayerBase player);
	void onPaused(PlayerBase player);
	void onResumed(PlayerBase player);
	void onStopped(PlayerBase player);
}
