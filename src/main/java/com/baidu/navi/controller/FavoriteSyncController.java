/*
 * Runs the user-center sync for cloud favorites and trajectory records, and handles the login and
 * logout steps around it. A favorite sync starts in startFavoriteSync and answers through the
 * IBNSyncDataListener callbacks. A successful JSON result is parsed by SyncResultTask off the UI
 * thread and posted to SyncHandler, which updates the fragment on the main thread. A trajectory
 * sync starts once a BDUSS arrives in SyncAuthListener, and its progress comes back as VMsg
 * message 4203 to messageHandler, which only hears it between registerMessageHandler and
 * unregisterMessageHandler. The static syncing and trackSyncing flags are shared by every
 * controller instance and keep a second sync of the same kind from starting.
 */
package com.baidu.navi.controller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.navi.fragment.UserCenterFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.LogoutDialog;
import com.baidu.navi.view.SyncListDialog;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.comapi.userdata.IBNSyncDataListener;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.vi.VMsg;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收藏夹同步相关操作逻辑
 */
public class FavoriteSyncController implements SyncListDialog.SyncActionListener, 
												IBNSyncDataListener {

	/**
	 * Cast to Activity for every login, relogin and dialog call, so it must be an Activity
	 * instance.
	 */
	public Context context;
	private BNFavoriteManager favoriteManager;

	protected UserCenterFragment fragment;
	
	private SyncHandler handler;

    /**
     * Static, so it is shared across instances; cleared by onSyncAll, onCloudSyncComplete,
     * cancelFavoriteSync and SyncHandler message 2.
     */
    private static boolean syncing = false;
    // 是否发起了取消同步的操作
    private boolean syncCancelled = false;
    // 账号已切换
    private boolean userChanged = false;
    /**
     * Reused for every BDUSS request made by onSyncOnce.
     */
    private SyncAuthListener authListener = new SyncAuthListener();

    /**
     * Static; set when a BDUSS arrives, cleared when message 4203 reports completion (arg1 3) or a
     * cancel is confirmed.
     */
    private static boolean trackSyncing = false;

	/**
	 * Registers this object as the manager's user-data listener, so cloud and local sync callbacks
	 * arrive here; the handler keeps only a weak reference to the fragment.
	 */
	public FavoriteSyncController(Context context, 
            						UserCenterFragment fragment) {
		this.context = context;
		this.fragment = fragment;
        this.favoriteManager = BNFavoriteManager.getInstance();
        // Registration replaces whatever listener an earlier controller set, because the manager
        // is a shared instance.
        this.favoriteManager.setUserDataListener(this);
        handler = new SyncHandler(fragment);
	}

    /**
     * 已登陆时显示同步对话框, 否则发起登陆
     */
	public void syncEntry(){
		//如果已经登陆
		if(AccountManager.getInstance().isLoggedIn()){
			StatHelper.logEvent(context, "10303", "10303");
			new SyncListDialog((Activity) context, this).show();
		}else{
			AccountManager.getInstance().login((Activity) context, loginCallback);
		}
	}


    /**
     * 未登陆时发起登陆
     */
    public void ensureLogin(){
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().login((Activity) context, loginCallback);
        }
    }

	@Override
	public void onSyncAll() {
        // All three flags are reset first, so a stale syncing flag or an earlier cancel cannot
        // block this user-started sync.
        userChanged = false;
        syncing = false;
        syncCancelled = false;
        startFavoriteSync();
        StatHelper.logEvent(context, "10306", "10306");
	}

    @Override
    public void onSyncOnce() {
        // Starts the trajectory sync: with no network it only shows the notice, and when logged
        // out nothing happens; otherwise the BDUSS request continues in SyncAuthListener.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            fragment.showNetworkUnconnected();
            return;
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().requestBduss(authListener);
            StatHelper.logEvent(context, "10456", "10456");
        }
    }

	@Override
	public void onLogout() {
		// The dialog gets the SyncHandler, whose message 6 reruns checkLoginState and clears rank,
		// news and unread flags.
		final LogoutDialog dialog = new LogoutDialog((Activity) context, handler);
		dialog.show();
	}

    /**
     * Parses the cloud JSON on a background thread and posts the outcome on the UI thread, so the
     * list reload in doSync stays off the main thread.
     */
    private class SyncResultTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return doSync((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSyncResult((Integer)result);
        }

        /**
         * Returns -1 without touching data when the JSON is empty or the user cancelled; otherwise
         * it returns the manager's result code and reloads the favorite list.
         */
        protected Integer doSync(String... params) {
			String jsonResult = params[0];
			int ret = -1;
			if (!TextUtils.isEmpty(jsonResult) && !syncCancelled) {
    			ret = favoriteManager.handleSyncResult(jsonResult);
                favoriteManager.loadFavListData();
			}
			return ret;
        }

        protected void onSyncResult(Integer result) {
            // arg1 is preset to 0, so if unboxing the result throws, the message still carries 0.
            Message msg = Message.obtain();
            msg.arg1 = 0;
            try {
                msg.arg1 = result;
            } catch (Exception e) {
            }
            // Message 2 is read by SyncHandler: 0 shows success and saves the sync time, -1 shows
            // failure, and -2 shows that favorites are full.
            msg.what = 2;
            // After a cancel no message is sent, because cancelFavoriteSync has already dismissed
            // the dialog and shown the cancel notice.
            if (!syncCancelled) {
                handler.sendMessage(msg);
            }
            // The account-switch flag only covers the first sync after a switch.
            if (userChanged) {
                userChanged = false;
            }
        }
    }
	
	/**
	 * 记录收藏夹同步时间
	 */
	private void saveFavoriteSyncTime() {
        Date date = new Date();  
        // The stored text uses the yyyy.MM.dd HH:mm:ss pattern in local time; checkLoginState
        // overwrites it with NO_YET_SYN on logout.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");  
        String dateString = formatter.format(date);
		PreferenceHelper.getInstance(context.getApplicationContext()).putString("FAVORITY_SYN_TIME", dateString);
	}

    private void saveTrackSyncTime() {
        Date date = new Date();  
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss");  
        String dateString = formatter.format(date);
        // Same pattern as the favorite time, stored under its own key.
        PreferenceHelper.getInstance(context.getApplicationContext()).putString("TRACK_SYN_TIME", dateString);
    }

	/**
	 * Needs a network connection and no running sync. After an account switch the dialog is not
	 * shown again, and syncDataPoi is skipped while syncCancelled is still set from an earlier
	 * cancel.
	 */
	private void startFavoriteSync() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            fragment.showNetworkUnconnected();
            return;
        }
		if (favoriteManager != null && !syncing) {
			syncing = true;
            if (!userChanged) {
                fragment.showSyncDialog();
            }
            LogUtil.e("Favorite", "syncDataPoi()+++++++++++++++++++++++");
            if (!syncCancelled) {
                BNFavoriteManager.getInstance().syncDataPoi();
            }
		}
	}

    /**
     * 云同步完成回调
     */
	@Override
	public void onCloudSyncComplete(int event, String result) {
        // syncing is cleared for every event before dispatch. Event 2 carries the result JSON, 3
        // means favorites are full, 4 asks for a relogin, and 5 is a failure.
        LogUtil.e("Favorite", "onCloudSyncComplete+++++++++++++++++++++++");
        syncing = false;
        Message msg;
        switch (event) {
            case 2:
                new SyncResultTask().execute(new String[]{result});
                break;
            case 3:
                fragment.dismissSyncDialog();
                msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = R.string.collect_poi_full;
                handler.sendMessage(msg);
                break;
            case 4:
                // A successful relogin leads to onReloginSuccess, which may call startFavoriteSync
                // again.
                if (!syncCancelled) {
                    // 尝试重新登陆
                    AccountManager.getInstance().relogin((Activity) context, loginCallback);
                }
                break;
            case 5:
                fragment.dismissSyncDialog();
                msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = R.string.sync_failed;
                handler.sendMessage(msg);
                break;
            default:
                break;
        }
	}

    /**
     * 本地同步完成回调
     *
     * @param success
     *          true 本地同步成功 <br>
     *          false 本地同步失败
     */
	@Override
	public void onLocalSyncComplete(boolean success) {
        LogUtil.e("Favorite", "onLocalSyncComplete==================");
        // Only failure is reported here; success needs no message.
        if (!success) {
            fragment.showSyncFailed();
        }
	}

	@Override
	public void onLocalCleanComplete() {
        LogUtil.e("Favorite", "onLocalCleanComplete+++++++++++++");
		// Follows cleanLocalSyncData. After an account switch it relogs in so that
		// onReloginSuccess can pull the new account's data; message 5 then refreshes the list.
		if (userChanged) {
			AccountManager.getInstance().relogin((Activity) context, loginCallback);
		} else {
            fragment.dismissSyncDialog();
        }
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
	}
	
	/**
	 * Pairs with deleteSyncObserver; both only forward to the manager.
	 */
	public void addSyncObserver() {
        favoriteManager.addSyncObserver();
        LogUtil.e("Favorite", "addSyncObserver++++++++++++++++++");
	}
	
	public void deleteSyncObserver() {
        favoriteManager.deleteSyncObserver();
        LogUtil.e("Favorite", "deleteSyncObserver++++++++++++++++++");
	}
	
	public void cancelFavoriteSync() {
        // Acts only when a favorite sync is running and the manager confirms the cancel.
        // syncCancelled then stays true until onSyncAll, so doSync returns -1 and no result
        // message is sent.
        if (syncing && favoriteManager.cancelDataSync()) {
            LogUtil.e("Favorite", "cancelDataSync++++++++++++++++++++++");
            fragment.showFavSyncCancel();
            syncing = false;
            syncCancelled = true;
            fragment.dismissSyncDialog();
        }
	}

    /**
     * Runs from SyncHandler message 7 once the native cancel returned 0. If some records were
     * already synced, the sync time is still saved.
     */
    public void onTrackSyncCancelled() {
        if (trackSyncing) {
            LogUtil.e("Favorite", "cancelDataSyncSuccess++++++++++++++++++++++");
            fragment.showTrackSyncCancel();
            trackSyncing = false;
            fragment.dismissTrackSyncDialog();
            if (trackSynced != 0) {
                saveTrackSyncTime();
            }
            trackSynced = 0;
        }
    }

    public void cancelTrackSync() {
        if (trackSyncing) {
            // cancelSync runs on a worker thread, and its return code goes back to the main thread
            // as message 7.
            new Thread(new Runnable() {
                public void run() {
                    Message msg = Message.obtain();
                    msg.arg1 = 0;
                    msg.what = 7;
                    msg.arg1 = TrajectoryControl.getInstance().cancelSync();
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }
	
	/**
	 * Compares the logged-in username with the stored one; the stored default is empty, so the
	 * first login also counts as a change. A change stores the new name and uid, sets userChanged,
	 * and clears local favorites and trajectories. When logged out it resets both sync times and
	 * clears only favorites.
	 */
	public void checkLoginState() {
        LogUtil.e("Favorite", "checkLoginState+++++++++++++");
		if (AccountManager.getInstance().isLoggedIn()) {
			String username = AccountManager.getInstance().getUsername();
            String uid = AccountManager.getInstance().getUid();
            String preUsername = PreferenceHelper
                    .getInstance(context).getString("PREF_CURRENT_USERNAME", "");
            // A null username skips the clean-up entirely.
            if (username != null && !username.equals(preUsername)) {
				// record this username as the last login user
                PreferenceHelper.getInstance(context)
                        .putString("PREF_CURRENT_USERNAME", username);
				// record this uid as the last login user
				PreferenceHelper.getInstance(context)
                        .putString("user_pre_uid", uid);
				// set flag to enforce server sync
				userChanged = true;
				// clean up local favorite and track data
                favoriteManager.cleanLocalSyncData();
                // cleanLocalSyncData triggers onLocalCleanComplete, which relogs in because
                // userChanged is now set.
                TrajectoryControl.getInstance().logoutCleanUp();
			}
		} else {
			// reset sync time in preferences to 'NO_YET_SYN'
			PreferenceHelper.getInstance(context.getApplicationContext())
                    .putString("FAVORITY_SYN_TIME", "NO_YET_SYN");
			PreferenceHelper.getInstance(context.getApplicationContext())
                    .putString("TRACK_SYN_TIME", "NO_YET_SYN");
			// clean up local favorite data
            favoriteManager.cleanLocalSyncData();
		}
	}
	
	public String getCurrentUsername() {
		return AccountManager.getInstance().getUsername();
	}
	
	/**
	 * 自定义handler
	 */
    public class SyncHandler extends Handler {
    	/**
    	 * A weak reference, so queued messages do not keep a destroyed fragment alive; such
    	 * messages are dropped.
    	 */
    	private final WeakReference<UserCenterFragment> fragmentRef;
    	
    	private SyncHandler(UserCenterFragment fragment) {
            this.fragmentRef = new WeakReference<UserCenterFragment>(fragment);
		}
		
        @Override
		public void handleMessage(Message msg) {
            LogUtil.e("Favorite", "handleMessage");
            UserCenterFragment fragment = fragmentRef.get();
			if (fragment == null) {
                LogUtil.e("Favorite", "Fragment from WeakReference is null");
				return;
			}
           
			int arg1 = msg.arg1;
			switch (msg.what) {
			case -53:
				fragment.refreshAdapter();
				break;
			case 2:
				// Result of SyncResultTask; the flag and the dialog are cleared whatever the code
				// is.
				syncing = false;
                fragment.dismissSyncDialog();
				switch (arg1) {
				case 0:
					saveFavoriteSyncTime();
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(),
								R.string.sync_success, Toast.LENGTH_SHORT).show();
					}
					break;
				case -1:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(),
								R.string.sync_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				case -2:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(),
								R.string.sync_full, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				break;
			case 5:
                //local clean complete
				fragment.refreshAdapter();
				break;
            // Result of a removal: 0 success, -1 failure; other codes only close the dialog.
            case 4:
                fragment.dismissSyncDialog();
                switch (arg1) {
                    case 0:
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(),
                                            R.string.remove_success,
                                            Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case -1:
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(),
                                            R.string.remove_failed,
                                            Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                //show the string resource passed in arg1
                fragment.showToast(arg1);
                break;
            // The news cleared belongs to the uid saved at the last account change, or to "00" if
            // none was saved.
            case 6:
                checkLoginState();
                fragment.clearRankData();
                fragment.refreshAdapter();
                String preUid = PreferenceHelper.getInstance(context).getString(
                                "user_pre_uid", "00");
                // clear news
                NewsManager.getInstance().clearNewsForUid(context, preUid);
                // clear unread logo
                PreferenceHelper.getInstance(context)
                        .putBoolean("new_news_unread_center", false);
                PreferenceHelper.getInstance(context)
                        .putBoolean("new_news_unread_home", false);
                break;
            case 7:
                // Only a cancel code of 0 counts as cancelled; any other code leaves the sync
                // state as it is.
                if (arg1 == 0) {
                    onTrackSyncCancelled();
                }
                break;
			}
		}

    }

    /**
     * Receives only message 4203, through careAbout, and only after registerMessageHandler.
     */
    private MsgHandler messageHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4203:
                LogUtil.e("Favorite", "MsgDefine.MSG_APP_TRAJECTORY_SYNC_RESULT"
                                + ", arg1:" + msg.arg1 + ", arg2:" + msg.arg2);
                // arg1 2 starts the sync with the total in arg2, 0 counts one synced record, 1 is
                // ignored, and 3 ends the sync.
                switch (msg.arg1) {
                case 2:
                    // show sync count when track sync start
                    trackTotal = msg.arg2;
                    trackSynced = 0;
                    fragment.dismissSyncDialog();
                    fragment.showTrackSyncCount(trackTotal, trackSynced);
                    break;
                case 0:
                    // update sync count
                    trackSynced ++;
                    fragment.setTrackSyncText(trackTotal, trackSynced);
                    break;
                case 1:
                    break;
                case 3:
                    // show sync success/failure after track sync finished
                    trackSyncing = false;
                    // With 0 synced a failure toast is shown and no time is saved. With more
                    // synced than the total, the time is saved without a toast. With 4 of 10
                    // synced, showSyncPercent shows 40% and the time is saved.
                    if (trackSynced != trackTotal) {
                        if (trackSynced == 0) {
                            Toast.makeText(context, R.string.track_syn_fail,
                                    Toast.LENGTH_SHORT).show();
                        } else if (trackSynced > trackTotal) {
                            saveTrackSyncTime();
                        } else {
                            showSyncPercent();
                            saveTrackSyncTime();
                        }
                    } else {
                        Toast.makeText(context, R.string.track_syn_success,
                                Toast.LENGTH_SHORT).show();
                        saveTrackSyncTime();
                    }
                    fragment.dismissTrackSyncDialog();
                    trackSynced = 0;
                    break;
                }
            }
        }

        @Override
        public void careAbout() {
            observe(4203);
        }
        
        // The percentage is truncated: 2 of 3 gives 66.67, shown as 66. The "%%" survives
        // getString's formatting and becomes "%" in String.format. A total of 0 shows nothing.
        private void showSyncPercent() {
            if (trackTotal != 0) {
                double percent = ((double) trackSynced / trackTotal) * 100;
                String per = (int) percent + "%%";
                Toast.makeText(context,
                        String.format(context.getString(R.string.track_syn_success_percent,
                                per)), Toast.LENGTH_SHORT).show();
                trackSynced = 0;
            }
        }
    };
    
    /**
     * Written by messageHandler and read by onTrackSyncCancelled; both run on the main thread.
     */
    int trackTotal = 0;
    int trackSynced = 0;
    
    /**
     * Shared by syncEntry, ensureLogin and the relogin calls.
     */
    AccountManager.LoginListener loginCallback = new AccountManager.LoginListener() {
        @Override
        public void onLoginSuccess() {
            BNFavoriteManager.getInstance()
                    .asyncUpdateFromOldVersion(new IBNFavUpdateListener() {
                        @Override
                        public void onFavUpdateComplete() {
                        }
                    });

            fragment.refreshAdapter();
            // Runs after login, so logging into a different account clears local data and starts
            // the relogin path through onLocalCleanComplete.
            checkLoginState();
            fragment.dismissSyncDialog();
            // mileage sync upon login
            MileageManager.getInstance().syncLoginMileage(context);

            // clear news list & fetch localNewsList model
            NewsManager.getInstance().clearNewsForUid(context, "default");
            NewsManager.getInstance().fetchNewsWithCallback(context, handler);
            // login success
            StatHelper.logEvent(context, "10304", "10304");

        }

        @Override
        public void onReloginSuccess(boolean needSyncTrack) {
            // When a track sync is needed, the favorite sync restarts; otherwise the dialog closes
            // and a failure toast is sent as message 1.
            if (needSyncTrack) {
                startFavoriteSync();
            } else {
                fragment.dismissSyncDialog();
                // mileage sync upon login
                MileageManager.getInstance().syncLoginMileage(context);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = R.string.sync_failed;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Must be called for track progress to reach messageHandler; pair it with
     * unregisterMessageHandler.
     */
    public void registerMessageHandler() {
        VMsg.registerMessageHandler(messageHandler);
    }

    public void unregisterMessageHandler() {
        VMsg.unRegisterMessageHandler(messageHandler);
    }

    /**
     * Shows the network notice and cancels whichever syncs are running, track first, then
     * favorites.
     */
    public void pauseSync() {
        // 取消正在进行的同步
        if (trackSyncing) {
            fragment.showNetworkUnconnected();
            cancelTrackSync();
        }
        if (syncing) {
            fragment.showNetworkUnconnected();
            cancelFavoriteSync();
        }
    }

    /**
     * Opens the sync dialog and marks the track sync as running before starting the native sync
     * with the BDUSS and the current uid; progress then arrives as message 4203.
     */
    public class SyncAuthListener implements AccountManager.BdussCallback {
        @Override
        public void onBdussReceived(String bduss) {
            fragment.showSyncDialog();
            trackSyncing = true;
            TrajectoryControl.getInstance().startSync(bduss,
                    AccountManager.getInstance().getUid());
        }
    }
}
