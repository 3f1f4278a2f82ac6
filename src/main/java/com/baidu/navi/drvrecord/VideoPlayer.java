/*
 * Wraps one MediaPlayer at a time for playing a recorded clip on a SurfaceView. preparePlayer
 * releases any earlier player, then opens and synchronously prepares the file, seeks, and notifies
 * the listener. start plays and begins a once-a-second progress task on the Handler, which moves
 * the SeekBar and reports percent and whole seconds. stop cancels that task and releases the
 * player. preparePlayer calls stop first and again on failure, so the field holds either a
 * prepared player or null.
 */
package com.baidu.navi.drvrecord;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.SeekBar;

/** Plays one video file on a SurfaceView and reports its progress in percent and seconds. */
public class VideoPlayer {

    public interface PlayerListener {
        void onProgress(int percent, int seconds);

        void onCompletion();

        void onPrepared(MediaPlayer mp);
    }

    private final SurfaceView surfaceView;
    private final SeekBar seekBar;
    /**
     * Bound to the looper of the thread that builds the player; the progress task and its
     * reschedules run there.
     */
    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private PlayerListener listener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // While paused or when the duration is unknown, nothing is reported, but the task
            // still reschedules itself below.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
                int position = mediaPlayer.getCurrentPosition();
                // 100L keeps the multiplication in long so long clips cannot overflow int; for
                // example, 45000 ms of 180000 ms gives 25.
                int percent = (int) (100L * position / mediaPlayer.getDuration());
                if (seekBar != null) {
                    seekBar.setProgress(percent);
                }
                if (listener != null) {
                    // Seconds are truncated, so 45900 ms is reported as 45.
                    listener.onProgress(percent, position / 1000);
                }
            }
            // The task keeps rescheduling until stop removes it; pause alone does not end it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The context is not stored.
     */
    public VideoPlayer(SurfaceView surfaceView, SeekBar seekBar, Context context) {
        this.surfaceView = surfaceView;
        this.seekBar = seekBar;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** Opens the file and seeks to the given second; false when the file cannot be played. */
    public boolean preparePlayer(String path, int seconds) {
        // Releases the previous player and cancels its progress task, so only one player ever
        // exists.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            if (surfaceView != null) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
            mediaPlayer.prepare();
            // The start point is given in seconds; for example, 12 becomes 12000 ms.
            mediaPlayer.seekTo(seconds * 1000);
            if (listener != null) {
                listener.onPrepared(mediaPlayer);
            }
            return true;
        } catch (Exception e) {
            // A failed open or prepare releases the half-built player, so later calls see null and
            // return false.
            stop();
            return false;
        }
    }

    public boolean start() {
        if (mediaPlayer == null) {
            return false;
        }
        mediaPlayer.start();
        // Removing before posting keeps repeated start calls from running two copies of the
        // progress task.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        return true;
    }

    public boolean pause() {
        // False when nothing is playing, including after stop or a failed prepare.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return false;
        }
        mediaPlayer.pause();
        return true;
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(millis);
        }
    }
}
