/* Stand-in for the sign-in SDK's input checks (outside code). */
package com.baidu.sapi2;

public class Utils {
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** Passwords are 6 to 14 characters. */
    public static boolean isValidPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 14;
    }
}
