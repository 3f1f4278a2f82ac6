/* Stand-in for the sign-in SDK's account state (outside code): nobody is ever signed in. */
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
        /** The account of the last successful login, "" when there was none. */
        public String getLastLoginAccount() {
            return "";
        }
    }
}
