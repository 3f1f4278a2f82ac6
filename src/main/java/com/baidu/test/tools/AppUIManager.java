package com.baidu.test.tools;

import android.app.Activity;

import com.baidu.test.tools.base.AppUiBaseDialog;
import com.baidu.test.tools.ui.AppMainDialog;

/**
 * Shows the test tool's dialogs by name; only one is on screen at a time.
 */
public class AppUIManager {
    private static final AppUIManager sInstance = new AppUIManager();

    private Activity mActivity;
    private AppUiBaseDialog mCurrent;

    public static AppUIManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        if (mActivity != activity) {
            dismiss();
            mActivity = activity;
        }
    }

    /** Shows the main dialog. */
    public void start() {
        jump("AppMainDialog");
    }

    public void dismiss() {
        if (mCurrent != null) {
            mCurrent.dismiss();
            mCurrent = null;
        }
    }

    /** Replaces the shown dialog with the one of the given name. */
    public void jump(String name) {
        dismiss();
        if (mActivity != null && "AppMainDialog".equals(name)) {
            mCurrent = new AppMainDialog(mActivity);
            mCurrent.show();
        }
    }
}
