/*
 * Shows a modal spinner dialog while audio is recorded through the AppDataCollector singleton.
 * showAudioView asks the collector to prepare a recording and shows the dialog only when the
 * returned path is valid. One button aborts and the other commits the recording at that path, and
 * both dismiss the dialog. mPath is shared between showAudioView and the buttons, so each button
 * acts on the path from the most recent show.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.navi.misc.StatHelper;
import com.baidu.test.tools.AppDataCollector;
import com.baidu.test.tools.utils.Utils;

public class AudioViewDialog {
    private Activity mContext;
    private ProgressDialog mDialog;
    private String mPath;

    public AudioViewDialog(Activity c) {
        mContext = c;

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在录音...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "取消录音",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppDataCollector.getInstance().abortAudioRecord(mPath);
                        mDialog.dismiss();
                    }
                });

        mDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "录音完毕",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatHelper.logEvent("10485");
                        AppDataCollector.getInstance().commitAudioRecord(mPath);
                        // Keeps only the text after the last slash, e.g. a/b/rec1 gives rec1; with
                        // no slash lastIndexOf returns -1, so the whole path is used.
                        String name = mPath.substring(mPath.lastIndexOf("/") + 1);
                        Toast.makeText(mContext, name + "录音已保存", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }
                });

        // With cancel disabled, the back key cannot close the dialog, so recording ends only
        // through one of the two buttons.
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
    }

    public void showAudioView() {
        // This check stops a second prepareAudioRecord while the dialog is up, which would replace
        // mPath under the running recording.
        if (!mDialog.isShowing()) {
            mPath = AppDataCollector.getInstance().prepareAudioRecord();
            if (Utils.isValid(mPath)) {
                mDialog.show();
            } else {
                Toast.makeText(mContext, "录音初始化失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
