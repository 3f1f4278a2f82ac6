/* Stand-in for the SDK's full-screen cruise menu (outside code): an empty full-screen dialog; back
 * closes it. */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;

public class CruiseMenuDialog extends Dialog {
    public CruiseMenuDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
