/*
 * Shows a toast only when this app's package owns the base activity of the top running task, and
 * cancels the previous toast first so a new message replaces it instead of queuing behind it.
 */
package com.baidu.navi.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class ToastUtil {
    static Toast lastToast = null;

    /**
     * show toast
     */
    public static void showToast(Context context, String strMessage) {
        //仅当程序位于最前端时才显示Toast
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its base activity's package is compared with this
        // app's.
        List<ActivityManager.RunningTaskInfo> arr = mActivityManager.getRunningTasks(1);
        if (arr != null && !arr.isEmpty() && arr.get(0) != null
                && context.getPackageName().equals(arr.get(0).baseActivity.getPackageName())) {
            if (lastToast != null) {
                lastToast.cancel();
            }

            int duration = Toast.LENGTH_SHORT;
            // A 16-character message gets LENGTH_LONG, while one of 15 characters or fewer keeps
            // LENGTH_SHORT.
            if (strMessage.length() > 15) {
                duration = Toast.LENGTH_LONG;
            }
            lastToast = Toast.makeText(context, strMessage, duration);
            lastToast.show();
        }
    }
}
