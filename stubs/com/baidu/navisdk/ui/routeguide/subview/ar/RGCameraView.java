/* Stand-in for the SDK's AR guidance camera view (outside code): a plain camera preview that can
 * take a picture; no guidance is drawn over it. */
package com.baidu.navisdk.ui.routeguide.subview.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@SuppressWarnings("deprecation")
public class RGCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;

    public RGCameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (mCamera != null) {
            mCamera.takePicture(null, null, callback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
