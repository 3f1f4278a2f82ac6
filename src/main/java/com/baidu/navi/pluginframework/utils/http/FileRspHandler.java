/*
 * Streams a download into a temp file and, when the stream ends, moves it onto the destination
 * path, reporting through callbacks that do nothing unless overridden. BaseHttpClient calls
 * readResponse. stop() may come from another thread and is checked after each chunk is read,
 * before it is written. An IOException from reading or renaming propagates to the caller, which
 * reports it as onFailure.
 */
package com.baidu.navi.pluginframework.utils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Writes a response body to the temp file and renames it to the destination when complete.
 * Events: onStart, onProgress(Object[]{Long total, Long done, Long bytesPerSecond}) at most every
 * 200 ms, then onSuccess(dst path), onFailure(error) or, after stop(), onPause(reason).
 */
public class FileRspHandler {

    private String mDstPath;
    private String mTmpPath;
    private long mTotalSize;
    /**
     * volatile so that a stop() from another thread is seen by the reading loop.
     */
    private volatile boolean mStopped = false;

    public FileRspHandler(String dstPath, String tmpPath, long totalSize) {
        mDstPath = dstPath;
        mTmpPath = tmpPath;
        mTotalSize = totalSize;
    }

    public void stop() {
        mStopped = true;
    }

    void readResponse(InputStream in, long contentLength) throws IOException {
        // An unknown or zero Content-Length (getContentLength gives -1 when unknown) falls back to
        // the size passed to the constructor.
        long total = contentLength > 0 ? contentLength : mTotalSize;
        onStart();
        File tmp = new File(mTmpPath);
        tmp.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(tmp);
        long begin = System.currentTimeMillis();
        long lastReport = 0;
        long done = 0;
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // On stop, the chunk just read is not written. The temp file keeps the bytes
                // written so far, the streams are closed by the finally block, and no rename
                // follows.
                if (mStopped) {
                    onPause(new InterruptedIOException("download stopped"));
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first chunk always reports. Speed is the average
                // since the start: for example, 400000 bytes after 2000 ms gives 200000 bytes per
                // second, and the max(1, ...) avoids a division by zero.
                if (now - lastReport >= 200) {
                    lastReport = now;
                    long speed = done * 1000 / Math.max(1, now - begin);
                    onProgress(new Object[] {Long.valueOf(total), Long.valueOf(done), Long.valueOf(speed)});
                }
            }
        } finally {
            out.close();
            in.close();
        }
        File dst = new File(mDstPath);
        dst.getParentFile().mkdirs();
        // The old destination is deleted first, because File.renameTo may fail when the target
        // already exists.
        dst.delete();
        if (!tmp.renameTo(dst)) {
            throw new IOException("cannot move " + tmp + " to " + dst);
        }
        onSuccess(mDstPath);
    }

    public void onStart() {
    }

    public void onProgress(Object content) {
    }

    public void onSuccess(Object responseBody) {
    }

    public void onFailure(Throwable error) {
    }

    public void onPause(Throwable error) {
    }
}
