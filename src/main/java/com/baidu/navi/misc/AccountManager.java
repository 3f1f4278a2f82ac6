package com.baidu.navi.misc;

import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.navi.util.AccountHelper;
import com.baidu.sapi2.LoginActivity;

/**
 * The signed-in user's session (uid, user name, bduss), kept in preferences. login opens the
 * sign-in screen (LoginActivity) for result; the activity forwards the result to
 * onActivityResult, which stores the session and tells the waiting listener.
 */
public class AccountManager {

    public static final int REQUEST_LOGIN = 0x4c4f;

    private static final String PREFS = "navi_account";

    public interface LoginListener {
        void onLoginSuccess();
    }

    public interface BdussCallback {
        void onBdussReceived(String bduss);
    }

    private SharedPreferences prefs;
    private LoginListener pendingListener;
    private boolean pendingRelogin;

    /** The one instance is an AccountHelper, so both names share the session. */
    public static AccountManager getInstance() {
        return AccountHelper.getInstance();
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public boolean isLogin() {
        String bduss = get(LoginActivity.KEY_BDUSS);
        return bduss != null && bduss.length() > 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** Starts the favourites sync with the server for the signed-in user. */
    public void syncUserData() {
        if (isLogin()) {
            BNFavoriteManager.getInstance().setUserBduss(getBduss());
            BNFavoriteManager.getInstance().syncDataPoi();
        }
    }

    public String getUid() {
        return get(LoginActivity.KEY_UID);
    }

    public String getUserId() {
        return getUid();
    }

    public String getUsername() {
        return get(LoginActivity.KEY_USERNAME);
    }

    public String getUserName() {
        return getUsername();
    }

    public String getBduss() {
        return get(LoginActivity.KEY_BDUSS);
    }

    public String getUserToken() {
        return getBduss();
    }

    /** Tells the listener at once when signed in, else opens the sign-in screen. */
    public void login(Activity activity, LoginListener listener) {
        if (isLogin()) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
            return;
        }
        pendingListener = listener;
        pendingRelogin = false;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
    }

    /** Drops the session (e.g. an expired bduss) and signs in again. */
    public void relogin(Activity activity, LoginListener listener) {
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
        login(activity, listener);
        pendingRelogin = true;
    }

    /** Hands the bduss to the callback when signed in. */
    public void requestBduss(BdussCallback callback) {
        if (isLogin() && callback != null) {
            callback.onBdussReceived(getBduss());
        }
    }

    /** No portrait is kept with the session: the view keeps its default image. */
    public void loadHeadIcon(ImageView view) {
    }

    /** The sign-in screen's result, forwarded by the activity that started it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        LoginListener listener = pendingListener;
        pendingListener = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_OK && extras != null && prefs != null) {
            prefs.edit().putString(LoginActivity.KEY_UID, extras.getString(LoginActivity.KEY_UID))
                    .putString(LoginActivity.KEY_USERNAME, extras.getString(LoginActivity.KEY_USERNAME))
                    .putString(LoginActivity.KEY_BDUSS, extras.getString(LoginActivity.KEY_BDUSS)).commit();
            if (listener instanceof AccountHelper.LoginCallback && pendingRelogin) {
                ((AccountHelper.LoginCallback) listener).onReloginSuccess(true);
            } else if (listener != null) {
                listener.onLoginSuccess();
            }
        }
        return true;
    }
}
