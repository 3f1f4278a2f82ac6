package com.baidu.test.tools;

/**
 * Holds the base URL of the road-test task server.
 */
public class AppHTTPManager {
    private static final AppHTTPManager sInstance = new AppHTTPManager();
    private String mServer = "";

    public static AppHTTPManager getInstance() {
        return sInstance;
    }

    public void setServer(String server) {
        mServer = server;
    }

    public String getServer() {
        return mServer;
    }
}
