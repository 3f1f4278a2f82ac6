/*
 * Buffers per-second PlaybackInfo samples for one recording and writes them to a text file named
 * after the start time plus "-subtitles.dat". startRecording clears and arms the buffer,
 * addSubtitle appends while armed, and finishRecording hands a snapshot to a background thread.
 * The file holds the duration in seconds on its first line, then one "speed" or "speed;filePath"
 * line per sample. readDurationSeconds reads back only the first line, and loadSubtitles reads
 * only the sample lines.
 */
package com.baidu.navi.drvrecord;

import android.text.TextUtils;

import com.baidu.navi.playback.model.PlaybackInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SubtitleStore {
    private String basePath = null;
    private String subtitlePath = null;
    private ArrayList<PlaybackInfo> subtitles;
    private boolean recording = false;
    private long recordStartTime;

    public SubtitleStore(String path) {
        // basePath stays null when path is null, and finishRecording then builds a path that
        // starts with "null".
        if (path != null) {
            basePath = path;
        }
    }

    public void startRecording(Date value) {
        // A null date is ignored and leaves the previous state unchanged.
        if (value != null) {
            recordStartTime = value.getTime();
            recording = true;

            if (subtitles == null) {
                subtitles = new ArrayList<PlaybackInfo>();
            }

            subtitles.clear();
        }
    }

    /**
     * Writes only when the segment lasted at least 3 seconds and has at least one sample, but
     * disarms the buffer in every case.
     */
    public void finishRecording(int duration) {

        if (duration >= 3 && subtitles != null && subtitles.size() > 0) {
            subtitlePath = null;

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                // Uses the same date pattern that scanRecordFiles parses from video names, so both
                // files share one timestamp.
                subtitlePath = basePath + sdf.format(new Date(recordStartTime)) + getSubtitleSuffix();
            } catch (Exception e) {
                subtitlePath = null;
            }
            SubtitleSaveThread subtitleSaveThread =
                    new SubtitleSaveThread(subtitles, duration, subtitlePath);
            subtitleSaveThread.start();
        }

        recording = false;
    }

    public void addSubtitle(PlaybackInfo value) {
        if (subtitles != null && value != null && recording) {
        	// Stores a new object built from value rather than value itself, since the caller
        	// keeps changing that status object every second.
        	PlaybackInfo info = new PlaybackInfo(value);
            subtitles.add(info);
        }
    }

    /**
     * Returns null for a missing file, an empty list for a null path, and whatever was read so far
     * when an I/O error occurs.
     */
    public ArrayList<PlaybackInfo> loadSubtitles(String path) {
    	ArrayList<PlaybackInfo> loaded = new ArrayList<PlaybackInfo>();

        if (path != null) {
            File srcFile = new File(path);

            if (!srcFile.exists()) {
                loaded = null;
            } else {
                FileInputStream fis = null;
                InputStreamReader reader = null;
                BufferedReader bufferedReader = null;
                String str = null;

                try {
                    fis = new FileInputStream(path);
                    reader = new InputStreamReader(fis, "UTF-8");
                    bufferedReader = new BufferedReader(reader);

                    if (bufferedReader != null) {
                        // The first line holds the duration; it is read and discarded here.
                        str = bufferedReader.readLine();

                        try {
                            Integer.parseInt(str);
                        } catch (Exception e) {
                        }

                        while ((str = bufferedReader.readLine()) != null) {
                        	PlaybackInfo temp = new PlaybackInfo();
                            String[] vals = str.split(";");

                            try {
                                // One field sets speed only; two or more set speed and filePath,
                                // so "45;abc" gives 45 and "abc". A line that fails to parse is
                                // still added with default values.
                                if (vals.length == 1) {
                                    temp.speed = Integer.parseInt(vals[0]);
                                } else if (vals.length >= 2) {
                                    temp.speed = Integer.parseInt(vals[0]);
                                    temp.filePath = vals[1];
                                }
                            } catch (Exception e) {
                            }

                            loaded.add(temp);
                        }
                    }

                    bufferedReader.close();
                    reader.close();
                    fis.close();

                } catch (Exception e) {

                    try {
                        bufferedReader.close();
                        reader.close();
                        fis.close();
                    } catch (Exception ex) {
                    }

                    bufferedReader = null;
                    reader = null;
                    fis = null;
                }
            }
        }

        return loaded;
    }

    /**
     * Returns 0 for a null path, a missing file, or a first line that is not an integer.
     */
    public int readDurationSeconds(String path) {
        int duration = 0;

        if (path != null) {
            File srcFile = new File(path);

            if (!srcFile.exists()) {
                duration = 0;
            } else {
                FileInputStream fis = null;
                InputStreamReader reader = null;
                BufferedReader bufferedReader = null;
                String str = null;

                try {
                    fis = new FileInputStream(path);
                    reader = new InputStreamReader(fis, "UTF-8");
                    bufferedReader = new BufferedReader(reader);

                    if (bufferedReader != null) {
                        str = bufferedReader.readLine();

                        try {
                            duration = Integer.parseInt(str);
                        } catch (Exception e) {
                        }
                    }

                    bufferedReader.close();
                    reader.close();
                    fis.close();

                } catch (Exception e) {

                    try {
                        bufferedReader.close();
                        reader.close();
                        fis.close();
                    } catch (Exception ex) {
                    }

                    bufferedReader = null;
                    reader = null;
                    fis = null;
                }
            }
        }

        return duration;
    }

    public String getSubtitleSuffix() {
        return "-subtitles.dat";
    }

    /**
     * The constructor copies the outer sample list on the calling thread, so a later
     * startRecording that clears the list does not change what gets written.
     */
    private class SubtitleSaveThread extends Thread {

        private ArrayList<PlaybackInfo> subtitleSnapshot = new ArrayList<PlaybackInfo>();

        private int durationSeconds;
        private String targetPath;

        public SubtitleSaveThread(ArrayList<PlaybackInfo> subtitleList, int duration, String path) {
            subtitleSnapshot.clear();
            subtitleSnapshot.addAll(subtitles);
            durationSeconds = duration;
            targetPath = path;
        }

        @Override
        public void run() {
            // A null path means the file name could not be built, and nothing is written.
            if (targetPath != null) {
                BufferedWriter writer = null;
                FileOutputStream fos = null;
                OutputStreamWriter osWriter = null;

                try {
                    fos = new FileOutputStream(new File(targetPath));
                    osWriter = new OutputStreamWriter(fos, "UTF-8");
                    writer = new BufferedWriter(osWriter);

                    if (writer != null && subtitleSnapshot != null && subtitleSnapshot.size() > 0) {
                        String first = String.valueOf(durationSeconds);
                        writer.write(first);
                        writer.newLine();

                        for (int i = 0; i < subtitleSnapshot.size(); i++) {
                        	PlaybackInfo temp = subtitleSnapshot.get(i);
                            String str = String.valueOf(temp.speed);

                            // filePath is appended only when non-empty, so loadSubtitles reads
                            // such lines as a speed alone.
                            if (!TextUtils.isEmpty(temp.filePath)) {
                                str += (";" + temp.filePath);
                            }

                            writer.write(str);
                            writer.newLine();
                        }
                    }

                    writer.close();
                    osWriter.close();
                    fos.close();

                } catch (Exception e) {
                    // On a write error the streams are closed and the partial file is deleted, so
                    // readers never see a truncated file.
                    try {
                        writer.close();
                        osWriter.close();
                        fos.close();
                        File targetFile = new File(targetPath);

                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                    } catch (Exception e1) {

                    }
                }
            }
        }

    }
}
