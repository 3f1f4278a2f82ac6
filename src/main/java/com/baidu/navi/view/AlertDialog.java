package com.baidu.navi.view;

import android.app.Activity;

/**
 * Base for the app's own dialogs built on AlertDialogBuilder, and the type of its button
 * listeners.
 */
public class AlertDialog extends AlertDialogBuilder {

    public AlertDialog(Activity activity) {
        super(activity);
    }

    public interface ClickListener extends NaviDialog.OnDialogButtonClickListener {
    }
}
