/*
 * Base for modal dialogs shown over an Activity: a subclass supplies the Dialog through
 * buildContentView, and show builds and configures it only on the first call, then reuses that
 * same instance. The window stays inside the screen's decor, uses a translucent animation and
 * takes the activity's mask background. Back presses reach onBackPressed through a key listener,
 * and dismiss hides the kept instance without dropping it.
 */
package com.baidu.test.tools.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.navi.hd.R;

public abstract class AppUiBaseDialog {
    protected Activity mContext;
    protected Dialog mContentDialog;

    public AppUiBaseDialog(Activity activity) {
        mContext = activity;
    }

    public void show() {
        if (mContentDialog == null) {
            mContentDialog = buildContentView();
            // Non-cancelable, so back and outside touches never close the dialog on their own;
            // back only has an effect through onBackPressed.
            mContentDialog.setCancelable(false);

            Window window = mContentDialog.getWindow();

            // clear fullscreen and no-limits layout
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // lay out inside the screen with decor insets, never fullscreen
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            window.setWindowAnimations(android.R.style.Animation_Translucent);
            // The background of the activity's map_mask_view becomes the window background only
            // when that view and its drawable both exist; otherwise the window keeps its theme
            // background.
            View maskView = mContext.findViewById(R.id.map_mask_view);
            if (maskView != null) {
                Drawable drawable = maskView.getBackground();
                if (drawable != null) {
                    window.setBackgroundDrawable(drawable);
                }
            }

            mContentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Key listeners get both the down and the up event; only the up event runs
                    // onBackPressed, so it runs once per press.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        return onBackPressed();
                    }

                    return false;
                }
            });
        }

        mContentDialog.show();
    }

    public void dismiss() {
        if (mContentDialog != null && mContentDialog.isShowing()) {
            mContentDialog.dismiss();
        }
    }

    /**
     * The default does nothing and returns false; a subclass overrides it to handle back and
     * returns true to consume the key.
     */
    public boolean onBackPressed() {
        return false;
    }

    public abstract Dialog buildContentView();

    public void showMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
