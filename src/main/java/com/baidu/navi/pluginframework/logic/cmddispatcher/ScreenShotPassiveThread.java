/*
 * Runs a background worker that captures the map view on request and hands each queued command
 * callback a JPEG of it. onReceiveCommand queues a callback and wakes the worker. The worker then
 * asks BNMapController to render into a buffer and blocks on waitObject until the one-shot map
 * observer delivers mBitmap. A frame whose sampled pixels are all zero is discarded and a new one
 * is requested. A usable frame is stretched to CommandExecutor's image size, may get the enlarged
 * road map drawn over it, and is JPEG-encoded; the bytes and a file path go to every queued
 * callback. startShot must set isRunning before start(), otherwise run() exits at once.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ScreenShotPassiveThread extends Thread {
    /**
     * Cap on the list of sent file names that removeAllUselessImage keeps.
     */
    private static final int MAX_SENDING_IMAGES = 10;
    /**
     * Milliseconds a capture may stay unfinished before a new command forcibly wakes the worker
     * waiting for its frame.
     */
    private static final int MAX_WAITING_TIME = 1200;
    /**
     * Written by the map observer on the thread that delivers map events and read by the worker
     * under waitObject; null means no frame has arrived yet.
     */
    Bitmap mBitmap;
    /**
     * waitObject is the monitor for waiting on a frame, and waitCommandObject is the monitor for
     * waiting on a command.
     */
    private Object waitObject = new Object();
    private Object waitCommandObject = new Object();

    /**
     * Synchronized because onReceiveCommand adds callbacks from callers' threads while the worker
     * drains the list.
     */
    List<ICommandCallback> callbacks = Collections
            .synchronizedList(new ArrayList<ICommandCallback>());
    boolean isRunning = false;
    /**
     * Set by onReceiveCommand and cleared only once a usable frame is captured, so a blank frame
     * makes the loop shoot again without waiting.
     */
    boolean hasReceiveCommand = false;

    /**
     * When lastScreenShotEnd is below lastScreenShotBegin, a capture is still in progress;
     * onReceiveCommand relies on this comparison.
     */
    long lastScreenShotBegin = 0l;
    long lastScreenShotEnd = 0l;

    /**
     * File names already produced; removeAllUselessImage deletes any file in the directory that is
     * not listed here.
     */
    List<String> sendingImages = new ArrayList<String>();
    String lastSendImage = null;

    public void cancel() {
        isRunning = false;
    }

    public void startShot() {
        isRunning = true;
    }

    @Override
    public void run() {
        // Resolved once before the loop; it ends with a slash, so appending a file name gives a
        // full path.
        String dirPath = createDir();

        while (isRunning) {

            // 需要生成图片，但还没有收到命令则挂起
            synchronized (waitCommandObject) {
                // Because onReceiveCommand sets the flag before notifying, a command that arrived
                // before this check is not lost even though its notify found no waiter.
                if (!hasReceiveCommand) {
                    try {
                        waitCommandObject.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Catches a cancel that woke or preceded the command wait.
            if (!isRunning) {
                break;
            }

            // Cleared before the request so that a frame left over from an earlier pass is not
            // taken for this one.
            mBitmap = null;
            saveScreenShot();
            // Recorded after the request; onReceiveCommand measures the 1200 ms timeout from this
            // moment.
            lastScreenShotBegin = System.currentTimeMillis();
            synchronized (waitObject) {
                try {
                    // If the observer already delivered the frame before this lock was taken, its
                    // notify was missed, so waiting here could block forever.
                    if (mBitmap == null) {
                        waitObject.wait();
                    }
                    if (!isRunning) {
                        break;
                    }
                    // A null frame here means the worker was woken by the timeout in
                    // onReceiveCommand or by notifyToCancel; nothing is sent, and the loop shoots
                    // again because the command flag is still set.
                    if (mBitmap != null) {
                        // The name is the current time in milliseconds, and the same name is
                        // recorded in sendingImages.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        String path = dirPath + fileName;
                        boolean isValid = isBitmapValid(mBitmap);
                        if (isValid) {
                            // Cleared before the drain, so the next pass waits for a new command
                            // unless one is queued after this point.
                            hasReceiveCommand = false;
                            // getPicturePixels writes no file; it only encodes the frame, and it
                            // recycles mBitmap and sets it to null.
                            byte[] bb = getPicturePixels(path, mBitmap, true);
                            if (bb != null) {
                                Bundle params = new Bundle();

                                params.putString("image", path);
                                params.putString("imagetype", "jpg");
                                Bundle data = new Bundle();
                                data.putString("image", path);
                                data.putByteArray("imageData", bb);
                                params.putBundle("data", data);
                                // Every queued callback receives the same bundle, including
                                // callbacks added during the drain, and each is removed only after
                                // it has been called.
                                while (callbacks.size() > 0) {
                                    callbacks.get(0).callback(
                                            0,
                                            CmdDispatcherUtil.getParams(
                                                    "getMapImage", true,
                                                    params));
                                    callbacks.remove(0);
                                }
                            }

                            // Runs even when encoding returned null.
                            sendingImages.add(fileName);
                            mBitmap = null;
                        }

                    }
                    // Marks the capture as finished so the timeout check in onReceiveCommand no
                    // longer applies; this also runs when no frame arrived.
                    lastScreenShotEnd = System.currentTimeMillis();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Treats a frame as usable if any of ten sampled pixels is non-zero. The sampled pixels are
     * columns 10 to 19 of row 10; an all-transparent-black buffer counts as blank.
     */
    private boolean isBitmapValid(Bitmap b) {
        boolean isValid = false;
        if (b != null) {
            int w = b.getWidth();
            int[] ips = new int[w * 2];
            // The strip starts at (10,10) and is half the width wide and two rows tall, with
            // stride w; for a width of 800 it copies 400 pixels per row into a 1600-int array.
            // getPixels throws unless the width is at least 20 and the height at least 12.
            b.getPixels(ips, 0, b.getWidth(), 10, 10, w / 2, 2);

            for (int i = 0; i < 10; i++) {
                if (ips[i] != 0) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * Queues the callback and sets the flag before notifying, so the worker sees the command even
     * if it had not yet reached its wait.
     */
    public void onReceiveCommand(ICommandCallback cb) {
        callbacks.add(cb);
        hasReceiveCommand = true;
        synchronized (waitCommandObject) {
            waitCommandObject.notify();
        }
        // Example: a capture began at 10000 and the last one ended at 8000; a command at 11500 is
        // 1500 ms later, which exceeds 1200, so the stalled frame wait is released. The begin > 0
        // test skips this before the first capture.
        if (System.currentTimeMillis() - lastScreenShotBegin > MAX_WAITING_TIME
                && lastScreenShotBegin > 0
                && lastScreenShotEnd < lastScreenShotBegin) {
            synchronized (waitObject) {
                waitObject.notify();
            }
        }
    }

    private BNMapObserver mMapMaskObserver;

    /**
     * Builds one observer and reuses it for every capture; saveScreenShot registers it, and it
     * unregisters itself after delivering one frame.
     */
    public ScreenShotPassiveThread() {
        if (mMapMaskObserver != null) {
            BNMapController.getInstance().deleteObserver(mMapMaskObserver);
        }
        mMapMaskObserver = new BNMapObserver() {

            @Override
            public void update(BNSubject o, int type, int event, Object arg) {
                // 地图截图数据已就绪
                if (type == 1) {
                    // For type 1, event 260, arg is a Message carrying the width in arg1 and the
                    // height in arg2. The observer copies the screenshot into a new ARGB_8888
                    // bitmap, publishes it and wakes the worker.
                    if (event == 260) {
                        int inWidth = ((Message) arg).arg1;
                        int inHeight = ((Message) arg).arg2;
                        Bitmap mapBmp = Bitmap.createBitmap(inWidth, inHeight,
                                Bitmap.Config.ARGB_8888);
                        BNMapController.getInstance().getScreenShot(inWidth,
                                inHeight, 1, mapBmp);
                        mBitmap = mapBmp;
                        BNMapController.getInstance().deleteObserver(
                                mMapMaskObserver);
                        synchronized (waitObject) {
                            waitObject.notify();
                        }
                    }
                }
            }
        };
    }

    /**
     * Counts the entries in the directory; returns 0 for an empty path or an unreadable directory.
     */
    private int getPicCount(String dirPath) {
        int count = 0;
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            String[] paths = dir.list();
            if (paths != null) {
                count = paths.length;
            }
        }
        return count;
    }

    /**
     * Stretches the bitmap to the configured image size when useSize is true, overlays the
     * enlarged road bitmap during navigation, and returns the JPEG bytes. Both the working bitmap
     * and mBitmap are recycled afterwards; when useSize is false the working bitmap is the
     * caller's own.
     */
    public byte[] getPicturePixels(String path, Bitmap bitmap, boolean useSize) {
        byte[] bb = null;
        if (bitmap != null) {
            Bitmap tempBitmap = bitmap;
            tempBitmap = (useSize == true ? getCaptureRegion3(
                    tempBitmap, CommandExecutor.getInstance().imageWidth,
                    CommandExecutor.getInstance().imageHeight) : tempBitmap);

            // The overlay is drawn only when navigation has begun and the enlarged road map view
            // is showing.
            if (BNavigator.getInstance().isNaviBegin()
                    && RGViewController.getInstance()
                            .isEnlargeRoadMapViewShow()) {
                Bitmap bmp = RGViewController.getInstance()
                        .getEnlargeBitmap();
                if (bmp != null) {
                    Canvas cv = new Canvas(tempBitmap);
                    Paint p = new Paint();
                    Matrix m = new Matrix();
                    // The enlarged bitmap is scaled to fill the left half at full height; for an
                    // 800x480 image and a 400x300 enlargement the scale is 1.0 horizontally and
                    // 1.6 vertically.
                    int newW = CommandExecutor.getInstance().imageWidth / 2;
                    int newH = CommandExecutor.getInstance().imageHeight;
                    int oldW = bmp.getWidth();
                    int oldH = bmp.getHeight();
                    float wn = (float) newW / oldW;
                    float hn = (float) newH / oldH;
                    m.setScale(wn, hn);
                    cv.drawBitmap(bmp, m, p);
                }
            }

            if (tempBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality is 80 here, against 90 in savePicture.
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                bb = baos.toByteArray();
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }

                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }

        }
        return bb;
    }

    /**
     * Writes a JPEG at quality 90 to path, optionally stretched to the configured size, then
     * recycles the bitmaps as getPicturePixels does; returns true only if opening, compressing and
     * closing all succeeded.
     */
    public boolean savePicture(String path, Bitmap bitmap, boolean useSize) {
        boolean res = false;
        if (bitmap != null) {
            FileOutputStream opt;
            try {
                opt = new FileOutputStream(path);
                Bitmap tempBitmap = bitmap;
                tempBitmap = (useSize == true ? getCaptureRegion3(bitmap,
                        CommandExecutor.getInstance().imageWidth,
                        CommandExecutor.getInstance().imageHeight) : bitmap);
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, opt);
                opt.close();

                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }

                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }

                res = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return res;
    }

    /**
     * Registers the one-shot observer before requesting the buffer save, so the frame event that
     * follows reaches it.
     */
    public void saveScreenShot() {
        BNMapController.getInstance().addObserver(mMapMaskObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();
    }

    /**
     * Crops a neww x newh region without scaling. The region is centred, unless the route guide is
     * showing the enlarged road map; then it is pushed toward the right (landscape) or the bottom
     * (portrait).
     */
    public Bitmap getCaptureRegion(Bitmap inputbm, int neww, int newh) {
        Bitmap resultBitmap = null;
        if (inputbm != null) {
            int originW = inputbm.getWidth();
            int originH = inputbm.getHeight();

            int xx, yy;

            // 路口放大图显示时，截取区域偏向一侧
            if (CommandExecutor.getInstance().isInRouteGuideFragment()
                    && RGViewController.getInstance()
                            .isEnlargeRoadMapViewShow()) {
                if (originW > originH) {
                    // Example: originW 1280 and neww 400 give x = 1280 - 520 = 760, so the crop
                    // ends at 1160 and leaves a 120 px margin.
                    xx = originW - (int) (neww * 1.3);
                    yy = (originH - newh) / 2;
                } else {
                    xx = (originW - neww) / 2;
                    yy = originH - (int) (newh * 1.3);
                }
            } else {
                xx = (originW - neww) / 2;
                yy = (originH - newh) / 2;
            }
            // Bitmap.createBitmap throws if the region does not fit inside the source, so the
            // target must not exceed the source size.
            resultBitmap = Bitmap.createBitmap(inputbm, xx, yy, neww, newh);
        }

        return resultBitmap;
    }

    /**
     * Scales and then crops to the target aspect ratio, with the same side-shift as
     * getCaptureRegion when the enlarged road map shows.
     */
    public Bitmap getCaptureRegion2(Bitmap inputbm, int neww, int newh) {
        Bitmap resultBitmap = null;
        if (inputbm != null) {
            int originW = inputbm.getWidth();
            int originH = inputbm.getHeight();

            int canvas_newW = 0;
            int canvas_newH = 0;

            float ratio = 1.0f;
            float newRatio = (float) neww / (float) newh;

            boolean isRasterShow = false;
            if (CommandExecutor.getInstance().isInRouteGuideFragment()
                    && RGViewController.getInstance()
                            .isEnlargeRoadMapViewShow()) {
                isRasterShow = true;
            }
            // When the target fits, the larger scale factor makes the scaled image cover it:
            // 1280x720 to 400x300 gives ratio 0.4167 and a 533x300 image, cropped at x = 66.
            if (neww <= originW && newh <= originH) {
                float rn = (float) neww / originW;
                float hn = (float) newh / originH;
                ratio = Math.max(rn, hn);
                canvas_newW = neww;
                canvas_newH = newh;
            } else {
                ratio = 1.0f;
                float oldRatio = (float) originW / (float) originH;
                // Otherwise nothing is scaled, and the largest region with the target's aspect is
                // cut: a 320x240 source for 800x480 gives 320x192 at y = 24.
                if (oldRatio < newRatio) {
                    canvas_newW = originW;
                    canvas_newH = (int) (originW / newRatio);
                } else {
                    canvas_newW = (int) (originH * newRatio);
                    canvas_newH = originH;
                }
            }
            int final_w = (int) (originW * ratio);
            int final_h = (int) (originH * ratio);
            int x, y;

            Bitmap canvas_newBitmap = Bitmap.createBitmap(final_w, final_h,
                    Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            Canvas canvas = new Canvas(canvas_newBitmap);
            canvas.drawBitmap(inputbm, matrix, new Paint());

            if (isRasterShow) {
                if (final_w > final_h) {
                    x = final_w - canvas_newW;
                    y = (final_h - canvas_newH) / 2;
                } else {
                    x = (final_w - canvas_newW) / 2;
                    y = final_h - canvas_newH;
                }
            } else {
                x = (final_w - canvas_newW) / 2;
                y = (final_h - canvas_newH) / 2;
            }

            resultBitmap = Bitmap.createBitmap(canvas_newBitmap, x, y,
                    canvas_newW, canvas_newH);

        }

        return resultBitmap;
    }

    /**
     * Stretches the source to exactly destWidth x destHeight with separate x and y factors, so the
     * aspect ratio is not kept; 1280x720 to 800x480 uses 0.625 and 0.667.
     */
    public Bitmap getCaptureRegion3(Bitmap inputbm, int destWidth,
                                    int destHeight) {
        Bitmap resultBitmap = null;
        if (inputbm != null) {
            int originW = inputbm.getWidth();
            int originH = inputbm.getHeight();

            resultBitmap = Bitmap.createBitmap(destWidth, destHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(resultBitmap);
            Paint p = new Paint();
            Matrix m = new Matrix();
            float wn = (float) destWidth / originW;
            float hn = (float) destHeight / originH;
            m.setScale(wn, hn);
            cv.drawBitmap(inputbm, m, p);
        }
        return resultBitmap;
    }

    /**
     * Only wakes a worker waiting for a frame; a worker waiting for a command stays blocked until
     * onReceiveCommand notifies.
     */
    public void notifyToCancel() {
        synchronized (waitObject) {
            waitObject.notify();
        }
    }

    /**
     * Creates the screenshot directory under the SD card path if it is absent.
     */
    public String createDir() {
        String dirPath = SysOSAPI.getInstance().GetSDCardPath()
                + "/screenshot/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Deletes every file in the directory whose name is not in sendingImages.
     */
    private void removeAllUselessImage(String dirPath) {
        System.currentTimeMillis();
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (dir != null) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {

                    int maxNum = MAX_SENDING_IMAGES;
                    // Drops at most one oldest name per call, so a list of 11 names shrinks to 10.
                    if (sendingImages.size() > maxNum) {
                        sendingImages.remove(0);
                    }

                    int length = files.length;
                    int slen = sendingImages.size();
                    for (int i = 0; i < length; i++) {
                        try {
                            File file = files[i];
                            String filePath = file.getName();
                            int j;
                            for (j = 0; j < slen; j++) {
                                String ti = sendingImages.get(j);
                                if (ti.equals(filePath)) {
                                    break;
                                }
                            }
                            // j reaching slen means no recorded name matched this file.
                            if (j == slen) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            break;
                        }

                    }

                }
            }
        }
    }

}
