/*
 * Shows a waiting dialog with a looping frame animation, a settable tip text and a close icon. The
 * animation starts in the constructor. Outside touches do not dismiss it, while the back key
 * cancels it through the standard Dialog path. The close icon calls the stored cancel listener
 * itself before stopping the animation and dismissing.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class WaitProgressDialog extends Dialog {

    public WaitProgressDialog(Activity activity) {
        super(activity, R.style.theme_comm_progressdlg);
        setContentView(R.layout.common_progress_dialog_animation);

        mTipsText = (TextView) findViewById(R.id.progress_tip_text);
        mIconClose = (ImageView) findViewById(R.id.iv_dialog_close);
        mImageWait = (ImageView) findViewById(R.id.progress_cycle_normal);
        mImageWait.setBackgroundResource(R.drawable.bnav_bear_wait_animation);
        // The background set on the line above is the frame animation, so the cast holds and start
        // begins the loop at once.
        mWarnAnimation = (AnimationDrawable) mImageWait.getBackground();
        mWarnAnimation.start();

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        mIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not fire the cancel listener, so the close icon calls it
                // directly and closing counts as a cancel.
                if (mDialogCancelListener != null) {
                    mDialogCancelListener.onCancel(WaitProgressDialog.this);
                }
                mWarnAnimation.stop();
                dismiss();
            }
        });
    }

    /**
     * Returns this so calls can chain, for example new
     * WaitProgressDialog(a).setTipText(text).show().
     */
    public WaitProgressDialog setTipText(String description) {
        mTipsText.setText(description);
        return this;
    }

    private TextView mTipsText;
    private ImageView mImageWait;
    private AnimationDrawable mWarnAnimation;
    private ImageView mIconClose;
    private OnCancelListener mDialogCancelListener = null;

    @Override
	public void setOnCancelListener(OnCancelListener onCancelListener) {
        // A copy is kept for the close icon, and super still gets the listener so back-key cancels
        // reach it too.
        mDialogCancelListener = onCancelListener;
        super.setOnCancelListener(onCancelListener);
    }

}
