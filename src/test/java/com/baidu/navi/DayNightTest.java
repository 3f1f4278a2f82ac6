/*
 * Checks that choosing day or night, by the settings switch, by a voice command or by the clock in
 * automatic mode, changes the style reported by the activity, by ThemeResources and by
 * BNStyleManager, and that the page on top restyles too. Each test first runs the app to home,
 * then acts. The style changes are applied through posted work, so each change is followed by
 * idling the main looper before the asserts. After each test the app is finished so no activity
 * lives on into the next.
 */
package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.APPVoiceFuncCallback;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.ui.util.BNStyleManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** The day/night setting and the clock switch the app's style, and the page on top follows. */
@RunWith(ServerTestRunner.class)
public class DayNightTest {

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    @Test
    public void settingSwitchChangesStyleOfAppAndPage() {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        // Usage mode is set before page 260 is shown; the test treats 1 as map mode and 2 as car
        // mode.
        BNSettingManager.setCurrentUsingMode(1);
        manager.showFragment(260, null);
        AppDriver.idle(1000);
        ViewGroup switchRow = (ViewGroup) activity.findViewById(R.id.bt_day_night_mode);
        // Child 0 is the day choice and child 1 the night choice of the switch row.
        TextView dayChoice = (TextView) switchRow.getChildAt(0);

        assertTrue(AppDriver.clickText(switchRow, activity.getString(R.string.nighg_mode)));
        AppDriver.idle(100);
        // Choosing night stores mode 3, choosing day stores mode 2.
        assertEquals(3, BNSettingManager.getNaviDayAndNightMode());
        assertFalse(activity.isDayStyle());
        assertFalse(ThemeResources.isDayStyle());
        assertFalse(BNStyleManager.getDayStyle());
        // the settings page restyled itself (map mode): unchosen choices in the night colour
        assertEquals(Color.LTGRAY, dayChoice.getCurrentTextColor());
        // The page's own private mDayStyle flag shows it followed the switch.
        assertFalse((Boolean) ReflectionHelpers.getField(manager.getCurrentFragment(), "mDayStyle"));

        assertTrue(AppDriver.clickText(switchRow, activity.getString(R.string.day_mode)));
        AppDriver.idle(100);
        assertEquals(2, BNSettingManager.getNaviDayAndNightMode());
        assertTrue(activity.isDayStyle());
        assertTrue(ThemeResources.isDayStyle());
        assertTrue(BNStyleManager.getDayStyle());
        assertEquals(Color.DKGRAY, ((TextView) switchRow.getChildAt(1)).getCurrentTextColor());

        // car mode: the theme resources stay night whatever is chosen (ThemeResources' own rule)
        BNSettingManager.setCurrentUsingMode(2);
        BNSettingManager.setNaviDayAndNightMode(3);
        AppDriver.idle(100);
        BNSettingManager.setNaviDayAndNightMode(2);
        AppDriver.idle(100);
        assertTrue(activity.isDayStyle());
        assertFalse(ThemeResources.isDayStyle());
    }

    @Test
    public void voiceCommandAndClockChooseDayOrNight() {
        NaviActivity activity = AppDriver.startToHome();
        // The voice callback is read from the controller's private field and called directly, as a
        // recognised command would.
        APPVoiceFuncCallback voice = ReflectionHelpers.getField(BNVoiceCommandController.getInstance(), "mCallback");
        assertTrue(voice.switchDayNightMode(3));
        AppDriver.idle(100);
        assertFalse(activity.isDayStyle());
        voice.switchDayNightMode(2);
        AppDriver.idle(100);
        assertTrue(activity.isDayStyle());

        // automatic: day from 6:00 to 18:59 by the local clock
        TimeZone saved = TimeZone.getDefault();
        try {
            setLocalHour(0);
            // Mode 1 is automatic: the style comes from the local hour.
            voice.switchDayNightMode(1);
            AppDriver.idle(100);
            assertFalse(activity.isDayStyle());
            setLocalHour(12);
            // Changing the zone alone posts nothing, so the test asks the activity to recompute
            // its mode.
            activity.refreshDayNightMode();
            AppDriver.idle(100);
            assertTrue(activity.isDayStyle());
        } finally {
            // The default zone is process-wide, so it is restored even when an assert fails.
            TimeZone.setDefault(saved);
        }
    }

    /** Picks a default time zone in which the local time now is in the given hour. */
    private static void setLocalHour(int hour) {
        // Example: with UTC hour 15 and hour 0, (0 - 15 + 24) % 24 = 9 gives GMT+9, where it is
        // 0:00; with hour 12 it gives GMT+21.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + ((hour - utcHour + 24) % 24)));
    }
}
