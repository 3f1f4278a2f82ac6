/*
 * Callbacks from PlaybackController. Each passes the item, baseTime plus the elapsed seconds as a
 * stamp, the elapsed second, and the seconds remaining.
 */
package com.baidu.navi.drvrecord;

import com.baidu.navi.playback.model.PlaybackInfo;
import com.baidu.navi.playback.model.VideoFile;

/**
 *
 * 播放状态回调接口
 *
 */
public interface PlaybackListener {
	public void onVideoProgress(VideoFile item, long stamp, long second, long logNext);
	public void onSubtitleProgress(PlaybackInfo item, long stamp, long second, long logNext);
	public void onVideoFinished(VideoFile item, long stamp, long second, long logNext);
}
