/*
 * Started and stopped through the two static helpers; each start command builds the same ongoing
 * notification and passes it to startForeground, and destroying the service removes it again.
 */
package com.baidu.navi;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process in the foreground, with an ongoing notification that reopens NaviActivity,
 * while the initialised app is in the background.
 */
public class ForegroundService extends Service {

    /**
     * One fixed id, so repeated start commands replace the same notification instead of adding new
     * ones; startForeground does not accept 0.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void start(Context context) {
        context.startService(new Intent(context, ForegroundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ForegroundService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent open = new Intent(this, NaviActivity.class);
        // An existing NaviActivity at the top of its task is reused instead of a new one being
        // stacked on it.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions;
        // FLAG_UPDATE_CURRENT refreshes an earlier one with the same request code.
        PendingIntent pending = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle(label)
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // If the system kills the process, the service is not recreated on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
