/*
 * Stand-in for the sign-in SDK's request helper (outside code). There is no sign-in server here:
 * a login whose account and password pass the SDK's input checks (Utils) signs in, with a user id
 * (from the name's MD5) and a session token (bduss: the name's UTF-8 bytes in hex) derived from
 * the account name; the rest is refused with the SDK's codes (1 account format, 120013 password
 * format). Results come on the caller's looper.
 */
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.account.AccountAPI;
import com.baidu.sapi2.account.AccountType;
import com.baidu.sapi2.account.DisplayAccount;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.security.Md5;

public class SapiHelper {
    private static final SapiHelper INSTANCE = new SapiHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SapiCallBack pending;

    public static SapiHelper getInstance() {
        return INSTANCE;
    }

    public boolean login(SapiCallBack callback, int isPhone, String account, String password,
            String vcodeStr, String verifyCode, boolean isNormal, DisplayAccount displayAccount) {
        if (!Utils.isValid(account)) {
            return answer(callback, 1, null);
        }
        if (!Utils.isValidPassword(password)) {
            return answer(callback, 120013, null);
        }
        LoginResponse res = new LoginResponse();
        res.mUsername = account.trim();
        res.mUid = String.valueOf(Long.parseLong(Md5.md5s(res.mUsername).substring(0, 8), 16));
        // the session token carries the name (hex of its UTF-8 bytes), so the replacement servers
        // know whose session it is, as servers sharing the account records would
        StringBuilder bduss = new StringBuilder();
        for (byte b : res.mUsername.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            bduss.append(String.format("%02x", b & 0xff));
        }
        res.mBduss = bduss.toString();
        BDAccountManager.getInstance().getSapiContext().lastLoginAccount = res.mUsername;
        AccountAPI.getInstance(null).remember(new DisplayAccount(AccountType.NORMAL, res.mUsername, "******"));
        return answer(callback, 0, res);
    }

    public boolean getVerifyImg(SapiCallBack callback, String vcodeStr) {
        return answer(callback, -200, null);
    }

    /** Drops the pending request: its callback is not called. */
    public synchronized void cancelRequest() {
        pending = null;
    }

    private synchronized boolean answer(final SapiCallBack callback, final int code, final Object result) {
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
                callback.onEvent(code, result);
            }
        });
        return true;
    }
}
