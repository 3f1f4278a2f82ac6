package com.baidu.navisdk.logic;

/**
 * Error codes of commands. App-level errors (0 unknown, 1 no network, 3 bad data, 4 empty reply,
 * 5 server error, 6 no data, -2 timeout) are kept apart from other codes by a base value.
 */
public class NaviErrCode {

    private static final int APP_ERROR_BASE = 0x10000;

    public static int getAppError(int error) {
        return APP_ERROR_BASE + error;
    }
}
