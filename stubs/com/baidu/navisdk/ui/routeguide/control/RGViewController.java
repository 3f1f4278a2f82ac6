/* Stand-in for the SDK's guidance view controller (outside code): it reports the screen
 * orientation; no guidance views, so no junction enlargement, are shown behind it. */
package com.baidu.navisdk.ui.routeguide.control;

import android.graphics.Bitmap;

import com.baidu.navisdk.BNaviModuleManager;

public class RGViewController {
    private static RGViewController sInstance;
    private Bitmap mEnlargeBitmap = null;

    public static synchronized RGViewController getInstance() {
        if (sInstance == null) {
            sInstance = new RGViewController();
        }
        return sInstance;
    }

    /** Configuration.ORIENTATION_* of the app's resources. */
    public int getOrientation() {
        return BNaviModuleManager.getContext().getResources().getConfiguration().orientation;
    }

    public boolean isEnlargeRoadMapViewShow() {
        return mEnlargeBitmap != null;
    }

    public Bitmap getEnlargeBitmap() {
        return mEnlargeBitmap;
    }
}
