/*
 * Shared state flags and the start, pause and stop contract for players that read from a
 * DataSource and report to a PlayerListener.
 */
package com.baidu.speechsynthesizer.player;

import com.baidu.speechsynthesizer.data.DataSource;

/**
 * 
 * 音频播放器基类
 * 
 */
public abstract class PlayerBase {
	protected boolean running = false;     // from start to stop
	/**
	 * Set once onStarted has been reported; in AudioTrackPlayer it decides whether onStopped is
	 * sent.
	 */
	protected boolean notified = false;
	protected boolean paused = false;      // in running
	protected boolean noMoreData = false;  // in running
	
	protected boolean stopped = false;
	protected boolean finished = false;
	
	protected DataSource source;
	protected PlayerListener listener;		
	
	protected PlayerBase(DataSource source, PlayerListener listener) {
		this.source = source;
		this.listener = listener;
	}
	
	public abstract void start();
	public abstract void pause();
	public abstract void stop();

}
