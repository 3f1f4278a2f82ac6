package com.baidu.navi.core;

import android.app.Activity;
import android.content.Context;

import com.baidu.navi.ActivityStack;
import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.controller.MileageManager;
import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in and sign-out for the user-data pages. Sign-in goes through AccountHelper on the
 * topmost activity. A login under another account clears the local synced favorites and tracks,
 * and the mileage driven signed out is merged into the account's and uploaded;
 * a logout resets the sync times and drops the synced favorites. Every registered callback hears
 * each result until it is removed.
 */
public class LoginManager {

    public interface LoginCallback {
        void onLoginResult(boolean result);
    }

    private static final LoginManager instance = new LoginManager();

    private final List<LoginCallback> callbacks = new ArrayList<LoginCallback>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void addLoginCallback(LoginCallback callback) {
        callbacks.add(callback);
    }

    public void removeLoginCallback(LoginCallback callback) {
        callbacks.remove(callback);
    }

    public void login(final LoginCallback callback) {
        Activity activity = null;
        for (WeakReference<Activity> ref : ActivityStack.getActivities()) {
            if (ref.get() != null && !ref.get().isFinishing()) {
                activity = ref.get();
            }
        }
        if (activity == null) {
            notifyResult(callback, false);
            return;
        }
        AccountHelper.getInstance().login(activity, new AccountManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                onAccountChanged();
                // the mileage driven while signed out joins the account's and goes to the server
                MileageManager.getInstance().setContext(BaiduNaviApplication.getContext());
                MileageManager.getInstance().syncLoginMileage(BaiduNaviApplication.getContext());
                notifyResult(callback, true);
            }
        });
    }

    /** The server refused the session (sync result 3): it is dropped and sign-in starts again. */
    public void handleSyncError() {
        clearSession();
        login(null);
    }

    public void logout() {
        clearSession();
        Context context = BaiduNaviApplication.getContext();
        PreferenceHelper.getInstance(context).putString("FAVORITY_SYN_TIME", "NO_YET_SYN");
        PreferenceHelper.getInstance(context).putString("TRACK_SYN_TIME", "NO_YET_SYN");
        BNFavoriteManager.getInstance().cleanLocalSyncData();
        notifyResult(null, false);
    }

    /** The same preferences AccountManager keeps the session in. */
    private void clearSession() {
        BaiduNaviApplication.getContext().getSharedPreferences("navi_account", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private void onAccountChanged() {
        Context context = BaiduNaviApplication.getContext();
        String username = AccountHelper.getInstance().getUserName();
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        if (username != null && !username.equals(prefs.getString("PREF_CURRENT_USERNAME", ""))) {
            prefs.putString("PREF_CURRENT_USERNAME", username);
            prefs.putString("user_pre_uid", AccountHelper.getInstance().getUid());
            BNFavoriteManager.getInstance().cleanLocalSyncData();
            TrajectoryControl.getInstance().logoutCleanUp();
        }
    }

    private void notifyResult(LoginCallback callback, boolean result) {
        if (callback != null) {
            callback.onLoginResult(result);
        }
        for (LoginCallback c : new ArrayList<LoginCallback>(callbacks)) {
            c.onLoginResult(result);
        }
    }
}
