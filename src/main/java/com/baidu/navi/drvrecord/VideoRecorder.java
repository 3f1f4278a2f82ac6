/*
 * Records camera video and audio into saveDir, one file per call, named by the start time.
 * attachSurfaceView must be called before startRecording for the recording to get a preview
 * surface. startRecording opens the default camera, unlocks it for MediaRecorder, applies the
 * high-quality camcorder profile and starts. Any exception tears down through stopRecording and
 * calls onFailure. stopRecording checks each field for null, so it can also run when nothing was
 * started. outputPath outlives the recording so deleteOutputFile can remove it.
 */
package com.baidu.navi.drvrecord;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Records the camera into saveDir, one file per recording, named by its start time. */
public class VideoRecorder {

    public interface RecorderListener {
        void onFailure();
    }

    private final String saveDir;
    private final RecorderListener listener;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Path of the latest recording, kept after stop so deleteOutputFile can remove that file.
     */
    private String outputPath;

    /**
     * The context is not stored.
     */
    public VideoRecorder(String saveDir, Context context, RecorderListener listener) {
        this.saveDir = saveDir;
        this.listener = listener;
    }

    public boolean attachSurfaceView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return false;
        }
        holder = surfaceView.getHolder();
        return true;
    }

    public String getVideoFileSufix() {
        return ".mp4";
    }

    public void startRecording(Date date) {
        // The name is appended directly to saveDir, so saveDir must end with a path separator to
        // place the file inside it.
        new File(saveDir).mkdirs();
        outputPath = saveDir + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(date)
                + getVideoFileSufix();
        try {
            camera = Camera.open();
            // The camera is unlocked before setCamera so MediaRecorder can use it; stopRecording
            // locks it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // MediaRecorder needs its sources set before setProfile and the output file after it,
            // hence this order.
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(outputPath);
            if (holder != null) {
                recorder.setPreviewDisplay(holder.getSurface());
            }
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Releases whatever was set up before the failure, so the camera is not left held.
            stopRecording();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded;
                // catching it lets release still run.
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data was written
            }
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // Takes the camera back from MediaRecorder before releasing it.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    public void deleteOutputFile() {
        if (outputPath != null) {
            // The result of delete is ignored, so a file that is already gone causes no error.
            new File(outputPath).delete();
        }
    }
}
