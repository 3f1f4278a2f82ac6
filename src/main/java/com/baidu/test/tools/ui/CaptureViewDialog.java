/*
 * Shows a modal progress dialog while taking a two-part screenshot. The activity's decor view is
 * drawn at once into one bitmap; the map image is requested from BNMapController, and an observer
 * waits for the event that reports it is buffered. That observer reads the map pixels into a
 * second bitmap, hands both bitmaps to AppDataCollector, toasts the saved name, removes itself and
 * dismisses the dialog. mMapMaskObserver holds the one pending observer, which both a new capture
 * and the cancel button remove.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.test.tools.AppDataCollector;

public class CaptureViewDialog {
    private Activity mContext;
    private ProgressDialog mDialog;
    private BNMapObserver mMapMaskObserver;

    public CaptureViewDialog(Activity c) {
        mContext = c;
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在截屏...");
        mDialog.setCancelable(false);
        mDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "取消截屏",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the observer on cancel keeps a later map event from saving a
                        // screenshot and dismissing the dialog again.
                        if (mMapMaskObserver != null) {
                            BNMapController.getInstance().deleteObserver(mMapMaskObserver);
                        }
                        mDialog.dismiss();
                    }
                });
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
    }

    public void saveScreenShot() {
        // Removes an observer left from an earlier capture so two observers never answer the same
        // event.
        if (mMapMaskObserver != null) {
            BNMapController.getInstance().deleteObserver(mMapMaskObserver);
        }

        // The decor view needs a nonzero width and height here, since createBitmap rejects zero
        // sizes.
        View viewRoot = mContext.getWindow().getDecorView();
        final Bitmap comBmp = Bitmap.createBitmap(viewRoot.getWidth(),
                viewRoot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(comBmp);
        viewRoot.draw(canvas);

        mMapMaskObserver = new BNMapObserver() {
            @Override
            public void update(BNSubject subject, int type, int event, Object arg) {
                // map view event: screen captured into buffer
                if (type == 1 && event == 260) {
                    // The event's Message carries the buffered map image size, arg1 as width and
                    // arg2 as height, which size inputBmp and the getScreenShot read.
                    int inWidth = ((Message) arg).arg1;
                    int inHeight = ((Message) arg).arg2;
                    final Bitmap inputBmp = Bitmap.createBitmap(inWidth, inHeight,
                            Bitmap.Config.ARGB_8888);
                    boolean result = BNMapController.getInstance().getScreenShot(inWidth,
                            inHeight, 1, inputBmp);
                    // When the read fails nothing is saved or toasted, but the observer is still
                    // removed and the dialog dismissed.
                    if (result) {
                        String path = AppDataCollector.getInstance().collectScreenshootRecord(
                                inputBmp, comBmp);
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        Toast.makeText(mContext, name + "截屏完成", Toast.LENGTH_SHORT).show();
                    }
                    BNMapController.getInstance().deleteObserver(mMapMaskObserver);
                    mDialog.dismiss();
                }
            }
        };

        // The observer is registered before the buffer request so a completion event raised during
        // or after that call reaches it.
        BNMapController.getInstance().addObserver(mMapMaskObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();
    }

    public void showCaptureView() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            saveScreenShot();
        }
    }
}
