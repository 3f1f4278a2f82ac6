package com.baidu.navi.util;

import com.baidu.navi.misc.AccountManager;

/**
 * The account session under the name most pages use; the same object as
 * AccountManager.getInstance().
 */
public class AccountHelper extends AccountManager {

    private static final AccountHelper instance = new AccountHelper();

    public static AccountHelper getInstance() {
        return instance;
    }

    public interface LoginCallback extends AccountManager.LoginListener {
        void onReloginSuccess(boolean success);
    }
}
