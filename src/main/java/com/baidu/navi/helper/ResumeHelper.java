package com.baidu.navi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * What the plugin center does each time it comes back to the front: it is a portrait page, and
 * the page it returns from may have let the screen turn.
 */
public class ResumeHelper {

    public static void onResume(Activity activity, Context context) {
        if (activity != null && !activity.isFinishing()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
