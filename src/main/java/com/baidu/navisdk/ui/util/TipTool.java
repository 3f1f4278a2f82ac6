/*
 * Shows a toast only when the top task's base activity belongs to this app, keeping one shared
 * toast so that a new message cancels the previous one.
 */
package com.baidu.navisdk.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * 提供一些常用显示的公共类
 */

public class TipTool {

	public class TipHolder {
		int input;
	}

	static Toast mToast = null;

	/**
	 * onCreateToastDialog: 只有当前应用处于前台时才显示Toast
	 */
	public static void onCreateToastDialog(Context ctx, String content) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top running task is checked.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo != null && !taskInfo.isEmpty() && taskInfo.get(0) != null
				&& ctx.getPackageName().equals(
						taskInfo.get(0).baseActivity.getPackageName())) {
			if (mToast != null) {
				mToast.cancel();
			}
			int duration = Toast.LENGTH_SHORT;
			// Messages over 15 characters stay longer; for example, a 16-character text gets
			// LENGTH_LONG.
			if (content.length() > 15) {
				duration = Toast.LENGTH_LONG;
			}
			mToast = Toast.makeText(ctx, content, duration);
			mToast.show();
		}
	}

	public static void onCreateToastDialog(Context ctx, int resId) {
		onCreateToastDialog(ctx, ctx.getString(resId));
	}
}
