/*
 * Stand-in for the sign-in SDK's request helper (outside code). There is no sign-in server here:
 * every accepted request ends with the network-failure code -200 on the caller's looper, so
 * nobody is ever signed in.
 */
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.account.DisplayAccount;

public class SapiHelper {
    private static final SapiHelper INSTANCE = new SapiHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SapiCallBack pending;

    public static SapiHelper getInstance() {
        return INSTANCE;
    }

    public boolean login(SapiCallBack callback, int isPhone, String account, String password,
            String vcodeStr, String verifyCode, boolean isNormal, DisplayAccount displayAccount) {
        return fail(callback);
    }

    public boolean getVerifyImg(SapiCallBack callback, String vcodeStr) {
        return fail(callback);
    }

    /** Drops the pending request: its callback is not called. */
    public synchronized void cancelRequest() {
        pending = null;
    }

    private synchronized boolean fail(final SapiCallBack callback) {
        pending = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SapiHelper.this) {
                    if (pending != callback) {
                        return;
                    }
                    pending = null;
                }
                callback.onEvent(-200, null);
            }
        });
        return true;
    }
}
