/*
 * Reports whether the screen is on by calling PowerManager.isScreenOn through reflection, with the
 * method looked up once in the constructor; any failure reads as false.
 */
package com.baidu.navi.misc;

import android.content.Context;
import android.os.PowerManager;

import com.baidu.navisdk.util.common.LogUtil;

import java.lang.reflect.Method;

public class ScreenObserver {
    private PowerManager pm;
    private Method screenOnMethod;
    
    public ScreenObserver(Context context) {
        try {
            screenOnMethod = PowerManager.class.getMethod("isScreenOn");
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (NoSuchMethodException ex) {
            LogUtil.e("ScreenObserver", "No such method " + ex);
        }
    }

    public boolean isScreenOn() {
        boolean screenOn = false;
        try {
            // If the constructor's lookup failed, screenOnMethod is null, and the exception this
            // throws is swallowed, leaving false.
            screenOn = (Boolean) screenOnMethod.invoke(pm);
        } catch (Exception ex) {

        }
        return screenOn;
    }
}
