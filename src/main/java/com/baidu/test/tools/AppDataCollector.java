/*
 * Singleton that writes road-test data for one running task at a time. init picks the task and
 * creates its folder on external storage. Each collect method then writes into that folder, and
 * does nothing or returns null while no task is set. Text records are appended as lines of the
 * current millisecond time, a comma and the record's toString. Audio notes, pictures and
 * screenshots each go to a new file named by the time. The methods that read the task state or
 * write files lock the instance, so init, recording and writes do not interleave.
 */
package com.baidu.test.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Environment;

import com.baidu.navi.pluginframework.datastruct.GPSLocationEventData;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.NavigatorEventData;
import com.baidu.navi.pluginframework.datastruct.NmeaEventData;
import com.baidu.navi.pluginframework.datastruct.RoutePlanEventData;
import com.baidu.navi.pluginframework.datastruct.SensorEventData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.GPSPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Collects the records of the running road-test task into its folder
 * (<external storage>/BaiduNaviTest/<task id>/): one text file per record kind (a line per record,
 * time first), audio notes, pictures and screenshots.
 */
public class AppDataCollector {
    private static final AppDataCollector sInstance = new AppDataCollector();

    /**
     * Null while not collecting; init sets and clears mTaskDir together with it.
     */
    private FixedTask mTask;
    private File mTaskDir;
    /**
     * The recorder of the audio note in progress; null when nothing is recording.
     */
    private MediaRecorder mRecorder;

    public static AppDataCollector getInstance() {
        return sInstance;
    }

    public synchronized boolean isInit() {
        return mTask != null;
    }

    /** Starts collecting for the task; null stops collecting. */
    public synchronized void init(FixedTask task) {
        mTask = task;
        // Cleared first so that init(null) stops every file write.
        mTaskDir = null;
        if (task != null) {
            mTaskDir = new File(new File(Environment.getExternalStorageDirectory(), "BaiduNaviTest"),
                    task.mID);
            // The folder is created here; if that fails, later writes fail quietly or return null.
            mTaskDir.mkdirs();
        }
    }

    public synchronized FixedTask getRunningTask() {
        return mTask;
    }

    /** Builds a task from a route plan, named by the current time. */
    public FixedTask createTask(RoutePlanEventData data) {
        FixedTask task = new FixedTask();
        // The id doubles as the folder name init uses: a T followed by the millisecond clock.
        task.mID = "T" + System.currentTimeMillis();
        task.mState = "claimed";
        if (data != null) {
            task.mStartPoint = toPoint(data.mStart);
            task.mEndPoint = toPoint(data.mEnd);
            // Missing via points leave the task's via list as it was created.
            if (data.mVia != null) {
                for (RoutePlanNode node : data.mVia) {
                    task.mViaPoints.add(toPoint(node));
                }
            }
            task.mPolicy = data.mStrategy;
        }
        return task;
    }

    /** Node coordinates are this code base's 1e5-scaled ints. */
    private GPSPoint toPoint(RoutePlanNode node) {
        if (node == null) {
            return null;
        }
        GPSPoint p = new GPSPoint();
        // Turns scaled integers into degrees, e.g. 11640000 becomes 116.4.
        p.mLon = node.getLongitudeE6() / 1e5f;
        p.mLat = node.getLatitudeE6() / 1e5f;
        p.mName = node.mName;
        return p;
    }

    /** Marks the running task committed and tells its observers. */
    public synchronized void commite() {
        if (mTask != null) {
            mTask.mState = "committed";
            mTask.changed();
        }
    }

    public void collectGPSRecord(GPSLocationEventData data) {
        appendRecord("gps.txt", data);
    }

    public void collectGPSStatusRecord(GPSStatusEventData data) {
        // A null event is still written, as the text null after the time.
        appendRecord("gpsstatus.txt", data == null ? null : data.getGpsEvent());
    }

    public void collectNmeaRecord(NmeaEventData data) {
        appendRecord("nmea.txt", data);
    }

    public void collectSensorRecord(SensorEventData data) {
        appendRecord("sensor.txt", data);
    }

    public void collectRouteRecord(NavigatorEventData data) {
        appendRecord("route.txt", data);
    }

    private synchronized void appendRecord(String name, Object data) {
        // With no running task the record is dropped.
        if (mTaskDir == null) {
            return;
        }
        FileWriter writer = null;
        try {
            // Append mode makes each call add one line instead of replacing the file; an I/O error
            // drops only this record.
            writer = new FileWriter(new File(mTaskDir, name), true);
            writer.write(System.currentTimeMillis() + "," + data + "\n");
        } catch (IOException e) {
        } finally {
            close(writer);
        }
    }

    /** Starts recording an audio note; returns its path, or null when recording cannot start. */
    public synchronized String prepareAudioRecord() {
        if (mTaskDir == null) {
            return null;
        }
        String path = new File(mTaskDir, "audio_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare before start; another order throws IllegalStateException.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            return path;
        } catch (Exception e) {
            // On any failure the half-configured recorder is released and the partial file
            // removed, so the caller gets null and no file is left behind.
            releaseRecorder();
            new File(path).delete();
            return null;
        }
    }

    /** Stops the recording and deletes it. */
    public synchronized void abortAudioRecord(String path) {
        // The recorder is released before the delete so the file is no longer being written when
        // it is removed.
        releaseRecorder();
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Stops the recording and keeps it. */
    public synchronized void commitAudioRecord(String path) {
        // The file stays at the path prepareAudioRecord returned; only the recorder is stopped and
        // released.
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                // stop can throw, for example when no audio was captured; that is ignored so that
                // release below still frees the recorder.
                mRecorder.stop();
            } catch (Exception e) {
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Saves the camera picture; returns its path, or null when not collecting. */
    public synchronized String collectPictureRecord(byte[] jpeg) {
        if (mTaskDir == null) {
            return null;
        }
        File file = new File(mTaskDir, "picture_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /** Saves the map with the window drawn over it as one PNG; returns its path. */
    public synchronized String collectScreenshootRecord(Bitmap map, Bitmap window) {
        if (mTaskDir == null || map == null) {
            return null;
        }
        // Copying into a mutable ARGB_8888 bitmap lets the window be drawn onto it without
        // changing the caller's map bitmap.
        Bitmap result = map.copy(Bitmap.Config.ARGB_8888, true);
        if (window != null) {
            // The window is drawn unscaled from the top-left corner, so it covers the map at its
            // own size.
            new Canvas(result).drawBitmap(window, 0, 0, null);
        }
        File file = new File(mTaskDir, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /**
     * Shared close step that accepts null and swallows close errors, so the finally blocks need no
     * try of their own.
     */
    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }
}
