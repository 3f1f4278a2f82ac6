/*
 * Shows a full-screen dialog holding an RGCameraView preview with take-picture and cancel buttons.
 * The take-picture button passes mPictureCallback to takePicture; when image bytes arrive, the
 * callback posts work to mHandler that saves them through AppDataCollector, toasts the saved file
 * name and dismisses the dialog. Failures while requesting or saving the picture show a failure
 * toast and also dismiss. The cancel button dismisses without taking a picture.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.ui.routeguide.subview.ar.RGCameraView;
import com.baidu.test.tools.AppDataCollector;

public class CameraViewDialog {
    private Activity mContext;
    private Dialog mDialog;
    private RGCameraView mCameraView;
    private Button mPicture;
    private Button mCancel;
    /**
     * Created at field initialization, so it posts to the looper of the thread that constructs
     * this dialog.
     */
    private Handler mHandler = new Handler();

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Saving, the toast and the dismiss are posted through mHandler instead of running
            // inside onPictureTaken.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Any exception while saving, including a null path reaching substring, ends
                    // in the failure toast; the dialog is dismissed on both outcomes.
                    try {
                        String path = AppDataCollector.getInstance().collectPictureRecord(
                                data);
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        Toast.makeText(mContext, name + "拍照完成", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();

                    } catch (Exception e) {
                        Toast.makeText(mContext, "拍照失败！", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }
                }
            });
        }
    };

    public CameraViewDialog(Activity c) {
        mContext = c;

        mDialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(mContext).inflate(R.layout.tools_cameraview, null);

        mCameraView = new RGCameraView(mContext);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.app_container);
        container.addView(mCameraView);

        mPicture = (Button) view.findViewById(R.id.app_takepicture);
        mPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This catch covers errors thrown by takePicture itself; failures after the image
                // arrives are handled in mPictureCallback.
                try {
                    if (mCameraView != null) {
                        mCameraView.takePicture(mPictureCallback);
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "拍照失败！", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            }
        });

        mCancel = (Button) view.findViewById(R.id.app_cancelpicture);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(view);

        // Although the dialog style is full-screen, these flags keep the status bar shown and lay
        // the window out within the screen, inset for window decorations.
        Window window = mDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setWindowAnimations(android.R.style.Animation_Translucent);
    }

    public void showCameraView() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
