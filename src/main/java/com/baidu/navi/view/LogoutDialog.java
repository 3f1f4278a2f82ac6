/*
 * Builds a logout confirmation whose message can be prefixed with a formatted count of unsynced
 * tracks. Confirming posts an empty message with code 100 to the caller's Handler, while cancel
 * does nothing here.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.Handler;

import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;

/**
 * 登出对话框
 */
public class LogoutDialog extends AlertDialogBuilder {

    private Handler handler = null;

    public LogoutDialog(Activity activity, int trackCount, Handler handler) {
        super(activity);

        this.handler = handler;
        setupButtons(trackCount);
    }

    /** Without a count of unsynced tracks, only the logout text is shown. */
    public LogoutDialog(Activity activity, Handler handler) {
        this(activity, 0, handler);
    }

    private void setupButtons(int trackCount) {
        String content = ThemeResources.getString(R.string.comfirm_to_logout);
        // Zero or negative counts skip the prefix; a count of 3 puts the formatted count string in
        // front of the logout text.
        if (trackCount > 0) {
            String countString = ThemeResources.getString(R.string.alert_unsync_track_count);
            content = String.format(countString, trackCount) + content;
        }

        setMessage(content);

        setFirstButtonText(R.string.alert_cancel);
        setSecondButtonText(R.string.alert_confirm);
        setOnSecondButtonClickListener(new AlertDialog.ClickListener() {
            @Override
            public void onClick() {
                // The handler is not checked here, so callers must pass a non-null one.
                LogoutDialog.this.handler.sendEmptyMessage(100);
            }
        });
    }

}
