/*
 * Stand-in for the sign-in SDK's account state (outside code). The SDK keeps no session of its own
 * here: each sign-in hands its session to the app (LoginActivity's result); the last account
 * signed in is remembered for the next sign-in page.
 */
package com.baidu.sapi2;

public class BDAccountManager {
    private static final BDAccountManager INSTANCE = new BDAccountManager();
    private final SapiContext sapiContext = new SapiContext();

    public static BDAccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public SapiContext getSapiContext() {
        return sapiContext;
    }

    public static class SapiContext {
        String lastLoginAccount = "";

        /** The account of the last successful login, "" when there was none. */
        public String getLastLoginAccount() {
            return lastLoginAccount;
        }
    }
}
