package com.baidu.test.tools.utils;

public class Utils {
    /** The text, or "" for null. */
    public static String format(String s) {
        return s == null ? "" : s;
    }

    /** True for a non-empty text. */
    public static boolean isValid(String s) {
        return s != null && s.length() > 0;
    }
}
