/*
 * Produces video thumbnails at a requested size and caches them per path through soft references.
 * loadThumbnail returns a cached bitmap at once when one is still reachable. Otherwise it starts a
 * background thread that builds the thumbnail, caches it and posts it to the main thread, where
 * the caller's callback receives it.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ThumbnailLoader {

    private Activity activity;
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
     * entry then reads as null and counts as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

    public ThumbnailLoader(Activity activity) {
        this.activity = activity;
        this.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    public Bitmap loadThumbnail(final ImageView imageView, final String path, final int width,
            final int height, final ThumbnailCallback imageCallBack) {

        Bitmap thumbnail = null;
        if (this.bitmapCache.containsKey(path)) {

            SoftReference<Bitmap> bitmapReference = this.bitmapCache.get(path);
            thumbnail = bitmapReference.get();
        }

        if (thumbnail == null) {

            // The handler is bound to the activity's main looper, so onImageLoaded runs on the UI
            // thread.
            final Handler myHandler = new Handler(this.activity.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    imageCallBack.onImageLoaded(imageView, (Bitmap) msg.obj);
                }
            };

            // A new thread starts on every miss, so two requests for the same path made before the
            // first finishes each decode it separately.
            new Thread() {

                @Override
                public void run() {

                    try {
                        // createThumbnail catches its own exceptions, so a failed decode still
                        // reaches the callback as null. The cached reference to null then makes
                        // the next call miss and try again.
                        Bitmap bitmap = createThumbnail(path, width, height);
                        bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));

                        Message message = myHandler.obtainMessage(0, bitmap);
                        myHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }.start();
            thumbnail = null;
        }

        return thumbnail;
    }

    private Bitmap createThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Takes a mini-kind frame from the video, then center-crops and scales it to width by
            // height; OPTIONS_RECYCLE_INPUT recycles the intermediate frame.
            bitmap = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
        }
        return bitmap;
    }

    public interface ThumbnailCallback {

        public void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }
}
