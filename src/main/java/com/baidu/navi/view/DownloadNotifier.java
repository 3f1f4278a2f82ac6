/*
 * Keeps one set of four status-bar notifications for a download (in progress as id 11, suspended
 * as 12, result as 13 and update as 14) and swaps between them, so each show method cancels the
 * others before posting its own. All four open NaviActivity with the extra OpenDownloadManager set
 * to open, and they clear themselves when tapped. showProgress stores the last progress and info
 * text, and showSuspended reuses them to draw its frozen bar. The progressShowing and
 * resultShowing flags decide whether showResult posts anything: a result appears only right after
 * a progress notification or while a result is already up.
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

public class DownloadNotifier {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a half-built object.
     */
    private static volatile DownloadNotifier instance;
    private NotificationManager notificationManager;
    private Notification progressNotification;
	private Notification suspendNotification;
	private Notification resultNotification;
	private Notification updateNotification;
	private String packageName;
	/**
	 * Last values passed to showProgress; before any such call the suspended view shows a bar of 0
	 * and null text.
	 */
	private int progress = 0;
	private String downloadInfo;
	/**
	 * progressShowing is set once progress has been posted and is cleared by showResult or
	 * cancelAll; resultShowing is true only from showResult until the next showProgress,
	 * showUpdate or cancelAll.
	 */
	private boolean resultShowing = false, progressShowing = false;
    /**
     * Only the first caller's context is used, to get the package name and the notification
     * service; later contexts are ignored.
     */
    public static DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    instance = new DownloadNotifier(context);
                }
            }
        }
        return instance;
    }

    private DownloadNotifier(Context context) {
        packageName = context.getPackageName();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Each notification is built once here and reused; the show methods only replace the
        // content view and repost under a fixed id. The request codes 11 to 14 keep the
        // PendingIntents apart even though their intents are equal.
        progressNotification = new Notification();
        progressNotification.icon = R.drawable.ic_launcher;
        
        Intent progressIntent = new Intent(context, NaviActivity.class);
		progressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		progressIntent.putExtra("OpenDownloadManager", "open");
        progressNotification.contentIntent = PendingIntent.getActivity(context, 11, progressIntent, 0);
        
        progressNotification.flags = Notification.FLAG_AUTO_CANCEL;
        
        suspendNotification = new Notification();
        suspendNotification.icon = R.drawable.ic_launcher;
        
        Intent pauseIntent = new Intent(context, NaviActivity.class);
        pauseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pauseIntent.putExtra("OpenDownloadManager", "open");
        suspendNotification.contentIntent = PendingIntent.getActivity(context, 12, pauseIntent, 0);
        
        suspendNotification.flags = Notification.FLAG_AUTO_CANCEL;
        
        resultNotification = new Notification();
        resultNotification.icon = R.drawable.ic_launcher;
        
        Intent delIntent = new Intent(context, NaviActivity.class);
        delIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        delIntent.putExtra("OpenDownloadManager", "open");
        resultNotification.contentIntent = PendingIntent.getActivity(context, 13, pauseIntent, 0);
        resultNotification.flags = Notification.FLAG_AUTO_CANCEL;
        
        updateNotification = new Notification();
        updateNotification.icon  = R.drawable.ic_launcher;
        Intent updateIntent = new Intent(context, NaviActivity.class);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        updateIntent.putExtra("OpenDownloadManager", "open");
        updateNotification.contentIntent = PendingIntent.getActivity(context, 14, updateIntent, 0);
        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    /**
     *打印出进度输出改变的信息
     */
    public void showProgress(String notifTitle, int progress, String downloadInfo) {
    	// Cancelling the suspended and result notifications leaves only the progress one visible;
    	// showResult will still post later because progressShowing is set below.
    	notificationManager.cancel(12);
        notificationManager.cancel(13);
        setShowing(false);
        this.progress = progress;
        this.downloadInfo = downloadInfo;
        // A fresh RemoteViews is built on every update. The bar max is 100, so progress is read as
        // a percentage, e.g. 42 fills 42 of 100 steps.
        progressNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_progress);
        progressNotification.contentView.setProgressBar(R.id.progress_bar, 100,
                progress, false);
        progressNotification.contentView.setTextViewText(R.id.title, notifTitle);
        progressNotification.contentView.setTextViewText(R.id.progress_text,
        		downloadInfo);
        
        // A failure to post is swallowed, and progressShowing is still set afterwards, so a later
        // showResult posts anyway.
        try{
        	notificationManager.notify(11, progressNotification);
        }catch(Exception e){
        	
        }
        progressShowing = true;
    }

    /**
     * Neither flag changes here, so after progress then suspend, showResult still posts the
     * result.
     */
    public void showSuspended(String notifTitle) {
    	notificationManager.cancel(13);
    	notificationManager.cancel(11);
        suspendNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_suspending);
        suspendNotification.contentView.setTextViewText(R.id.title, notifTitle);
        suspendNotification.contentView.setProgressBar(R.id.progress_bar, 100,
                progress, false);
        suspendNotification.contentView.setTextViewText(R.id.progress_text,
        		downloadInfo);
        try{
        	notificationManager.notify(12, suspendNotification);
        }catch(Exception e){
        	
        }
    }

    /**
     * Posts only in two cases: right after progress, which moves the state from progress to
     * result, or to refresh a result already shown; otherwise it only removes the progress and
     * suspended notifications.
     */
    public void showResult(Context context, String notifTitle) {
        notificationManager.cancel(11);
        notificationManager.cancel(12);
        resultNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_result);
        
        if(progressShowing == true){
        	resultNotification.contentView.setTextViewText(R.id.title, notifTitle);
        	try{
        		notificationManager.notify(13, resultNotification);
        	} catch(Exception e){
        		
        	}
        	progressShowing = false;
        	setShowing(true);
        }else if(resultShowing == true){
        	resultNotification.contentView.setTextViewText(R.id.title, notifTitle);
        	try{
        		notificationManager.notify(13, resultNotification);
        	}catch(Exception e){
        		
        	}
        }
    }
    
    /**
     * Clears every other download notification and the result flag, then posts id 14 with the
     * title also used as ticker text; progressShowing is left as it was.
     */
    public void showUpdate(Context context, String notifTitle){
    	try{
    		notificationManager.cancel(13);
            notificationManager.cancel(11);
            notificationManager.cancel(12);
    	}catch(Exception e){
    	}
        
        setShowing(false);
        updateNotification.tickerText = notifTitle;
        updateNotification.contentView = new RemoteViews(packageName, R.layout.status_bar_result);
        updateNotification.contentView.setTextViewText(R.id.title, notifTitle);
        try{
        	notificationManager.notify(14, updateNotification);
        }catch(Exception e){
        	
        }
    }
    
    /**
     * Both flags are reset, so a later showResult posts nothing until showProgress runs again.
     */
    public void cancelAll(){
    	try{
    		notificationManager.cancel(11);
    		notificationManager.cancel(12);
    		notificationManager.cancel(13);
    		notificationManager.cancel(14);
    		setShowing(false);
    		progressShowing = false;
    	}catch(Exception e){
    	}
    }
    
    public void setShowing(boolean show){
    	resultShowing = show;
    }
}
