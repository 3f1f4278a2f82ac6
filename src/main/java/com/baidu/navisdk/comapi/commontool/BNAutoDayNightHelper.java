package com.baidu.navisdk.comapi.commontool;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

import java.util.Calendar;

/**
 * Tells its observers, on the main thread after the caller returns, whether it is day (type 1,
 * event 2) or night (event 3): the day/night setting when it is 2 or 3, else the clock (day is
 * 6:00 to 18:59).
 */
public class BNAutoDayNightHelper extends BNSubject {
    private static BNAutoDayNightHelper sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BNAutoDayNightHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BNAutoDayNightHelper();
        }
        return sInstance;
    }

    public void updateDayNightMode() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int mode = BNSettingManager.getNaviDayAndNightMode();
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                boolean day = mode == 2 || (mode != 3 && hour >= 6 && hour < 19);
                notifyObservers(1, day ? 2 : 3, null);
            }
        });
    }
}
