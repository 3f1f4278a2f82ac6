/*
 * Plays 16 kHz mono 16-bit PCM pulled from a DataSource through a streaming AudioTrack. start()
 * launches a HandlerThread whose handler works on three messages: 2 fetches chunks into a byte
 * buffer, 1 and startPlayback begin playback, and 4 writes one 6400-byte frame to the track. After
 * the first write, the track's periodic notification sends message 4 every 3200 sample frames,
 * which paces the later writes. When the source is drained, a marker at the total frame count
 * triggers stop(). Callers' threads and the play thread share audioTrack, so every use of it is
 * guarded by trackLock.
 */
package com.baidu.speechsynthesizer.player;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.common.SdkConstants;
import com.baidu.speechsynthesizer.data.DataSource;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.nio.ByteBuffer;

/**
 * 
 * 该类负责使用AudioTrack播放音频
 * 
 */
public class AudioTrackPlayer extends PlayerBase {
	/**
	 * Two frames, or 12800 bytes. This is the track buffer size unless AudioTrack.getMinBufferSize
	 * asks for more.
	 */
	private static final int defaultBufferSize = SdkConstants.frameBytes * 2;     // in bytes
	/**
	 * The field is static, so each new player overwrites it for all instances.
	 */
	private static int bufferSize = defaultBufferSize;
	/**
	 * The handler is created on the play thread, so it is null until that thread's looper is
	 * ready; start() checks it before sending resume messages.
	 */
	private Handler handler;
	
	private PlayThread playThread;
	private AudioTrack audioTrack;
	
	private final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * While fewer than 160000 bytes are buffered, message 4 requests more data if the source can
	 * still supply it.
	 */
	private final int lowWaterMark = 80000 * 2;
	/**
	 * Message 2 chains further fetches only while fewer than 480000 bytes are buffered, which is
	 * half the buffer's capacity.
	 */
	private final int highWaterMark = 240000 * 2; 
	// read/play repository
	private ByteBuffer buffer = ByteBuffer.allocate(240000*4);
	/**
	 * This total places the end marker: totalBytes/2 is the number of 16-bit mono frames. For
	 * example, 64000 bytes puts the marker at frame 32000.
	 */
	private int totalBytes = 0; // total bytes received from the data source
	/**
	 * stop() can release the track and set it to null while the play thread is writing, so every
	 * access to audioTrack goes through this lock.
	 */
	private byte[] trackLock = new byte[0];

	/**
	 * 
	 * @param source data source
	 * @param listener state changed reporter
	 */
	public AudioTrackPlayer(DataSource source, PlayerListener listener) {
		super(source, listener);
		int minBufferSize = AudioTrack.getMinBufferSize(16000, channelConfig, audioFormat);
		SpeechLogger.logV("min buffer size = " + minBufferSize);
		// For example, a minimum of 4096 keeps 12800, while a minimum of 16000 replaces it.
		bufferSize = (defaultBufferSize < minBufferSize) ? minBufferSize : defaultBufferSize;
		SpeechLogger.logV("buffer size = " + bufferSize);
		SpeechLogger.logV("max size = " + buffer.capacity());
		createTrack();
	}

	/**
	 * Called from the constructor, and again by start() after stop() has set the track to null.
	 */
	private void createTrack() {
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000,
				channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
			@Override
			public void onMarkerReached(AudioTrack track) {
				// finished is set before stop is posted, so any pending message 4 returns without
				// writing.
				finished = true;
				try {
					SpeechLogger.logV("marker set at frame: " + track.getNotificationMarkerPosition());
					SpeechLogger.logV("played frames: " + track.getPlaybackHeadPosition());
				} catch (IllegalStateException e) {
					SpeechLogger.logV("sorry, the track is corrupted, position unkown");
				}
				handler.post(new Runnable() { // run on the play thread
					@Override
					public void run() {
						stop();
						SpeechLogger.logD("player stopped");
					}
				});
			}
			@Override
			public void onPeriodicNotification(AudioTrack track) {
				// Each period triggers one write of exactly 3200 sample frames, so the write rate
				// matches the playback rate.
				if (!finished) { // if the marker event has not occurred, keep going
					SpeechLogger.logV("keep running");
					handler.sendEmptyMessage(4);
				}
			}
		});
		// periodic notification every frameBytes / 2 sample frames (one frame of 16-bit mono data)
		audioTrack.setPositionNotificationPeriod(SdkConstants.frameBytes / 2);
	}

	@SuppressLint("NewApi")
	@Override
	public void start() {
		// If the player is not running, this tears down the previous thread and starts a fresh
		// session with an empty buffer. If it is running, the call is a resume from pause.
		if (!running) {
			// start repository if not started
			if (playThread != null && handler != null) {
				playThread.quit();
				playThread = null;
			}
			handler = null;
			synchronized (trackLock) {
				if (audioTrack == null) {
					createTrack();
				}
			}
			// Pending bytes always sit in [0, position), so clearing the buffer means nothing is
			// buffered.
			buffer.clear();
			totalBytes = 0;
			playThread = new PlayThread("AudioTrackPlayThread");
			playThread.start();
			running = true;
			stopped = false;
			finished = false;
		} else {
			// resume from pause
			paused = false;
			listener.onResumed(this);
			if (handler != null) {
				handler.sendEmptyMessage(1); // start playback once a full frame is buffered
				handler.sendEmptyMessage(4); // resume writing to the track
			}
		}
	}

	@Override
	public void pause() {
		// paused is set even when no track is usable, so the fetch path will not start playback on
		// its own. onPaused is reported only when the track was actually paused.
		paused = true;
		synchronized (trackLock) {
			if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				return;
			}
			audioTrack.pause();
		}
		listener.onPaused(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void stop() {
		// Because of the stopped flag, a second call, for example one posted by the marker
		// callback, does nothing.
		if (!stopped) {
			stopped = true;
			finished = true;
			playThread.quit();
			synchronized(trackLock) {
				if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					// The track is muted and given 20 ms, then paused, flushed, released and set
					// to null, so the next start() creates a new one.
					audioTrack.setStereoVolume(0.0f, 0.0f);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
					audioTrack.pause();
					audioTrack.flush();
					audioTrack.release();
					audioTrack = null;
				}
			}
			// onStopped is reported only if onStarted was, and the flag is cleared for the next
			// session.
			if (notified) {
				notified = false;
				listener.onStopped(this);
			}
			running = false;
			noMoreData = false;
		}
	}

	private class PlayThread extends HandlerThread {

		public PlayThread(String name) {
			super(name);
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			
			handler = new Handler(getLooper()) {
				@SuppressLint("NewApi")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1: // start playback once a full frame is buffered or the source is finished
							// Playback also starts when the source is finished, so that a final
							// partial frame still plays.
							if (hasFullFrame() || source.isFinished()) {
								synchronized (trackLock) {
									if (audioTrack == null) {
										break;
									}
									SpeechLogger.logV("played frames: " + audioTrack.getPlaybackHeadPosition());
									// After a finished run, bufferSize bytes of zeros are written
									// before playback starts again.
									if (finished) {
										audioTrack.write(new byte[bufferSize], 0, bufferSize); // flush
									}
								}
								startPlayback();
								SpeechLogger.logD("player play");
							}
							break;
							
						case 2: // buffer data
							byte[] newData = source.fetch();
							if (newData == null) { // no data available
								if (source.isFinished()) {
									if (!noMoreData) {
										noMoreData = true;
										SpeechLogger.logD("no more data");
										if (!paused) {
											startPlayback(); // start playback if not already started
										}
									}
									break; // NO MORE DATA
								} 
								// The sleep blocks the play thread, so no write message runs
								// during the 100 ms wait.
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									SpeechLogger.logD("cancel wait package");
								}
								SpeechLogger.logV("wait for new data...");
								sendEmptyMessage(2); // waiting
								break;
							}
							int newDataLength = newData.length;
							totalBytes += newDataLength;
							// The limit is set to exactly fit the chunk, so put appends at
							// position and the data stays packed from index 0.
							buffer.limit(newDataLength + buffer.position());
							buffer.put(newData);
							SpeechLogger.logV(">>>>>>>>>>>> newData: " + newData.length + " repository: " + buffer.position());
							if (hasFullFrame()) {
								SpeechLogger.logD("data buffered...");
								if (!paused) {
									// start playback if not already started
									startPlayback();
								}
							} else {
								// With less than one frame buffered, the handler keeps fetching if
								// more data can come; otherwise it pauses the track until data
								// arrives.
								if (source.canFetch()) {
									// continue fetch data
									sendEmptyMessage(2);
									SpeechLogger.logD("lack data, try fetch...");
									break; // CONTINUE
								}
								synchronized(trackLock) {
									if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
										audioTrack.pause();
									}
								}
							}
							if (buffer.position() < highWaterMark) {
								sendEmptyMessage(2); // continue fetch data
							}
							break;
						
						case 4: // play
							if (finished) { // stop when no more data and data consumed
								break; // QUIT ALL
							}
					    	synchronized(trackLock) {
								// A write happens only while the track is playing, so stray
								// messages reaching a paused or stopped track are ignored.
								if (audioTrack == null || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
									break;
								}
							}
							SpeechLogger.logV("repository: " + buffer.position() + "/" + buffer.limit());
							if (buffer.position() < lowWaterMark && source.canFetch()) {
								// buffer data if possible
								sendEmptyMessage(2);
							}
							// The oldest frame is copied from index 0 and written, then the
							// unwritten tail is kept. For example, with 20000 bytes buffered and
							// ret 6400, compact leaves the position at 13600.
							if (hasFullFrame()) {
								int idx = buffer.position();
								byte[] bytes = new byte[SdkConstants.frameBytes];
								buffer.position(0);
								buffer.get(bytes, 0, SdkConstants.frameBytes);
								int ret;
								synchronized (trackLock) {
									ret = audioTrack == null ? -1 : audioTrack.write(bytes, 0, bytes.length);
								}
								SpeechLogger.logV("write bytes: " + ret);
								if (ret < 0) {
									SpeechLogger.logE("track.write ret < 0, will stop");
									finished = true;
									stop();
									SpeechLogger.logD("player stopped");
									break; // QUIT ALL
								}
								buffer.position(ret);
								buffer.limit(idx);
								buffer.compact();
								SpeechLogger.logV("<<<<<<<<<<<< consumed data: " + ret);
							} else {
								// Once the source is drained, the short remainder is written and
								// the marker is set at the total frame count. finished is set once
								// nothing remains.
								if (noMoreData) { // write lack data
									int idx = buffer.position();
									byte[] bytes = new byte[idx];
									buffer.position(0);
									buffer.get(bytes, 0, idx);
									int ret;
									synchronized (trackLock) {
										ret = audioTrack == null ? -1 : audioTrack.write(bytes, 0, bytes.length);
									}
									SpeechLogger.logV("write bytes: " + ret);
									if (ret < 0) {
										SpeechLogger.logE("track.write ret < 0, will stop");
										finished = true;
										stop();
										SpeechLogger.logD("player stopped");
										break; // QUIT ALL
									}
									buffer.position(ret);
									buffer.limit(idx);
									buffer.compact();
									SpeechLogger.logV("<<<<<<<<<<<< consumed data: " + ret);
									if (buffer.position() == 0) { // totally consumed
										SpeechLogger.logD("will stop");
										finished = true; // last run, wait for marker event
									}
									// An empty source never reaches a marker, so the player stops
									// directly.
									if (totalBytes == 0) { // nothing to play
										stop();
										SpeechLogger.logD("player stopped");
										break; // QUIT ALL
									}
									synchronized (trackLock) {
										if (audioTrack != null) {
											audioTrack.setNotificationMarkerPosition(totalBytes / 2); // bytes => frames
										 	SpeechLogger.logD("track marker set at: " + audioTrack.getNotificationMarkerPosition());
										}
									}
									break;
								}
								// Less than a frame is buffered and more may come, so another
								// fetch is requested; message 2 restarts playback once a frame is
								// ready.
								sendEmptyMessage(2);
							}
							break;
							
					}
				}
				
				// Reports onStarted once per session, plays the track if it is initialized, and
				// queues a write.
				private void startPlayback() {
					if (!notified) {
						notified = true;
						listener.onStarted(AudioTrackPlayer.this);
					}
			    	synchronized(trackLock) {
						if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
							return;
						}
				    	audioTrack.play();
					}
					sendEmptyMessage(4);
				}
			};
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * True when at least one 6400-byte frame of 200 ms is buffered.
	 */
	private boolean hasFullFrame() {
		return buffer.position() >= SdkConstants.frameBytes;
	}
	
}
