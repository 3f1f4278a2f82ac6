/*
 * Keeps one process-wide set of four status-bar notifications for a download: progress, paused,
 * result and alert, posted under ids 11, 12, 13 and 14. Before posting, each show method cancels
 * the other members of the progress, paused and result group, so at most one of those three stays
 * up. The alert id is cancelled only by cancelAll. Progress values are remembered so the paused
 * view can redraw them, and two flags decide whether a result may be posted. Every notification
 * opens NaviActivity with CLEAR_TOP and an OpenDownloadManager extra.
 */
package com.baidu.navi.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.hd.R;

/**
 * @Title: NavNotificationManager.java
 * @Package com.baidu.navi.view
 */
public class NavNotificationManager {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NavNotificationManager instance = null;

    private Notification progressNotification;
    private Notification suspendNotification;
    private Notification resultNotification;
    private Notification alertNotification;
    private NotificationManager notificationManager = null;
    private String packageName;
    private int progress = 0;
    private String progressText;
    private boolean shown = false;// 判断是否已经通知结果
    private boolean progressActive = false; // 判断是否通知进度

    /**
     * Only the first caller's context is used, to read the package name and the notification
     * service. Later calls return the existing instance, whatever context they pass.
     */
    public static NavNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NavNotificationManager.class) {
                if (instance == null) {
                    instance = new NavNotificationManager(context);
                }
            }
        }
        return instance;
    }

    private NavNotificationManager(Context context) {
        packageName = context.getPackageName();
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Each notification's PendingIntent request code equals its notification id, 11 to 14, so
        // the system keeps the four pending intents apart.
        progressNotification = new Notification();
        progressNotification.icon = R.drawable.ic_launcher;
        Intent progressIndent = new Intent(context, NaviActivity.class);
        progressIndent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        progressIndent.putExtra("OpenDownloadManager", "open");
        progressNotification.contentIntent = PendingIntent.getActivity(context, 11,
                progressIndent, 0);
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        progressNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 通知暂停信息
        suspendNotification = new Notification();
        suspendNotification.icon = R.drawable.ic_launcher;
        Intent suspendIndent = new Intent(context, NaviActivity.class);
        suspendIndent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        suspendIndent.putExtra("OpenDownloadManager", "open");
        suspendNotification.contentIntent = PendingIntent.getActivity(context, 12, suspendIndent,
                0);
        suspendNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 发起通知
        resultNotification = new Notification();
        resultNotification.icon = R.drawable.ic_launcher;
        Intent resultIntent = new Intent(context, NaviActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("OpenDownloadManager", "open");
        resultNotification.contentIntent = PendingIntent.getActivity(context, 13, suspendIndent, 0);
        resultNotification.flags = Notification.FLAG_AUTO_CANCEL;

        alertNotification = new Notification();
        alertNotification.icon = R.drawable.ic_launcher;
        Intent alertIntent = new Intent(context, NaviActivity.class);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        alertIntent.putExtra("OpenDownloadManager", "open");
        alertNotification.contentIntent = PendingIntent.getActivity(context, 14, alertIntent, 0);
        alertNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    // 发起进度通知
    public void showProgress(String record, int aProgress, String downloadInfo) {
        notificationManager.cancel(12);
        notificationManager.cancel(13);
        // Clearing shown while setting progressActive below means the next showResult posts
        // through its progressActive branch.
        setShown(false);
        // The progress and text are kept for showSuspended. For example, showProgress(r, 40,
        // "40%") followed by showSuspended(r) shows a paused bar at 40 of 100 labelled "40%".
        progress = aProgress;
        progressText = downloadInfo;
        progressNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_progress);
        // The bar maximum is 100, so aProgress is read as a percentage.
        progressNotification.contentView.setProgressBar(R.id.progress_bar, 100, aProgress, false);
        progressNotification.contentView.setTextViewText(R.id.tv_record_title, record);
        progressNotification.contentView.setTextViewText(R.id.progress_text, downloadInfo);
        try {
            notificationManager.notify(11, progressNotification);
        } catch (Exception e) {

        }
        // The flag is set even when notify threw, since the exception is swallowed above.
        progressActive = true;
    }

    // 发起暂停状态通知
    public void showSuspended(String record) {
        notificationManager.cancel(13);
        notificationManager.cancel(11);
        suspendNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_suspending);
        suspendNotification.contentView.setTextViewText(R.id.tv_record_title, record);
        // Uses the values last stored by showProgress. Before any progress call, the bar sits at 0
        // and the text is null.
        suspendNotification.contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
        suspendNotification.contentView.setTextViewText(R.id.progress_text, progressText);
        try {
            notificationManager.notify(12, suspendNotification);
        } catch (Exception e) {

        }
    }

    // 发起结果通知
    public void showResult(Context context, String title) {
        notificationManager.cancel(11);
        notificationManager.cancel(12);
        resultNotification.contentView = new RemoteViews(packageName, R.layout.status_bar_result);
        // A result is posted in two cases. The first is that showProgress ran since the last
        // posted result or cancelAll; this also marks the result as shown. The second is that a
        // result is already marked shown and no progress, alert or cancelAll has cleared the mark.
        // Example: after showProgress, showResult posts and flips both flags, and a second
        // showResult posts again. After cancelAll, showResult posts nothing until showProgress
        // runs.
        if (progressActive) {
            resultNotification.contentView.setTextViewText(R.id.tv_record_title, title);
            try {
                notificationManager.notify(13, resultNotification);
            } catch (Exception e) {
            }
            progressActive = false;
            setShown(true);
        } else if (shown) {
            resultNotification.contentView.setTextViewText(R.id.tv_record_title, title);
            try {
                notificationManager.notify(13, resultNotification);
            } catch (Exception e) {
            }
        }
    }

    public void showAlert(Context context, String title) {
        try{
            notificationManager.cancel(13);
            notificationManager.cancel(11);
            notificationManager.cancel(12);
        } catch (Exception e) {
            
        }
        // Clearing shown means a later showResult posts only if progressActive is still set from
        // showProgress.
        setShown(false);
        // Only the alert sets tickerText; the other three notifications are posted without one.
        alertNotification.tickerText = title;
        // The alert reuses the result layout and shows its title in the same text view.
        alertNotification.contentView = new RemoteViews(packageName, R.layout.status_bar_result);
        alertNotification.contentView.setTextViewText(R.id.tv_record_title, title);
        try {
            notificationManager.notify(14, alertNotification);
        } catch (Exception e) {
        }

    }

    // 取消通知
    public void cancelAll() {
        
        // Clearing both flags keeps showResult silent until the next showProgress. The stored
        // progress and text survive for showSuspended.
        try {
            notificationManager.cancel(11);
            notificationManager.cancel(12);
            notificationManager.cancel(13);
            notificationManager.cancel(14);
            setShown(false);
            progressActive = false;
        } catch (Exception e) {
        }

    }

    /**
     * Setting this mark directly decides whether showResult posts when progressActive is false.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
