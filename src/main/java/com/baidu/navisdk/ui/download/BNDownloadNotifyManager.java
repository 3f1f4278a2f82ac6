/*
 * Keeps one shared instance that owns the NotificationManager, built from the application context
 * on the first getInstance call. updateNotification asks BNDownloadUIDataManager for the item
 * downloading now. It then cancels the notification or posts it again under the same id, so
 * repeated calls update a single entry.
 */
package com.baidu.navisdk.ui.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

/**
 * The status bar notification of the offline data download: the item downloading now and its
 * progress, removed when nothing downloads.
 */
public class BNDownloadNotifyManager {
	private static final int NOTIFY_ID = 0x4e44;
	private static BNDownloadNotifyManager sInstance = null;
	private final NotificationManager mNotificationManager;

	private BNDownloadNotifyManager(Context context) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Synchronized so that only one instance is ever created; the activity passed on later calls
	 * is ignored.
	 */
	public static synchronized BNDownloadNotifyManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new BNDownloadNotifyManager(activity.getApplicationContext());
		}
		return sInstance;
	}

	@SuppressWarnings("deprecation")
	public void updateNotification(Activity activity) {
		if (mNotificationManager == null) {
			return;
		}
		OfflineDataInfo item = BNDownloadUIDataManager.getInstance(activity).getCurrentDownloadingItem();
		if (item == null) {
			mNotificationManager.cancel(NOTIFY_ID);
			return;
		}
		// Status 12 (updating) shows the update progress; every other status shows the download
		// progress.
		int progress = item.mTaskStatus == 12 ? item.mUpProgress : item.mProgress;
		// A maximum of 100 matches the 0-100 progress range. setOngoing keeps the user from
		// swiping the notification away while a download runs.
		Notification n = new Notification.Builder(activity)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(item.mName)
				.setContentText(progress + "%")
				.setProgress(100, progress, false)
				.setOngoing(true)
				.getNotification();
		// Posting under the same NOTIFY_ID replaces the earlier notification instead of adding
		// another.
		mNotificationManager.notify(NOTIFY_ID, n);
	}
}
