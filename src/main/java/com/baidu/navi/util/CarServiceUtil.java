package com.baidu.navi.util;

/**
 * Car services asked for by voice (location mode, car wash, weather, driving restrictions). This
 * build has no page for them, so each reports the command as not handled.
 */
public class CarServiceUtil {

    public static boolean changeLocationMode(int mode) {
        return false;
    }

    public static boolean washCar() {
        return false;
    }

    public static boolean weather() {
        return false;
    }

    public static boolean limitLine() {
        return false;
    }
}
